/*
 * Dispatches anti-addiction messages by their what code on the thread of the looper passed in.
 * Code 1 opens the real-name registration page with a login callback and records the execution.
 * Codes 2 and 3 forward an AntiAddictRet to the listener's login-limit or time-limit method. Code
 * 5 notifies the window-close listener, and code 6 opens the guide window. Code 4 either delivers
 * an instruction list to the listener or opens the visitor window. Every case except 1 and 6 wraps
 * its work in a catch of Throwable that reports to StatReporter.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.module.AntiAddiction.impl.model.AntiAddictMessage;
import com.tencent.ysdk.module.AntiAddiction.impl.model.Instruction;
import com.tencent.ysdk.module.AntiAddiction.impl.model.InstructionGroup;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

class AntiAddictHandler extends Handler {

    /**
     * Owning module; it supplies the listeners, openWebActivity and reportExecute used by each
     * handled case.
     */
    final AntiAddictModule module;

    AntiAddictHandler(AntiAddictModule antiAddictModule, Looper looper) {
        // The looper fixes which thread runs handleMessage, and with it every listener call made
        // here.
        super(looper);
        this.module = antiAddictModule;
    }

    @Override
    public void handleMessage(@NonNull final Message msg) {
        switch (msg.what) {
            // open the real-name registration web view
            case 1:
                // The type check guards the cast; a message with any other payload is dropped and
                // its callback is never called.
                if (!(msg.obj instanceof AntiAddictMessage)) {
                    return;
                }
                final AntiAddictMessage message = (AntiAddictMessage) msg.obj;
                AntiAddictRet ret = message.ret;
                final LoginAntiAddictCallBack callback = message.callback;
                // The group type and this handler both go to AntiAddictLoginCallback along with
                // the caller's callback.
                int type = message.group.type;
                String url = ret.url;

                // Display options for the web page: the outer close is disabled, the size entries
                // are passed as strings, and pushId names the page.
                Map<String, String> kvMap = new HashMap<>();
                kvMap.put("webview_outer_close", "false");
                kvMap.put("webview_portrait_height", "95");
                kvMap.put("webview_portrait_width", "95");
                kvMap.put("webview_landscape_height", "95");
                kvMap.put("webview_landscape_width", "80");
                kvMap.put("pushId", "YSDKRealNameRegister");

                module
                        .openWebActivity(SdkFramework.getInstance().getContext(),
                                url,
                                kvMap,
                                new AntiAddictLoginCallback(this, callback, type));
                // The execution is recorded as soon as the page open is requested, using the
                // current wall-clock time, not when the page closes.
                module.reportExecute(ret, System.currentTimeMillis());

                break;

            case 3:
                try {
                    // With no listener set, the notification is dropped and nothing is reported.
                    if (msg.obj instanceof AntiAddictRet
                            && module.antiAddictListener != null) {
                        module.antiAddictListener.onTimeLimitNotify((AntiAddictRet) msg.obj);
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps an exception thrown by the listener from
                    // propagating out of handleMessage into the looper.
                    StatReporter.reportException(null, e);
                }
                break;

            case 2:
                try {
                    if (msg.obj instanceof AntiAddictRet
                            && module.antiAddictListener != null) {
                        module.antiAddictListener
                                .onLoginLimitNotify((AntiAddictRet) msg.obj);
                    }
                } catch (Throwable e) {
                    StatReporter.reportException(null, e);
                }
                break;

            case 5:
                try {
                    // This case ignores msg.obj; only the listener's presence matters.
                    if (module.windowCloseListener != null) {
                        module.windowCloseListener.onWindowClose();
                    }
                } catch (Throwable e) {
                    StatReporter.reportException(null, e);
                }
                break;

            // show the visitor guide window
            case 6:
                if (!(msg.obj instanceof AntiAddictMessage)) {
                    return;
                }
                AntiAddictMessage guideMessage = (AntiAddictMessage) msg.obj;
                String guideWindowUrl = guideMessage.group.guideUrl;
                // With a null or empty guide URL nothing is opened.
                if (TextUtils.isEmpty(guideWindowUrl)) {
                    return;
                }

                HashMap<String, String> guideKvMap = new HashMap<>();
                guideKvMap.put("webview_outer_close", "false");
                guideKvMap.put("pushId",
                        "YSDKVisitorGuideWindow");

                // A null callback means no result from the guide page reaches this code.
                module.openWebActivity(SdkFramework.getInstance().getContext(),
                        guideWindowUrl,
                        guideKvMap,
                        null);
                break;

            // deliver instructions to the listener, or fall back to the visitor window
            case 4:
                try {
                    if (!(msg.obj instanceof AntiAddictMessage)) {
                        return;
                    }
                    AntiAddictMessage babyMessage = (AntiAddictMessage) msg.obj;
                    final String babyWindowUrl = babyMessage.group.windowUrl;
                    InstructionGroup instructionGroup = babyMessage.group.instructionGroup;
                    // The instruction path needs a group whose type is not -1 and a non-empty
                    // list. For example, two instructions give two onLoginLimitNotify calls in
                    // list order, and the visitor window is then skipped.
                    if (instructionGroup != null
                            && instructionGroup.type != -1
                            && instructionGroup.instructions != null
                            && instructionGroup.instructions.size() > 0) {
                        for (Instruction instruction : instructionGroup.instructions) {
                            AntiAddictRet tempRet = new AntiAddictRet(
                                    instruction.type,
                                    instruction.title,
                                    instruction.message,
                                    instruction.url,
                                    instruction.modal,
                                    instruction.ruleFamily,
                                    instructionGroup.guideUrl,
                                    instruction.ruleName);
                            module.antiAddictListener.onLoginLimitNotify(tempRet);
                        }
                        return;
                    }

                    // The fallback opens the visitor window only when the group has a non-empty
                    // window URL.
                    if (TextUtils.isEmpty(babyWindowUrl)) {
                        return;
                    }

                    HashMap<String, String> babyKvMap = new HashMap<>();
                    babyKvMap.put("webview_outer_close", "false");
                    babyKvMap.put("pushId", "YSDKVisitorWindow");
                    // Only the visitor window sets webview_showed_delay.
                    babyKvMap.put("webview_showed_delay", "true");
                    module.openWebActivity(SdkFramework.getInstance().getContext(), babyWindowUrl, babyKvMap, null);
                } catch (Throwable e) {
                    // The catch also covers the instruction loop, so a listener that throws
                    // partway stops the remaining instructions from being delivered.
                    StatReporter.reportException(null, e);
                }

                break;

            default:
                break;
        }
    }
}
