/*
 * Runs HomeActivity once as the home screen on a fixed 360 by 640 dp mdpi screen. It draws the
 * whole decor view into a bitmap with native graphics, saves it as a PNG under target and prints
 * its absolute path. A GamePackServer runs during the start so the game-pack request gets an
 * answer. It is stopped in finally, even when drawing or writing fails.
 */
package com.velririx.windows.launcher.ten;

import android.graphics.Bitmap;
import android.view.View;

import gamepack.GamePackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part (Android's, here Robolectric's) and launches HomeActivity as
 * the home screen, then writes a picture of its window. Run it with mvn -B test -Dtest=StartLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        GamePackServer server = new GamePackServer();
        try {
            HomeActivity home = Launcher.start().get();
            View window = home.getWindow().getDecorView();
            // At mdpi one dp is one pixel, so a full-screen decor view gives a 360 by 640 picture.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new android.graphics.Canvas(picture));
            File file = new File("target/home-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen: " + file);
        } finally {
            server.stop();
        }
    }
}
