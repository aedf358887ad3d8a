/*
 * Robolectric tests of the notice page, today's jigsaw card and the contents packs. They cover
 * saving today's picture and starting its puzzle from the main screen, the offline day index, the
 * notice list, choosing an owned pack and asking payment for a paid one. Each test starts with no
 * pending payment, no saved today picture and the legacy storage permission denied, after the
 * seed's config and guest profile load. tapTodayCardFromMain drives the main screen through the
 * notice page to the puzzle intent.
 */
package com.teldatec.game;

import static com.teldatec.game.ScreenViews.find;
import static com.teldatec.game.ScreenViews.next;
import static com.teldatec.game.ScreenViews.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;
import com.teldatec.game.activity.ContentsActivity;
import com.teldatec.game.activity.MainActivity;
import com.teldatec.game.activity.NoticeActivity;
import com.teldatec.game.activity.SettingActivity;
import com.teldatec.game.activity.ShopActivity;
import com.teldatec.game.game.PuzzleActivity;
import com.teldatec.game.game.PuzzleGameTest;
import com.teldatec.morningjigsawbubble.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoticeContentsTest {
    /**
     * This permission is denied in setUp and granted only by the tests that want it, so the others
     * show that saving works without it.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.start();
        MainApplication.SetPaymentID(null);
        MainApplication.SetTodayPhotoPath(null);
        shadowOf(app).denyPermissions(STORAGE);
        // Config, guest profile and the free pack's image index from the seed.
        MainApplication.InitProxyFirebase();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen at the "Notice" start page, its notice page tapped on today's card; returns the puzzle intent. */
    private static Intent tapTodayCardFromMain(String number) {
        // With the start page set to Notice, building MainActivity runs onResume, which opens the
        // notice page once. The number argument is a regular expression: "-1" stands for the saved
        // picture, which is waited for before the tap, and a digit range for the offline day
        // index.
        MainApplication.SetStartPage("Notice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoticeActivity notice = next(NoticeActivity.class);
        if (number.equals("-1")) {
            assertTrue("saved", TestHost.runUntil(() -> MainApplication.GetTodayPhotoPath() != null, Duration.ofMillis(100), 50));
        }
        find(notice, "TodayJigsawText00").performClick();
        assertTrue(notice.isFinishing());
        // Result code 2 with a Number extra is what MainActivity.onActivityResult reads. "-1"
        // starts the puzzle on today's saved picture path, and any other number starts the picture
        // with that index.
        assertEquals(2, shadowOf(notice).getResultCode());
        Intent result = shadowOf(notice).getResultIntent();
        assertTrue(result.getStringExtra("Number"), result.getStringExtra("Number").matches(number));
        shadowOf(main).receiveResult(new Intent(main, NoticeActivity.class), 2, result);
        Intent puzzle = shadowOf(main).getNextStartedActivity();
        assertEquals(PuzzleActivity.class.getName(), puzzle.getComponent().getClassName());
        // Number is copied onto the puzzle intent so that callers can check which index was
        // chosen.
        return puzzle.putExtra("Number", result.getStringExtra("Number"));
    }

    @Test
    public void todayCardSavesThePictureAndTheMainScreenStartsItsPuzzle() {
        shadowOf(app).grantPermissions(STORAGE);
        Intent puzzle = tapTodayCardFromMain("-1");
        String path = MainApplication.GetTodayPhotoPath();
        assertEquals(path, puzzle.getStringExtra("mCurrentPhotoPath"));
        // Decoding the saved file shows it was written as an image, not just created.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals("a square picture", saved.getWidth(), saved.getHeight());
    }

    @Test
    @Category(GraphicsMode.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todayCardStartsItsPuzzleOnTheSavedPicture() {
        // Native graphics mode lets the bitmaps decode and compare pixel by pixel, so the hint's
        // image must match the saved file exactly.
        shadowOf(app).grantPermissions(STORAGE);
        Intent intent = tapTodayCardFromMain("-1");
        ActivityController<PuzzleActivity> puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        PuzzleActivity game = puzzle.get();
        assertTrue("the game starts", PuzzleGameTest.started(game));
        Bitmap saved = BitmapFactory.decodeFile(MainApplication.GetTodayPhotoPath());
        find(game, "Hint").performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) game.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertTrue("the hint shows the saved picture", saved.sameAs(shown));
        puzzle.pause().stop().destroy();
    }

    @Test
    public void todayCardSavesWithoutTheLegacyStoragePermissionAndOfflineGivesTheDayIndex() throws Exception {
        NoticeActivity notice = popup(NoticeActivity.class);
        assertTrue("saved", TestHost.runUntil(() -> MainApplication.GetTodayPhotoPath() != null, Duration.ofMillis(100), 50));
        // setUp left the storage permission denied, so a non-empty saved file here shows that
        // saving does not depend on it.
        assertNull("the app-private folder needs no permission", shadowOf(notice).getLastRequestedPermission());
        assertTrue(new File(MainApplication.GetTodayPhotoPath()).length() > 0);
        find(notice, "TodayJigsawText00").performClick();
        assertEquals(2, shadowOf(notice).getResultCode());

        // Network mode 0 makes the app offline here, so the Number is a day index from 0 to 6.
        // MainActivity.StartPicture takes it modulo the img asset count; for example, index 5 with
        // 3 assets picks the asset at position 2.
        MainApplication.SetNetworkMode(0);
        Intent puzzle = tapTodayCardFromMain("[0-6]");
        String[] pictures = app.getAssets().list("img");
        assertEquals(pictures[Integer.parseInt(puzzle.getStringExtra("Number")) % pictures.length], puzzle.getStringExtra("assetName"));
    }

    @Test
    public void noticeListShowsTheSeededNoticesAndNoneBeforeTheConfigLoads() {
        // The seed has three notices, so rows 00 to 02 exist and 03 does not. With the config
        // cleared, the page shows its title but no rows.
        NoticeActivity notice = popup(NoticeActivity.class);
        for (int i = 0; i < 3; i++) {
            assertNotNull(find(notice, "NoticeText0" + i));
        }
        assertNull(find(notice, "NoticeText03"));

        MainApplication.SetConfig(null);
        NoticeActivity early = popup(NoticeActivity.class);
        assertNotNull(find(early, "Title2"));
        assertNull(find(early, "NoticeText00"));
    }

    @Test
    public void choosingAnOwnedPackReloadsTheImageIndexButTheSelectedOneChangesNothing() {
        // The owner gets pack 1 in the profile, and the server's free pack is replaced with the
        // gold pack's list, so a reload shows up in the image index.
        MainApplication.SetLogin(true);
        MainApplication.GetProfile().SetUserID("owner@example.com");
        MainApplication.GetProfile().AddContents(MainApplication.GetConfig().GetContentsItem(1));
        // The server's free pack now holds other pictures; bubble always reads the free pack (Profile.GetContentsID).
        String packs = "/config/bubble/" + MainApplication.GetLanguagePreference() + "/contents/";
        FirebaseDatabase.getInstance().getReference().child(packs + "free").setValue(FirebaseDatabase.readValue(packs + "goldpack"));

        Activity contents = popup(ContentsActivity.class);
        // Tapping an owned pack shows the wait dialog. Within 5 seconds (10 × 500 ms) the index
        // reloads to the gold pack's 4 pictures.
        find(contents, "GameContents01").performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue("owned: no payment asked, the wait shows", wait.isShowing());
        assertTrue(TestHost.runUntil(() -> !wait.isShowing(), Duration.ofMillis(500), 10));
        assertEquals(4, MainApplication.GetImageIndexCount());
        assertTrue(MainApplication.GetImageIndex(0).endsWith("gold01.png"));

        // The changed flag is cleared by hand so the tap on the selected pack can be seen to leave
        // it false, and the absence of a new dialog shows no reload started.
        MainApplication.SetContentsChanged(false);
        find(contents, "GameContents00").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("no wait dialog", wait, ShadowDialog.getLatestDialog());
        assertFalse("no reload", MainApplication.IsContentsChanged());
    }

    @Test
    public void paidPackSaysSoAndHandsItsPaymentIdToTheShop() {
        // Signed in without the pack, tapping it asks to buy. Confirming ends the contents page
        // with RESULT_OK and sets the pending payment id to the pack's id, and handing that result
        // back to settings opens the shop.
        MainApplication.SetLogin(true);
        MainApplication.GetProfile().SetUserID("player@example.com");
        SettingActivity setting = popup(SettingActivity.class);
        find(setting, "Contents").performClick();
        Activity contents = next(ContentsActivity.class);

        find(contents, "GameContents01").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(contents).getResultCode());
        assertEquals("goldpack", MainApplication.GetPaymentID());

        shadowOf(setting).receiveResult(new Intent(setting, ContentsActivity.class), Activity.RESULT_OK, shadowOf(contents).getResultIntent());
        next(ShopActivity.class);
    }
}
