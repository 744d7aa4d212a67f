/*
 * Holds the preference key names of the widget slots, indexed by slot number 0 to 3.
 */
package com.velririx.windows.launcher.ten;

public class Constants {
    /**
     * Preference keys of the four widget slots: page 2 holds slots 0 and 1, page 3 slots 2 and 3.
     */
    public static final String[] WIDGET_KEY = {"WIDGET_KEY_1", "WIDGET_KEY_2", "WIDGET_KEY_3", "WIDGET_KEY_4"};
}
