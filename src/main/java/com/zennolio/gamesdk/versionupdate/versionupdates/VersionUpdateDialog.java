/*
 * Dialog fragment that shows the update text from its arguments and lets the user begin the
 * download. The caller fills the arguments using the key constants, and the update type arrives as
 * a string. Type "3" hides the close and cancel controls, so confirming is the only way out.
 * Confirming calls startDownload, which adds a DownLoadDialog progress fragment for types "2" and
 * "3" and then starts XxDownLoadService with the URL and type extras. A note under the text holds
 * a clickable span that opens the same URL in a browser.
 */
package com.zennolio.gamesdk.versionupdate.versionupdates;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.download.DownLoadDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;

public class VersionUpdateDialog extends BaseDialogFragment {
    public VersionUpdateDialog() {
    }

    /**
     * Argument keys shared with the code that builds this dialog's bundle; the dialog reads the
     * tip, path and type.
     */
    public static final String UPDATETIP = "UpdateTip";
    public static final String DOWNLOADPATH = "downloadPath";
    public static final String UPDATETYPE = "UpdateType";
    public static final String VERSIONNAME = "versionName";
    private TextView xinxin_tv_version_upgrade,xinxin_tv_version_note,xinxin_tv_confirm,xinxin_tv_cancel;
    private ImageView xinxin_iv_close_dia;
    @Override
    public String getLayoutId() {
        // The layout is chosen by the build flavor name, and any flavor not listed falls back to
        // the default layout.
        switch (XxBaseInfo.gFlavorName){
            case "ui_sanguo":
                return "slg_xinxin_dialog_versionupdate";
            case "ui_maoxian":
                return "mx_xinxin_view_versionundate";
            case "ui_mori":
                return "mr_xinxin_view_versionundate";
            default:
                return "xinxin_view_versionundate";
        }
    }

    @Override
    public void initView(View view) {
        // Back presses and outside taps do not close the dialog, so only the buttons and the close
        // icon dismiss it.
        setCancelable(false);
        // View ids are resolved at runtime by type and name through XxUtils.addRInfo, so the
        // layout must contain views with these exact names.
        xinxin_tv_version_upgrade = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_version_upgrade"));
        xinxin_tv_version_note = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_version_note"));
        xinxin_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        try {
            SpannableString spannableString = new SpannableString("注意:部分机型如无法下载,请点击此链接到浏览器下载");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intnet = new Intent(Intent.ACTION_VIEW);
                    intnet.addCategory(Intent.CATEGORY_BROWSABLE);
                    // The URL is read from the arguments at click time, not captured when the span
                    // is built.
                    intnet.setData(Uri.parse(getArguments().getString(DOWNLOADPATH)));
                    mContext.startActivity(intnet);
                }
            };
            // The span covers characters 16 to 18 of the note; counting from 0, index 16 is 此 and
            // the end index 19 is exclusive, so exactly 此链接 becomes clickable.
            spannableString.setSpan(clickableSpan,16,19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            xinxin_tv_version_note.setText(spannableString);
            // LinkMovementMethod is what makes the ClickableSpan react to taps inside the
            // TextView.
            xinxin_tv_version_note.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            // If building the note fails, the error is logged and initView carries on, so the
            // buttons below are still wired.
            Log.e("xinxin",e.getMessage());
            e.printStackTrace();
        }

        xinxin_tv_confirm = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_confirm"));
        xinxin_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download starts before dismissal, because startDownload reads this
                // fragment's arguments and fragment manager.
                startDownload();//开始下载
                dismissAllowingStateLoss();
            }
        });
        xinxin_tv_cancel = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_cancel"));
        xinxin_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        // Type "3" leaves confirm as the only control, since the dialog is also not cancelable.
        if (getArguments().getString(UPDATETYPE).equals("3")){
            xinxin_iv_close_dia.setVisibility(View.GONE);
            xinxin_tv_cancel.setVisibility(View.GONE);
        }
    }

    public void startDownload() {
        String  type = getArguments().getString(UPDATETYPE);
        // Types "2" and "3" also show a progress dialog, while type "1", any other value or a
        // missing type only starts the service.
        if(type!=null && (type.equals("2") || type.equals("3"))){
            DownLoadDialog downLoadDialog = new DownLoadDialog();
            downLoadDialog.setTextHint(getArguments().getString(UPDATETIP));
            if (!downLoadDialog.isAdded() && !downLoadDialog.isVisible() && !downLoadDialog.isRemoving()) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, at the cost of the fragment possibly not being restored.
                ft.add(downLoadDialog, "downLoadDialog").commitAllowingStateLoss();
            }
        }
        Intent intent = new Intent(mContext,XxDownLoadService.class);
        // These extra keys must match the ones read in XxDownLoadService.onStartCommand, and
        // "downloadTaskId" carries the download URL.
        intent.putExtra("downloadTaskId",getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType",getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }
}
