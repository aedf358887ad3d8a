package com.teldatec.game;

import static com.teldatec.game.ScreenViews.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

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
import java.util.Map;

/** The ways the program starts: offline, signed in, the notice start page and deep links. */
@RunWith(RobolectricTestRunner.class)
public class StartPathsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MainApplication.InitFirebaseApp();
        TestHost.start();
        MainApplication.SetNetworkMode(1);
        MainApplication.SetLogin(false);
        MainApplication.SetStartPage(null);
        MainApplication.SetPageParam(null);
        GoogleSignIn.signOutForTest();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void offlineStartShowsTheAssetPicturesAndATapStartsThatPicture() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(MainApplication.IsOfflineMode());
        MainActivity main = (MainActivity) open(next(MainActivity.class)).get();

        GridView grid = main.findViewById(R.id.gridview);
        assertEquals(7, grid.getAdapter().getCount());
        assertTrue("the asset pictures are drawn",
                TestHost.runUntil(() -> picture(grid, "GridImageItem3") != null, Duration.ofMillis(100), 50));

        grid.performItemClick(find(grid, "GridImageItem3"), 3, 0);
        Intent puzzle = next(PuzzleActivity.class);
        assertEquals("003.png", puzzle.getStringExtra("assetName"));
    }

    @Test
    public void signedInStartEndsWithThatAccountsProfileAndTheMainScreen() {
        GoogleSignInAccount account = GoogleSignIn.createAccount("p1", "player.one@example.com", "Player One",
                Uri.parse("http://photos.example/u/p1.jpg?x=1"), "code-p1");
        GoogleSignIn.signInForTest(account);
        // Firebase keeps its user from the earlier session on the device.
        FirebaseAuth.getInstance().signInWithCredential(PlayGamesAuthProvider.getCredential("code-p1"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        open(next(MainActivity.class));

        Profile profile = MainApplication.GetProfile();
        assertEquals("player.one@example.com", profile.GetUserEmail());
        assertEquals("Player One", profile.GetDisplayName());
        assertEquals("https://photos.example/u/p1.jpg?sz=76", profile.GetImage());
        // the stored flag: IsLogin() also reads the network mode
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(app).getString("login", null));
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) FirebaseDatabase.readValue("/users/" + MainApplication.GetUniquePsuedoID());
        assertEquals("Player One", stored.get("displayname"));
    }

    @Test
    public void startWithTheCacheReadyOpensTheNoticePageFirst() {
        MainApplication.InitProxyFirebase();
        assertTrue(TestHost.runUntil(MainApplication::IsReadyCache, Duration.ofMillis(100), 100));

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(2, MainApplication.GetStartUpMode());
        assertEquals("Notice", MainApplication.GetStartPage());
        ActivityController<? extends Activity> main = open(next(MainActivity.class));

        Intent notice = next(NoticeActivity.class);
        assertEquals("MainPage", MainApplication.GetStartPage());
        Robolectric.buildActivity(NoticeActivity.class, notice).setup();
        main.pause().resume();
        assertNull("the notice page opens once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinkSetsStartPageAndParamAndTheMainScreenActsOnThem() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://puzzle-studio.example/link?page=Notice&param=free3"));
        link.setPackage(app.getPackageName());
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        Intent toMain = next(MainActivity.class);
        assertEquals("Notice", MainApplication.GetStartPage());
        assertEquals("free3", MainApplication.GetPageParam());

        ActivityController<? extends Activity> main = open(toMain);
        Intent notice = next(NoticeActivity.class);
        main.pause();
        shadowOf(main.get()).receiveResult(notice, Activity.RESULT_CANCELED, new Intent());
        main.resume();
        Intent puzzle = next(PuzzleActivity.class);
        assertEquals("003", puzzle.getStringExtra("assetIndex"));
        assertEquals("null", MainApplication.GetPageParam());
    }

    @Test
    public void linkWithoutPageLeavesTheMainPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://puzzle-studio.example/link?pg=Notice"));
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        open(next(MainActivity.class));

        assertEquals("MainPage", MainApplication.GetStartPage());
        assertNull("nothing opens over the main screen", shadowOf(app).getNextStartedActivity());
    }

    /** Runs the looper until an activity is started, which must be the given one. */
    private Intent next(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        TestHost.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, Duration.ofMillis(500), 60);
        assertNotNull("no activity started, expected " + expected.getSimpleName(), next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private ActivityController<? extends Activity> open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object picture(View root, String description) {
        View view = find(root, description);
        return view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
    }
}
