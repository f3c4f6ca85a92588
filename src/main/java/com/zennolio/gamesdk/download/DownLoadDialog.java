/*
 * Dialog fragment that shows download progress received over the EventBus. Once the download
 * succeeds, it replaces the progress row with a confirm button that asks DownloadManagerUtils to
 * install the APK. It registers on the bus in initView and unregisters in onDestroy, so progress
 * events reach onEventMainThread only while the dialog is alive. setTextHint must be called before
 * initView for the hint to appear. The layout name depends on the build flavor.
 */
package com.zennolio.gamesdk.download;

import android.app.DownloadManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.download.bean.DownLoadBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.DownloadManagerUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * 下载弹窗
 */
public class DownLoadDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout xinxin_ll_progress;
    private ProgressBar xinxin_progress;
    private TextView xinxin_tv_confirm;
    private TextView xinxin_tv_hint;
    private TextView xinxin_tv_percent;
    private TextView xinxin_zise;

    private String textHint;//提示文字

    @Override
    public String getLayoutId() {
        // Each known flavor maps to its own layout; any other flavor name, including an unexpected
        // one, gets the default layout.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_sanguo":
                return "slg_xinxin_dialog_download";
            case "ui_mori":
                return "mr_xinxin_dialog_download";
            case "ui_maoxian":
                return "mx_xinxin_dialog_download";
            default:
                return "xinxin_dialog_download";
        }

    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);

        xinxin_ll_progress = view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_progress"));
        xinxin_progress = view.findViewById(XxUtils.addRInfo("id", "xinxin_progress"));
        xinxin_tv_confirm = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_confirm"));
        xinxin_tv_hint = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_hint"));
        xinxin_tv_percent = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_percent"));
        xinxin_zise = view.findViewById(XxUtils.addRInfo("id", "xinxin_zise"));

        // The hint is copied into the view only here, so calling setTextHint after the view is
        // built does not change what is shown.
        xinxin_tv_hint.setText(textHint);
        xinxin_tv_confirm.setOnClickListener(this);

        // Back press and outside touches cannot close the dialog.
        setCancelable(false);
    }

    public void onEventMainThread(DownLoadBean bean) {
        // The null check drops events that arrive before initView has bound the views.
        if (xinxin_progress != null) {
            if (bean != null) {
                xinxin_progress.setProgress(bean.getUpdateProgress());//更新进度

                xinxin_tv_percent.setText(bean.getUpdateProgress() + "%");//百分比

                // Downloaded size in MB to two decimals, with the decimals truncated and the
                // arithmetic done in long until the final float division; e.g. 5,767,168 bytes
                // becomes 576,716,800, then 550 after both integer divisions by 1024, then 5.5.
                float downloapByte = bean.getDownloadBytes() * 100l / 1024l / 1024l / 100f;//已经下载的大小
                // Total size is truncated to whole MB, e.g. 10.9 MB shows as 10.
                int totalByte = (int) (bean.getTotalBytes() / 1024l / 1024l);//总大小

                // Because the total is truncated and the downloaded size is not, downloaded can
                // exceed total near the end (e.g. 10.5 against 10); it is clamped, so the label
                // reads 10.0M/10M.
                if (downloapByte > totalByte) {//错误：长度超过总的
                    downloapByte = totalByte;
                }

                String zise = downloapByte + "M/" + totalByte + "M";

                xinxin_zise.setText(zise);//进度条左边的文字

                //成功，显示安装按钮
                if (bean.getStatus() == DownloadManager.STATUS_SUCCESSFUL || bean.getUpdateProgress() == 100) {
                    // Either a successful DownloadManager status or a 100 percent value switches
                    // to the install button; nothing in this class switches back.
                    xinxin_ll_progress.setVisibility(View.GONE);
                    xinxin_tv_confirm.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further progress events from touching views of a destroyed
        // dialog.
        EventBus.getDefault().unregister(this);
    }

    public void setTextHint(String textHint) {
        this.textHint = textHint;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is wired to this listener, and it is visible only after success.
        if (v == xinxin_tv_confirm) {
            DownloadManagerUtils.getInstance().installApk();
        }
    }
}
