/*
 * Exit confirmation with a leave button and a stay button. The left view reports an event, calls
 * exitSuccess and closes, but only when a listener was supplied; the right view always reports and
 * closes. onStart then sizes the window as fractions of the screen width. The no-argument
 * constructor leaves xxExitListener null, which makes the left button inert.
 */
package com.zennolio.gamesdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennolio.gamesdk.callback.XxExitListener;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;

/**
 * 描述： 再玩一会、退出游戏弹窗
 */

public class XxExitDialog extends BaseDialogFragment {

    private TextView tvContinue;
    private TextView tvExit;
    private XxExitListener xxExitListener;

    public XxExitDialog() {
    }

    public XxExitDialog(XxExitListener xxExitListener) {
        this.xxExitListener = xxExitListener;
    }

    @Override
    public String getLayoutId() {
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_exit";
            case "ui_mori":
                return "mr_xinxin_dialog_exit";
            case "ui_sanguo":
                return "slg_xinxin_dialog_exit";
            default:
                return "xinxin_dialog_exit";

        }
    }

    @Override
    public void initView(View view) {
        //取消（退出游戏）
        tvExit = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_lift"));
        //确定（继续游戏）
        tvContinue = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_right"));
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener this click neither reports nor dismisses, so the dialog stays
                // open.
                if (xxExitListener != null) {
                    DataReportUtils.getDefault().onIntervalReport("660");
                    xxExitListener.exitSuccess(54);
                    dismiss();
                }


            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DataReportUtils.getDefault().onIntervalReport("650");
                dismiss();
            }
        });

        addViewInflateFinishReport(view, "640");
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Skips sizing when the dialog or its window is not yet available; the display metrics
        // have already been read by then.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // Height is a fraction of screen width, not height: 0.5 by default and 0.4 for ui_maoxian.
        // On a 2400x1080 landscape screen this gives a 2040x1200 window, or 2040x960 for that
        // flavor.
        double height = 0.5;
        switch (XxBaseInfo.gFlavorName){
            case "ui_maoxian":
                height = 0.4;
                break;
        }
        Window window = getDialog().getWindow();
        // Both orientations use the same width-based formula. On a 1080-wide portrait screen the
        // window is 918 wide and 540 tall.
        if (dm.widthPixels > dm.heightPixels) {
            //设置弹窗宽高
            window.setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * height));
        } else {
            window.setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * height));
        }
    }
}
