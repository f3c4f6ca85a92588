/*
 * Shows the common web page in a square window and gives a static way to open it from any Context.
 */
package com.zennolio.gamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 弹窗样式的网页（活动页）：窗口为屏幕短边的 0.85 倍见方，点窗口外关闭
 */
public class XxDialogWebActivity extends XxCommonWebActivity {

    public static void startAct(Context context, String url) {
        Intent intent = new Intent(context, XxDialogWebActivity.class).putExtra("url", url);
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task to start into, so NEW_TASK is required there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080×2340 screen gives 1080 × 0.85 = 918 px per side.
        int side = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85);
        getWindow().setLayout(side, side);
        setFinishOnTouchOutside(true);
    }
}
