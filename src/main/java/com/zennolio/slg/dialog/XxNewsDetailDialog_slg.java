/*
 * Shows one news article in a full-screen dialog. initView binds the views by resource name and
 * then requests the article named by the "id" argument. The request's callback fills the title,
 * author, time and body views once a reply arrives. Without arguments it shows a toast and closes
 * without requesting anything.
 */
package com.zennolio.slg.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.NewsDetailsBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.HtmlFromUtils;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxNewsDetailDialog_slg extends BaseDialogFragment implements View.OnClickListener{
    private ImageView xinxin_iv_close_dia;
    private TextView tvTitle;
    private TextView tvNewsTitle;
    private TextView tvZz;
    private TextView tvTime;
    private TextView tvContent;

    @Override
    public void initView(View view) {
        // 添加动画
        getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style", "slg_xinxin_dialogWindowAnim"));
        tvTitle =(TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title_slg"));
        tvNewsTitle = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_title"));
        tvZz = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_zz"));
        tvTime = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_time"));
        tvContent = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_content"));

        tvTitle.setText("新闻公告");

        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        // The article id comes only from the fragment arguments. With no Bundle, nothing is
        // fetched and the dialog is dismissed with state loss allowed, so the dismiss also goes
        // through after the host has saved its state.
        if (getArguments()!=null) {
            getDetail(getArguments().getString("id"));
        }else {
            ToastUtils.toastShow(mContext,"获取参数异常");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == xinxin_iv_close_dia) {
            dismiss();
        }
    }
    private void getDetail(String id){

        // Sends the id to the "getArticleDetail" action with a progress dialog shown during the
        // call. The reply is parsed as a NewsDetailsBean.
        XxHttpUtils.getInstance()
                .postBASE_URL() // 域名
                .addDo("getArticleDetail")
                .addParams("id",id)
                .isShowprogressDia(true, mContext)

                .build()

                .execute(new Callback<NewsDetailsBean>(NewsDetailsBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.toastShow(getActivity(),message);
                    }

                    @Override
                    protected void onNext(NewsDetailsBean bean) {

                    // This runs only on success and reads getData() without a null check. Author
                    // and time get their Chinese labels as prefixes.
                    tvNewsTitle.setText(bean.getData().getTitle());
                    tvZz.setText("作者:"+ bean.getData().getCreator());
                    tvTime.setText("时间:"+bean.getData().getCreate_time());
                    tvContent.setText(bean.getData().getContent());
                    // The body just set above is passed again, together with tvContent, to
                    // HtmlFromUtils.setTextFromHtml.
                    HtmlFromUtils.setTextFromHtml(mContext, tvContent, bean.getData().getContent());
                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();
        //获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Compares raw pixel sizes, so a 2340x1080 display takes the first branch. Both
            // branches request MATCH_PARENT for width and height.
            if (dm.widthPixels > dm.heightPixels) {
                //横屏
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

        }
    }


    @Override
    public String getLayoutId() {
        // The layout is given by resource name, the same way ids and styles are looked up through
        // XxUtils.addRInfo.
        return "slg_xinxin_dialog_news_detail";
    }

}
