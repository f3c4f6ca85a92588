/*
 * Shows a full-screen screen with two image buttons; each closes the screen and starts a login
 * through Tsdk, passing 1 or 2. Activity results are forwarded to YSDKApi. The back key is
 * intercepted to ask whether to keep playing or quit the whole process.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.ysdk.api.YSDKApi;

public class ChooseLoginTypeActivity extends Activity {
    private ImageView btnQQ, btnWX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen settings are applied before setContentView, because requesting
        // a window feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout and view ids are resolved by resource name at run time, so those names must
        // exist in the host package; a missing name yields 0.
        int layout = getResources().getIdentifier("xx_ysdklogin_layout",
                "layout", getPackageName());
        setContentView(layout);

        int imgbtn_qq = getResources().getIdentifier("tw_imgbtn_qq", "id",
                getPackageName());
        btnQQ = (ImageView) findViewById(imgbtn_qq);

        int imgbtn_wx = getResources().getIdentifier("tw_imgbtn_wx", "id",
                getPackageName());
        btnWX = (ImageView) findViewById(imgbtn_wx);

        btnQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The screen closes first, then the login with type 1 starts; the handler below
                // does the same with type 2.
                ChooseLoginTypeActivity.this.finish();
                Tsdk.getInstance().login(1);
            }
        });
        btnWX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseLoginTypeActivity.this.finish();
                Tsdk.getInstance().login(2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results go straight to YSDKApi so its login flow can finish; super is not called.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The second argument is a theme id, passed as the literal 3.
            AlertDialog.Builder builder = new AlertDialog.Builder(ChooseLoginTypeActivity.this,
                    3);
            builder.setTitle("退出游戏?");
            builder.setCancelable(true);
            // The "continue game" handler is empty, so the click only dismisses the dialog.
            builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // A YSDK teardown failure is only printed, so finish and System.exit(0)
                        // still run and end the process.
                        YSDKApi.onDestroy(ChooseLoginTypeActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ChooseLoginTypeActivity.this.finish();
                    System.exit(0);
                }
            });
            builder.show();
            // Returning true consumes the back press, so the activity stays open until a dialog
            // choice is made.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
