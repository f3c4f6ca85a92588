/*
 * Shows the gift packs the current user can still claim and lets them claim one. onAttach stores
 * the context; onCreateView reuses or inflates the view, then initData builds the row adapter and
 * sends the "gamecode" list request. The list response is filtered before it reaches the adapter.
 * A row's button sends "get_gamecode" for that item's hd. On success, the list is requested again,
 * the claimed item is posted on EventBus and a toast is shown. Pull-to-refresh is turned off, so
 * the list reloads only when the view is created and after a successful claim.
 */
package com.zennolio.slg.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.adapter.CommonAdapter;
import com.zennolio.gamesdk.adapter.ViewHolder;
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
import com.zennolio.slg.widget.LoadSwipeRefreshLayout;

public class GiftUnCollectedFragment extends Fragment {
    /**
     * Set in onAttach, which the framework calls before onCreateView, so initData and the request
     * callbacks can cast it to Activity.
     */
    private Context mContext;
    /**
     * Kept across onCreateView calls so the same view tree is reused instead of inflated again.
     */
    private View mConvertView;
    private ListView rlvNote;
    private CommonAdapter commonAdapter;

    private LoadSwipeRefreshLayout loadSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null) {
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "slg_xinxin_fragment_notices"), null);
        }
        rlvNote = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "rlv_notice"));
        loadSwipeRefreshLayout = (LoadSwipeRefreshLayout) mConvertView.findViewById(XxUtils.addRInfo("id", "load_refresh_swipe"));

        // A reused view may still be attached to the container from an earlier onCreateView, and a
        // View can have only one parent, so it is detached before being returned.
        ViewGroup p = (ViewGroup) mConvertView.getParent();
        if (p != null) {
            p.removeView(mConvertView);
        }
        // Runs on every onCreateView, so each call builds a new adapter and sends a new list
        // request.
        initData();
        return mConvertView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    private void initData() {
        // Binds one GiftDatas per row; the button label and enabled state are set in both
        // branches, so a row view always matches the item it shows now.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, XxUtils.addRInfo("layout", "slg_xinxin_item_gift_uncollected")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View rowView) {
                holder.setText(XxUtils.addRInfo("id", "tv_t"), t.getName());
                holder.setText(XxUtils.addRInfo("id", "tv_content"), t.getContent());
                // The label shows the remaining percent and the progress bar shows its complement.
                holder.setText(XxUtils.addRInfo("id", "tv_zb"), "剩余" + t.getRemain_per() + "%");
                // Any exception while computing or setting the progress is swallowed, so the
                // button below is still bound.
                try {
                    // Example: a remain_per of 37.5 gives 100 - 37.5 = 62.5, which the int cast
                    // truncates to 62.
                    int claimedPercent = (int) (100 - t.getRemain_per());
                    holder.setProgress(XxUtils.addRInfo("id", "pb_gift"), claimedPercent);
                } catch (Exception e) {

                }
                // num is compared as a string, so only the exact text "0" disables the button; a
                // null num would throw here.
                if (t.getNum().equals("0")) {
                    holder.setText(XxUtils.addRInfo("id", "tv_get_code"), "已领完");
                    holder.setEnable(XxUtils.addRInfo("id", "tv_get_code"), false);
                } else {
                    holder.setText(XxUtils.addRInfo("id", "tv_get_code"), "领取");
                    holder.setEnable(XxUtils.addRInfo("id", "tv_get_code"), true);
                }
                // The listener captures this bind's item t, so a click claims the gift the row is
                // currently showing.
                holder.setOnClickListener(XxUtils.addRInfo("id", "tv_get_code"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event is reported before the request is sent, whether or not the
                        // claim then succeeds.
                        DataReportUtils.getDefault().onIntervalReport("430");
                        getGiftCode(t);
                    }
                });
            }
        };
        rlvNote.setAdapter(commonAdapter);

        // 礼包列表不支持下拉刷新
        loadSwipeRefreshLayout.setEnabled(false);
        // The first load shows a progress dialog; the reload after a claim passes false.
        initData(true);
        DataReportUtils.getDefault().onIntervalReport("410");
    }


    /**
     * Each credential falls back to an empty string when it is missing, so the parameters are
     * always sent, even if they are empty.
     */
    private void initData(boolean isShowprogressDia) {
        String t = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            t = XXSDK.getInstance().getUser().getToken();
        }
        String uid = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) {
            uid = XxBaseInfo.gSessionObj.getUid();
        }
        String uname = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())) {
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        // mContext is cast to Activity both for the progress dialog and for reading device
        // parameters from its base context.
        XxHttpUtils.getInstance().postBASE_URL().
                addDo("gamecode").isShowprogressDia(isShowprogressDia, (Activity) mContext)
                .addParams("phpsessid", t)
                .addParams("device_id", Util.getDeviceParams(((Activity) mContext).getBaseContext()))
                .addParams("userid", uid)
                .addParams("uname", uname)
                .build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onError(int code, String error) {
                ToastUtils.toastShow(mContext, error);
            }

            // Walks the list backwards so that removing index i never shifts an entry not yet
            // checked. Example: had values [1, 0, 1] remove index 2, then index 0, leaving one
            // entry.
            @Override
            protected void onNext(GiftFragmentJBean response) {
                // 去掉已领取或已领完的礼包
                for (int i = response.getData().size() - 1; i >= 0; i--) {
                    if (response.getData().get(i).getHad() == 1 || response.getData().get(i).getNum().equals("0")) {
                        response.getData().remove(i);
                    }
                }
                // The filtered list replaces all earlier rows in the adapter.
                commonAdapter.setDatas(response.getData());
            }
        });

    }

    /**
     * Sends the same credentials as the list request plus the item's hd; it uses getActivity()
     * rather than mContext for the dialog and device parameters.
     */
    private void getGiftCode(final GiftDatas giftDatas) {
        String t = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            t = XXSDK.getInstance().getUser().getToken();
        }
        String uid = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) {
            uid = XxBaseInfo.gSessionObj.getUid();
        }
        String uname = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())) {
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        XxHttpUtils.getInstance().postBASE_URL().
                addDo("get_gamecode").addParams("uname", uname).isShowprogressDia(true, getActivity()).addParams("phpsessid", t)
                .addParams("hd", giftDatas.getHd())
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("userid", uid).build().execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
            @Override
            protected void onError(int code, String error) {
                ToastUtils.toastShow(mContext, error);
            }

            @Override
            protected void onNext(GiftCodeJBean response) {
                // Reloads without a dialog, so the new list goes through the same filter in
                // initData's callback before the claimed item is posted for any EventBus
                // subscriber.
                initData(false);
                Log.i("giftDatas", response.getCode());
                EventBus.getDefault().post(giftDatas);
                ToastUtils.toastShow(mContext, "领取成功");
            }
        });
    }
}
