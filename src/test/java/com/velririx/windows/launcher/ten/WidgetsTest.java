/*
 * Robolectric tests for HomeActivity's widget slots, driven the way the platform picker would
 * drive them. A click on a slot's button must start an ACTION_APPWIDGET_PICK intent that carries
 * an id. The test then binds AppWidgetProviderInfo to that id in the shadow AppWidgetManager and
 * feeds a result back with receiveResult. addWidget covers a provider with no configure component,
 * which must appear at once as an AppWidgetHostView, be saved under the slot's WIDGET_KEY entry in
 * Launcher.prefs() and come back after a second Launcher.start(). configureAndCancel covers a
 * configure component, which holds placement back until its own result, and a cancelled pick,
 * whose id must go to deleteAppWidgetId while the slot and its key stay empty.
 */
package com.velririx.windows.launcher.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.internal.appwidget.IAppWidgetService;
import com.mp.win.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Before
    public void setUp() {
        Launcher.newProcess();
    }

    /**
     * Builds the data that every result in these tests carries: only the widget id under
     * EXTRA_APPWIDGET_ID, which both the picker and the configure results are expected to return.
     */
    private static Intent picked(int id) {
        return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    /** A picked widget without a configure activity goes into its slot, is saved and shown again. */
    @Test
    public void addWidget() {
        HomeActivity home = Launcher.start().get();
        home.findViewById(R.id.widget_btn_text1).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.clock", "com.clock.Widget");
        // Does the binding the real picker would do; info.configure stays null, so no configure
        // step is expected and the widget must be placed on this result alone.
        shadowOf(AppWidgetManager.getInstance(home)).addBoundWidget(id, info);

        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, picked(id));
        ViewGroup slot = (ViewGroup) home.findViewById(R.id.widget_layout1);
        assertEquals(1, slot.getChildCount());
        assertEquals(id, ((AppWidgetHostView) slot.getChildAt(0)).getAppWidgetId());
        // WIDGET_KEY[0] is the key for slot widget_layout1, as WIDGET_KEY[3] is the key for
        // widget_layout4 below.
        assertEquals(id, Launcher.prefs().getInt(Constants.WIDGET_KEY[0], 0));

        HomeActivity next = Launcher.start().get();
        slot = (ViewGroup) next.findViewById(R.id.widget_layout1);
        assertEquals(id, ((AppWidgetHostView) slot.getChildAt(0)).getAppWidgetId());
    }

    /** A provider's configure activity runs before the widget is placed; a cancelled pick frees its id. */
    @Test
    public void configureAndCancel() {
        final List<Object> deleted = new ArrayList<Object>();
        HomeActivity home = Launcher.start().get();
        // Swaps AppWidgetHost's static sService for a proxy that records args[1], the id argument,
        // of each deleteAppWidgetId call.
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("deleteAppWidgetId")) {
                        deleted.add(args[1]);
                    }
                    return null;
                }));
        home.findViewById(R.id.widget_edit4).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.configure = new ComponentName("com.clock", "com.clock.Configure");
        shadowOf(AppWidgetManager.getInstance(home)).addBoundWidget(id, info);

        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, picked(id));
        Intent configure = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
        assertEquals(info.configure, configure.getComponent());
        ViewGroup slot = (ViewGroup) home.findViewById(R.id.widget_layout4);
        // A null child also fails instanceof, so this holds for an empty slot as well as for
        // whatever the slot shows instead of a widget.
        assertFalse(slot.getChildAt(0) instanceof AppWidgetHostView);
        shadowOf(home).receiveResult(configure, Activity.RESULT_OK, picked(id));
        assertEquals(id, ((AppWidgetHostView) slot.getChildAt(0)).getAppWidgetId());
        assertEquals(id, Launcher.prefs().getInt(Constants.WIDGET_KEY[3], 0));

        home.findViewById(R.id.widget_btn_text2).performClick();
        pick = shadowOf(home).getNextStartedActivity();
        int cancelled = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, picked(cancelled));
        // There must be exactly one deletion, of the cancelled id boxed as an Integer, so the
        // configured widget's id must not have been deleted.
        assertEquals(Arrays.asList((Object) cancelled), deleted);
        assertFalse(((ViewGroup) home.findViewById(R.id.widget_layout2)).getChildAt(0) instanceof AppWidgetHostView);
        // Uses contains rather than getInt because a cancelled pick must write no key at all.
        assertFalse(Launcher.prefs().contains(Constants.WIDGET_KEY[1]));
    }
}
