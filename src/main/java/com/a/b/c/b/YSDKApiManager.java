/*
 * Carries out YSDK anti-addiction instructions. Types 1 and 2 show a tip dialog, type 3 shows a
 * web popup with a close button, and other types are ignored. A static flag lets only one
 * instruction show at a time. Execution is reported to YSDK once the prompt has been shown. If the
 * modal value is 1, dismissing the prompt logs the user out through Tsdk.
 */
package com.a.b.c.b;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.utils.XxUtils;

public class YSDKApiManager {
    // 记录AntiAddictRet指令执行状态
    public static boolean mAntiAddictExecuteState = false;
    public static void executeInstruction(final AntiAddictRet ret) {
        Log.e("xinxin", "onLoginLimitNotify: " + ret.ret+",,,,,type:"+ret.type+",,,,modal:"+ret.modal);
        // Copied into a final local so the click listeners can read it after this method returns.
        final int modal = ret.modal;
        switch (ret.type) {
            //只需弹出一个提示
            case 1:
            case 2:
                if (mAntiAddictExecuteState == false) {
                    //设置执行状态为true
                    mAntiAddictExecuteState = true;
                    AlertDialog alertDialog = new AlertDialog.Builder(XXSDK.getInstance().getContext()).create();
                    alertDialog.setTitle(ret.title);
                    alertDialog.setMessage(ret.content);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // modal 为 1 时执行登出
                            if (modal == 1) {
                                Tsdk.getInstance().logout();
                            }
                            //设置执行状态为false
                            changeExecuteState(false);
                        }
                    });
                    // The dialog cannot be cancelled, so its button is the only thing that clears
                    // the flag.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    //上报防沉迷指令的执行
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            // 需要弹出一个带有关闭按钮的webview提示
            case 3:
                if (mAntiAddictExecuteState == false) {
                    //设置执行状态为true
                    mAntiAddictExecuteState = true;
                    try{
                        // The layout is looked up by name at runtime. If the resource is missing,
                        // an exception is thrown, which the catch below handles.
                        final int layoutId = XXSDK.getInstance().getContext().getResources()
                                .getIdentifier("xx_pop_window_web_layout","layout",
                                XXSDK.getInstance().getContext().getPackageName());

                        View view = View.inflate(XXSDK.getInstance().getContext(), layoutId, null);

                        WebView webView = (WebView) view.findViewById(XxUtils.addRInfo("id","xx_pop_window_webview"));
                        Button buttonClose = (Button) view.findViewById(XxUtils.addRInfo("id","xx_pop_window_close"));
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new WebViewClient());
                        webView.loadUrl(ret.url);
                        // The popup has a fixed size of 1000 by 1000 pixels.
                        final PopupWindow popupWindow = new PopupWindow(view,1000,1000);
                        popupWindow.setTouchable(true);
                        // Outside touches do not close the popup, so the close button is the only
                        // path that clears the flag.
                        popupWindow.setOutsideTouchable(false);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        buttonClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // modal 为 1 时执行登出
                                if(modal == 1){
                                    Tsdk.getInstance().logout();
                                }

                                popupWindow.dismiss();
                                //设置执行状态为false
                                changeExecuteState(false);
                            }
                        });
                        popupWindow.showAtLocation(XXSDK.getInstance().getContext().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }catch(Exception e) {
                        e.printStackTrace();
                        changeExecuteState(false);
                        return;
                    }

                    //上报防沉迷指令的执行
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
        }
    }
    /**
     * The click listeners call this to reset the flag.
     */
    private static void changeExecuteState(boolean b){
        mAntiAddictExecuteState = b;
    }
}
