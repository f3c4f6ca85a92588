/*
 * Lists claimable gifts in a ListView and lets the player claim a code for one. onCreateView
 * reuses one inflated view, then initView picks a flavor-specific item layout and divider, builds
 * the adapter and loads the list through initData. A claim button calls getGiftCode, which posts
 * the gift's hd with the session credentials; on success it reloads the list without a progress
 * dialog, posts the gift on the EventBus and shows the code or a toast depending on flavor. Both
 * requests take the token from XXSDK's user and uid and uname from XxBaseInfo.gSessionObj.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftCodeJBean;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.GiftFragmentJBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.xx.commom.glide.Glide;

/**
 * 礼包具体界面
 */
public class GiftBagFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so initView, the
     * adapter and the request callbacks can use it.
     */
    private Activity mContext;
    private ListView xinxin_lv_gift_bag;
    /**
     * Inflated once and kept for the fragment's life, so a recreated view hierarchy reuses the
     * same view instead of inflating again.
     */
    private View mConvertView;
    private CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null){
            mConvertView = inflater.inflate( XxUtils.addRInfo("layout","xinxin_fragment_gift_bag"), null);
        }
        // A view can have only one parent, so the cached view is detached from the container it
        // was last returned into before it is returned again.
        ViewGroup mConvertViewParent = (ViewGroup) mConvertView.getParent();
        if (mConvertViewParent != null){
            mConvertViewParent.removeView(mConvertView);
        }
        // initView runs on every onCreateView, so each recreation builds a new adapter, reloads
        // the list with a progress dialog and sends report "410" again.
        initView();
        return mConvertView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    private void initView() {
        xinxin_lv_gift_bag = mConvertView.findViewById( XxUtils.addRInfo("id","xinxin_lv_gift_bag"));
        int layoutResId;
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                Drawable xinxin_dashed_line = ContextCompat.getDrawable(mContext, XxUtils.addRInfo("drawable","mx_xinxin_dashed_line"));
                xinxin_lv_gift_bag.setDivider(xinxin_dashed_line);
                // Divider height is in pixels, so the dashed line is 12 px tall whatever the
                // screen density.
                xinxin_lv_gift_bag.setDividerHeight(12);
                layoutResId = XxUtils.addRInfo("layout","mx_xinxin_item_gift_bag");
                break;
            case "ui_mori":
                xinxin_dashed_line = ContextCompat.getDrawable(mContext, XxUtils.addRInfo("drawable","mr_xinxin_dashed_line"));
                xinxin_lv_gift_bag.setDivider(xinxin_dashed_line);
                xinxin_lv_gift_bag.setDividerHeight(12);
                layoutResId = XxUtils.addRInfo("layout","mr_xinxin_item_gift_bag");
                break;
            default:
                // Other flavors keep the ListView's own divider and use the plain item layout.
                layoutResId = XxUtils.addRInfo("layout","xinxin_item_gift_bag");
                break;
        }
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, layoutResId) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View convertView) {
                holder.setText(XxUtils.addRInfo("id","xinxin_tv_gift_name"),t.getName());
                holder.setText(XxUtils.addRInfo("id","xinxin_main_text_content"),t.getContent());

                // The two themed flavors show only the deadline with the "有效期:" label; any other
                // flavor also shows the remaining count and labels the deadline "截止日期:".
                switch (XxBaseInfo.gFlavorName){
                    case "ui_maoxian":
                    case "ui_mori":
                        holder.setText(XxUtils.addRInfo("id","xinxin_tv_gift_deadline"),"有效期:"+t.getE_date());
                        break;
                    default:
                        holder.setText(XxUtils.addRInfo("id","xinxin_tv_gift_surplus"),"剩余量:"+t.getNum());
                        holder.setText(XxUtils.addRInfo("id","xinxin_tv_gift_deadline"),"截止日期:"+t.getE_date());
                        break;
                }

                Glide.with(mContext).load(t.getImg()).into((ImageView)holder.getView(XxUtils.addRInfo("id","xinxin_gift_gameicon")));
                // had == 1 takes priority and shows a disabled "已领取" (claimed); otherwise num "0"
                // shows a disabled "已领完" (none left), and any other num shows an enabled "领取"
                // (claim). For example had 0 with num "0" gives a disabled "已领完" button.
                if (t.getHad() == 1) {
                    holder.setText(XxUtils.addRInfo("id","xinxin_btn_getgift"),"已领取");
                    holder.setEnable(XxUtils.addRInfo("id","xinxin_btn_getgift"),false);
                } else {
                    if (t.getNum().equals("0")){
                        holder.setText(XxUtils.addRInfo("id","xinxin_btn_getgift"),"已领完");
                        holder.setEnable(XxUtils.addRInfo("id","xinxin_btn_getgift"),false);
                    }else {
                        holder.setText(XxUtils.addRInfo("id","xinxin_btn_getgift"),"领取");
                        holder.setEnable(XxUtils.addRInfo("id","xinxin_btn_getgift"),true);
                    }
                }
                // A fresh listener is set each time a row is bound, capturing the final t, so a
                // recycled row always claims the gift it currently shows.
                holder.setOnClickListener(XxUtils.addRInfo("id","xinxin_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataReportUtils.getDefault().onIntervalReport("430");
                        getGiftCode(t);
                    }
                });
            }
        };
        xinxin_lv_gift_bag.setAdapter(commonAdapter);
        xinxin_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item taps do nothing for the three listed flavors; others send report "420" and
                // open GiftContentDialog for the tapped gift in the host's fragment manager.
                switch (XxBaseInfo.gFlavorName){
                    case "ui_maoxian":
                    case "ui_mori":
                    case "ui_gaoda":
                        break;
                    default:
                        DataReportUtils.getDefault().onIntervalReport("420");
                        GiftDatas itemAtPosition = (GiftDatas) parent.getAdapter().getItem(position);
                        new GiftContentDialog(itemAtPosition).show(getFragmentManager(),"xxGiftContentDialog");
                        break;
                }
            }
        });
        // The first load passes true to show a progress dialog; the refresh after a claim passes
        // false.
        initData(true);
        DataReportUtils.getDefault().onIntervalReport("410");
    }

    private void getGiftCode(final GiftDatas giftDatas) {
        // Each credential stays an empty string when its source is missing or empty, and the
        // request is still sent with that blank value.
        String token = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())){
            token = XXSDK.getInstance().getUser().getToken();
        }
        String uid = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())){
            uid = XxBaseInfo.gSessionObj.getUid();
        }
        String uname = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())){
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        // The gift is named only by its hd under action "get_gamecode", and a progress dialog runs
        // on the current activity while the request is in flight.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("get_gamecode")
                .addParams("uname",uname)
                .isShowprogressDia(true,getActivity())
                .addParams("phpsessid",token)
                .addParams("hd",giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid",uid)
                .build()
                .execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        ToastUtils.toastShow(mContext,errorMsg);
                    }

                    @Override
                    public void onErrorData(GiftCodeJBean giftCodeJBean) {
                        // The three checks are independent, so a response flagging more than one
                        // need opens one dialog per flag, each showing the server's message.
                        if (giftCodeJBean!=null && giftCodeJBean.getData()!=null){
                            if (giftCodeJBean.getData().isNeedPayMore()){
                                // This dialog only informs: both button callbacks are empty.
                                DialogManager.getDefault().showCommonDialog(mContext,"温馨提示",giftCodeJBean.getMsg(),true,true,true, new ClickCallback() {
                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                    }
                                });
                            }

                            if (giftCodeJBean.getData().isNeedBindPhone()){
                                DialogManager.getDefault().showCommonDialog(mContext,"温馨提示",giftCodeJBean.getMsg(),false,true,true, new ClickCallback() {
                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                        // The right button leads on to phone binding.
                                        DialogManager.getDefault().showBindPhone(mContext,null);
                                    }
                                });
                            }

                            if (giftCodeJBean.getData().isNeedBindIdCard()){
                                DialogManager.getDefault().showCommonDialog(mContext,"温馨提示",giftCodeJBean.getMsg(),false,true,true, new ClickCallback() {
                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                        // The right button leads on to identity verification.
                                        DialogManager.getDefault().showVerifyDialog(mContext);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    protected void onNext(GiftCodeJBean giftCodeJBean) {
                        // Reloads the list quietly so the claimed row's button and remaining count
                        // come from the server again.
                        initData(false);
                        Log.i("giftDatas",giftCodeJBean.getCode());
                        // The claimed GiftDatas itself is posted, so EventBus subscribers for that
                        // type learn which gift was claimed.
                        EventBus.getDefault().post(giftDatas);
                        // The three listed flavors only toast "领取成功" (claimed successfully); any
                        // other flavor shows the returned code in GetGiftCodeDialog.
                        switch (XxBaseInfo.gFlavorName){
                            case "ui_maoxian":
                            case "ui_mori":
                            case "ui_gaoda":
                                ToastUtils.toastShow(mContext,"领取成功");
                                break;
                            default:
                                // A gift dialog closed while the code was fetched shows no code;
                                // the claimed code is listed among the player's codes.
                                if (isAdded()) {
                                    new GetGiftCodeDialog(giftCodeJBean.getCode()).show(getFragmentManager(),"xxGetGiftCodeDialog");
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Loads the gift list with action "gamecode"; showlog only decides whether a progress dialog
     * appears.
     */
    private void initData(boolean showlog) {
        String token = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())){
            token = XXSDK.getInstance().getUser().getToken();
        }
        String uid = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())){
            uid = XxBaseInfo.gSessionObj.getUid();
        }
        String uname = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())){
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        XxHttpUtils.getInstance().postBASE_URL().addDo("gamecode")
                .isShowprogressDia(showlog,mContext)
                .addParams("phpsessid", token)
                .addParams("device_id",Util.getDeviceParams(mContext.getBaseContext()))
                .addParams("userid",uid)
                .addParams("uname",uname)
                .build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                ToastUtils.toastShow(mContext,errorMsg);
            }

            @Override
            protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                // The adapter's data is replaced by the server's list as a whole, not merged with
                // the rows already shown.
                commonAdapter.setDatas(giftFragmentJBean.getData());
            }
        });

    }

}
