/*
 * Hosts an H5 game behind SDK initialization and login: a ready page covers the screen until a
 * successful login loads a user-specific URL into the web view. Initialization starts in onCreate
 * when no permissions are needed; otherwise it waits until request code 1 reports every permission
 * granted. The init callback sets mHasInit and schedules a login one second later through
 * delayLogin. A failed login opens a retry dialog, while logout result 8 blanks the page, restores
 * the ready page and schedules another login. Most lifecycle, result, focus and configuration
 * callbacks are forwarded to the XxAPI singleton.
 */
package com.zennolio.mobile.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zennolio.game.sdk.XXConfig;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.permission.PermissionListener;
import com.zennolio.gamesdk.permission.PermissionManager;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.webview.inter.ITmer;
import com.zennolio.gamesdk.webview.inter.IWebview;
import com.zennolio.gamesdk.webview.inter.WebViewLoadProcess;
import com.zennolio.mobile.handler.WebviewSelectHandler;
import com.zennolio.mobile.webview.H5CacheWebview;
import com.zennolio.mobile.webview.WebViewCacheUtils;
import com.zennolio.mobile.webview.timer.TimerHandler;
import com.zennolio.xinxinh5demo.R;

public class XinxinH5GameActivity extends XinxinH5BaseActivity {
    /**
     * Set true by a successful login and false after logout result 8; the ready-page tap reads it
     * to decide whether to start a login.
     */
    private boolean mHasLogin = false;
    /**
     * Set true once onInitResult fires, whatever code it reports, and never reset.
     */
    private boolean mHasInit = false;

