/*
 * Robolectric tests of the ad-removal and reward paths: buying ad removal with gold in the shop,
 * the remove-ads toggle and its thirty-day end, the house interstitial's gold reward and its
 * limit, the AppLovin card's refresh, and the interstitial's visit and buy actions. Each test runs
 * with a signed-in profile, no pending payment and no interstitial showing, after the config has
 * loaded. Screens are opened and stepped with the ScreenViews helpers. The main looper is run by
 * hand, so posted work and delays happen in test time.
 */
package com.teldatec.game;

import static com.teldatec.game.ScreenViews.find;
import static com.teldatec.game.ScreenViews.next;
import static com.teldatec.game.ScreenViews.popup;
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
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.teldatec.game.activity.InterstitialActivity;
import com.teldatec.game.activity.PaymentActivity;
import com.teldatec.game.activity.RemoveAdsActivity;
import com.teldatec.game.activity.RewardActivity;
import com.teldatec.game.activity.SettingActivity;
import com.teldatec.game.activity.ShopActivity;
import com.teldatec.game.network.Profile;
import com.teldatec.morningjigsawbubble.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.LongSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdsRewardTest {
    /**
     * These are the test application's default preferences, where the remove-ads toggle is
     * expected to save its "removeADS" value.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Profile profile;

    @Before
    public void setUp() {
        TestHost.start();
        // These three are cleared so each test begins with no pending purchase, the ads payment
        // flag off and no interstitial marked as showing.
        MainApplication.SetPaymentID(null);
        MainApplication.SetPaymentADS(false);
        MainApplication.SetInterstitialShow(false);
        MainApplication.InitProxyFirebase();
        // Runs the posted config load to its end, so the profile read below is the loaded one.
        shadowOf(Looper.getMainLooper()).idle();
        // Signing in is needed because money changes are refused while signed out, as
        // ApplicationCoreTest.moneyPointsAndLevel shows.
        MainApplication.SetLogin(true);
        profile = MainApplication.GetProfile();
        profile.SetUserID("player@example.com");
    }

    /**
     * Returns the whole UTC days since the epoch minus days, as a string, which is the form
     * GetSetDate is compared in. For example, at 1,700,000,000,000 ms the day is 19675, so
     * daysAgo(30) gives "19645".
     */
    private static String daysAgo(int days) {
        return String.valueOf(System.currentTimeMillis() / 86_400_000L - days);
    }

    /** Confirms the dialog the last tap showed. */
    private static void answer() {
        // This takes the latest dialog shown by any tap, so it must be called right after the tap
        // that opens one. Idling afterwards lets the confirm's posted work finish before the
        // asserts run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removeAdsHandsOverToTheShopWhereGoldBuysTheNoadsPack() {
        profile.SetMoney("9999");
        SettingActivity setting = popup(SettingActivity.class);
        // In settings, RemoveADS first opens the remove-ads page. Its button ends that page with
        // RESULT_OK and sets the pending ads payment flag. Handing that result back to settings is
        // what opens the shop.
        tap(setting, "RemoveADS");
        RemoveAdsActivity removeAds = next(RemoveAdsActivity.class);
        find(removeAds, "RemoveADSButton").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(removeAds).getResultCode());
        assertTrue(MainApplication.GetPaymentADS());
        shadowOf(setting).receiveResult(new Intent(setting, RemoveAdsActivity.class), Activity.RESULT_OK, new Intent());
        ShopActivity shop = next(ShopActivity.class);
        // One second of looper time lets the shop finish its posted setup before its button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        find(shop, "RemoveADSButton").performClick();
        answer();
        assertEquals("too little gold: nothing changes", "9999", profile.GetMoney());
        assertEquals("false", profile.GetRemoveADSPayment());
        assertFalse(shop.isFinishing());

        // With 12000 gold the pack's price is taken, leaving 2000, so the price is 10000 and 9999
        // was just short of it. The set date becomes today, which starts the thirty days.
        profile.SetMoney("12000");
        find(shop, "RemoveADSButton").performClick();
        answer();
        assertEquals("2000", profile.GetMoney());
        assertEquals("true", profile.GetRemoveADSPayment());
        assertEquals(daysAgo(0), profile.GetSetDate());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());

        // Returning the shop's result to settings reopens the remove-ads page in its paid form,
        // and the pending ads flag is cleared.
        shadowOf(setting).receiveResult(new Intent(setting, ShopActivity.class), Activity.RESULT_OK, new Intent());
        RemoveAdsActivity paid = next(RemoveAdsActivity.class);
        assertNull("paid: no more go-to row", find(paid, "RemoveADSGotoText"));
        assertFalse(MainApplication.GetPaymentADS());
    }

    @Test
    public void toggleSavesRemoveAdsAndPopupsDropTheirAdArea() {
        // This sets up a paid removal dated today. The cb_start_muted view serves as the marker of
        // a popup's ad area: it is visible here while removal is off, and invisible on a popup
        // opened after the toggle.
        profile.SetRemoveADSPayment("true");
        profile.SetSetDate(daysAgo(0));
        RemoveAdsActivity removeAds = popup(RemoveAdsActivity.class);
        assertEquals(View.VISIBLE, removeAds.findViewById(R.id.cb_start_muted).getVisibility());

        find(removeAds, "RemoveADS").performClick();
        assertEquals("true", prefs.getString("removeADS", null));
        assertEquals("true", profile.GetRemoveADS());
        Activity other = popup(RewardActivity.class);
        assertEquals(View.INVISIBLE, other.findViewById(R.id.cb_start_muted).getVisibility());

        // A second tap turns removal off again and saves "false" the same way.
        find(removeAds, "RemoveADS").performClick();
        assertEquals("false", prefs.getString("removeADS", null));
        assertEquals("false", profile.GetRemoveADS());
    }

    @Test
    public void removalEndsThirtyDaysAfterTheSetDate() {
        profile.SetRemoveADSPayment("true");
        profile.SetRemoveADS("true");
        // On day 29 the paid removal still holds. At day 30, opening the page resets the payment,
        // the toggle and the set date to "0" and shows the go-to row again.
        profile.SetSetDate(daysAgo(29));
        popup(RemoveAdsActivity.class);
        assertEquals("true", profile.GetRemoveADSPayment());
        assertEquals("true", profile.GetRemoveADS());

        profile.SetSetDate(daysAgo(30));
        RemoveAdsActivity removeAds = popup(RemoveAdsActivity.class);
        assertEquals("false", profile.GetRemoveADSPayment());
        assertEquals("false", profile.GetRemoveADS());
        assertEquals("0", profile.GetSetDate());
        assertNotNull("the go-to row again", find(removeAds, "RemoveADSGotoText"));
        // With the payment gone the toggle saves nothing, so the preference stays unset.
        find(removeAds, "RemoveADS").performClick();
        assertNull("the toggle no longer works", prefs.getString("removeADS", null));
    }

    @Test
    public void houseInterstitialRewardsTenGoldUntilTheCount() {
        profile.SetMoney("0");
        RewardActivity reward = popup(RewardActivity.class);
        // Google and AppLovin rewards are tried first. After three seconds neither has started an
        // activity or paid any gold, because no network ad is available here.
        find(reward, "GoogleReward").performClick();
        find(reward, "ApplovinReward").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("the networks have no ad", shadowOf(reward).peekNextStartedActivity());
        assertEquals("0", profile.GetMoney());

        int rewards = 0;
        Intent[] shown = new Intent[1];
        // Each round taps the house reward every 100 ms, up to 20 times, until it starts an
        // activity. runUntil returns false when nothing starts, and that ends the loop.
        while (TestHost.runUntil(() -> {
            find(reward, "TeldatecReward").performClick();
            return (shown[0] = shadowOf(reward).getNextStartedActivity()) != null;
        }, Duration.ofMillis(100), 20)) {
            assertEquals(InterstitialActivity.class.getName(), shown[0].getComponent().getClassName());
            assertTrue(MainApplication.IsInterstitialShow());
            // The interstitial is built from the captured intent and closed, and the close result
            // is handed back to the reward page. Each return pays 10 gold, so after the third
            // round the money is 30.
            Activity ad = Robolectric.buildActivity(InterstitialActivity.class, shown[0]).setup().get();
            find(ad, "AppClose").performClick();
            shadowOf(reward).receiveResult(shown[0], Activity.RESULT_CANCELED, null);
            rewards++;
            assertEquals(String.valueOf(10 * rewards), profile.GetMoney());
            // Ten seconds of looper time let the work posted by the return run before the next
            // round begins.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // Only the first five returns bring the house ad back (RewardActivity.onActivityResult).
        assertEquals(6, rewards);
    }

    @Test
    public void appLovinCardAsksForANativeAdEveryTwentySecondsUntilClosed() {
        ActivityController<RewardActivity> reward = Robolectric.buildActivity(RewardActivity.class,
                new Intent().putExtra("native_type", "applovin")).setup();
        // The stand-in has no ad: it answers each request with no fill a second later.
        LongSupplier noFills = () -> ShadowLog.getLogsForTag("PopupActivity").stream().filter(log -> log.msg.endsWith("NO_FILL")).count();
        // A request every 20 seconds, each answered a second later, logs no fill at about 1, 21
        // and 41 seconds, which makes three in 50 seconds. After destroy, 50 more seconds add
        // none, so the refresh stops along with the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(3, noFills.getAsLong());
        reward.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(3, noFills.getAsLong());
    }

    @Test
    public void interstitialVisitBuyAndClose() {
        boolean visited = false;
        boolean bought = false;
        for (int n = 0; n < 2; n++) {
            // Two interstitials are built one after the other, and the two actions must both occur
            // across them. The test does not assume which comes first: a component on the started
            // intent marks the buy one, and a bare ACTION_VIEW marks the visit.
            Activity ad = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
            ImageView image = ad.findViewById(R.id.MainImage);
            // The image loads asynchronously, so the test waits up to 5 seconds (50 × 100 ms) for
            // a drawable before tapping.
            assertTrue(TestHost.runUntil(() -> image.getDrawable() != null, Duration.ofMillis(100), 50));
            find(ad, "AppInstall").performClick();
            Intent opened = shadowOf(ad).getNextStartedActivity();
            if (opened.getComponent() != null) {
                assertEquals(PaymentActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("9.99", opened.getStringExtra("unitprice"));
                assertEquals("USD", opened.getStringExtra("moneytype"));
                assertEquals("Printed puzzle book", opened.getStringExtra("purchasetitle"));
                bought = true;
            } else {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(Uri.parse("https://puzzle-studio.example/"), opened.getData());
                visited = true;
            }
            // The flag is set by hand so that closing can be seen to clear it.
            MainApplication.SetInterstitialShow(true);
            find(ad, "AppClose").performClick();
            assertTrue(ad.isFinishing());
            assertFalse(MainApplication.IsInterstitialShow());
        }
        assertTrue("the config's two interstitials in turn", visited && bought);
    }
}
