/*
 * Opens the screens reached from the settings rows and checks what each starts or shows. The
 * language screen must reload the config in the chosen locale, linked-site rows fire view intents,
 * a sister-app row leads to a store page in a web view, and a popup with no ad fill shows house
 * content. setUp and tearDown both load the English locale and wait for the config cache, because
 * the language test changes process-wide state. queuedFor reads the main looper's message list
 * directly to prove that a screen's pending polls go when that screen is destroyed.
 */
package com.teldatec.game.settings;

import static com.teldatec.game.ScreenViews.find;
import static com.teldatec.game.ScreenViews.next;
import static com.teldatec.game.ScreenViews.open;
import static com.teldatec.game.ScreenViews.started;
import static com.teldatec.game.ScreenViews.tap;
import static com.teldatec.game.settings.SettingRowsTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.teldatec.game.MainApplication;
import com.teldatec.game.TestHost;
import com.teldatec.game.activity.ContentsActivity;
import com.teldatec.game.activity.LanguageActivity;
import com.teldatec.game.activity.LinkedSiteActivity;
import com.teldatec.game.activity.MainActivity;
import com.teldatec.game.activity.SettingActivity;
import com.teldatec.game.cachewebview.WebviewActivity;
import com.teldatec.morningjigsawbubble.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

/** The screens the settings rows open: language, linked sites, web pages, and the popups' ad area. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.start();
        loadInEnglish();
    }

    /** The language test leaves a Korean config and drawables behind, which outlive the test. */
    @After
    public void tearDown() {
        // Resets the JVM default locale, which the Korean choice changes.
        Locale.setDefault(Locale.US);
        loadInEnglish();
    }

    private void loadInEnglish() {
        // The locale preference is committed before the refresh so the reload reads it, and cached
        // default drawables are cleared so none from another locale survive; the cache is then
        // awaited for up to 100 rounds of 100 ms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("locale", "en_US").commit();
        MainApplication.ClearDefaultDrawable();
        MainApplication.RefreshConfigurationFirebase();
        assertTrue(TestHost.runUntil(MainApplication::IsReadyCache, Duration.ofMillis(100), 100));
    }

    @Test
    public void choosingALanguageReloadsTheConfigInThatLocale() {
        SettingActivity settings = openSettings();
        tap(settings, "Language");
        ActivityController<? extends Activity> controller = open(started(LanguageActivity.class));
        LanguageActivity language = (LanguageActivity) controller.get();
        assertNotNull(find(language, "Languageen_US"));
        tap(language, "Languageko_KR");

        // The reload counts as done once the cache is ready and the latest dialog has closed,
        // polled every 500 ms up to 40 times.
        assertTrue(TestHost.runUntil(() -> MainApplication.IsReadyCache()
                && !ShadowDialog.getLatestDialog().isShowing(), Duration.ofMillis(500), 40));
        assertEquals("ko_KR", MainApplication.GetLanguagePreference());
        // The Korean label proves the strings now come from the new locale's config.
        assertEquals("언어", MainApplication.GetString("txtLanguage"));

        tap(language, "Title1");
        assertTrue(language.isFinishing());
        controller.pause().stop().destroy();
        // A second of looper time lets any poll still scheduled by the destroyed screen come due,
        // so its absence from the queue is meaningful.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("the wait's poll ends with the screen", queuedFor(LanguageActivity.class));
        // The settings screen gets its result, then a fresh main screen must label its settings
        // button in the new locale.
        shadowOf(settings).receiveResult(new Intent(settings, LanguageActivity.class), Activity.RESULT_CANCELED, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("설정", ((Button) main.findViewById(R.id.btnSetting)).getText().toString());
    }

    @Test
    public void contentsWaitPollEndsWithTheScreen() {
        MainApplication.SetLogin(true);
        // The profile owns content item 1, so its row on the contents screen is tappable.
        MainApplication.GetProfile().AddContents(MainApplication.GetConfig().GetContentsItem(1));
        ActivityController<? extends Activity> contents = open(new Intent(app, ContentsActivity.class).putExtra("native_type", "admob"));
        find(contents.get(), "GameContents01").performClick();
        assertTrue(TestHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), Duration.ofMillis(500), 10));

        contents.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(queuedFor(ContentsActivity.class));
    }

    /** Whether the main looper holds a message that runs this screen's own code (its lambdas and method references). */
    private static boolean queuedFor(Class<? extends Activity> screen) {
        // MessageQueue offers no way to iterate, so reflection walks its private linked list from
        // mMessages through each message's next field.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            // Only posted runnables have a callback; lambda and method-reference classes are named
            // after their enclosing class followed by "$$", so the prefix picks those written in
            // the screen class.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(screen.getName() + "$$")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void linkedSiteRowsOpenTheirPages() {
        SettingActivity settings = openSettings();
        tap(settings, "LinkedSite");
        LinkedSiteActivity sites = next(LinkedSiteActivity.class);
        // Each row is paired with the URL its view intent must carry; four come from the app's
        // config and the store address is written out.
        String[][] rows = {
                {"VisitHomepage", MainApplication.GetWebsiteURL()},
                {"VisitPlaystore", "https://play.google.com/store/apps/details?id=com.teldatec.morningjigsawbubble&hl=en_US"},
                {"VisitYoutube", MainApplication.GetYoutubeURL()},
                {"VisitFacebook", MainApplication.GetFacebookURL()},
                {"VisitPinterest", MainApplication.GetPinterestURL()},
        };
        for (String[] r : rows) {
            tap(sites, r[0]);
            Intent intent = shadowOf(sites).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(r[1], intent.getDataString());
        }
    }

    @Test
    public void sisterAppIconOpensItsStorePageInTheWebview() {
        SettingActivity settings = openSettings();
        tap(settings, "ClassicApp0");
        // The sister app is not installed, so a dialog asks first; its positive button leads on.
        AlertDialog notInstalled = (AlertDialog) ShadowDialog.getLatestDialog();
        notInstalled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work so that the web view screen has been started.
        shadowOf(Looper.getMainLooper()).idle();

        WebviewActivity page = next(WebviewActivity.class);
        // The web view is expected as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://play.google.com/store/apps/details?id=com.teldatec.picturepuzzles&referrer=examplestudio",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void popupShowsTheHouseAdWhenNoAdFills() {
        Intent intent = new Intent(app, LinkedSiteActivity.class).putExtra("native_type", "applovin");
        LinkedSiteActivity sites = Robolectric.buildActivity(LinkedSiteActivity.class, intent).setup().get();
        // Built directly with the applovin native type; two seconds of looper time pass before the
        // native frame is checked, and by then the house ad's title and description must be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, sites.findViewById(R.id.fl_native).getVisibility());
        assertEquals("Morning Jigsaw", ((TextView) sites.findViewById(R.id.appTitleTextView)).getText().toString());
        assertEquals("More puzzles from Puzzle Studio",
                ((TextView) sites.findViewById(R.id.appDescriptionTextView)).getText().toString());
    }
}
