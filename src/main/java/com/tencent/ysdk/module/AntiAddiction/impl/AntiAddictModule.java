/*
 * Tracks play time across start and end calls under the object's lock, and turns backend verdicts
 * into messages for AntiAddictHandler. setGameStart records the start and sends a play request; a
 * reply that carries a verdict goes through judge, which builds an AntiAddictRet from the first
 * instruction and posts it. Pages opened by openWebActivity report their close back through an
 * AntiAddictLoginCallback. init must run before post or judge, since the handler is created there.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.content.Context;
import android.os.Message;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.framework.web.browser.WebBrowser;
import com.tencent.ysdk.framework.web.browser.WebBrowserManager;
import com.tencent.ysdk.framework.web.launcher.UrlLauncher;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.AntiAddiction.impl.model.AntiAddictMessage;
import com.tencent.ysdk.module.AntiAddiction.impl.model.Instruction;
import com.tencent.ysdk.module.AntiAddiction.impl.model.LoginJudgeData;
import com.tencent.ysdk.module.AntiAddiction.impl.request.AntiAddictRequest;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.BaseModule2;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

/**
 * Anti-addiction: the game's listeners, its play time (from game start to end while signed in),
 * and the backend's verdicts (at login and at game start), which AntiAddictHandler shows on the
 * main looper (post what 1-6).
 */
public class AntiAddictModule extends BaseModule2 {
    /**
     * The web page type used both to open the anti-addiction browser and to find it again in
     * WebBrowserManager.
     */
    public static final int PAGE_TYPE = 9;
    /**
     * Volatile, so a listener set on one thread is seen on others without locking.
     */
    volatile AntiAddictListener antiAddictListener;
    volatile AntiRegisterWindowCloseListener windowCloseListener;
    private AntiAddictHandler handler;
    private boolean logEnable;
    /**
     * Epoch milliseconds when the current play began, or 0 when no play is running.
     */
    private long gameStart;
    /**
     * Total milliseconds of the plays that have ended.
     */
    private long playedMillis;

    public AntiAddictModule() {
        name = "antiAddiction";
    }

    @Override
    public void init() {
        super.init();
        // post and judge depend on this handler, so they must not be called before init.
        handler = new AntiAddictHandler(this, SdkFramework.getInstance().getLooper(0));
    }

    public void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        windowCloseListener = listener;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    /** Hands the handler an instruction or window to show. */
    public void post(int what, Object obj) {
        // Message.obtain takes a message from the pool, and sendToTarget queues it on the
        // handler's looper, so the handler acts later on its own thread, not inside this call.
        Message.obtain(handler, what, obj).sendToTarget();
    }

    /**
     * Shows a verdict of the backend: its type is what the handler does (1 the real-name page,
     * 2 a login limit, 3 a time limit, 4 the instructions or the visitor window, 6 the guide
     * page), with its first instruction as the one shown; callback hears when a page closes.
     */
    public void judge(LoginJudgeData data, LoginAntiAddictCallBack callback) {
        // With no group or no instructions, an Instruction built from null JSON is used, so the
        // fields below take its defaults.
        Instruction first = data.instructionGroup == null || data.instructionGroup.instructions.isEmpty()
                ? new Instruction(null) : data.instructionGroup.instructions.get(0);
        // The instruction's own url wins, and the verdict's windowUrl is used only when that url
        // is null; for example, a null first.url with windowUrl set gives ret.url equal to
        // windowUrl.
        AntiAddictRet ret = new AntiAddictRet(first.type, first.title, first.message,
                first.url == null ? data.windowUrl : first.url, first.modal, first.ruleFamily, data.guideUrl, first.ruleName);
        // Types 2 and 3 give the handler the bare AntiAddictRet; every other type wraps it with
        // the callback and the verdict, so the handler can open a page and report when it closes.
        post(data.type, data.type == 2 || data.type == 3 ? ret : new AntiAddictMessage(ret, callback, data));
    }

    /**
     * Starts counting play time and asks the backend for its verdict on this play; false when
     * no one is signed in or the game already runs.
     */
    public synchronized boolean setGameStart() {
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        // Only login flag 0 lets play start; any other flag, or a start already recorded, returns
        // false without changing any state.
        if (gameStart != 0 || login.flag != 0) {
            return false;
        }
        // Set before the request goes out, so a second call made while the reply is pending
        // returns false.
        gameStart = System.currentTimeMillis();
        log("game start");
        // judge gets no callback on this path, so no login waits on a window that this verdict
        // opens.
        RequestManager.getInstance().send(new AntiAddictRequest("play", login, new ResponseListener<AntiAddictRequest.Response>() {
            @Override
            public void onResponse(AntiAddictRequest.Response response) {
                // Only ret 0 with a parsed verdict goes on; errors and answers without a verdict
                // are ignored.
                if (response.ret == 0 && response.judgeData != null) {
                    judge(response.judgeData, null);
                }
            }
        }));
        return true;
    }

    /** Stops counting; false when the game was not started. */
    public synchronized boolean setGameEnd() {
        if (gameStart == 0) {
            return false;
        }
        // For example, a start at 1,000 and an end at 61,000 add 60,000 ms to the total.
        playedMillis += System.currentTimeMillis() - gameStart;
        // Resetting to 0 lets the next setGameStart begin a new play.
        gameStart = 0;
        log("game end, played " + playedMillis + " ms");
        return true;
    }

    public synchronized long getPlayedMillis() {
        // Includes the play still running: a total of 60,000 with a play begun 5,000 ms ago gives
        // 65,000.
        return playedMillis + (gameStart == 0 ? 0 : System.currentTimeMillis() - gameStart);
    }

    void openWebActivity(Context context, String url, Map<String, String> options, AntiAddictLoginCallback callback) {
        // The options are copied into a new map, so later changes the caller makes do not reach
        // the page.
        UrlLauncher.openWebPageWithOptions(context, url, null, PAGE_TYPE, new HashMap<>(options));
        // Only a browser already registered under PAGE_TYPE gets the close listener; with no
        // browser or no callback, the page opens without one.
        WebBrowser browser = WebBrowserManager.get(PAGE_TYPE);
        if (browser != null && callback != null) {
            browser.setCloseListener(callback);
        }
    }

    /**
     * Reports a carried-out instruction twice: to stats as YSDK_ANTI_ADDICT_EXECUTE, and to the
     * backend's execute action with the same rule fields plus the time.
     */
    public void reportExecute(AntiAddictRet ret, long time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ruleName", ret.ruleName);
        params.put("ruleFamily", ret.ruleFamily);
        params.put("type", String.valueOf(ret.type));
        StatReporter.report("YSDK_ANTI_ADDICT_EXECUTE", 0, ret.title, params, time, true);
        // No listener is given, so the backend's answer to execute goes nowhere.
        AntiAddictRequest request = new AntiAddictRequest("execute", UserApi.getInstance().getLoginRecord(), null);
        request.params.putAll(params);
        request.params.put("time", String.valueOf(time));
        RequestManager.getInstance().send(request);
        log("executed " + ret);
    }

    private void log(String msg) {
        // Logs only after setLogEnable(true).
        if (logEnable) {
            Logger.info("YSDK_ANTI_ADDICT", msg);
        }
    }
}
