/*
 * Starts the program through Launcher from a fresh TestHost. It checks that the main screen's grid
 * lists twelve pictures and that the seeded pictures load within fifty 100 ms looper steps.
 */
package com.teldatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.teldatec.game.activity.MainActivity;
import com.teldatec.morningjigsawbubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesTheMainScreenWithTheSeededPictures() {
        TestHost.start();
        MainActivity screen = Launcher.start();

        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        // IMG011 no longer being reported as a local resource is taken as the sign that the seeded
        // pictures arrived.
        assertTrue("the seeded pictures are loaded",
                TestHost.runUntil(() -> !MainApplication.IsLocalResource("IMG011"), Duration.ofMillis(100), 50));
    }
}
