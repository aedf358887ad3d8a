/*
 * Drives the puzzle screen end to end under Robolectric. Each test writes the level, hint and
 * sound preferences, builds the main screen, taps a grid cell and builds the puzzle activity from
 * the intent that tap starts. Pieces are read as the puzzle layout's PuzzlePiece children and
 * moved by synthetic touch sequences. waitFor pumps the main looper in short rounds so that work
 * posted by the game's timer threads gets run. Every controller built is kept for teardown, and
 * every media player created is collected through the shadow's create listener.
 */
package com.teldatec.game.game;

import static com.teldatec.game.ScreenViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;

import com.teldatec.game.MainApplication;
import com.teldatec.game.TestHost;
import com.teldatec.game.activity.InterstitialActivity;
import com.teldatec.game.activity.MainActivity;
import com.teldatec.game.network.Profile;
import com.teldatec.morningjigsawbubble.R;

import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The puzzle screen played from the main screen: its timers run on threads, so waits are real. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleGameTest {
    /**
     * The permission the share path asks for; the offline test denies it first, then grants it to
     * follow the rest of the flow.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Filled by the create listener registered in setUp, so it holds every player built during a
     * test, including released ones; music() and the no-sound check both read it.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Each puzzle controller built by open, so tearDown can end its lifecycle and the game stops
     * with the test.
     */
    private final List<ActivityController<PuzzleActivity>> games = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.start();
        // Registered before any screen opens so that no player built during start-up is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Runs the lifecycle down in its normal order for every game opened, including the one in
        // backAsksAndCancels, which never waits for the start.
        games.forEach(game -> game.pause().stop().destroy());
    }

    @Test
    public void playsASeededPictureToItsEnd() {
        TestHost.loadConfig();
        MainApplication.SetLogin(true);
        Profile profile = MainApplication.GetProfile();
        // Both counters are zeroed so the gains from finishing can be read straight from the
        // profile afterwards.
        profile.SetPoint("0");
        profile.SetMoney("0");
        PuzzleActivity game = start(0, "3", "false");

        List<PuzzlePiece> pieces = pieces(game);
        assertEquals("level 3 cuts 3x3 pieces", 9, pieces.size());
        for (PuzzlePiece piece : pieces) {
            // Each drop lands 4 pixels right of and below the piece's home position, which the
            // test expects to be near enough to lock.
            drag(piece, piece.xCoord + 4, piece.yCoord + 4);
            assertFalse("dropped near its place, the piece locks", piece.canMove);
        }
        // The result screen comes through the game's timers, so this waits real time, up to 20
        // seconds, for its Close button.
        assertTrue(waitFor(() -> find(game, "Close") != null, 20_000));

        assertNotNull("the result screen", find(game, "Start"));
        assertNotNull(find(game, "Retry"));
        assertNull("the score bar gives way to it", find(game, "Score2"));
        long points = Long.parseLong(profile.GetPoint());
        assertTrue("points added: " + points, points > 0);
        // Integer division, so for example 1500 points give 3 gold and anything under 500 points
        // gives 0.
        assertEquals("gold is a 500th of the points", points / 500, Long.parseLong(profile.GetMoney()));

        find(game, "Close").performClick();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
    }

    @Test
    public void retryWithNoNetworkAdShowsTheHouseInterstitialAndPlaysAgain() {
        TestHost.loadConfig();
        PuzzleActivity game = start(0, "2", "false");
        for (PuzzlePiece piece : pieces(game)) {
            drag(piece, piece.xCoord + 4, piece.yCoord + 4);
        }
        assertTrue(waitFor(() -> find(game, "Retry") != null, 20_000));

        find(game, "Retry").performClick();
        // The next intent started for a result must be the in-house interstitial, since no network
        // ad fills.
        ShadowActivity.IntentForResult shown = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("the house interstitial in place of the unfilled ad", shown);
        assertEquals(InterstitialActivity.class.getName(), shown.intent.getComponent().getClassName());
        // started polls bIsGameStart again for up to ten seconds after the retry.
        assertTrue("the game starts again", started(game));
    }

    @Test
    @Category(GraphicsMode.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void offlineEndingSharesTheEditedPictureOnceStorageIsGranted() {
        MainApplication.SetNetworkMode(0);
        Application app = RuntimeEnvironment.getApplication();
        // Denied up front so the first Share tap has to ask for it.
        shadowOf(app).denyPermissions(STORAGE);
        PuzzleActivity game = start(1, "2", "false");
        for (PuzzlePiece piece : pieces(game)) {
            drag(piece, piece.xCoord + 4, piece.yCoord + 4);
        }
        assertTrue(waitFor(() -> find(game, "Share") != null, 20_000));

        find(game, "Share").performClick();
        assertEquals(STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // The request code must be 2, the same code handed back to onRequestPermissionsResult
        // below; until the grant no editor intent follows it.
        assertEquals("the permission's request", 2, shadowOf(game).getNextStartedActivityForResult().requestCode);
        assertNull("and no editor", shadowOf(game).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(STORAGE);
        game.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the game starts the image editor; it is built for real and its result
        // code and intent are fed back, which leads the game to start the share chooser.
        Intent edit = shadowOf(game).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
        shadowOf(game).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Morning Jigsaw Bubble https://puzzle-studio.example/bubble", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream extra must be a content URI for the saved picture.
        assertEquals("the saved picture", "content", picture.getScheme());
    }

    @Test
    public void snapDistanceLevelPiecesAndMusicOn() {
        MainApplication.SetNetworkMode(0);
        PuzzleActivity game = start(1, "2", "true");

        List<PuzzlePiece> pieces = pieces(game);
        assertEquals("level 2 cuts 2x2 pieces", 4, pieces.size());
        PuzzlePiece piece = pieces.get(0);
        // Dropped 60 pixels below home, too far to snap.
        drag(piece, piece.xCoord, piece.yCoord + 60);
        assertTrue("dropped far, the piece still moves", piece.canMove);
        assertEquals("and stays where it was dropped", piece.yCoord + 60, params(piece).topMargin);
        // Then dropped 8 pixels off on both axes, near enough to lock; both margins snap back to
        // exactly xCoord and yCoord.
        drag(piece, piece.xCoord + 8, piece.yCoord - 8);
        assertFalse(piece.canMove);
        assertEquals(piece.xCoord, params(piece).leftMargin);
        assertEquals(piece.yCoord, params(piece).topMargin);

        // music() picks the first collected player that is both looping and playing.
        assertTrue("the sound preference starts the music", waitFor(() -> music() != null, 3_000));
        MediaPlayer music = music();
        find(game, "Sound").performClick();
        // END is the state ShadowMediaPlayer reports once a player is released.
        assertTrue("the sound button stops it", waitFor(() -> shadowOf(music).getState() == ShadowMediaPlayer.State.END, 3_000));
    }

    @Test
    public void itemsWithAndWithoutCountAndMusicOff() {
        MainApplication.SetNetworkMode(0);
        // Each item count is set to "1", so each item can be used once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("item1", "1").putString("item2", "1").commit();
        PuzzleActivity game = start(2, "3", "false");
        ImageView picture = game.findViewById(R.id.imageView);
        // Before the hint, the picture view holds a bitmap drawable with no bitmap in it.
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        find(game, "Hint").performClick();
        assertNotNull("the hint shows the picture", ((BitmapDrawable) picture.getDrawable()).getBitmap());

        // Auto is only tried once some piece has focus, waited for up to 3 seconds.
        assertTrue(waitFor(() -> pieces(game).stream().anyMatch(p -> p.bIsFocus), 3_000));
        find(game, "Auto").performClick();
        assertEquals("the auto item places a piece", 1, placed(game));
        // The condition never holds, so this only lets 3 seconds of looper and timer work pass
        // while the placement animation runs.
        waitFor(() -> false, 3_000); // its animation
        find(game, "Auto").performClick();
        // The Auto count started at one, so the second tap finds none left and still exactly one
        // piece is locked.
        assertEquals("with none left it does nothing", 1, placed(game));

        // With sound "false" not one MediaPlayer is created; the item effects cannot play either,
        // because start zeroed every itemID.
        assertTrue("sound preference off: no music or effect", players.isEmpty());
    }

    @Test
    public void backAsksAndCancels() {
        MainApplication.SetNetworkMode(0);
        // open rather than start: the back dialog is checked without waiting for the game to
        // begin.
        PuzzleActivity game = open(3, "2", "false");

        game.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // nbutton closes the dialog and keeps the game; pbutton below finishes it with
        // RESULT_CANCELED.
        dialog.findViewById(R.id.nbutton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.pbutton).performClick();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
    }

    /**
     * Opens a puzzle, fails the test if it has not begun within ten seconds, then clears each
     * piece's itemID.
     */
    private PuzzleActivity start(int cell, String level, String sound) {
        PuzzleActivity game = open(cell, level, sound);
        assertTrue("the game starts", started(game));
        // The pieces' random items would start effects and add to the item counts; the rules
        // tested here run without them.
        pieces(game).forEach(piece -> piece.itemID = 0);
        return game;
    }

    /** Runs the game's start until it has begun, or ten seconds. */
    public static boolean started(PuzzleActivity game) {
        return waitFor(() -> game.bIsGameStart, 10_000);
    }

    /** Taps a picture on the main screen and opens the puzzle it asks for. */
    private PuzzleActivity open(int cell, String level, String sound) {
        // Committed before the main screen is built so that the puzzle intent carries these
        // values; hint is always "0" here.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("level", level).putString("hint", "0").putString("sound", sound).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!MainApplication.IsOfflineMode()) {
            // Online, the cell's picture, named as in IMG001 for cell 1, must first stop counting
            // as a local resource; polled up to 100 times at 100 ms.
            assertTrue(TestHost.runUntil(() -> !MainApplication.IsLocalResource(String.format("IMG%03d", cell)), Duration.ofMillis(100), 100));
        }
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, cell, cell);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume; the controller is kept for tearDown.
        games.add(Robolectric.buildActivity(PuzzleActivity.class, intent).setup());
        return games.get(games.size() - 1).get();
    }

    private MediaPlayer music() {
        return players.stream().filter(player -> player.isLooping() && player.isPlaying()).findFirst().orElse(null);
    }

    /** Runs the main looper with short real waits, so the game's timer threads post, until the condition or the time limit. */
    private static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, not looper time, and each round hands TestHost.runUntil
        // one try of 50 ms; the final check after the deadline still counts a condition that
        // turned true at the very end.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (TestHost.runUntil(condition, Duration.ofMillis(50), 1)) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Drags a piece with the finger through the screen's touch listener and lifts it at (x, y). */
    private static void drag(PuzzlePiece piece, int x, int y) {
        RelativeLayout.LayoutParams from = params(piece);
        // Touches start 5 pixels inside the piece's current top-left margins; the events go to the
        // piece itself.
        float fromX = from.leftMargin + 5, fromY = from.topMargin + 5;
        long t = SystemClock.uptimeMillis();
        // Down at the start, a move halfway, a move at the target and an up at the same point; for
        // margins (100, 200) and a target (104, 204) that gives (105, 205), (104.5, 204.5), (109,
        // 209) and (109, 209).
        float[][] moves = {{fromX, fromY}, {(fromX + x) / 2, (fromY + y) / 2}, {x + 5, y + 5}, {x + 5, y + 5}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Event times are t, t+20, t+40 and t+60, and the main looper is advanced 20 ms after
            // each event so the game handles it before the next.
            piece.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, actions[i], moves[i][0], moves[i][1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static RelativeLayout.LayoutParams params(View view) {
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    private static int placed(PuzzleActivity game) {
        // A locked piece, one that can no longer move, counts as placed.
        return (int) pieces(game).stream().filter(p -> !p.canMove).count();
    }

    private static List<PuzzlePiece> pieces(PuzzleActivity game) {
        List<PuzzlePiece> pieces = new ArrayList<>();
        // Only PuzzlePiece children are kept, in the layout's child order.
        for (int i = 0; i < game.layout.getChildCount(); i++) {
            if (game.layout.getChildAt(i) instanceof PuzzlePiece) {
                pieces.add((PuzzlePiece) game.layout.getChildAt(i));
            }
        }
        return pieces;
    }
}
