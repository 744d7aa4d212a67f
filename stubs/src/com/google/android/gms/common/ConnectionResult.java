// Stand-in for Google Play services' ConnectionResult: a failed sign-in, with no resolution to
// start, since there is no Google account on this machine.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public boolean hasResolution() {
        return false;
    }

    public PendingIntent getResolution() {
        return null;
    }
}
