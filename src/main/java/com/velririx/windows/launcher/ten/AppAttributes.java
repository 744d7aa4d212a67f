/*
 * Builds the launcher's default tiles each time one is constructed. Each call to tile makes an
 * AppDetail with a view id, package, background colour and icon drawable, and appends it to its
 * page list, so list order follows call order. The browser and games tiles copy HomeActivity's
 * static package strings at construction time. Those statics must therefore be set before an
 * AppAttributes is made, and a later change to them never reaches tiles that are already built.
 */
package com.velririx.windows.launcher.ten;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.mp.win.launcher.R;

import java.util.ArrayList;

/**
 * The default tiles: appsA on page 0 (fragment_screen_1) and appsB on page 1 (fragment_screen_2).
 */
public class AppAttributes {
    public ArrayList<AppDetail> appsA = new ArrayList<AppDetail>();
    public ArrayList<AppDetail> appsB = new ArrayList<AppDetail>();
    private Context context;

    public AppAttributes(Context context) {
        this.context = context;
        AppDetail settings = tile(appsA, R.id.tile_settings, "com.android.settings", 0xff1aa1e1, R.drawable.tile_settings);
        // Only this tile gets an intent. TilesTest's openTile checks that settings opens by this
        // action while the camera tile opens by its package.
        settings.intent = new Intent(Settings.ACTION_SETTINGS);
        // The browser found by loadApps, if any, takes this tile.
        tile(appsA, R.id.tile_browser, HomeActivity.browserPackage != null ? HomeActivity.browserPackage : "com.android.browser",
                0xff0050ef, R.drawable.tile_browser);
        tile(appsA, R.id.tile_camera, "com.android.camera2", 0xffa20025, R.drawable.tile_camera);
        tile(appsA, R.id.tile_gallery, "com.android.gallery3d", 0xffd80073, R.drawable.tile_gallery);
        tile(appsA, R.id.tile_store, "com.android.vending", 0xff008900, R.drawable.tile_store);
        tile(appsA, R.id.tile_messages, "com.android.messaging", 0xff6900fe, R.drawable.tile_messages);

        // The games tile opens the first game of the game-pack answer (HomeActivity.auth_basic).
        tile(appsB, R.id.tile_games, HomeActivity.XBOX_PACKAGE, 0xff60a917, R.drawable.tile_games);
        tile(appsB, R.id.tile_music, "com.android.music", 0xfff96700, R.drawable.tile_music);
        tile(appsB, R.id.tile_calendar, "com.android.calendar", 0xff00aba9, R.drawable.tile_calendar);
        tile(appsB, R.id.tile_clock, "com.android.deskclock", 0xff76608a, R.drawable.tile_clock);
        tile(appsB, R.id.tile_calculator, "com.android.calculator2", 0xff825a2c, R.drawable.tile_calculator);
        tile(appsB, R.id.tile_email, "com.android.email", 0xffe51400, R.drawable.tile_email);
    }

    /**
     * The context must be set before this is called, because the icon is loaded through its
     * resources. It returns the same object it added, so the caller can set more fields on it, as
     * the settings tile does.
     */
    private AppDetail tile(ArrayList<AppDetail> page, int resId, String packageName, int bGColor, int icon) {
        AppDetail app = new AppDetail();
        app.resId = resId;
        app.packageName = packageName;
        app.bGColor = bGColor;
        app.icon = context.getResources().getDrawable(icon);
        page.add(app);
        return app;
    }
}
