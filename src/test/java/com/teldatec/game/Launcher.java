package com.teldatec.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.teldatec.game.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program in its host: the manifest's launcher activity, run until the main screen
 * shows; prints the screen reached and saves a picture of it to target/launcher.png.
 * Run with: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        TestHost.start();
        Activity screen = start();
        System.out.println("Reached " + screen.getClass().getSimpleName());
        // The condition is never true, so this runs the looper 100 times 100 ms, letting the
        // screen settle before it is drawn.
        TestHost.runUntil(() -> false, Duration.ofMillis(100), 100);
        View root = screen.getWindow().getDecorView();
        // Drawing yields real pixels only under the NATIVE graphics mode set on the class. At
        // xhdpi's 2x density the 360x640dp screen is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    /** Starts the launcher entry of the manifest and runs the main looper until it opens the main screen. */
    static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolving to this app's own launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // An explicit class, so ScreenViews.open starts exactly that activity.
        launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        ScreenViews.open(launch);
        return ScreenViews.next(MainActivity.class);
    }
}
