/*
 * A reusable prompt dialog with a title, a message and up to two buttons. setConfig stores the
 * text, listeners and layout choices in fields, and initView later copies them onto the inflated
 * views. setConfig only writes fields and never touches views, so it must be called before the
 * dialog's view is built for its values to appear. The layout name depends on the build flavor in
 * XxBaseInfo.gFlavorName.
 */
package com.zennolio.gamesdk.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 包名：com.zennolio.gamesdk.dialog
 * 描述：通用提示框
 */
public class XxCommomDialog extends BaseDialogFragment {
    private String title;
    private String content; //提示内容
    private TextView xinxin_tv_dialog_lift; //取消
    private View.OnClickListener liftClickListener;
    private TextView xinxin_tv_dialog_right; //确定
    private View.OnClickListener rightClickListener;
    /**
     * When true, initView hides the left button; the right button stays visible in both cases.
     */
    private boolean isShowOneBtn = false;  //是否只显示一个按钮  false为显示两个  true为只显示右侧
    /**
     * The five-argument setConfig never writes this field, so it keeps whatever an earlier
     * six-argument call left, or true if there was none.
     */
    private boolean gravite = true;  //内容是否居中 默认居中
    private TextView xinxin_tv_dialog_title;
    private TextView xinxin_tv_dialog_content;

    @Override
    public String getLayoutId() {
        // Each listed flavor gets a layout name with its own prefix; any other value falls back to
        // the unprefixed name.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_commom";
            case "ui_mori":
                return "mr_xinxin_dialog_commom";
            case "ui_sanguo":
                return "slg_xinxin_dialog_commom";
            default:
                return "xinxin_dialog_commom";

        }
    }


    @Override
    public void initView(View view) {
        xinxin_tv_dialog_title = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_title"));
        xinxin_tv_dialog_title.setText(title);
        xinxin_tv_dialog_content = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_content"));
        // The scrolling movement method lets a message taller than the text view scroll inside it
        // rather than being cut off.
        xinxin_tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        xinxin_tv_dialog_content.setText(content);
        // When gravite is false, the text is left-aligned but still vertically centered.
        if (gravite){
            xinxin_tv_dialog_content.setGravity(Gravity.CENTER);
        }else{
            xinxin_tv_dialog_content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        xinxin_tv_dialog_lift = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_lift"));
        // The button labels are fixed here whatever was passed to setConfig.
        xinxin_tv_dialog_lift.setText("取消");
        // A null listener leaves the button with no handler from this class, so tapping it does
        // nothing here.
        if (liftClickListener != null) {
            xinxin_tv_dialog_lift.setOnClickListener(liftClickListener);
        }
        xinxin_tv_dialog_right = (TextView) view.findViewById(XxUtils.addRInfo(getActivity(), "id", "xinxin_tv_dialog_right"));
        xinxin_tv_dialog_right.setText("确定");
        if (rightClickListener != null) {
            xinxin_tv_dialog_right.setOnClickListener(rightClickListener);
        }

        // GONE removes the left button from the layout, so it takes up no space rather than
        // leaving a blank gap.
        if (isShowOneBtn){
            xinxin_tv_dialog_lift.setVisibility(View.GONE);
        }
    }


    /**
     * 设置弹窗配置 默认内容居中
     * title  标题
     * content  内容
     * isShowOneBtn  是否 显示一个按钮  false为显示两个  true为只显示右侧
     * liftClickListener  左侧按钮事件
     * rightClickListener  右侧按钮事件
     */
    public void setConfig(String title, String content,boolean isShowOneBtn, View.OnClickListener liftClickListener, View.OnClickListener rightClickListener) {
        // This form leaves gravite untouched, so the message alignment comes from the previous
        // setting.
        this.title = title;
        this.content = content;
        this.isShowOneBtn = isShowOneBtn;
        this.liftClickListener = liftClickListener;
        this.rightClickListener = rightClickListener;
    }
    /**
     * 设置弹窗配置
     * title  标题
     * content  内容
     * isShowOneBtn  是否 显示一个按钮  false为显示两个  true为只显示右侧
     * liftClickListener  左侧按钮事件
     * rightClickListener  右侧按钮事件
     * gravite 内容是否居中 默认居中
     */
    public void setConfig(String title, String content,boolean isShowOneBtn, View.OnClickListener liftClickListener, View.OnClickListener rightClickListener,boolean gravite) {
        // Unlike the five-argument form, this one also overwrites gravite, which decides centered
        // versus left-aligned content in initView.
        this.title = title;
        this.content = content;
        this.isShowOneBtn = isShowOneBtn;
        this.liftClickListener = liftClickListener;
        this.rightClickListener = rightClickListener;
        this.gravite = gravite;
    }
}
