/*
 * Tests the profile sign-in on the home screen. A static GoogleApiClient.signIn sets the person
 * the next sign-in returns. Native graphics mode makes real pixels available, so the picture can
 * be checked for being round: transparent at the corner and red in the middle. The saved name and
 * Base64 image in preferences are checked as well as the views, and a second start shows the
 * profile again.
 */
package com.velririx.windows.launcher.ten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.mp.win.launcher.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    @Before
    public void setUp() {
        Launcher.newProcess();
        // null means nobody is signed in, which signInFails relies on.
        GoogleApiClient.signIn(null);
    }

    private static void assertRoundRed(Bitmap picture) {
        // A round crop leaves the corner pixel fully transparent, while the centre keeps the
        // source colour.
        assertEquals(0, Color.alpha(picture.getPixel(0, 0)));
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    private static void assertProfileShown(HomeActivity home) {
        TextView name = (TextView) home.findViewById(android.R.id.text1);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Ada", name.getText().toString());
        assertRoundRed(((BitmapDrawable) ((ImageView) home.findViewById(R.id.loginIcon)).getDrawable()).getBitmap());
    }

    /** Online, the person's name and round picture are shown, saved and shown again at the next start. */
    @Test
    public void signIn() throws Exception {
        // A 40 by 40 fully red PNG, so any pixel that is not transparent must be exactly
        // Color.RED.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
        // picture URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/ada.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            GoogleApiClient.signIn(new Person("Ada", "http://127.0.0.1:" + images.getAddress().getPort() + "/ada.png"));
            HomeActivity home = Launcher.start().get();
            home.findViewById(R.id.loginIcon).performClick();
            // Sign-in finishes away from the main looper's direct calls, so the test runs the
            // looper until isSigningIn turns false.
            Launcher.waitFor(() -> !home.isSigningIn);
            assertProfileShown(home);
            assertEquals("Ada", Launcher.prefs().getString("GP_NAME_KEY", ""));
            // The image is stored as Base64 text. decodeBase64 turns it back into a bitmap, which
            // must still be round and red.
            assertRoundRed(HomeActivity.decodeBase64(Launcher.prefs().getString("GP_IMAGE_KEY", "")));

            assertProfileShown(Launcher.start().get());
        } finally {
            // Stops the server even when an assertion fails, with a delay of 0 so open exchanges
            // are not waited for.
            images.stop(0);
        }
    }

    /** With nobody signed in the icon works again; offline it only shows a toast. */
    @Test
    public void signInFails() {
        HomeActivity home = Launcher.start().get();
        home.findViewById(R.id.loginIcon).performClick();
        // The flag is true right after the click and false within 10 ms when nobody is signed in,
        // and no name is saved.
        assertTrue(home.isSigningIn);
        Launcher.idle(10);
        assertFalse(home.isSigningIn);
        assertFalse(Launcher.prefs().contains("GP_NAME_KEY"));
        home.findViewById(R.id.loginIcon).performClick();
        // The flag is true again, so the failed attempt cleared it rather than leaving it set.
        assertTrue(home.isSigningIn);
        Launcher.idle(10);

        // A null active network counts as offline: the click only shows the toast and never sets
        // isSigningIn.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.loginIcon).performClick();
        assertEquals("Internet Problem, Please check your internet connection ", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isSigningIn);
    }
}
