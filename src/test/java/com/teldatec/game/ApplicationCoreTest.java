/*
 * Robolectric tests of the application's shared core. They cover the config load chain, money,
 * points and level on the profile, profile sync, Firebase key encoding, locale splitting, and
 * posting the signed-in profile to the database. Each test begins from TestHost.start, and only
 * the first test loads the config.
 */
package com.teldatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;
import com.teldatec.game.database.ProfileMethod;
import com.teldatec.game.network.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApplicationCoreTest {
    @Before
    public void setUp() {
        TestHost.start();
    }

    @Test
    public void loadChainGivesProxyConfigAndReadyCache() {
        MainApplication.InitProxyFirebase();
        // Waits up to 10 seconds (100 × 100 ms) for the cache to be ready once the proxy and
        // config have loaded.
        assertTrue(TestHost.runUntil(MainApplication::IsReadyCache, Duration.ofMillis(100), 100));

        // The proxy maps en_GB to en_US. The seeded image index holds 12 pictures.
        assertEquals("en_US", MainApplication.GetProxy().GetTranslation("en_GB"));
        assertEquals("the config's translation, not strings.xml's", "Notices", MainApplication.GetString("txtNotice"));
        assertEquals(12, MainApplication.GetImageIndexCount());
    }

    @Test
    public void moneyPointsAndLevel() {
        Profile profile = MainApplication.GetProfile();
        profile.SetMoney("100");
        profile.SetPoint("0");
        profile.SetComplete("0");

        // ChangeMoney subtracts the amount it is given. For example, 100 - 60 leaves 40, and a
        // charge of 41 against 40 is refused with the money unchanged.
        assertFalse("signed out, money does not change", MainApplication.ChangeMoney(10));
        MainApplication.SetLogin(true);
        assertTrue(MainApplication.ChangeMoney(60));
        assertEquals("40", profile.GetMoney());
        assertFalse(MainApplication.ChangeMoney(41));
        assertEquals("40", profile.GetMoney());

        // One million points raise the level to 3, add 2000 gold (40 becomes 2040) and count one
        // completion.
        MainApplication.AddPoint(1_000_000);
        assertEquals("1000000", profile.GetPoint());
        assertEquals("2040", profile.GetMoney());
        assertEquals("3", profile.GetLevel());
        assertEquals("1", profile.GetComplete());
    }

    @Test
    public void profileSyncKeepsTheLocalContents() {
        Profile local = new Profile();
        Profile stored = new Profile();
        stored.SetUserID("player@example.com");
        stored.SetMoney("500");
        // Sync copies the stored money and user id into the local profile. It returns false while
        // the contents ids agree and true once the local contents id differs.
        assertFalse(local.ProfileSync(stored));
        assertEquals("500", local.GetMoney());
        assertEquals("player@example.com", local.GetUserID());

        local.SetContentsID("goldpack");
        assertTrue("a different contents id is reported", local.ProfileSync(stored));
    }

    @Test
    public void keysAndLocales() {
        // Each character Firebase forbids in keys becomes an underscore pair: "_" doubles, "."
        // becomes _P, "$" _D, "#" _H, "[" _O, "]" _C and "/" _S.
        assertEquals("a__b_Pc_Dd_He_Of_Cg_Sh", MainApplication.encodeForFirebaseKey("a_b.c$d#e[f]g/h"));

        // Locale strings split on underscores into language, country and variant, and any missing
        // part is null.
        assertEquals("en", MainApplication.GetLocaleLanguage("en"));
        assertNull(MainApplication.GetLocaleCountry("en"));
        assertNull(MainApplication.GetLocaleVariant("en"));
        assertEquals("ko", MainApplication.GetLocaleLanguage("ko_KR"));
        assertEquals("KR", MainApplication.GetLocaleCountry("ko_KR"));
        assertNull(MainApplication.GetLocaleVariant("ko_KR"));
        assertEquals("ES", MainApplication.GetLocaleCountry("ca_ES_VALENCIA"));
        assertEquals("VALENCIA", MainApplication.GetLocaleVariant("ca_ES_VALENCIA"));
    }

    @Test
    public void signedInProfileIsPostedUnderItsUserId() {
        MainApplication.SetLogin(true);
        Profile profile = MainApplication.GetProfile();
        profile.SetUserID("player.one@example.com");
        profile.SetMoney("250");

        // The profile is stored under /users at its encoded user id, with the dots written as _P.
        ProfileMethod.Post(profile.toMap());

        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) FirebaseDatabase.readValue("/users/player_Pone@example_Pcom");
        assertEquals("250", stored.get("money"));
        assertEquals("player.one@example.com", stored.get("userid"));
    }
}