    private FrameLayout mReadyPage;
    private XxCommomDialog loginFailDialog;
    private IWebview mWebView;
    /**
     * Kept so initSDK can receive the original bundle later, when permissions are granted in
     * onRequestPermissionsResult.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        XXConfig.setAppInfo(XinxinH5GameActivity.this, "");
        // mWebView is assigned inside this call, so it must run before mWebView.setCallback below.
        setContentView();
        mReadyPage = (FrameLayout) findViewById(R.id.tw_homepage_readypage);
        mReadyPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap logs in only when the SDK is initialized and no user is logged in. Every
                // other state, including an already logged-in user, shows the initializing toast
                // instead.
                if (!mHasLogin && mHasInit) {
                    Log.i("xinxin", "clickLogin====================");
                    XxAPI.getInstance().login(XinxinH5GameActivity.this);
                } else {
                    ToastUtils.toastShow(XinxinH5GameActivity.this, "正在初始化，请稍后");
                }
            }
        });
        mWebView.setCallback(new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                // 需要调用，以便关闭loading窗口
                mReadyPage.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        PermissionManager.getDefault().init(this);
        // When permissions still need granting, initialization is deferred to
        // onRequestPermissionsResult.
        if (!PermissionManager.getDefault().isNeedrequestPermissons(this)) {
            initSDK(savedInstanceState);
        }
    }

    private void initSDK(Bundle savedInstanceState) {
        XxAPI.getInstance().initSDK(this, savedInstanceState, new XxSDKCallBack() {
            @Override
            public void onInitResult(int i) {
                Log.e("xinxin", "init success and login");
                // The result code i is ignored, so any init result counts as initialized and
                // triggers the delayed login.
                mHasInit = true;
                delayLogin();
            }

            @Override
            public void onLoginResult(XxUser user, boolean isSuccess) {
                if (isSuccess) {
                    // The game URL is derived from the logged-in user by WebViewCacheUtils and
                    // loaded before mHasLogin is set.
                    String url = WebViewCacheUtils.getUrl(user);
                    mWebView.loadwebUrl(url);
                    mHasLogin = true;
                } else {
                    Log.i("login fail", " login aggain");
                    loginfail();
                }
            }

            @Override
            public void onLogoutResult(int i) {
                // 8: 退出登录成功
                if (i == 8) {
                    Log.i("xinxin", "onLogoutResult success");
                    mWebView.loadBlank();
                    mWebView.setVisibility(View.GONE);
                    mReadyPage.setVisibility(View.VISIBLE);
                    delayLogin();
                    mHasLogin = false;
                }
            }

            @Override
            public void onPayResult(int i) {
                // Handles only codes 10 (success), 11 (failure) and 33 (cancel); other codes
                // produce no message.
                switch (i) {
                    case 10:
                        // 支付成功后的回调
                        ToastUtils.toastShow(XinxinH5GameActivity.this, "支付成功");

                        break;
                    case 11:
                        // 支付失败后的回调
                        ToastUtils.toastShow(XinxinH5GameActivity.this, "支付失败");
                        break;
                    case 33:
                        ToastUtils.toastShow(XinxinH5GameActivity.this, "支付取消");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onExitResult(boolean bExit) {
                // bExit is not consulted, so the confirmation dialog appears on every exit result.
                // The positive button only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(XinxinH5GameActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("退出游戏?");
                builder.setCancelable(true);
                builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                });
                builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // System.exit(0) ends the process right after finish(), so the SDK
                        // teardown is called directly here rather than left to onDestroy.
                        XxAPI.getInstance().onDestroy();
                        finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Waits 1000 ms through TimerHandler before calling login. Both the init and logout callbacks
     * use it.
     */
    public void delayLogin() {
        TimerHandler timerHandler = new TimerHandler();
        timerHandler.start(this, 1000L, new ITmer() {
            @Override
            public void onTimesUp() {
                XxAPI.getInstance().login(XinxinH5GameActivity.this);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; initSDK runs solely from onAllPermissionGranted, using
        // the bundle stored in onCreate.
        if (requestCode == 1) {
            PermissionManager.getDefault().onRequestPermissionsResult(this, 1
                    , permissions, grantResults, new PermissionListener() {
                        @Override
                        public void onAllPermissionGranted() {
                            initSDK(mSavedInstanceState);
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling is skipped and
        // XxAPI.exit is called instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("xinxin", "onkeydown");
            XxAPI.getInstance().exit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("xinxin", "onBackPressed");
        XxAPI.getInstance().exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XxAPI.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XxAPI.getInstance().onPause();
        // The null check keeps pause working when no web view was bound by setContentView.
        if (mWebView != null) {
            mWebView.onWebPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("xinxin", "xinxinH5GameActivity onResume");
        XxAPI.getInstance().onResume();


        if (mWebView != null) {
            mWebView.onWebResume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XxAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XxAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XxAPI.getInstance().onDestroy();
        mWebView.onDestroy();
        PermissionManager.getDefault().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XxAPI.getInstance().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both the ready page and the web view get the landscape or portrait background; any other
        // orientation value leaves both backgrounds as they were.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("xinxin", "ORIENTATION_LANDSCAPE");
            mReadyPage.setBackgroundResource(R.drawable.h5background_land);
            mWebView.setBackgroundResource(R.drawable.h5background_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("xinxin", "ORIENTATION_PORTRAIT");
            mReadyPage.setBackgroundResource(R.drawable.h5background);
            mWebView.setBackgroundResource(R.drawable.h5background);
        }
        XxAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XxAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XxAPI.getInstance().onActivityResult(requestCode, resultCode, data);
        PermissionManager.getDefault().onActivityForResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        XxAPI.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 登录失败
     */
    private void loginfail() {
        // A new dialog is built on each failure. Its confirm click calls login again and then
        // dismisses the dialog.
        loginFailDialog = new XxCommomDialog();
        loginFailDialog.setConfig("网络请求超时", "点击确定重新登陆",
                true, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XxAPI.getInstance().login(XinxinH5GameActivity.this);
                        loginFailDialog.dismiss();
                    }
                });
        // Not cancelable, so the dialog can only be closed through its confirm button.
        loginFailDialog.setCancelable(false);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(loginFailDialog, this.getClass().getSimpleName());
        // commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState, at the
        // cost of it not being restored with saved state.
        ft.commitAllowingStateLoss();
    }


    private void setContentView() {
        // Inflates game_cache and binds mWebView to its H5CacheWebview when
        // WebviewSelectHandler.isX5andCacheWebview returns true for this activity.
        if (WebviewSelectHandler.isX5andCacheWebview(XinxinH5GameActivity.this)) {
            Log.i("xinxin", "setContentView() X5andCacheWebview");
            setContentView(R.layout.game_cache);
            mWebView = (H5CacheWebview) findViewById(R.id.tw_game_webview);
        }
    }
}
