package com.nortatra.standardmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.nortatra.standardmarket.activity.assist.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user would: launches, follows the activities it starts, waits, reads and taps. */
public final class AppDriver {
    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's stored settings (SPUtil's file). */
    public static SharedPreferences prefs() {
        return app().getSharedPreferences("config", 0);
    }

    /** Runs the main looper, with its clock, until the condition holds (bounded). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher activity resolved from the manifest, created and resumed. */
    public static Activity launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        return start(launch);
    }

    /** Activities started here; finished ones are destroyed at the next start, as the system would. */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    public static Activity start(Intent intent) {
        for (ActivityController<? extends Activity> c : new ArrayList<>(STARTED)) {
            boolean current = c.get().getApplication() == app();
            if (!current || c.get().isFinishing()) {
                STARTED.remove(c);
            }
            if (current && c.get().isFinishing()) {
                c.pause().stop().destroy();
            }
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            STARTED.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates a started activity as the system does on a configuration change, and returns the new one. */
    public static Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> c : STARTED) {
            if (c.get() == activity) {
                return c.recreate().get();
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    /** Waits until the app starts the given activity, then creates it from the app's own intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                        started[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return (T) start(started[0]);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Launches the app and goes on to MainActivity, through the guide on a first run. */
    public static MainActivity launchToMain() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // 之前各页启动过的不算
        }
        launch();
        final Intent[] started = new Intent[1];
        waitFor("the guide or MainActivity", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        Activity next = start(started[0]);
        if (next instanceof MainActivity) {
            return (MainActivity) next;
        }
        click(next, R.id.tv_goto);
        return next(MainActivity.class);
    }

    /** Taps the view with the given id. */
    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the EditText with the given id (focused, as a tap on it does). */
    public static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** Waits until the latest toast shows the text. */
    public static void toast(final String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a shown dialog with the text and returns it. */
    public static Dialog dialog(final String text) {
        final Dialog[] found = new Dialog[1];
        waitFor("dialog " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Drags a finger over the view by dy pixels (down positive), as a pull-down or pull-up. */
    public static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls a pull-to-refresh layout's list to its top (refresh) or end (load more), waits for an earlier pull to
     * settle, then drags past the threshold and lets go.
     */
    public static void pull(View layout, boolean down) {
        View content = ((ViewGroup) layout).getChildAt(0);
        if (content instanceof ListView) {
            ((ListView) content).setSelection(down ? 0 : ((ListView) content).getCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(layout, (down ? 240 : -240) * layout.getResources().getDisplayMetrics().density);
    }

    /** The root view of the topmost window (a dialog or popup shown last). */
    public static View topWindow() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    /** Checks the shown confirm dialog's message and taps its confirm button. */
    public static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_tip_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intents the app started since the last look, taken off the queue. */
    public static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            out.add(i);
        }
        return out;
    }

    /** Opens Login from the start (the 分类 tab of a logged-out user), logs in and returns the new MainActivity. */
    public static MainActivity logIn(String phone, String password) {
        click(launchToMain(), R.id.tv_classify);
        submitLogin(next(LoginActivity.class), phone, password);
        return next(MainActivity.class);
    }

    /** Types the phone and password into LoginActivity and taps 登录. */
    public static void submitLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.tv_login);
    }

    /** Drops what libraries keep in static fields from an earlier test's app (its directories), as a new process would. */
    public static void freshProcess() throws Exception {
        setStatic(Glide.class, "glide", null);
        setStatic(DiskLruCacheWrapper.class, "wrapper", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shows(Activity activity, String... texts) {
        return texts(activity).containsAll(Arrays.asList(texts));
    }

    public static void waitText(Activity activity, String text) {
        waitFor(text, () -> texts(activity).contains(text));
    }

    /** Taps the view and waits for the toast. */
    public static void toast(Activity activity, int id, String text) {
        ShadowToast.reset();
        click(activity, id);
        toast(text);
    }

    /** Taps the shown text under the view: the nearest view holding it that has a click listener. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no text " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Grants what the activity last asked for, as the user does in the system's dialog. */
    public static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
