/*
 * Starts MainActivity once on the phone that PhoneApps simulates and lets it run, then collects
 * the labels the home, dock and drawer adapters hold. It then draws the whole window into a PNG
 * file. The home and dock lists have empty labels removed before printing, while the drawer list
 * is printed as it stands.
 */
package com.sytenia.s10.launcher.pro.free;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher on its host, Robolectric: the device gets the apps a phone has, then the
 * real MainActivity runs. Prints what the home grid, the dock and the drawer show, and writes a
 * screenshot to target/launcher.png. It asserts nothing; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        PhoneApps.install(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of a real 100 ms sleep followed by 100 ms of looper time give two seconds
        // of each. This gives other threads time to post their results, and the main looper runs
        // what they post.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> home = new ArrayList<>(), dock = new ArrayList<>(), drawer = new ArrayList<>();
        for (int i = 0; i < Repository.mainGridAdapter.getCount(); i++) {
            home.add(Repository.mainGridAdapter.mas.get(i).label);
        }
        for (int i = 0; i < Repository.bottomAdapter.getCount(); i++) {
            dock.add(Repository.bottomAdapter.cache.get(i).label);
        }
        for (AppInfo app : Repository.adapter.mas) {
            drawer.add(app.label);
        }
        // Only empty strings are removed here; a null label would make isEmpty throw.
        home.removeIf(String::isEmpty);
        dock.removeIf(String::isEmpty);
        System.out.println("Home grid: " + home);
        System.out.println("Dock: " + dock);
        System.out.println("Drawer: " + drawer);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The configured screen is 720 by 1280
        // pixels, which is 360 by 640 dp at xhdpi's factor of 2. NATIVE graphics mode makes draw
        // paint real pixels.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The path is relative, so the file lands under the test run's working directory. The
        // target folder must already exist, or FileOutputStream throws.
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
