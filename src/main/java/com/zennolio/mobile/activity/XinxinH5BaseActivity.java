/*
 * Base activity that gives its subclasses a title-less, full-screen window that keeps the screen
 * on. Its orientation comes from the H5GAME_ORIENTATION manifest metadata, and the navigation and
 * status bars are hidden. It also pins the font scale to 1, so text ignores the user's system font
 * size. Subclasses must call super.onCreate before setting their content view, because the window
 * feature request here has to come before any content is added.
 */
package com.zennolio.mobile.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.mobile.handler.OrientationHandler;

public class XinxinH5BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window feature requests only before content is added, which is why this
        // runs ahead of any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOrientation();
        hideNavigationBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setOrientation() {
        // The metadata string is passed unchanged to OrientationHandler, which applies it to this
        // activity.
        String oriantation = XXHttpUtils.getStringFromMateData(this, "H5GAME_ORIENTATION");
        OrientationHandler orientationHandler = new OrientationHandler();
        orientationHandler.setOrientation(this, oriantation);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            // Mutating the shared Configuration and calling updateConfiguration means later calls
            // see fontScale 1 and skip the update. For example, a user scale of 1.3 is reset once
            // to 1.
            if (config != null && config.fontScale != 1) {
                config.fontScale = 1;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }

        return res;
    }

    /**
     * @Title: hideNavigationBar
     * @Description: 隐藏navigationbar
     */
    private void hideNavigationBar() {
        getWindow().getAttributes().systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        // The systemUiVisibility change above takes effect only once the modified LayoutParams are
        // handed back to the window.
        getWindow().setAttributes(getWindow().getAttributes());

        int flag = 0;
        // IMMERSIVE_STICKY exists from KitKat (API 19) onward; older versions fall back to
        // LOW_PROFILE, which dims the bars instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        else
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // Added in both branches, so the navigation bar is always requested hidden.
        flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        getWindow().getDecorView().setSystemUiVisibility(flag);
    }
}
