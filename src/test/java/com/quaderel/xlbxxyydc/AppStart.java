package com.quaderel.xlbxxyydc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quaderel.xlbxxyydc.testing.AppDriver;
import com.quaderel.xlbxxyydc.testing.XUtilsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (README): starts the app from its launcher under Robolectric against the content-server
 * stand-in, follows the screens it opens by itself, prints what each shows and saves the last one as a PNG.
 * Run with: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        XUtilsTestSupport.rebindApplication();
        try (StandInServer server = StandInServer.startDefault()) {
            AppDriver driver = new AppDriver();
            Activity screen = driver.launch();
            print(screen);
            try {
                while (true) {
                    screen = driver.follow(Long.getLong("start.wait", 5000));
                    print(screen);
                }
            } catch (AssertionError settled) {
                // no further screen was opened: what the last one shows now
            }
            print(screen);
            save(screen);
            driver.close();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen)) System.out.println("   " + text);
    }

    private static void save(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
