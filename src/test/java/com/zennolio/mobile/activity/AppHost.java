/*
 * Sets up and inspects a running app for the Robolectric tests and the start command. launch
 * resets static fields that would otherwise carry over from an earlier test, builds the activity
 * and points BaseService at DOMAIN. grantAsked answers the activity's permission requests.
 * runUntil drives the main looper while network answers arrive on other threads. top finds the
 * visible dialog fragment, and screen turns it and the latest toast into text, so callers usually
 * run launch, then grantAsked, then runUntil, then top or screen.
 */
package com.zennolio.mobile.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.IsFastClickUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a start under Robolectric, for the start command and the tests: Android
 * launches the activity, the user grants what it asks for, the main looper runs.
 */
final class AppHost {
    /** The backend stand-in's domain (stubs/hosts maps its face. and poster. hosts to it). */
    static final String DOMAIN = "sdk-main.example";
    /**
     * Extra keys of Android's permission-request intent: NAMES carries the permissions asked for,
     * and in the reply RESULTS carries one grant result per name.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Launches the app as a new process would (Robolectric keeps statics between tests: the tap
     * guard forgets an earlier test's tap, the login control its login dialog, DataUtil the SDK settings, the control center its pay dialog, the SDK an order still being fetched); the SDK is pointed
     * at the backend stand-in before it inits.
     */
    static ActivityController<XinxinH5GameActivity> launch() throws ReflectiveOperationException {
        // Each forget call puts a field back to its launch value; a null target means the field is
        // static, while isGetOreder is set on the XxConnectSDK singleton itself.
        forget(IsFastClickUtils.class, "lastClick", null, 0L);
        forget(XxLoginControl.class, "mLoginControl", null, null);
        forget(XxControlCenter.class, "instance", null, null);
        forget(DataUtil.class, "initBean", null, null);
        forget(XxConnectSDK.class, "isGetOreder", XxConnectSDK.getInstance(), false);
        // setup() takes the activity through create, start and resume before returning, so
        // anything the activity requests at start is already queued when grantAsked runs.
        ActivityController<XinxinH5GameActivity> app = Robolectric.buildActivity(XinxinH5GameActivity.class).setup();
        // Replaced with a new mutable list holding only DOMAIN, so every later request from
        // BaseService goes to that one host.
        BaseService.getInstance().DOMAINS = new ArrayList<>(List.of(DOMAIN));
        return app;
    }

    /**
     * Throws NoSuchFieldException if the name is absent, so a renamed field fails launch instead
     * of leaving old state in place.
     */
    private static void forget(Class<?> owner, String name, Object target, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The user grants each permission the app asks for, one request after another. */
    static void grantAsked(Activity app) {
        ShadowActivity shadow = shadowOf(app);
        // Drains every queued started activity; each one is treated as a permission request, so
        // names must be present or names.length throws.
        for (Intent asked; (asked = shadow.getNextStartedActivity()) != null; ) {
            String[] names = asked.getStringArrayExtra(NAMES);
            shadowOf(app.getApplication()).grantPermissions(names);
            // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so two
            // names reply as {0, 0}: both granted.
            shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, new int[names.length]));
        }
    }

    /** Runs the main looper and its clock until done holds or some seconds pass (answers come from OkHttp's threads). */
    static boolean runUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        // done is checked before each pass, so an already-true condition returns true at once. For
        // seconds 5 the deadline is now plus 5000 ms of wall time, and each pass sleeps 20 ms of
        // real time so other threads can deliver answers.
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Advances the looper's own clock by 50 ms per pass, so posted delays run even though
            // only about 20 ms of real time passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return true;
    }

    /** The dialog fragment on top (also one that a fragment opened), or null. */
    static DialogFragment top(Activity app) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks shown dialogs from the newest backwards, so the first showing one owned by any
        // fragment, nested ones included, is the top.
        for (int i = shown.size() - 1; i >= 0; i--) {
            for (Fragment f : fragments(app.getFragmentManager())) {
                if (shown.get(i).isShowing() && f instanceof DialogFragment && ((DialogFragment) f).getDialog() == shown.get(i)) {
                    return (DialogFragment) f;
                }
            }
        }
        return null;
    }

    private static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            all.add(f);
            // Child fragments are only collected under fragments that are added.
            if (f.isAdded()) {
                all.addAll(fragments(f.getChildFragmentManager()));
            }
        }
        return all;
    }

    /** What the screen shows: the dialog on top and its texts, and the last toast. */
    static String screen(Activity app) {
        DialogFragment top = top(app);
        // Heading is either "no dialog" or, for example, "dialog XxPayDialog (tag)", with the tag
        // in parentheses.
        StringBuilder out = new StringBuilder(top == null ? "no dialog" : "dialog " + top.getClass().getSimpleName() + " (" + top.getTag() + ")");
        if (top != null) {
            texts(top.getDialog().getWindow().getDecorView(), out);
        }
        // With no toast ever shown, the null text is appended as "null".
        return out.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast()).toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children's texts
        // appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field that has a hint is shown as its hint in angle brackets, for example
            // "<account>".
            CharSequence s = text.length() == 0 && text.getHint() != null ? "<" + text.getHint() + ">" : text.getText();
            if (view instanceof CompoundButton) {
                // Check boxes and radio buttons get "[x] " or "[ ] " in front, so checked state
                // shows in the text.
                s = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + s;
            }
            if (s.length() > 0) {
                out.append("\n  ").append(s);
            }
        }
        // Depth-first, in child order, so texts come out in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
