/*
 * Tests the home-screen tiles and taskbar_4: opening a tile's app or intent, and the missing-app
 * dialog. It also covers changing a tile's app through AppsListActivity and its colour through the
 * colour dialog, and the JSON saved under "AppsList" that the next start reads back. Every test
 * installs Chess and the camera tile's default package. The camera tile's app therefore exists,
 * while the gallery tile's default package stays missing.
 */
package com.velririx.windows.launcher.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.mp.win.launcher.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TilesTest {

    @Before
    public void setUp() {
        Launcher.newProcess();
        Launcher.install("com.chess", "Chess");
        Launcher.install("com.android.camera2", "Camera");
    }

    /**
     * Matches on name, which holds the package, and returns -1 when the package is not in
     * HomeActivity.apps. The index is the position AppsListActivity sends back.
     */
    private static int appIndex(String packageName) {
        for (int i = 0; i < HomeActivity.apps.size(); i++) {
            if (HomeActivity.apps.get(i).name.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks an app in the AppsListActivity that home started, and hands its result back. */
    private static void pickApp(HomeActivity home, String packageName) {
        // Takes the intent home started and builds the picker from it. The row count must equal
        // the size of apps, since the picker lists that same list. The picker's result code and
        // intent are then delivered to home as the platform would deliver them.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(AppsListActivity.class.getName(), pick.getComponent().getClassName());
        AppsListActivity appsList = Robolectric.buildActivity(AppsListActivity.class, pick).setup().get();
        ListView list = appsList.getListView();
        assertEquals(HomeActivity.apps.size(), list.getAdapter().getCount());
        int index = appIndex(packageName);
        // Confirms that the row at the apps index shows that package, so list position and apps
        // index agree.
        assertEquals(packageName, Launcher.shown(list, index, R.id.item_app_name));
        list.performItemClick(null, index, 0);
        assertTrue(appsList.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(appsList).getResultCode(), shadowOf(appsList).getResultIntent());
    }

    private static JSONObject savedTile(int resId) throws Exception {
        // Preferences keep one JSON object whose keys are tile view ids written as strings.
        // getJSONObject throws JSONException when a tile has no saved entry.
        return new JSONObject(Launcher.prefs().getString("AppsList", "{}")).getJSONObject("" + resId);
    }

    /** A long click on taskbar_4 picks the phone app, which taskbar_4 then opens. */
    @Test
    public void pickPhoneApp() {
        HomeActivity home = Launcher.start().get();
        Launcher.longPress(home.findViewById(R.id.taskbar_4));
        pickApp(home, "com.chess");
        // Picking an app for taskbar_4 starts nothing and only saves it under PHONE_PACKAGE_KEY.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("com.chess", Launcher.prefs().getString("PHONE_PACKAGE_KEY", ""));

        home.findViewById(R.id.taskbar_4).performClick();
        assertEquals("com.chess", Launcher.startedPackage(home));
    }

    /** A tile opens its intent or its app; a missing app opens the dialog. */
    @Test
    public void openTile() {
        HomeActivity home = Launcher.start().get();
        home.findViewById(R.id.tile_camera).performClick();
        assertEquals("com.android.camera2", Launcher.startedPackage(home));
        home.findViewById(R.id.tile_settings).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // The gallery tile's package is not installed, so the dialog opens and nothing starts
        // until one of its buttons is pressed.
        home.findViewById(R.id.tile_gallery).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.findViewById(R.id.dialog_ok).performClick();
        // OK opens the store page for the missing package and closes the dialog.
        assertEquals(Uri.parse("market://details?id=com.android.gallery3d"), shadowOf(home).getNextStartedActivity().getData());
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.tile_gallery).performClick();
        // Cancel closes the dialog without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.tile_gallery).performClick();
        // Change app opens the picker. After the pick, the gallery tile opens Chess instead of
        // showing the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.change_app).performClick();
        pickApp(home, "com.chess");
        home.findViewById(R.id.tile_gallery).performClick();
        assertEquals("com.chess", Launcher.startedPackage(home));
    }

    /** Offline, the missing-app dialog's OK only shows a toast. */
    @Test
    public void missingAppOffline() {
        HomeActivity home = Launcher.start().get();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.tile_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Offline, OK shows this toast and starts nothing.
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Change app and Change colour customise a tile, saved and shown by the next start. */
    @Test
    public void customiseTile() throws Exception {
        HomeActivity home = Launcher.start().get();
        ImageView tile = (ImageView) home.findViewById(R.id.tile_camera);

        tile.performLongClick();
        // A long click opens the tile popup, and its changeApp row starts the picker.
        Launcher.popup().getContentView().findViewById(R.id.changeApp).performClick();
        pickApp(home, "com.chess");
        // The tile shows the picked app's own icon object, checked with assertSame.
        assertSame(HomeActivity.apps.get(appIndex("com.chess")).icon, tile.getDrawable());
        assertEquals("com.chess", savedTile(R.id.tile_camera).getString("name"));

        tile.performLongClick();
        Launcher.popup().getContentView().findViewById(R.id.changeColor).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        ((SeekBar) colours.findViewById(R.id.seekBar)).setProgress(128);
        colours.findViewById(R.id.btn3).performClick();
        assertFalse(colours.isShowing());
        assertEquals(0x800050ef, savedTile(R.id.tile_camera).getInt("bgColor"));

        // newProcess clears packagesCustomMap, so the restored entry can only come from the saved
        // JSON.
        Launcher.newProcess();
        HomeActivity next = Launcher.start().get();
        AppDetail restored = HomeActivity.packagesCustomMap.get("" + R.id.tile_camera);
        assertEquals(0x800050ef, restored.bGColor);
        next.findViewById(R.id.tile_camera).performClick();
        assertEquals("com.chess", Launcher.startedPackage(next));
    }

    /** App info and Uninstall act on an installed tile app, and are hidden for a missing one. */
    @Test
    public void tilePopupRows() {
        HomeActivity home = Launcher.start().get();
        // The gallery app is missing, so App info and Uninstall are GONE.
        home.findViewById(R.id.tile_gallery).performLongClick();
        View popup = Launcher.popup().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.appInfo).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.uninstallApp).getVisibility());

        // The touch-driven long press must open the popup without starting the tile's app.
        Launcher.longPress(home.findViewById(R.id.tile_camera));
        assertNull(shadowOf(home).getNextStartedActivity());
        popup = Launcher.popup().getContentView();
        popup.findViewById(R.id.appInfo).performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        // App info and Uninstall both use a package: URI naming the tile's app.
        assertEquals(Uri.parse("package:com.android.camera2"), info.getData());
        popup.findViewById(R.id.uninstallApp).performClick();
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.android.camera2"), uninstall.getData());
    }

    /** A saved tile whose app is gone is skipped at the start: the tile keeps its default. */
    @Test
    public void savedTileOfRemovedAppIsSkipped() throws Exception {
        // A saved entry with the three fields a saved tile holds: name, bgColor and appIcon.
        JSONObject gone = new JSONObject().put("name", "com.gone").put("bgColor", 1).put("appIcon", 0);
        Launcher.prefs().edit().putString("AppsList", new JSONObject().put("" + R.id.tile_camera, gone).toString()).commit();
        HomeActivity home = Launcher.start().get();
        // com.gone is not installed, so no entry is restored. The tile keeps a background and
        // opens the default camera package.
        assertNull(HomeActivity.packagesCustomMap.get("" + R.id.tile_camera));
        assertNotNull(home.findViewById(R.id.tile_camera).getBackground());
        home.findViewById(R.id.tile_camera).performClick();
        assertEquals("com.android.camera2", Launcher.startedPackage(home));
    }
}
