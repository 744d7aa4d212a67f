/*
 * Holds one mutable record per app or tile. Its fields are public and changed in place, so a
 * change made through one holder is seen by every map that holds the same object.
 */
package com.velririx.windows.launcher.ten;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One app or tile. The same object is shared between HomeActivity's maps and changed in place.
 */
public class AppDetail {
    public CharSequence label;
    public CharSequence name;
    public String packageName;
    public Drawable icon;
    public int bGColor;
    public int appIcon;
    public int resId;
    public Intent intent;
    public AppDetail oldAppDetail;
}
