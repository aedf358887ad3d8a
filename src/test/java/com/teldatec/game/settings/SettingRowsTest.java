/*
 * Taps each row of the settings popup the way a player reaches it, through the main screen's
 * settings button. Toggle and level rows are checked in the default shared preferences and again
 * in the extras of the next puzzle intent, which shows that the saved values reach the game. Rows
 * that open another screen must lock the popup until a result returns, so those tests tap Hint
 * while the screen is out and expect nothing saved. Sign-in comes from GoogleSignIn's test hooks
 * plus MainApplication.SetLogin, and a sign-out on return must redraw the popup without the Play
 * Games rows.
 */
package com.teldatec.game.settings;

import static com.teldatec.game.ScreenViews.find;
import static com.teldatec.game.ScreenViews.open;
import static com.teldatec.game.ScreenViews.started;
import static com.teldatec.game.ScreenViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.VideosClient;
import com.teldatec.game.MainApplication;
import com.teldatec.game.TestHost;
import com.teldatec.game.activity.ContentsActivity;
import com.teldatec.game.activity.FriendsActivity;
import com.teldatec.game.activity.MainActivity;
import com.teldatec.game.activity.RemoveAdsActivity;
import com.teldatec.game.activity.RewardActivity;
import com.teldatec.game.activity.SettingActivity;
import com.teldatec.game.activity.ShopActivity;
import com.teldatec.game.game.PuzzleActivity;
import com.teldatec.morningjigsawbubble.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The rows of the settings popup, opened from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {
    /**
     * The store the popup writes hint, sound, level and removeADS to.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestHost.start();
        // Online, the start has loaded proxy, config and contents before any popup opens.
        TestHost.loadConfig();
    }

    /** The main screen's settings button, as the player opens the popup. */
    static SettingActivity openSettings() {
        // Also fails the test unless the settings intent asks for the applovin native type.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetting).performClick();
        Intent intent = started(SettingActivity.class);
        assertEquals("applovin", intent.getStringExtra("native_type"));
        return (SettingActivity) open(intent).get();
    }

    private Intent nextPuzzleIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gridview);
        // Cell 0 is tapped with a real adapter view; started then returns the puzzle intent that
        // tap produced.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return started(PuzzleActivity.class);
    }

    @Test
    public void toggleRowsAreSavedAndTheNextPuzzleReadsThem() {
        SettingActivity settings = openSettings();
        View hint = find(settings, "Hint");
        tap(settings, "Hint");
        tap(settings, "SoundOnOff");
        // The view found before the taps is detached afterwards, so rows have to be looked up
        // again after each tap.
        assertNull("the list was drawn again", hint.getParent());
        assertEquals("1", prefs.getString("hint", null));
        assertEquals("false", prefs.getString("sound", null));
        assertEquals("1", nextPuzzleIntent().getStringExtra("hint"));

        // Offline the same rows work, without the language row; a second tap turns the hint off.
        MainApplication.SetNetworkMode(0);
        settings = openSettings();
        // Offline there is no language row; hint is "1" from the first part, so one more tap gives
        // "0".
        assertNull(find(settings, "Language"));
        tap(settings, "Hint");
        assertEquals("0", nextPuzzleIntent().getStringExtra("hint"));
    }

    @Test
    public void levelStepsUpAndWrapsToThree() {
        // From "11" one tap gives "12", and from "12" the next goes back to "3".
        prefs.edit().putString("level", "11").commit();
        SettingActivity settings = openSettings();
        tap(settings, "Level");
        assertEquals("12", prefs.getString("level", null));
        tap(settings, "Level");
        assertEquals("3", prefs.getString("level", null));
        assertEquals("3", nextPuzzleIntent().getStringExtra("level"));
    }

    private void signIn() {
        GoogleSignIn.signInForTest(GoogleSignIn.createAccount("p1", "player.one@example.com", "Player One", null, "code-1"));
        MainApplication.SetLogin(true);
    }

    @Test
    public void signedInRowsOpenTheirScreensAndComeBackUnlocked() {
        signIn();
        SettingActivity settings = openSettings();
        // Explicit intents are compared by component class, and the Play Games intents by their
        // action.
        String[][] rows = {
                {"Achievements", AchievementsClient.ACTION_SHOW_ACHIEVEMENTS},
                {"LeaderBoard", LeaderboardsClient.ACTION_SHOW_LEADERBOARDS},
                {"FriendsList", FriendsActivity.class.getName()},
                {"VideoOverlay", VideosClient.ACTION_CAPTURE_OVERLAY},
                {"Shop", ShopActivity.class.getName()},
                {"Contents", ContentsActivity.class.getName()},
                {"RemoveADS", RemoveAdsActivity.class.getName()},
                {"Reward", RewardActivity.class.getName()},
        };
        for (String[] r : rows) {
            tap(settings, r[0]);
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertNotNull(r[0] + " starts its screen", started);
            assertEquals(r[1], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
            // With a screen still out the Hint tap saves nothing, so the preference stays unset.
            tap(settings, "Hint");
            assertNull("rows are locked while " + r[0] + " is open", prefs.getString("hint", null));
            // The cancelled result unlocks the rows; the login must survive it.
            shadowOf(settings).receiveResult(started, Activity.RESULT_CANCELED, null);
            assertTrue(MainApplication.IsLogin());
        }
        // After the last result the popup is unlocked, so Hint now saves "1".
        tap(settings, "Hint");
        assertEquals("1", prefs.getString("hint", null));
    }

    @Test
    public void failedVideoOverlayRequestUnlocksTheRows() {
        // Play Games refuses the request for an account it cannot name (no id, no email).
        GoogleSignIn.signInForTest(GoogleSignIn.createAccount(null, null, "Player One", null, "code-1"));
        MainApplication.SetLogin(true);
        SettingActivity settings = openSettings();
        tap(settings, "VideoOverlay");
        // No screen starts, yet the failure must still unlock the rows, so the Hint tap saves "1".
        assertNull(shadowOf(settings).getNextStartedActivity());
        tap(settings, "Hint");
        assertEquals("1", prefs.getString("hint", null));
    }

    @Test
    public void signOutOnReturnClearsTheLoginAndRedraws() {
        signIn();
        SettingActivity settings = openSettings();
        tap(settings, "Achievements");
        Intent started = shadowOf(settings).getNextStartedActivity();
        // Signed out before the result arrives, so the return finds no account.
        GoogleSignIn.signOutForTest();
        shadowOf(settings).receiveResult(started, Activity.RESULT_CANCELED, null);

        assertFalse(MainApplication.IsLogin());
        assertNull("the Play Games rows are gone", find(settings, "Achievements"));
        assertNull(find(settings, "Shop"));
        assertNotNull(find(settings, "Contents"));
        // The sign-out also writes removeADS as "false".
        assertEquals("false", prefs.getString("removeADS", null));
        // The wait dialog must close within 20 polls of 500 ms.
        assertTrue("the wait closes once the contents are reloaded",
                TestHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), Duration.ofMillis(500), 20));
    }
}
