/*
 * Drives HomeActivity through Robolectric as a user would: taskbar clicks, the start menu's search
 * field and app list, the settings popup, and pause and resume. It checks the views, the started
 * intents, the saved preferences and the log output that follow. Every test begins with
 * Launcher.newProcess, so static app lists and packages from an earlier test never carry over.
 * Apps a test needs in the first load are installed before Launcher.start.
 */
package com.velririx.windows.launcher.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mp.win.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        Launcher.newProcess();
    }

    /**
     * Reads every row through the adapter rather than the laid-out children. It therefore sees all
     * rows, including off-screen ones, in adapter order and after any search filter.
     */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(Launcher.shown(list, i, R.id.item_app_label));
        }
        return labels;
    }

    /**
     * Returns -1 when no row shows the label, which is how tests check that an app is gone.
     */
    private static int indexOf(ListView list, String label) {
        return labels(list).indexOf(label);
    }

    /** The home screen opens with its pages, taskbar, saved background, apps and analytics hit. */
    @Test
    public void homeScreenOpens() {
        Launcher.install("com.chess", "Chess");
        // Saved before the start so the home screen reads it while starting. It is the same value
        // the btn3 choice saves in settingsPopup.
        Launcher.prefs().edit().putInt("BACKGROUND_KEY", 0xff0050ef).commit();
        // A home screen closed before its setup ran, 100 ms after the start, closes cleanly.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        HomeActivity home = Launcher.start().get();

        ViewPager pager = (ViewPager) home.findViewById(R.id.pagerView);
        // Four pages: the two tile pages of AppAttributes and the two widget pages named in
        // Constants.
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(pager.findViewById(R.id.tile_settings));
        for (int id : new int[] {R.id.taskbar_1, R.id.taskbar_2, R.id.taskbar_3, R.id.taskbar_4, R.id.taskbar_5}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // The start menu layout stays GONE until taskbar_1 opens it.
        assertEquals(View.GONE, home.findViewById(R.id.mainLinear_layout).getVisibility());
        assertEquals(0xff0050ef, ((ColorDrawable) home.findViewById(R.id.mainLayout).getBackground()).getColor());
        assertTrue(indexOf((ListView) home.findViewById(R.id.apps_list_window), "Chess") >= 0);
        // Only the first Tracker log entry is read, so the screen-opened hit must be the first one
        // logged in this process.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Main Screen Opened"));
    }

    /** taskbar_1 opens the start menu; a second click, Back or the empty area close it after 400 ms. */
    @Test
    public void startMenuOpensAndCloses() {
        HomeActivity home = Launcher.start().get();
        View menu = home.findViewById(R.id.mainLinear_layout);

        home.findViewById(R.id.taskbar_1).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertNotNull(menu.getAnimation());
        home.findViewById(R.id.taskbar_1).performClick();
        // The close runs for 400 ms. At 399 ms the menu is still visible, and 2 ms more pass the
        // end, so it is GONE.
        Launcher.idle(399);
        assertEquals(View.VISIBLE, menu.getVisibility());
        Launcher.idle(2);
        assertEquals(View.GONE, menu.getVisibility());

        home.findViewById(R.id.taskbar_1).performClick();
        // Back while the menu is open starts the same 400 ms close. Waiting 401 ms is just past
        // its end.
        home.onBackPressed();
        Launcher.idle(401);
        assertEquals(View.GONE, menu.getVisibility());

        home.findViewById(R.id.taskbar_1).performClick();
        home.findViewById(R.id.empty_linear_layout).performClick();
        Launcher.idle(401);
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** A click in the app list starts the app, closes the menu and clears the search. */
    @Test
    public void launchFromAppList() {
        Launcher.install("com.chess", "Chess");
        Launcher.install("com.maps", "Maps");
        HomeActivity home = Launcher.start().get();
        home.findViewById(R.id.taskbar_1).performClick();
        EditText search = (EditText) home.findViewById(R.id.search_field);
        ListView list = (ListView) home.findViewById(R.id.apps_list_window);
        // The last row of the full list, whatever its order, is the only match and moves to row 0.
        List<String> all = labels(list);
        String last = all.get(all.size() - 1);
        search.setText(last);
        assertEquals(Collections.singletonList(last), labels(list));
        // Read before the click, because the row's name is the package the click must start. The
        // search is cleared after launching, which would change what row 0 shows.
        String name = Launcher.shown(list, 0, R.id.item_app_name);

        list.performItemClick(null, 0, 0);
        assertEquals(name, Launcher.startedPackage(home));
        // The search is emptied at once, while the menu needs 401 ms more to be gone.
        assertEquals("", search.getText().toString());
        Launcher.idle(401);
        assertEquals(View.GONE, home.findViewById(R.id.mainLinear_layout).getVisibility());
    }

    /** The search is a case-insensitive label prefix filter; Enter hides the keyboard. */
    @Test
    public void searchFiltersAppList() {
        Launcher.install("com.chess", "Chess");
        Launcher.install("com.chrome", "chrome");
        Launcher.install("com.google.chrome", "Google Chrome");
        HomeActivity home = Launcher.start().get();
        EditText search = (EditText) home.findViewById(R.id.search_field);
        ListView list = (ListView) home.findViewById(R.id.apps_list_window);
        int all = list.getAdapter().getCount();

        // "Ch" matches "Chess" and lower-case "chrome" but not "Google Chrome", whose label
        // contains the letters only later. A size of 2 also means no other listed app's label
        // starts with them.
        search.setText("Ch");
        List<String> found = labels(list);
        assertEquals(2, found.size());
        assertTrue(found.contains("Chess") && found.contains("chrome"));

        // Clearing the text restores the full count taken before filtering.
        search.setText("");
        assertEquals(all, list.getAdapter().getCount());

        // A single ACTION_DOWN is enough for the key handler. TYPE_NULL on the field is what the
        // check relies on.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(InputType.TYPE_NULL, search.getInputType());
    }

    /** A long click asks to uninstall the app; only RESULT_OK removes its row. */
    @Test
    public void uninstallFromAppList() {
        Launcher.install("com.chess", "Chess");
        HomeActivity home = Launcher.start().get();
        ListView list = (ListView) home.findViewById(R.id.apps_list_window);
        int count = list.getAdapter().getCount();
        int chess = indexOf(list, "Chess");

        // The listener is called directly with a null view, so the handler has to work from the
        // position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, chess, 0);
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.chess"), uninstall.getData());

        // A canceled result leaves the list as it was, and only the later RESULT_OK removes the
        // row. Removal therefore follows the result, not the uninstall request.
        shadowOf(home).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertEquals(count, list.getAdapter().getCount());
        shadowOf(home).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(count - 1, list.getAdapter().getCount());
        assertEquals(-1, indexOf(list, "Chess"));
    }

    /** Package broadcasts and the settings popup's reload load the installed apps again. */
    @Test
    public void packageChangesReloadAppList() {
        HomeActivity home = Launcher.start().get();
        ListView list = (ListView) home.findViewById(R.id.apps_list_window);

        Launcher.install("com.chess", "Chess");
        // Sent through the application so the manifest-declared PackageReceiver gets it. The 10 ms
        // idle lets delivery run on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        Launcher.idle(10);
        assertTrue(indexOf(list, "Chess") >= 0);

        Launcher.uninstall("com.chess");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
        Launcher.idle(10);
        assertEquals(-1, indexOf(list, "Chess"));

        Launcher.install("com.maps", "Maps");
        home.findViewById(R.id.colorpicker).performClick();
        // The reoload_apps row acts at once: Maps is in the list with no idle.
        Launcher.popup().getContentView().findViewById(R.id.reoload_apps).performClick();
        assertTrue(indexOf(list, "Maps") >= 0);
    }

    /** taskbar_2..5 open contacts, the first page, the phone app and a web search. */
    @Test
    public void taskbarShortcuts() {
        HomeActivity home = Launcher.start().get();
        home.findViewById(R.id.taskbar_2).performClick();
        // With no contacts or phone app installed, taskbar_2 opens by the contacts content URI and
        // taskbar_4 by the call-log URI.
        Intent contacts = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, contacts.getData());
        home.findViewById(R.id.taskbar_4).performClick();
        assertEquals(CallLog.Calls.CONTENT_URI, shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.taskbar_5).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(home).getNextStartedActivity().getAction());

        ViewPager pager = (ViewPager) home.findViewById(R.id.pagerView);
        pager.setCurrentItem(2);
        // taskbar_3 goes back to page 0 from whichever page is showing.
        home.findViewById(R.id.taskbar_3).performClick();
        assertEquals(0, pager.getCurrentItem());

        // After these packages are installed, a new start makes the same buttons start those apps
        // by their package instead.
        Launcher.install("com.android.contacts", "Contacts");
        Launcher.install("com.android.dialer", "Phone");
        HomeActivity next = Launcher.start().get();
        next.findViewById(R.id.taskbar_2).performClick();
        assertEquals("com.android.contacts", Launcher.startedPackage(next));
        next.findViewById(R.id.taskbar_4).performClick();
        assertEquals("com.android.dialer", Launcher.startedPackage(next));
    }

    /**
     * Opens the colorpicker popup, then its bg row, then clicks the given choice in the background
     * dialog that row shows.
     */
    private static void chooseBackground(HomeActivity home, int id) {
        home.findViewById(R.id.colorpicker).performClick();
        Launcher.popup().getContentView().findViewById(R.id.bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The settings popup sets and saves the background, and opens the store page. */
    @Test
    public void settingsPopup() {
        HomeActivity home = Launcher.start().get();
        View background = home.findViewById(R.id.mainLayout);

        chooseBackground(home, R.id.btn3);
        assertEquals(0xff0050ef, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(0xff0050ef, Launcher.prefs().getInt("BACKGROUND_KEY", 0));
        chooseBackground(home, R.id.transparentColor);
        assertEquals(0, ((ColorDrawable) background.getBackground()).getColor());
        // The default of 1 proves that a 0 was really stored, not that the key is missing.
        assertEquals(0, Launcher.prefs().getInt("BACKGROUND_KEY", 1));
        chooseBackground(home, R.id.wallPapper2);
        // A wallpaper stores its drawable resource id under the same key that colours use.
        assertEquals(R.drawable.wallpaper2, Launcher.prefs().getInt("BACKGROUND_KEY", 0));
        assertEquals(R.drawable.wallpaper2, shadowOf(background.getBackground()).getCreatedFromResId());
        // Picking a choice closes the background dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A fresh start reads the saved wallpaper back into the background.
        HomeActivity next = Launcher.start().get();
        assertEquals(R.drawable.wallpaper2, shadowOf(next.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId());

        next.findViewById(R.id.colorpicker).performClick();
        PopupWindow popup = Launcher.popup();
        popup.getContentView().findViewById(R.id.rate_us).performClick();
        // rate_us opens the store details page for the app's own package, then the popup closes.
        assertEquals(Uri.parse("market://details?id=com.mp.win.launcher"), shadowOf(next).getNextStartedActivity().getData());
        assertFalse(popup.isShowing());
    }

    /** An interstitial is shown on the 6th resume, then on every 7th. */
    @Test
    public void interstitialOnResume() {
        // start() has already resumed once, so counting begins at resume 2.
        ActivityController<HomeActivity> controller = Launcher.start();
        List<Integer> shown = new ArrayList<Integer>();
        for (int resume = 2; resume <= 20; resume++) {
            int before = ShadowLog.getLogsForTag("InterstitialAd").size();
            // Each pause and resume pair counts as one resume. A new InterstitialAd log entry
            // marks a shown ad.
            controller.pause().resume();
            if (ShadowLog.getLogsForTag("InterstitialAd").size() > before) {
                shown.add(resume);
            }
        }
        // The ad shows on the 6th resume, then at 6 + 7 = 13 and 13 + 7 = 20.
        assertEquals(java.util.Arrays.asList(6, 13, 20), shown);
    }
}
