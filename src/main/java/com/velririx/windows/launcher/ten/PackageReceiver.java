/*
 * Does no work of its own: every broadcast it receives, whatever its action, is passed with its
 * context straight to the static HomeActivity.receiveBroadCast.
 */
package com.velririx.windows.launcher.ten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for package installs and removals, which it hands to HomeActivity.
 */
public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        HomeActivity.receiveBroadCast(context, intent);
    }
}
