/*
 * Drives the program's start screens under Robolectric and checks where each start path leads.
 * Each test builds a start screen, and ScreenViews.started or next runs the main looper until the
 * following activity is started and checks its class. The paths covered are: no network, a
 * signed-in Play Games account, a ready picture cache that opens the notice page, deep links with
 * and without a page, a load chain missing one of its database nodes, and a slow picture load.
 */
package com.teldatec.game;

import static com.teldatec.game.ScreenViews.find;
import static com.teldatec.game.ScreenViews.next;
import static com.teldatec.game.ScreenViews.open;
import static com.teldatec.game.ScreenViews.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.teldatec.game.activity.DeepLinkActivity;
import com.teldatec.game.activity.MainActivity;
import com.teldatec.game.activity.NoticeActivity;
import com.teldatec.game.activity.SplashActivity;
import com.teldatec.game.game.PuzzleActivity;
import com.teldatec.game.network.Profile;
import com.teldatec.morningjigsawbubble.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The ways the program starts: offline, signed in, the notice start page and deep links. */
@RunWith(RobolectricTestRunner.class)
public class StartPathsTest {
    /**
     * The test's Robolectric application. Its shadow records the activities started, and its
     * package manager resolves the deep link.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * TestHost.start resets the host. The page parameter and the Firebase user are also kept past
     * a test, so they are cleared here, and a deep-link or signed-in test leaves nothing for the
     * next.
     */
    @Before
    public void setUp() {
        TestHost.start();
        MainApplication.SetPageParam(null);
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void offlineStartShowsTheAssetPicturesAndATapStartsThatPicture() {
        // With no active network, the splash screen is expected to switch the app to offline mode,
        // which the assertion after it checks.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(MainApplication.IsOfflineMode());
        MainActivity main = next(MainActivity.class);

        GridView grid = main.findViewById(R.id.gridview);
        // Offline, the grid is expected to list seven pictures.
        assertEquals(7, grid.getAdapter().getCount());
        // Cells are drawn asynchronously, and find skips views not yet shown. The looper is
        // therefore run in 100 ms steps, up to 50 of them, until the cell described GridImageItem3
        // appears.
        assertTrue("the asset pictures are drawn",
                TestHost.runUntil(() -> find(grid, "GridImageItem3") != null, Duration.ofMillis(100), 50));

        // Clicking position 3 should start the puzzle on the asset for that index: 3 becomes
        // 003.png in the extra.
        grid.performItemClick(find(grid, "GridImageItem3"), 3, 0);
        Intent puzzle = started(PuzzleActivity.class);
        assertEquals("003.png", puzzle.getStringExtra("assetName"));
    }

    @Test
    public void signedInStartEndsWithThatAccountsProfileAndTheMainScreen() {
        // The account's photo is plain http with a query. The profile is expected to hold it as
        // https, with the query replaced by sz=76.
        GoogleSignInAccount account = GoogleSignIn.createAccount("p1", "player.one@example.com", "Player One",
                Uri.parse("http://photos.example/u/p1.jpg?x=1"), "code-p1");
        GoogleSignIn.signInForTest(account);
        // Firebase keeps its user from the earlier session on the device.
        FirebaseAuth.getInstance().signInWithCredential(PlayGamesAuthProvider.getCredential("code-p1"));

        // The splash screen runs the sign-in path, and next waits until the main screen starts and
        // then sets it up.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);

        Profile profile = MainApplication.GetProfile();
        assertEquals("player.one@example.com", profile.GetUserEmail());
        assertEquals("Player One", profile.GetDisplayName());
        assertEquals("https://photos.example/u/p1.jpg?sz=76", profile.GetImage());
        // the stored flag: IsLogin() also reads the network mode
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(app).getString("login", null));
        // readValue returns the raw node. The user's node is keyed by GetUniquePsuedoID, not by
        // the account.
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) FirebaseDatabase.readValue("/users/" + MainApplication.GetUniquePsuedoID());
        assertEquals("Player One", stored.get("displayname"));
    }

    @Test
    public void startWithTheCacheReadyOpensTheNoticePageFirst() {
        // loadConfig runs the online load chain until the picture cache is ready. The splash
        // screen then takes start-up mode 2 with the notice page.
        TestHost.loadConfig();

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(2, MainApplication.GetStartUpMode());
        assertEquals("Notice", MainApplication.GetStartPage());
        // The main screen is set up, not only started, because it is the screen expected to start
        // the notice page.
        ActivityController<? extends Activity> main = open(started(MainActivity.class));

        Intent notice = started(NoticeActivity.class);
        // Once the notice page is started, the start page is back to MainPage. The pause and
        // resume that follow check that the main screen opens nothing more.
        assertEquals("MainPage", MainApplication.GetStartPage());
        open(notice);
        main.pause().resume();
        assertNull("the notice page opens once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinkSetsStartPageAndParamAndTheMainScreenActsOnThem() {
        // The link carries page=Notice and param=free3. The resolve check confirms that a VIEW
        // intent for this package reaches DeepLinkActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://puzzle-studio.example/link?page=Notice&param=free3"));
        link.setPackage(app.getPackageName());
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        Intent toMain = started(MainActivity.class);
        assertEquals("Notice", MainApplication.GetStartPage());
        assertEquals("free3", MainApplication.GetPageParam());

        ActivityController<? extends Activity> main = open(toMain);
        // The main screen opens the notice page. A cancelled result is delivered for it while
        // paused, and on resume the screen is expected to act on the param: free3 leads to the
        // puzzle with asset index 003, and the param is then stored as the string "null".
        Intent notice = started(NoticeActivity.class);
        main.pause();
        shadowOf(main.get()).receiveResult(notice, Activity.RESULT_CANCELED, new Intent());
        main.resume();
        Intent puzzle = started(PuzzleActivity.class);
        assertEquals("003", puzzle.getStringExtra("assetIndex"));
        assertEquals("null", MainApplication.GetPageParam());
    }

    @Test
    public void linkWithoutPageLeavesTheMainPage() {
        // The query key is pg, not page, so the link names no start page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://puzzle-studio.example/link?pg=Notice"));
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        next(MainActivity.class);

        assertEquals("MainPage", MainApplication.GetStartPage());
        assertNull("nothing opens over the main screen", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loadChainWithoutTheProxyOrTheConfigGoesOfflineToTheMainScreen() {
        // Four runs: each start screen with each of the two config nodes removed. TestHost.start
        // reseeds the database before each run, so only one node is missing at a time.
        for (Class<? extends Activity> screen : List.of(SplashActivity.class, DeepLinkActivity.class)) {
            for (String node : List.of("proxy", "en_US/meta")) {
                TestHost.start();
                // Writing null deletes the node under config/bubble.
                FirebaseDatabase.getInstance().getReference().child("config/bubble/" + node).setValue(null);

                Robolectric.buildActivity(screen).setup();
                next(MainActivity.class);
                assertTrue(screen.getSimpleName() + " without " + node, MainApplication.IsOfflineMode());
            }
        }
    }

    @Test
    public void waitingForThePicturesRedrawsTheDotsWithoutPilingThemUp() {
        // Removing the picture that marks the cache ready keeps the loading screen waiting.
        for (Class<? extends Activity> screen : List.of(SplashActivity.class, DeepLinkActivity.class)) {
            TestHost.start();
            // the picture that tells the cache is ready
            FirebaseDatabase.getInstance().getReference().child("config/bubble/en_US/meta/skindrawable").setValue(null);

            Activity loading = Robolectric.buildActivity(screen).setup().get();
            // The condition never holds, so the looper runs all eight one-second steps and the
            // loading dots are redrawn over and over.
            TestHost.runUntil(() -> false, Duration.ofSeconds(1), 8);
            // After those redraws, the loading layout must still hold at most five children. A
            // count that grew with each redraw would exceed that.
            int views = ((ViewGroup) loading.findViewById(R.id.layout)).getChildCount();
            assertTrue(screen.getSimpleName() + " holds " + views + " dot views", views <= 5);
        }
    }
}
