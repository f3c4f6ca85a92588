/*
 * Lists the current user's received gift codes. Creating the view reuses one inflated root, picks
 * the row layout and divider by the global flavor name, binds a CommonAdapter, and requests the
 * code list with the user's token, uid and name. Only entries whose had value is 1 are kept before
 * they replace the adapter data. Tapping a row opens GetGiftCodeDialog for that code, and in two
 * flavors a copy button puts the code on the clipboard. A GiftDatas event from the bus starts
 * another fetch while the fragment is registered.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.xx.commom.glide.Glide;

public class NumberCaseFrgment extends Fragment {
    /**
     * Root view kept across onCreateView calls, so the same inflated layout is returned each time
     * instead of being inflated again.
     */
    private View mConvertView;

    protected CommonAdapter<GiftDatas> commonAdapter;

    private ListView xinxin_lv_number_case;

    /**
     * Set from the host activity in onAttach. initData casts it back to Activity for the
     * progress-dialog option, so it must hold an Activity.
     */
    private Context mContext;

    /**
     * Makes repeated onCreateView calls register this fragment with the bus only once.
     */
    private boolean mRegistered;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens once, on the first onCreateView, and unregistration in onDestroy;
        // the event bus pairs the two over the fragment's whole life, not per view.
        if (!mRegistered) {
            EventBus.getDefault().register(this);
            mRegistered = true;
        }
        if (mConvertView == null) {
            // Inflated with a null root, so no parent is attached here and the fragment's
            // container adopts it.
            mConvertView = inflater.inflate(XxUtils.addRInfo("layout", "xinxin_fragment_number_case"), null);
        }
        // A reused root may still sit in the container from an earlier view creation. A view can
        // have only one parent, so adding it again without this removal would throw.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        // Runs on every onCreateView, so each view creation builds a new adapter and sends a new
        // request.
        initView();
        return mConvertView;
    }

    private void initView() {
        xinxin_lv_number_case = (ListView) mConvertView.findViewById(XxUtils.addRInfo("id", "xinxin_lv_number_case"));
        int mLayoutID = XxUtils.addRInfo("layout", "xinxin_item_number_case");
        // The two named flavors get their own dashed divider, 12 px high, and their own row
        // layout. Any other flavor keeps the list's default divider and the generic row layout.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_mori":
                xinxin_lv_number_case.setDivider(ContextCompat.getDrawable(mContext, XxUtils.addRInfo("drawable", "mr_xinxin_dashed_line")));
                xinxin_lv_number_case.setDividerHeight(12);
                mLayoutID = XxUtils.addRInfo("layout", "mr_xinxin_item_number_case");
                break;
            case "ui_maoxian":
                xinxin_lv_number_case.setDivider(ContextCompat.getDrawable(mContext, XxUtils.addRInfo("drawable", "mx_xinxin_dashed_line")));
                xinxin_lv_number_case.setDividerHeight(12);
                mLayoutID = XxUtils.addRInfo("layout", "mx_xinxin_item_number_case");
                break;
        }
        // Binds one gift row. Both named flavors load the item image and wire the copy button, but
        // only ui_mori and the default set the code text. The default shows the expiry without the
        // '有效期:' prefix. Name and content are set for every flavor after the switch.
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, mLayoutID) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View convertView) {
                String url;
                switch (XxBaseInfo.gFlavorName) {
                    case "ui_mori":
                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_code"), t.getCode());
                        url = t.getImg();
                        Glide.with(mContext).load(url).into((ImageView) holder.getView(XxUtils.addRInfo("id", "xinxin_gift_gameicon")));
                        holder.setOnClickListener(XxUtils.addRInfo("id", "tv_get_dhm"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads getActivity() at click time and copies this row's code,
                                // captured through the final parameter t, as plain text before
                                // showing a toast.
                                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                                ClipData mClipData = ClipData.newPlainText("kkk", t.getCode());
                                //将ClipData内容放到系统剪贴板里。
                                clip.setPrimaryClip(mClipData);
                                ToastUtils.toastShow(getActivity(), "复制成功！");
                            }
                        });

                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_end_time"), "有效期:" + t.getE_date());
                        break;
                    case "ui_maoxian":
                        url = t.getImg();
                        Glide.with(mContext).load(url).into((ImageView) holder.getView(XxUtils.addRInfo("id", "xinxin_gift_gameicon")));
                        // Same copy behavior as the ui_mori case, but the code text view is not
                        // filled for this flavor.
                        holder.setOnClickListener(XxUtils.addRInfo("id", "tv_get_dhm"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                                ClipData mClipData = ClipData.newPlainText("kkk", t.getCode());
                                //将ClipData内容放到系统剪贴板里。
                                clip.setPrimaryClip(mClipData);
                                ToastUtils.toastShow(getActivity(), "复制成功！");
                            }
                        });

                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_end_time"), "有效期:" + t.getE_date());

                        break;
                    default:
                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_end_time"), t.getE_date());
                        holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_code"), t.getCode());
                        break;
                }

                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_name"), t.getName());

                holder.setText(XxUtils.addRInfo("id", "xinxin_tv_gift_content"), t.getContent());
            }
        };
        xinxin_lv_number_case.setAdapter(commonAdapter);
        xinxin_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter at the tapped position, so it is the filtered
                // entry shown in that row.
                final GiftDatas item = (GiftDatas) parent.getAdapter().getItem(position);
                GetGiftCodeDialog dialog = new GetGiftCodeDialog(item.getCode());
                Bundle bundle;
                // Only these three flavors pass code, name, usage and expiry as arguments. Other
                // flavors show the dialog with only the code given to its constructor.
                switch (XxBaseInfo.gFlavorName) {
                    case "ui_maoxian":
                    case "ui_mori":
                    case "ui_gaoda":
                        bundle = new Bundle();
                        bundle.putString("code", item.getCode());
                        bundle.putString("gift_name", item.getName());
                        bundle.putString("usage", item.getUsage());
                        bundle.putString("e_date", item.getE_date());
                        dialog.setArguments(bundle);
                        break;
                }
                dialog.show(getFragmentManager(), "xxGetGiftCodeDialog");
            }
        });
        initData();
        // Sends the interval event "450" each time initView runs.
        DataReportUtils.getDefault().onIntervalReport("450");
    }

    //收到礼包事件后，刷新
    public void onEventMainThread(GiftDatas mGiftDatas) {
        initData();
    }

    private void initData() {
        final String token, uid, uname;
        // Token, uid and uname each fall back to an empty string when the user or session is
        // missing or the value is empty, so all three parameters are always sent.
        if (XXSDK.getInstance().getUser() != null) {
            token = (!TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) ? XXSDK.getInstance().getUser().getToken() : "";
        } else {
            token = "";
        }
        uid = (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) ? XxBaseInfo.gSessionObj.getUid() : "";
        uname = (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUname())) ? XxBaseInfo.gSessionObj.getUname() : "";
        // Posts do=gamecode with action=my and no progress dialog. On error, the server message is
        // shown as a toast.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("gamecode")
                .addParams("uname", uname)
                .isShowprogressDia(false, (Activity) mContext)
                .addParams("phpsessid", token)
                .addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
                .addParams("action", "my")
                .addParams("userid", uid)
                .build()
                .execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.toastShow(mContext, message);
                    }

                    @Override
                    protected void onNext(GiftFragmentJBean bean) {
                        //删除  未领取的礼包码  默认领取后才展示
                        for (int i = bean.getData().size() - 1; i >= 0; i--) {
                            if (bean.getData().get(i).getHad() != 1) {
                                bean.getData().remove(i);
                            }
                        }
                        // The filtered list replaces the adapter data. If no entry has had equal
                        // to 1, the list shows no rows.
                        commonAdapter.setDatas(bean.getData());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, GiftDatas events no longer start a fetch for this fragment.
        EventBus.getDefault().unregister(this);
    }
}
