package com.velririx.windows.launcher.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mp.win.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        Launcher.newProcess();
    }

    /** J1: the home screen opens with its pages, taskbar and saved background. */
    @Test
    public void homeScreenOpens() {
        Launcher.prefs().edit().putInt("BACKGROUND_KEY", 0xff0050ef).commit();
        HomeActivity home = Launcher.start().get();

        ViewPager pager = (ViewPager) home.findViewById(R.id.pagerView);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(pager.findViewById(R.id.tile_settings));
        for (int id : new int[] {R.id.taskbar_1, R.id.taskbar_2, R.id.taskbar_3, R.id.taskbar_4, R.id.taskbar_5}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertEquals(View.GONE, home.findViewById(R.id.mainLinear_layout).getVisibility());
        assertEquals(0xff0050ef, ((ColorDrawable) home.findViewById(R.id.mainLayout).getBackground()).getColor());
    }
}
