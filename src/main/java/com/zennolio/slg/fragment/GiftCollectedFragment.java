/*
 * Shows the gifts the current user has already collected, taken from the "gamecode" action with
 * action "my", and lets the user view a gift's code in a dialog. onCreateView inflates or reuses
 * the root, finds the list, the empty view and the back text, builds the adapter and loads data.
 * The response is filtered in place to rows whose getHad is 1. An empty result shows the empty
 * view instead of the list. EventBus registration runs from onCreate to onDestroy: a GiftDatas
 * event reloads the list, and the back text posts an EventString named "event_gift_dialog_close".
 */
package com.zennolio.slg.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GiftDatas;
import com.zennolio.gamesdk.net.model.GiftFragmentJBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.EventString;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.slg.dialog.XxGetGiftCodeDialog_slg;
import com.zennolio.slg.widget.LoadSwipeRefreshLayout;

public class GiftCollectedFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private View mConvertView;
    private ListView rlvNote;
    private CommonAdapter commonAdapter;
    private LoadSwipeRefreshLayout loadSwipeRefreshLayout;
    private LinearLayout llEmpty;
    private TextView tvBack;

    public GiftCollectedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null)
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "slg_xinxin_fragment_gifts"), null);
        rlvNote = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "rlv_notice"));
        llEmpty = (LinearLayout) mConvertView.findViewById(XxUtils.addRInfo("id", "ll_empty"));
        tvBack = (TextView) mConvertView.findViewById(XxUtils.addRInfo("id", "tv_back"));
        tvBack.setOnClickListener(this);
        loadSwipeRefreshLayout = (LoadSwipeRefreshLayout) mConvertView.findViewById(XxUtils.addRInfo("id", "load_refresh_swipe"));
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        initData();
        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // Uses the uncollected-gift row layout. The binder hides its progress area and relabels
        // the button to "查看" for these collected gifts.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, XxUtils.addRInfo("layout", "slg_xinxin_item_gift_uncollected")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int i, View parent) {
                holder.setVisible(XxUtils.addRInfo("id", "ll_progress"), false);
                holder.setText(XxUtils.addRInfo("id", "tv_get_code"), "查看");
                holder.setText(XxUtils.addRInfo("id", "tv_t"), t.getName());
                holder.setText(XxUtils.addRInfo("id", "tv_content"), t.getContent());
                holder.setOnClickListener(XxUtils.addRInfo("id", "tv_get_code"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog receives the gift code together with the row's start and end
                        // dates.
                        XxGetGiftCodeDialog_slg dialog_slg = new XxGetGiftCodeDialog_slg(t.getCode(), t.getS_date(), t.getE_date());
                        dialog_slg.show(getFragmentManager(), "XxGetGiftCodeDialog");
                    }
                });
            }
        };
        rlvNote.setAdapter(commonAdapter);
        // Pull-to-refresh is turned off, so the list reloads only on a GiftDatas event or when a
        // new view is created.
        loadSwipeRefreshLayout.setEnabled(false);
    }

    private void initData() {
        // Each credential falls back to an empty string when the user, the session or the value is
        // missing, so the request always carries every parameter.
        String phpsessid = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            phpsessid = XXSDK.getInstance().getUser().getToken();
        }
        String userid = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) {
            userid = XxBaseInfo.gSessionObj.getUid();
        }
        String uname = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())) {
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("gamecode")
                .addParams("uname", uname)
                .isShowprogressDia(false, (Activity) mContext)
                .addParams("phpsessid", phpsessid)
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("action", "my")
                .addParams("userid", userid)
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int code, String responseText) {
                        ToastUtils.toastShow(mContext, responseText);
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                        // keep only the gifts the user has already collected
                        if (giftFragmentJBean.getData() != null) {
                            // Walking from the last index down lets remove(i) drop rows without
                            // shifting any row still to be checked. For example, with had values
                            // [1, 0, 1] only index 1 is removed, leaving two rows.
                            for (int i = giftFragmentJBean.getData().size() - 1; i >= 0; i--) {
                                if (giftFragmentJBean.getData().get(i).getHad() != 1) {
                                    giftFragmentJBean.getData().remove(i);
                                }
                            }
                        }
                        // When nothing is left after filtering, the adapter is not updated; the
                        // list area is hidden and the empty view shown instead.
                        if (giftFragmentJBean.getData() != null && giftFragmentJBean.getData().size() != 0) {
                            llEmpty.setVisibility(View.GONE);
                            loadSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            commonAdapter.setDatas(giftFragmentJBean.getData());
                        } else {
                            llEmpty.setVisibility(View.VISIBLE);
                            loadSwipeRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the back text is wired to this listener, so other clicks are ignored.
        if (view == tvBack) {
            EventBus.getDefault().post(new EventString("event_gift_dialog_close"));
        }
    }

    /**
     * Reloads the collected gifts when another screen posts GiftDatas, such as CouponUsedFragment
     * after a successful receive.
     */
    public void onEventMainThread(GiftDatas datas) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
