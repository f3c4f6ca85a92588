/*
 * Keeps recent stat events in memory. Every overload ends in the eight-argument report, which
 * turns params into strings, adds the standard keys, logs the map and appends it to EVENTS. The
 * shorter overloads supply platform and open id from the kept login, or add an event type and tag.
 * Only the newest 200 events are kept.
 */
package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.event.StatEventType;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's event stats. Each event is logged and kept, with who was signed in, in a list of the
 * latest ones (the stat server is not part of this app).
 */
public final class StatReporter {
    private static final int KEPT = 200;
    /**
     * Guarded by the class lock: both events() and the append synchronize on StatReporter.class.
     */
    private static final List<Map<String, String>> EVENTS = new ArrayList<>();

    private StatReporter() {
    }

    /** The latest events, oldest first; each has name, code, msg, time and the event's own keys. */
    public static synchronized List<Map<String, String>> events() {
        // Returns a copy, so callers can iterate while new events arrive; the maps inside are the
        // kept ones themselves, not copies.
        return new ArrayList<>(EVENTS);
    }

    public static void report(String name, int code, String msg, int platform, String openId, Map params, long time,
            boolean realTime) {
        Map<String, String> event = new HashMap<>();
        if (params != null) {
            for (Object key : params.keySet()) {
                // Keys and values both go through String.valueOf, so a null value becomes the text
                // null.
                event.put(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        // The standard keys are written after the params, so a param named name, code, msg, time,
        // platform, openid or version is overwritten.
        event.put("name", name);
        event.put("code", String.valueOf(code));
        event.put("msg", msg);
        event.put("time", String.valueOf(time));
        event.put("platform", String.valueOf(platform));
        event.put("openid", openId);
        event.put("version", SdkFramework.getInstance().getVersion());
        Logger.debug("YSDK_STAT", event.toString());
        synchronized (StatReporter.class) {
            EVENTS.add(event);
            // The list never holds more than 201 entries: the 201st add drops index 0, the oldest,
            // which leaves 200.
            if (EVENTS.size() > KEPT) {
                EVENTS.remove(0);
            }
        }
    }

    public static void report(String name, int code, String msg, Map params, long time, boolean realTime) {
        int platform = 0;
        String openId = "";
        // Without a context, for example before the framework is set up, platform 0 and an empty
        // open id are used, because reading the login needs preferences.
        if (SdkFramework.getInstance().getContext() != null) {
            UserLoginRet login = UserApi.getInstance().getLoginRecord();
            platform = login.platform;
            openId = login.open_id;
        }
        report(name, code, msg, platform, openId, params, time, realTime);
    }

    public static void report(String name, int code, String msg, Map params, long time, boolean realTime,
            StatEventType type, String tag) {
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        // event_type and tag go in after the caller's params and replace any keys of the same
        // name; a null type becomes an empty string.
        all.put("event_type", type == null ? "" : type.getValue());
        all.put("tag", tag);
        report(name, code, msg, all, time, realTime);
    }

    public static void reportEvent(String name, int code, String msg, Map params, long time, boolean realTime,
            StatEventType type, String tag) {
        report(name, code, msg, params, time, realTime, type, tag);
    }

    public static void reportException(String tag, Throwable e) {
        // Exceptions and errors both use code -1 and realTime false; the message is the tag, a
        // colon and the throwable's toString.
        report("YSDK_EXCEPTION", -1, tag + ": " + e, null, System.currentTimeMillis(), false);
    }

    public static void reportError(String tag, Throwable e) {
        report("YSDK_ERROR", -1, tag + ": " + e, null, System.currentTimeMillis(), false);
    }
}
