/*
 * Shows a white prompt dialog with a title, a content message and up to three text buttons whose
 * labels are fixed in initView. The caller passes in the title, content, which buttons to show and
 * their click listeners through setConfig, which must run before the view is built because
 * initView reads those fields only once. onStart then sizes the window from the screen's shorter
 * side, so the dialog keeps the same proportions in either orientation.
 */
package com.zennolio.slg.dialog;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxCommomWhiteDialog_slg extends BaseDialogFragment {

    private TextView xinxin_tv_dialog_title, xinxin_tv_dialog_content, xinxin_tv_dialog_lift, xinxin_tv_dialog_center, xinxin_tv_dialog_right;

    private String title, content;

    /**
     * The flags only ever switch a button to VISIBLE, so a false flag leaves the button with
     * whatever visibility the layout gives it.
     */
    private boolean isShowLeftBtn = false, isShowCenterBtn = false, isShowRightBtn = false;

    private View.OnClickListener liftClickListener, rightClickListener, centerClickListener ;

    /**
     * True by default, which centres the content text; false aligns it left while keeping it
     * vertically centred.
     */
    private boolean gravite = true;


    @Override
    public void initView(View view) {
        xinxin_tv_dialog_title = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_title"));
        xinxin_tv_dialog_title.setText(title);

        xinxin_tv_dialog_content = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_content"));
        xinxin_tv_dialog_content.setText(content);
        if (gravite) {
            xinxin_tv_dialog_content.setGravity(Gravity.CENTER);
        } else {
            xinxin_tv_dialog_content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        xinxin_tv_dialog_lift = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_lift"));
        xinxin_tv_dialog_lift.setText("稍后绑定");
        // A null listener leaves the button without a handler, so tapping it does nothing rather
        // than closing the dialog.
        if (liftClickListener != null){
            xinxin_tv_dialog_lift.setOnClickListener(liftClickListener);
        }
        xinxin_tv_dialog_right = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_right"));
        xinxin_tv_dialog_right.setText("实名认证");
        if (rightClickListener != null){
            xinxin_tv_dialog_right.setOnClickListener(rightClickListener);
        }
        xinxin_tv_dialog_center = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_center"));
        if (centerClickListener != null){
            xinxin_tv_dialog_center.setOnClickListener(centerClickListener);
        }
        xinxin_tv_dialog_center.setText("立即绑定");

        if (isShowLeftBtn) {
            xinxin_tv_dialog_lift.setVisibility(View.VISIBLE);
        }
        if (isShowCenterBtn) {
            xinxin_tv_dialog_center.setVisibility(View.VISIBLE);
        }
        if (isShowRightBtn) {
            xinxin_tv_dialog_right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores values that initView applies later; calling this after the view exists changes no
     * visible text, flag or listener.
     */
    public void setConfig(String title, String content, boolean isShowLeftBtn, boolean isShowCenterBtn, boolean isShowRightBtn, View.OnClickListener liftClickListener, View.OnClickListener centerClickListener, View.OnClickListener rightClickListener){
        this.title = title;
        this.content = content;
        this.isShowLeftBtn = isShowLeftBtn;
        this.isShowCenterBtn = isShowCenterBtn;
        this.isShowRightBtn = isShowRightBtn;
        this.liftClickListener = liftClickListener;
        this.centerClickListener = centerClickListener;
        this.rightClickListener = rightClickListener;

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // The shorter screen side sets both dimensions: on a 1920x1080 landscape screen this
            // gives 810x540, and on a 1080x1920 portrait screen it gives the same 810x540.
            if (dm.widthPixels > dm.heightPixels) {
                // 横屏
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.75), (int) (dm.heightPixels * 0.5));
            } else {
                //竖屏
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.75), (int) (dm.widthPixels * 0.5));
            }
        }
    }

    @Override
    public String getLayoutId() {

        // Resolved by name, like the view ids, so the layout must contain all five TextView ids
        // looked up in initView.
        return "slg_xinxin_dialog_commom_white";
    }
}
