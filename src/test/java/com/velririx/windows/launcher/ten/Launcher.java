/*
 * Simulates a device for HomeActivity. It resets HomeActivity's statics, installs and removes apps
 * in Robolectric's shadow package manager, and starts the activity through its setup. It runs the
 * main looper either on the fake clock with idle or against real time with waitFor. Tests call
 * newProcess first, then install whatever the first load must see, then start.
 */
package com.velririx.windows.launcher.ten;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts HomeActivity as Android does for the home screen, on a device with the given apps.
 */
class Launcher {
    /**
     * The value newProcess gives XBOX_PACKAGE, so every test starts with the same games tile
     * package.
     */
    static final String DEFAULT_GAME = "airhockey.dual.com.dualairhockey";

    /** HomeActivity's statics outlive an activity, as on a device; each test starts from a new process. */
    static void newProcess() {
        HomeActivity.packagesNameMap.clear();
        HomeActivity.packagesCustomMap.clear();
        HomeActivity.apps = null;
        HomeActivity.browserPackage = null;
        HomeActivity.XBOX_PACKAGE = DEFAULT_GAME;
    }

    /**
     * Registers a package with one activity, packageName + ".Main", that answers MAIN with
     * CATEGORY_LAUNCHER, so a query for launchable apps finds it. The label is set as
     * nonLocalizedLabel, so no string resource is needed.
     */
    static void install(String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * Removes the activity first, using the same ".Main" name that install gave it, then the
     * package.
     */
    static void uninstall(String packageName) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.removeActivity(new ComponentName(packageName, packageName + ".Main"));
        packageManager.removePackage(packageName);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(HomeActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * setup() runs the lifecycle through resume and makes the window visible. idle(200) then
     * advances the fake clock 200 ms, so work posted with a delay, such as the setup 100 ms after
     * the start, has run before the test looks.
     */
    static ActivityController<HomeActivity> start() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(200);
        return controller;
    }

    /** The package of the next activity that the given one started. */
    static String startedPackage(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call looks at the next
        // one. This fails with a NullPointerException when nothing was started or the intent names
        // no component.
        return shadowOf(activity).getNextStartedActivity().getComponent().getPackageName();
    }

    /** The text that row position of the list shows in the given view, as the user sees it. */
    static String shown(ListView list, int position, int id) {
        // No recycled view is passed, so the adapter builds a fresh row for that position whether
        // or not it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it, as a user does. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the fake clock 100 ms past the long-press timeout, so the view's posted
        // long-press check fires while the finger is still down. The last idle lets the work from
        // the up event run.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the main looper until the condition holds, as work from other threads comes in. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s of real time. If the condition never holds, the final assert fails
        // the test instead of looping forever. The 10 ms sleep lets other threads run between
        // looper passes.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
