package com.teldatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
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
    public void launcherReachesTheMainScreenWithTheSeededPictures() throws Exception {
        TestHost.start();
        Activity screen = Launcher.start();

        assertEquals(MainActivity.class, screen.getClass());
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        TestHost.runUntil(() -> !MainApplication.IsLocalResource("IMG011"), Duration.ofMillis(100), 50);
        assertFalse("the seeded pictures are loaded", MainApplication.IsLocalResource("IMG011"));
    }
}
