/*
 * Builds and runs a settings screen made of ImageButtons whose faces are drawn onto bitmaps at
 * runtime and stacked in one FrameLayout. onCreate and Redraw decide which rows appear from the
 * application's mode flags and login state. Each row method places its button at the slot given by
 * nProfileHeight and the shared counter nIndex, so the order of the calls is the order on screen.
 * Taps go to click handlers guarded by the mActionDoing lock: toggles write SharedPreferences
 * through SaveSetting and redraw, while other rows start activities or Play Games screens whose
 * results return through onActivityResult by request code. Signing in runs the Google sign-in
 * intent, then a Firebase sign-in with a Play Games credential built from the server auth code,
 * then posts the profile and redraws; signing out resets the local login state, and wait dialogs
 * poll once a second until their flag is set.
 */
package com.teldatec.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;
import com.google.android.gms.games.PlayerStatsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.VideosClient;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.database.ProfileMethod;
import com.teldatec.morningjigsawbubble.R;

import java.util.Locale;

/**
 * The fields hold the toggle values read by LoadSetting, the layout cursor shared by the row
 * methods, and the flags that keep one action running at a time. The result handed back to the
 * caller is RESULT_CANCELED when the title bar is tapped, and RESULT_OK when a saved game was
 * picked in the Play Games picker.
 */
public class SettingActivity extends PopupActivity {

    // NATIVE TYPE
    private static String NATIVE_TYPE = "";

    // BUTTON
    private ImageButton btnTitle;
    /**
     * Container for every row. Each row method looks it up again with findViewById before adding
     * its button, and Redraw empties it with removeAllViews, so a redraw starts from a blank
     * container.
     */
    private FrameLayout contentlayout;

    // SETTING
    private int nHint = 0;
    /**
     * Level number shown inside the Level row's circle. LoadSetting defaults it to 4, and
     * onLevelClick steps it up by one, wrapping back to 3 once it passes 8 for app type 2 or 12
     * for the other types.
     */
    private int nLevel = 0;
    /**
     * 1 when sound is on, 0 when off. It is stored as the string "true" or "false" under the key
     * "sound", and it reads as on when nothing has been stored yet.
     */
    private int nSound = 0;
    /**
     * Same 0/1 scheme as nSound, stored under "notification" and defaulting to on; it picks the
     * colour of the circle on the update notification row.
     */
    private int nNotification = 0;
    /**
     * Slot counter for the stacked rows. Every row method defined here sets its top to
     * nProfileHeight + nIndex * 130 and then increments it, so 120-tall rows sit 10 apart. Redraw
     * resets it to 0; without that reset a rebuilt screen would place its rows below the old
     * positions.
     */
    private int nIndex = 0;
    /**
     * Top of the first row, in the units passed to GetDisplayHeight. It is 700 when logged in and
     * online, leaving room for the profile photo (150 to 450) and the profile line (450 to 650).
     * Otherwise it is 150, just below the title bar. Example: logged in, the third row (nIndex 2)
     * gets a top of 700 + 260 = 960.
     */
    private int nProfileHeight = 0;

    // FIREBASE
    private String mLoginMessage = "";

    // GOOGLE SIGN IN API
    private GoogleApiClient mGoogleApiClient;

    /**
     * Re-entry lock. Each row's click handler returns at once while it is true and sets it before
     * acting. It is cleared at the top of onActivityResult for any returning activity, at the end
     * of Redraw, straight away in onSendEmailClick, and in the failure and no-account branches of
     * the Play Games calls.
     */
    private boolean mActionDoing = false;
    /**
     * Marks that the current sign-in or sign-out attempt has ended, whatever the outcome.
     * IsLoginProcessComplete reads it so the login wait dialog can close after a failed sign-in
     * too; checkDialogLoginWait sets it back to false when it dismisses that dialog.
     */
    private boolean mLoginComplete = false;

    /**
     * Builds the whole screen once. The "native_type" extra is kept in the static NATIVE_TYPE and
     * forwarded unchanged to each child activity started from here; getStringExtra gives null when
     * the extra is absent. Settings are loaded before any row is drawn because the hint, level,
     * sound and notification rows paint their indicators from the loaded values. A GoogleApiClient
     * with the Drive API and file scope is connected here and disconnected in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two layout IDs are handed over before super.onCreate is called, so they are in place
        // when the base class's onCreate runs.
        super.setLayoutID(R.layout.activity_setting, R.layout.activity_setting_applovin);
        super.onCreate(savedInstanceState);

        // NATIVE TYPE
        NATIVE_TYPE = getIntent().getStringExtra("native_type");

        // LANGUAGE
        InitLanguage();

        // SETTING
        LoadSetting();

        // GOOGLE SIGN IN API
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .build();
        // Connect the client.
        mGoogleApiClient.connect();

        // DISPLAY
        if (MainApplication.IsOfflineMode()) {
            // Offline there is no profile block, so the rows start at 150, below the title bar.
            nProfileHeight = 150;
        } else if (MainApplication.IsLogin()) {
            // Logged in and online, the extra height makes room for the photo and the name, money
            // and level block that DrawGoogleLogin adds above the rows.
            nProfileHeight = 700;
        } else {
            // Online but logged out: the login row is the first row and sits at 150.
            nProfileHeight = 150;
        }

        // TITLE
        DrawTitle();

        // GOOGLE LOGIN FIREBASE MODE
        if (MainApplication.IsFirebaseMode() && !MainApplication.IsOfflineMode()) {
            // The login row and the profile block appear only for the app ID "classic"; other IDs
            // still get the Play Games rows below when logged in.
            if (MainApplication.IsAppID("classic")) {
                DrawGoogleLogin();
            }

            // The Play Games rows are added only while logged in. They take consecutive slots in
            // this order, which Redraw repeats so that positions match after a rebuild.
            if (MainApplication.IsLogin()) {
                DrawAchievements();
                DrawLeaderBoard();
                DrawFriendsList();
                // The saved-games row also needs IsLoadSaveMode; without it the video overlay row
                // moves up one slot.
                if (MainApplication.IsLoadSaveMode()) {
                    DrawSavedGames();
                }
                DrawVideoOverlay();
            }
        }

        // HINT
        if (MainApplication.GetAppType() == 0
                || MainApplication.GetAppType() == 1) {
            // The hint row is drawn here for app types 0 and 1. Redraw draws it for every type
            // except 2, where LoadSetting forces the hint on.
            DrawHint();
        }

        // LEVEL
        DrawLevel();

        // SOUND
        DrawSound();

        // NOTIFICATION
        if (MainApplication.IsUpdateNotificationMode()) {
            // The notification toggle row is shown only in update-notification mode, but
            // SaveSetting stores nNotification either way.
            DrawUpdateNotification();
        }

        // LANGUAGE
        if (MainApplication.IsOfflineMode()) {
            // In offline mode the language row is replaced by a log line, so the language screen
            // cannot be reached from here.
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "applovin",
                    "IsOfflineMode()");
        } else {
            // The language row opens LanguageActivity under request code 2, and its return
            // triggers a full Redraw.
            DrawLanguage();
        }

        // ONLINE CONTENT
        if (!MainApplication.IsOfflineMode()) {
            // The shop needs both a login and Firebase mode; Contents needs only Firebase mode, so
            // a logged-out online user still sees Contents.
            if (MainApplication.IsLogin() && MainApplication.IsFirebaseMode()) {
                DrawShop();
            }

            if (MainApplication.IsFirebaseMode()) {
                DrawContents();
            }

            // Remove-ads and reward use the same login-and-Firebase condition as the shop, and
            // follow Contents in slot order.
            if(MainApplication.IsLogin() && MainApplication.IsFirebaseMode()) {
                DrawRemoveADS();
                DrawReward();
            }
        }

        // LINKED SITE
        DrawLinkedSite();

        // SEND EMAIL
        if (MainApplication.IsSendEmailMode()) {
            // The linked-site and friend entries are added unconditionally; the email row depends
            // on IsSendEmailMode.
            DrawSendEmail();
        }

        // FRIEND
        DrawFriend();

        // NATIVE AD
        DrawNativeAds();

        // FIREBASE
        MainApplication.WriteEvent("select_page", "page_type", "Setting");
    }

    /**
     * The client connected in onCreate is disconnected before the base class runs its own
     * teardown.
     */
    @Override
    protected void onDestroy() {
        // Disconnect the client connected in onCreate.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Routes returning activities by request code. The checks are independent ifs, but each code
     * value matches at most one block. Codes 3 (linked site) and 4 (reward) have no block and only
     * release the lock.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base implementation runs first, before this class inspects the code.
        super.onActivityResult(requestCode, resultCode, data);

        // Clearing the lock here re-enables the buttons for any returning activity, including the
        // codes that no block below handles.
        mActionDoing = false;

        // RC_SIGN_IN
        if (requestCode == 9001) {
            // Matches the code passed to startActivityForResult in signIn. On success the wait
            // dialog stays up here: it closes once SetUserProfile marks the login, after the
            // Firebase step finishes.
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "process",
                    "onActivityResult : RC_SIGN_IN");

            // Reads the Google sign-in outcome out of the returned intent; its status supplies the
            // message used below.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "process",
                    "onActivityResult : result : " +  result.isSuccess());

            // On success the account is read from the result; a result that carries no account
            // skips the whole Firebase step.
            if (result.isSuccess()) {
                // Signed in successfully
                GoogleSignInAccount signInAccount = result.getSignInAccount();
                if (signInAccount != null) {
                    MorningApplication.WriteLog(
                            "INFO", "SettingActivity", "signin",
                            "DisplayName : " +  signInAccount.getDisplayName());
                    MorningApplication.WriteLog(
                            "INFO", "SettingActivity", "signin",
                            "Email : " +  signInAccount.getEmail());
                    MorningApplication.WriteLog(
                            "INFO", "SettingActivity", "signin",
                            "FamilyName : " +  signInAccount.getFamilyName());
                    MorningApplication.WriteLog(
                            "INFO", "SettingActivity", "signin",
                            "GivenName : " +  signInAccount.getGivenName());

                    // A non-empty status message is kept for the toast shown after the Firebase
                    // sign-in succeeds; a null or empty one falls back to the localized success
                    // text.
                    String message = result.getStatus().getStatusMessage();
                    if (message == null || message.isEmpty()) {
                        message = MainApplication.GetString("txtLoginSuccess");
                    }
                    // Stored rather than shown now, because the toast must wait until
                    // firebaseAuthWithPlayGames reports success.
                    mLoginMessage = message;

                    // FIREBASE AUTHENTICATION
                    firebaseAuthWithPlayGames(signInAccount);
                }
            } else {
                // On a failed Google sign-in the message is shown at once and the attempt is
                // marked complete, so the polling wait dialog can close.
                MorningApplication.WriteLog(
                        "INFO", "SettingActivity", "signin",
                        "signInClient not isSuccessful()");
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    // Same fallback rule as on success, with the localized failure text.
                    message = MainApplication.GetString("txtLoginFailed");
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                // LOGIN ACTION COMPLETE
                SetLoginComplete(true);
            }
        }

        // REMOVE ADS
        if (requestCode == 1) {

            // When RemoveAdsActivity returns OK and GetPaymentADS is true, the flow goes on to the
            // shop under code 7, whose own block can in turn open contents or remove-ads again.
            // Whatever the result, settings are re-read from preferences and the screen redrawn,
            // so values written while the other screen was open are picked up.
            if (resultCode == Activity.RESULT_OK) {
                if (MainApplication.GetPaymentADS()) {
                    Intent nextIntent = new Intent(this, ShopActivity.class);
                    nextIntent.putExtra("native_type", NATIVE_TYPE);
                    startActivityForResult(nextIntent, 7);
                }
            }

            // LOAD SETTING
            LoadSetting();

            // REDRAW
            Redraw();
        }

        // LANGUAGE
        if (requestCode == 2) {
            // REDRAW
            Redraw();
        }

        // FRIENDS
        if (requestCode == 9) {
            // REDRAW
            Redraw();
        }

        // CONTENTS
        if (requestCode == 8) {
            // Contents returning OK with a payment ID set sends the user on to the shop under code
            // 7. There is no redraw for this code.
            if (resultCode == Activity.RESULT_OK) {
                if (MainApplication.GetPaymentID() != null) {
                    Intent nextIntent = new Intent(this, ShopActivity.class);
                    nextIntent.putExtra("native_type", NATIVE_TYPE);
                    startActivityForResult(nextIntent, 7);
                }
            }
        }

        // SHOP
        if (requestCode == 7) {
            // Shop returning OK can start two activities from one result: contents (8) when a
            // payment ID is set, and remove-ads (1) when GetPaymentADS is true. The redraw below
            // runs whatever the result code.
            if (resultCode == Activity.RESULT_OK) {
                if (MainApplication.GetPaymentID() != null) {
                    Intent nextIntent = new Intent(this, ContentsActivity.class);
                    nextIntent.putExtra("native_type", NATIVE_TYPE);
                    startActivityForResult(nextIntent, 8);
                }
                if (MainApplication.GetPaymentADS()) {
                    Intent nextIntent = new Intent(this, RemoveAdsActivity.class);
                    nextIntent.putExtra("native_type", NATIVE_TYPE);
                    startActivityForResult(nextIntent, 1);
                }
            }
            // REDRAW
            Redraw();
        }

        // GOOGLE PLAY GAME - RC_ACHIEVEMENT_UI
        if (requestCode == 9003) {
            // SIGN OUT
            if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) == null) {
                // Returning from the achievements screen with no signed-in Google account, as
                // after signing out inside that screen, resets the local login state to match.
                signOut();
            }
        }

        // GOOGLE PLAY GAME - RC_LEADERBOARD_UI
        if (requestCode == 9004) {
            // SIGN OUT
            if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) == null) {
                // Same account check after the leaderboards screen.
                signOut();
            }
        }

        // GOOGLE PLAY GAME - RC_SHOW_VIDEO_OVERLAY
        if (requestCode == 9011) {
            // SIGN OUT
            if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) == null) {
                // Same account check after the capture overlay.
                signOut();
            }
        }

        // GOOGLE PLAY GAME - RC_SAVED_GAMES
        if (requestCode == 9009) {
            // SIGN OUT
            if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) == null) {
                // Same account check for the saved-games picker. It runs before the snapshot is
                // read, so a sign-out inside the picker ends the local session before the
                // selection is handled.
                signOut();
            }

            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "process",
                    "requestCode == RC_SAVED_GAMES Start");

            // CONTINUE GAME
            if (data != null) {
                // The picker puts a SnapshotMetadata extra on the returned intent when the user
                // chose an existing save; cancelling leaves it absent, and this screen stays open.
                if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                    // getParcelableExtra can yield null, which the check below covers.
                    SnapshotMetadata snapshotMetadata = data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);

                    if (snapshotMetadata != null) {
                        // Only the snapshot's unique name is kept, in MainApplication; the result
                        // intent sent back is empty, so the caller has to read the name from
                        // there.
                        MainApplication.SetSavedGameName(snapshotMetadata.getUniqueName());

                        // SET RESULT
                        Intent result = new Intent();
                        setResult(RESULT_OK, result);
                        // Finishing right after setResult hands RESULT_OK to whichever activity
                        // started this one.
                        finish();
                    }
                }
            }

            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "process",
                    "requestCode == RC_SAVED_GAMES End");
        }
    }

    /**
     * Draws the top bar: a 720-wide, 120-tall button whose bitmap holds a translucent black band
     * 100 tall, the back icon in the left 100x100 square, and the localized title text starting at
     * x 100. The title spans 0 to 720 while rows span 10 to 710, so rows sit 10 units in from each
     * side. Tapping anywhere on the bar closes the screen.
     */
    private void DrawTitle() {
        // BUTTON
        btnTitle = new ImageButton(getApplicationContext());
        // A transparent background replaces the ImageButton's default button frame, so only the
        // drawn bitmap shows.
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        // Fixed tag used as the accessibility label; it is not localized.
        btnTitle.setContentDescription("Title1");
        btnTitle.setClickable(true);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        // The title listener has no mActionDoing guard, so it closes the screen even while another
        // action is running.
        btnTitle.setOnClickListener(
                v -> {
                    // FIREBASE
                    MainApplication.WriteEvent("select_menu", "menu_type", "SettingClose");

                    // SET RESULT
                    Intent result = new Intent();
                    // RESULT_CANCELED with an empty intent tells the caller that nothing was
                    // picked.
                    setResult(RESULT_CANCELED, result);
                    finish();
                });

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(720),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // Margins of 0 pin the bar to the container's top-left corner.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(0);

        // SETTING LAYOUT PARAMETERS
        btnTitle.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(720),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        // The face is drawn off-screen into an ARGB_8888 bitmap of exactly the button's size, then
        // set as the button image, so the layout and the drawing share one pixel size.
        Canvas canvas = new Canvas(bitmap);
        // A fresh bitmap cleared to transparent stays see-through wherever nothing is painted
        // below, including the bottom 20 rows.
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(Color.BLACK);
        paint01.setAntiAlias(true);
        // Alpha 175 of 255 leaves the band about 69% opaque, so whatever lies beneath shows
        // through faintly.
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // TEXT
        String text = MainApplication.GetString("txtAppSetting");
        // The title's font size comes from getFontTitle on a 520x40 box; the title text itself is
        // not passed, so a long translation is not shrunk to fit.
        Rect testRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(40));
        paint.setTextSize(getFontTitle(testRect));
        paint02.setTextSize(MainApplication.GetFontRect(testRect, "XXX"));

        // SIZE
        Rect boundsText = new Rect();
        // The bounds feed only the vertical offset. The baseline is the 70 mark minus half the
        // slack between the 40-tall box and the text height; with a 40 px box and 28 px text it
        // sits 6 px above that mark.
        paint.getTextBounds(text, 0, text.length(), boundsText);

        // DRAW RECT
        Rect rect01 = new Rect(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(720),
                MorningApplication.GetDisplayHeight(100));
        // The band covers the top 100 of the 120-tall bitmap.
        canvas.drawRect(rect01, paint01);

        // DRAW IMAGE
        canvas.drawBitmap(MainApplication.GetBitmap("back"), null,
                new Rect(0, 0, MorningApplication.GetDisplayWidth(100),
                        MorningApplication.GetDisplayHeight(100)), null);

        // DRAW TEXT
        canvas.drawText(
                text,
                MorningApplication.GetDisplayWidth(100),
                MorningApplication.GetDisplayHeight(70) - ((testRect.height() - boundsText.height()) / 2),
                paint);

        // SETTING BITMAP
        btnTitle.setImageBitmap(bitmap);
    }

    /**
     * Draws the logged-in profile block: a 300x300 photo at (210, 150) and, under it, a 700x200
     * button showing the display name centred on top, a gold icon with the money on the left, and
     * the level icon with its caption on the right. It does not touch nIndex, which is why
     * nProfileHeight reserves 700 for it. The photo starts as the placeholder and may be replaced
     * asynchronously by the Play Games hi-res image.
     */
    private void DrawProfilePhoto() {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "google",
                "DrawProfilePhoto Start");

        // IMAGE VIEW
        ImageView imgPhoto = new ImageView(getApplicationContext());
        imgPhoto.setBackgroundColor(Color.TRANSPARENT);
        imgPhoto.setContentDescription("ProfilePhoto");
        // The photo is display-only; it takes no taps.
        imgPhoto.setClickable(false);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(imgPhoto);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(300),
                MorningApplication.GetDisplayHeight(300));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(210);
        // 150 + 300 puts the photo's bottom edge at 450, exactly where the profile line below
        // begins.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(150);

        // SETTING LAYOUT PARAMETERS
        imgPhoto.setLayoutParams(layoutParams);

        // SET USER ICON
        if (MainApplication.GetProfile().GetImage() != null &&
                !MainApplication.GetProfile().GetImage().isEmpty()) {
            // With a stored profile image, the placeholder is shown first and the player photo is
            // requested; without one, only the placeholder is shown and no request is made.
            imgPhoto.setImageBitmap(MainApplication.GetBitmap("profile_placeholder"));

            // The lookup uses the last signed-in Google account; with none, the placeholder stays.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account != null) {
                PlayersClient playersClient = Games.getPlayersClient(this, account);
                // The listener is bound to this activity, so it is dropped if the activity stops
                // before the task finishes. The photo and level change only when the task succeeds
                // and returns a player with an icon URI.
                playersClient.getCurrentPlayer().addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Player player = task.getResult();
                        // ImageManager loads straight into imgPhoto, so no bitmap is handled here.
                        ImageManager imageManager = ImageManager.create(this);
                        if(player != null) {
                            if (player.getIconImageUri() != null) {
                                imageManager.loadImage(imgPhoto, player.getHiResImageUri());

                                // PLAYER LEVEL
                                PlayerLevelInfo playerLevelInfo = player.getLevelInfo();
                                PlayerLevel currentPlayerLevel = playerLevelInfo.getCurrentLevel();

                                // SET LEVEL
                                long points = Long.parseLong(MainApplication.GetProfile().GetPoint());
                                // Level is one step per 500,000 points, starting at 1. So
                                // 0..499,999 gives 1, and 1,200,000 gives 3. GetPoint must hold a
                                // plain decimal integer within long range, otherwise parseLong
                                // throws inside this callback.
                                long level = points / 500000 + 1;
                                // The new level replaces the stored one as a decimal string. This
                                // listener runs after the method has returned, so the level icon
                                // below has already been drawn with the old value; the new one
                                // appears on the next redraw.
                                MainApplication.GetProfile().SetLevel(
                                        String.format(Locale.US, "%d", level));

                                // These log lines report the Play Games level info only; none of
                                // it feeds the stored level, which comes from the points alone.
                                MorningApplication.WriteLog(
                                        "INFO", "SettingActivity", "player",
                                        "LevelXP GetLevel : " + MainApplication.GetProfile().GetLevel());
                                MorningApplication.WriteLog(
                                        "INFO", "SettingActivity", "player",
                                        "LevelXP Next Number : " + playerLevelInfo.getNextLevel().getLevelNumber());
                                MorningApplication.WriteLog(
                                        "INFO", "SettingActivity", "player",
                                        "LevelXP XP Total : " + playerLevelInfo.getCurrentXpTotal());
                                MorningApplication.WriteLog(
                                        "INFO", "SettingActivity", "player",
                                        "LevelXP MaxXP : " + currentPlayerLevel.getMaxXp());
                                MorningApplication.WriteLog(
                                        "INFO", "SettingActivity", "player",
                                        "LevelXP MinXP : " + currentPlayerLevel.getMinXp());
                            }
                        }
                    }
                });
            }
            MorningApplication.WriteLog(
                "INFO", "SettingActivity", "profile",
                "SetUserProfile GetProfile().GetImage() getPicFromServer : " +
                        MainApplication.GetProfile().GetImage());
        } else {
            // No stored profile image: the placeholder is final for this draw.
            imgPhoto.setImageBitmap(MainApplication.GetBitmap("profile_placeholder"));
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "profile",
                    "GetProfile().GetImage().isEmpty()");
        }

        // BUTTON
        ImageButton btnProfile = new ImageButton(getApplicationContext());
        btnProfile.setBackgroundColor(Color.TRANSPARENT);
        btnProfile.setContentDescription("DrawProfilePhoto");
        // The profile line is display-only: not clickable and with no listener.
        btnProfile.setClickable(false);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnProfile);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams02 = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(200));

        // SETTING LAYOUT PARAMETERS
        layoutParams02.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Starts at 450, right under the photo, and with its 200 height ends at 650, inside the
        // 700 reserved by nProfileHeight.
        layoutParams02.topMargin = MorningApplication.GetDisplayHeight(450);

        // SETTING LAYOUT PARAMETERS
        btnProfile.setLayoutParams(layoutParams02);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(200),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        // TEXT
        String text01 = MainApplication.GetProfile().GetDisplayName();
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "profile",
                "profile : " + MainApplication.GetProfile().GetDisplayName());
        Rect testRect01 = new Rect(
                0, 0,
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(50));
        // The name's font is fitted to a 700x50 box against a ten-digit sample, so its size does
        // not depend on the name's length.
        paint.setTextSize(MainApplication.GetFontRect(testRect01, "0000000000"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            // Names longer than 27 characters keep their first 28 characters plus "...": a
            // 40-character name becomes 31 characters, while a 27-character name is drawn whole.
            text01 = text01.substring(0, 28) + "...";
            // Bounds are measured again after the cut so that the centring below uses the
            // shortened width.
            paint.getTextBounds(text01, 0, text01.length(), boundsText01);
        }
        // Horizontal centring: x = (box width - text width) / 2, so a 700 px box and 300 px text
        // start the name at 200. Vertically, the baseline is the 90 mark minus half the height
        // slack.
        canvas.drawText(
                text01,
                (testRect01.width() - boundsText01.width()) / 2,
                MorningApplication.GetDisplayHeight(90) - ((testRect01.height() - boundsText01.height()) / 2),
                paint);

        // DRAW IMAGE
        canvas.drawBitmap(MainApplication.GetBitmap("gold"), null,
                new Rect(0,
                        MorningApplication.GetDisplayHeight(120),
                        MorningApplication.GetDisplayWidth(80),
                        MorningApplication.GetDisplayHeight(200)), null);

        // TEXT
        String text02 = MainApplication.GetProfile().GetMoney();
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "profile",
                "profile : " + text02);
        Rect testRect02 = new Rect(
                0, 0,
                MorningApplication.GetDisplayWidth(270),
                MorningApplication.GetDisplayHeight(50));
        // Money is sized against a narrower 270x50 box and drawn left-aligned at x 80, just right
        // of the 80-wide gold icon, which spans 120 to 200 vertically.
        paint.setTextSize(MainApplication.GetFontRect(testRect02, "0000000000"));

        // SIZE
        Rect boundsText02 = new Rect();
        paint.getTextBounds(text02, 0, text02.length(), boundsText02);

        // DRAW TEXT
        if(text02.length() > 27) {
            // Unlike the name, the money bounds are not measured again after the cut; here they
            // only feed the vertical offset.
            text02 = text02.substring(0, 28) + "...";
        }
        canvas.drawText(
                text02,
                MorningApplication.GetDisplayWidth(80),
                MorningApplication.GetDisplayHeight(180) - ((testRect02.height() - boundsText02.height()) / 2),
                paint);

        // DRAW IMAGE
        canvas.drawBitmap(
                MainApplication.GetBitmap("level" + MainApplication.GetProfile().GetLevel()),
                null,
                new Rect(MorningApplication.GetDisplayWidth(350),
                        MorningApplication.GetDisplayHeight(120),
                        MorningApplication.GetDisplayWidth(80) + MorningApplication.GetDisplayWidth(350),
                        MorningApplication.GetDisplayHeight(200)), null);

        // TEXT
        String text03 = MainApplication.GetString("txtLevel");
        // The level icon above is looked up by "level" followed by the stored level string, for
        // example "level3" for level 3, and drawn in the 80x80 square at x 350 to 430; the caption
        // follows at x 440.
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "profile",
                "profile : " + text03);
        Rect testRect03 = new Rect(
                0, 0,
                MorningApplication.GetDisplayWidth(270),
                MorningApplication.GetDisplayHeight(50));
        // Same 270x50 box and sample as the money line, so the money and the caption get the same
        // font size.
        paint.setTextSize(MainApplication.GetFontRect(testRect03, "0000000000"));

        // SIZE
        Rect boundsText03 = new Rect();
        paint.getTextBounds(text03, 0, text03.length(), boundsText03);

        // DRAW TEXT
        if(text03.length() > 27) {
            text03 = text03.substring(0, 28) + "...";
        }
        canvas.drawText(
                text03,
                MorningApplication.GetDisplayWidth(440),
                MorningApplication.GetDisplayHeight(180) - ((testRect03.height() - boundsText03.height()) / 2),
                paint);

        // SETTING BITMAP
        btnProfile.setImageBitmap(bitmap);

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "google",
                "DrawProfilePhoto End");
    }

    /**
     * Adds the profile block when logged in, then the sign-in/out row: a grey rounded button whose
     * right-hand circle is yellow while logged in and white otherwise. A tap goes to
     * onGoogleLoginClick, which signs out when logged in and starts sign-in when not. The row
     * takes the next slot from nIndex.
     */
    private void DrawGoogleLogin() {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "google",
                "DrawGoogleLogin Start");

        if (MainApplication.IsLogin()) {
            // The profile block is drawn before the row is added, but it sits above the rows
            // because of its fixed margins, not because of this order.
            DrawProfilePhoto();
        }

        // BUTTON
        ImageButton btnLogin = new ImageButton(getApplicationContext());
        btnLogin.setBackgroundColor(Color.TRANSPARENT);
        btnLogin.setContentDescription("GoogleLogin");
        // Clickable with a method-reference listener; the lock check lives in the handler, not
        // here.
        btnLogin.setClickable(true);
        btnLogin.setOnClickListener(this::onGoogleLoginClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnLogin);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Row top = nProfileHeight + nIndex * 130: with 150 and nIndex 0 the row sits at 150 and
        // the next at 280. The increment right after gives the following row its slot, so adding a
        // row anywhere pushes each later row down by 130.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnLogin.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGray));
        paint01.setAntiAlias(true);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        // Corner radius is 25 width units, used for both the x and y radius, so the corners are
        // circular arcs on the bitmap.
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtGoogleSign");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        // The font is fitted to a 640x30 box against a fixed sample text, not against the label,
        // so rows sized this way share one font size whatever their label.
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            // Labels over 27 characters keep 28 characters and gain "..."; a 27-character label is
            // drawn whole.
            text01 = text01.substring(0, 28) + "...";
        }
        // The label starts 30 units from the left; its baseline is the 70 mark minus half of (box
        // height - text height), so a 30 px box and 20 px text give the 70 mark minus 5.
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // FILL
        Paint paint03 = new Paint();
        paint03.setStyle(Paint.Style.FILL);
        // The circle, centred at (650, 60) with radius 30, is the on/off indicator: yellow while
        // logged in, white when not.
        if (MainApplication.IsLogin()) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
        } else {
            paint03.setColor(Color.WHITE);
        }
        paint03.setAntiAlias(true);

        // DRAW CIRCLE
        canvas.drawCircle(
                MorningApplication.GetDisplayWidth(650),
                MorningApplication.GetDisplayHeight(60),
                MorningApplication.GetDisplayWidth(30),
                paint03);

        // SETTING BITMAP
        btnLogin.setImageBitmap(bitmap);

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "google",
                "DrawGoogleLogin End");
    }

    /**
     * Adds an opaque green row that opens the Play Games achievements screen through
     * onShowAchievements; it has no indicator circle.
     */
    private void DrawAchievements() {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "achievements",
                "DrawAchievements Start");

        // BUTTON
        ImageButton btnAchievements = new ImageButton(getApplicationContext());
        btnAchievements.setBackgroundColor(Color.TRANSPARENT);
        btnAchievements.setContentDescription("Achievements");
        btnAchievements.setClickable(true);
        btnAchievements.setOnClickListener(this::onShowAchievements);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnAchievements);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        // Same slotting as the other rows; this row's position depends on whether the login row
        // was drawn before it.
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnAchievements.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        // Opaque fill, with no alpha applied, unlike the translucent toggle and navigation rows
        // further down.
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paint01.setAntiAlias(true);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtAchievements");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            // Same 27-character rule as the other rows.
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnAchievements.setImageBitmap(bitmap);

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "achievements",
                "DrawAchievements End");
    }

    /**
     * Adds an opaque red row that opens the all-leaderboards screen through onShowLeaderboard.
     */
    private void DrawLeaderBoard() {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "leaderboard",
                "DrawLeaderBoard Start");

        // BUTTON
        ImageButton btnLeaderBoard = new ImageButton(getApplicationContext());
        btnLeaderBoard.setBackgroundColor(Color.TRANSPARENT);
        btnLeaderBoard.setContentDescription("LeaderBoard");
        btnLeaderBoard.setClickable(true);
        btnLeaderBoard.setOnClickListener(this::onShowLeaderboard);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnLeaderBoard);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Next slot after the achievements row when both are drawn.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnLeaderBoard.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
        paint01.setAntiAlias(true);

        // TEXT
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtLeaderBoard");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        // Sized against the same sample and box as the achievements label, so the two labels match
        // in size.
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnLeaderBoard.setImageBitmap(bitmap);

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "leaderboard",
                "DrawLeaderBoard End");
    }

    /**
     * Adds an opaque violet row that opens FriendsActivity through onFriendsList; its return under
     * code 9 redraws the screen.
     */
    private void DrawFriendsList() {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "friends",
                "DrawFriendsList Start");

        // BUTTON
        ImageButton btnFriendsList = new ImageButton(getApplicationContext());
        btnFriendsList.setBackgroundColor(Color.TRANSPARENT);
        btnFriendsList.setContentDescription("FriendsList");
        btnFriendsList.setClickable(true);
        btnFriendsList.setOnClickListener(this::onFriendsList);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnFriendsList);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Takes the slot after the leaderboard row.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnFriendsList.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorViolet));
        paint01.setAntiAlias(true);

        // TEXT
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtFriendsList");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnFriendsList.setImageBitmap(bitmap);

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "friends",
                "DrawFriendsList End");
    }

    /**
     * Adds a grey row, drawn only in load/save mode, that opens the Play Games saved-games picker;
     * choosing a save there finishes this screen with RESULT_OK.
     */
    private void DrawSavedGames() {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "snapshot",
                "DrawSavedGames Start");

        // BUTTON
        ImageButton btnSavedGames = new ImageButton(getApplicationContext());
        btnSavedGames.setBackgroundColor(Color.TRANSPARENT);
        btnSavedGames.setContentDescription("SavedGames");
        btnSavedGames.setClickable(true);
        btnSavedGames.setOnClickListener(this::onShowSavedGamesUI);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnSavedGames);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Slotted between the friends row and the video overlay row; when this row is absent, the
        // overlay row takes its place.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnSavedGames.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGray));
        paint01.setAntiAlias(true);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtSavedGames");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnSavedGames.setImageBitmap(bitmap);

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "snapshot",
                "DrawSavedGames End");
    }

    /**
     * Adds an opaque green row that opens the Play Games capture overlay through
     * onShowVideoOverlay.
     */
    private void DrawVideoOverlay() {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "video",
                "VideoOverlay Start");

        // BUTTON
        ImageButton btnVideoOverlay = new ImageButton(getApplicationContext());
        btnVideoOverlay.setBackgroundColor(Color.TRANSPARENT);
        btnVideoOverlay.setContentDescription("VideoOverlay");
        btnVideoOverlay.setClickable(true);
        btnVideoOverlay.setOnClickListener(this::onShowVideoOverlay);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnVideoOverlay);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // The last of the Play Games rows; it takes the slot after the saved-games or friends row.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnVideoOverlay.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paint01.setAntiAlias(true);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtVideoOverlay");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnVideoOverlay.setImageBitmap(bitmap);

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "video",
                "VideoOverlay End");
    }

    /**
     * Adds a translucent violet row that opens LanguageActivity under code 2. Its return triggers
     * Redraw, so every label is fetched again through GetString.
     */
    private void DrawLanguage() {
        // BUTTON
        ImageButton btnLanguage = new ImageButton(getApplicationContext());
        btnLanguage.setBackgroundColor(Color.TRANSPARENT);
        btnLanguage.setContentDescription("Language");
        btnLanguage.setClickable(true);
        btnLanguage.setOnClickListener(this::onLanguageClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnLanguage);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        // In offline mode this method is not called, so the rows after it move up by one slot.
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnLanguage.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorViolet));
        paint01.setAntiAlias(true);
        // Alpha 175 makes the violet fill translucent, like the other settings and navigation
        // rows.
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtLanguage");
        // The label box spans the full 700-unit row width here, against 640 in the rows above.
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnLanguage.setImageBitmap(bitmap);
    }

    /**
     * Adds a translucent green toggle row: the circle is yellow when nSound is 1 and white
     * otherwise, and onSoundClick flips the value, saves it and redraws. The label is the same
     * "sound on" text in both states; only the circle shows the state.
     */
    private void DrawSound() {
        // BUTTON
        ImageButton btnSound = new ImageButton(getApplicationContext());
        btnSound.setBackgroundColor(Color.TRANSPARENT);
        btnSound.setContentDescription("SoundOnOff");
        btnSound.setClickable(true);
        btnSound.setOnClickListener(this::onSoundClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnSound);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        // Takes the next slot after the level row.
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnSound.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtSoundOn");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // FILL
        Paint paint03 = new Paint();
        paint03.setStyle(Paint.Style.FILL);
        // Any value other than 1 paints the off colour.
        if (nSound == 1) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
        } else {
            paint03.setColor(Color.WHITE);
        }
        paint03.setAntiAlias(true);

        // DRAW CIRCLE
        canvas.drawCircle(
                MorningApplication.GetDisplayWidth(650),
                MorningApplication.GetDisplayHeight(60),
                MorningApplication.GetDisplayWidth(30),
                paint03);

        // SETTING BITMAP
        btnSound.setImageBitmap(bitmap);
    }

    /**
     * Adds a translucent red toggle row for nNotification, built like the sound row but with a
     * shorter cut-off for its label.
     */
    private void DrawUpdateNotification() {
        // BUTTON
        ImageButton btnUpdateNotification = new ImageButton(getApplicationContext());
        btnUpdateNotification.setBackgroundColor(Color.TRANSPARENT);
        btnUpdateNotification.setContentDescription("UpdateNotification");
        btnUpdateNotification.setClickable(true);
        btnUpdateNotification.setOnClickListener(this::onUpdateNotificationClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnUpdateNotification);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnUpdateNotification.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtUpdateNotification");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 20) {
            // This row cuts earlier: a label over 20 characters keeps 19 plus "...", so a
            // 25-character label becomes 22 characters.
            text01 = text01.substring(0, 19) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // CIRCLE
        Paint paint03 = new Paint();
        paint03.setStyle(Paint.Style.FILL);
        // Yellow when nNotification is 1, white for any other value.
        if (nNotification == 1) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
        } else {
            paint03.setColor(Color.WHITE);
        }
        paint03.setAntiAlias(true);

        // DRAW CIRCLE
        canvas.drawCircle(
                MorningApplication.GetDisplayWidth(650),
                MorningApplication.GetDisplayHeight(60),
                MorningApplication.GetDisplayWidth(30),
                paint03);

        // SETTING BITMAP
        btnUpdateNotification.setImageBitmap(bitmap);
    }

    /**
     * Adds a translucent green row that opens ShopActivity under code 7; an OK result can chain
     * into contents or remove-ads in onActivityResult.
     */
    private void DrawShop() {
        // BUTTON
        ImageButton btnShop = new ImageButton(getApplicationContext());
        btnShop.setBackgroundColor(Color.TRANSPARENT);
        btnShop.setContentDescription("Shop");
        btnShop.setClickable(true);
        btnShop.setOnClickListener(this::onShopClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnShop);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // First of the online rows, so it directly follows the language row.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnShop.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtMorningShop");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnShop.setImageBitmap(bitmap);
    }

    /**
     * Adds a translucent black row that opens ContentsActivity under code 8; an OK return with a
     * payment ID sends the user on to the shop.
     */
    private void DrawContents() {
        // BUTTON
        ImageButton btnContents = new ImageButton(getApplicationContext());
        btnContents.setBackgroundColor(Color.TRANSPARENT);
        btnContents.setContentDescription("Contents");
        btnContents.setClickable(true);
        btnContents.setOnClickListener(this::onContentsClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnContents);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // When the shop row is absent (logged out), this row takes its slot.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnContents.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtGameContents");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnContents.setImageBitmap(bitmap);
    }

    /**
     * Adds a translucent blue row that opens RemoveAdsActivity under code 1; its return reloads
     * settings from preferences before redrawing.
     */
    private void DrawRemoveADS() {
        // BUTTON
        ImageButton btnRemoveADS = new ImageButton(getApplicationContext());
        btnRemoveADS.setBackgroundColor(Color.TRANSPARENT);
        btnRemoveADS.setContentDescription("RemoveADS");
        btnRemoveADS.setClickable(true);
        btnRemoveADS.setOnClickListener(this::onRemoveADSClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnRemoveADS);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Slotted after Contents and before the reward row, which shares its condition.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnRemoveADS.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlue));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtAdsSetting");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnRemoveADS.setImageBitmap(bitmap);
    }

    /**
     * Adds a translucent violet row that opens LinkedSiteActivity under code 3. onActivityResult
     * has no block for code 3, so its return only releases the lock.
     */
    private void DrawLinkedSite() {
        // BUTTON
        ImageButton btnLinkedSite = new ImageButton(getApplicationContext());
        btnLinkedSite.setBackgroundColor(Color.TRANSPARENT);
        btnLinkedSite.setContentDescription("LinkedSite");
        btnLinkedSite.setClickable(true);
        btnLinkedSite.setOnClickListener(this::onLinkedSiteClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnLinkedSite);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Drawn in every mode, so in offline mode it follows the sound or notification row
        // directly.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnLinkedSite.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorViolet));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtLinkedSite");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnLinkedSite.setImageBitmap(bitmap);
    }

    /**
     * Adds a translucent green row that opens RewardActivity under code 4; like code 3, that
     * return only releases the lock and does not redraw.
     */
    private void DrawReward() {
        // BUTTON
        ImageButton btnReward = new ImageButton(getApplicationContext());
        btnReward.setBackgroundColor(Color.TRANSPARENT);
        btnReward.setContentDescription("Reward");
        btnReward.setClickable(true);
        btnReward.setOnClickListener(this::onRewardClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnReward);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnReward.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtGetReward");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnReward.setImageBitmap(bitmap);
    }

    /**
     * Adds a row in the primary colour that opens a mail app through onSendEmailClick; nothing
     * comes back to onActivityResult from it.
     */
    private void DrawSendEmail() {
        // BUTTON
        ImageButton btnSendEmail = new ImageButton(getApplicationContext());
        btnSendEmail.setBackgroundColor(Color.TRANSPARENT);
        btnSendEmail.setContentDescription("SendEmail");
        btnSendEmail.setClickable(true);
        btnSendEmail.setOnClickListener(this::onSendEmailClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnSendEmail);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnSendEmail.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtSendEmail");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // SETTING BITMAP
        btnSendEmail.setImageBitmap(bitmap);
    }

    /**
     * Adds a toggle row for nHint in the dark primary colour, with a yellow circle while the hint
     * is on. It is not drawn for app type 2, where LoadSetting forces the hint on and SaveSetting
     * does not store it.
     */
    private void DrawHint() {
        // BUTTON
        ImageButton btnHint = new ImageButton(getApplicationContext());
        btnHint.setBackgroundColor(Color.TRANSPARENT);
        btnHint.setContentDescription("Hint");
        btnHint.setClickable(true);
        btnHint.setOnClickListener(this::onHintClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnHint);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        // In onCreate this is the first row after the Play Games rows, so it sits directly above
        // the level row.
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnHint.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtEnableHint");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // FILL
        Paint paint03 = new Paint();
        paint03.setStyle(Paint.Style.FILL);
        // Yellow only for 1; a stored "0" or any other number shows white.
        if (nHint == 1) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
        } else {
            paint03.setColor(Color.WHITE);
        }
        paint03.setAntiAlias(true);

        // DRAW CIRCLE
        canvas.drawCircle(
                MorningApplication.GetDisplayWidth(650),
                MorningApplication.GetDisplayHeight(60),
                MorningApplication.GetDisplayWidth(30),
                paint03);

        // SETTING BITMAP
        btnHint.setImageBitmap(bitmap);
    }

    /**
     * Adds a translucent blue row whose circle shows the current level number on a colour chosen
     * by nLevel % 6; onLevelClick advances the level.
     */
    private void DrawLevel() {
        // BUTTON
        ImageButton btnLevel = new ImageButton(getApplicationContext());
        btnLevel.setBackgroundColor(Color.TRANSPARENT);
        btnLevel.setContentDescription("Level");
        btnLevel.setClickable(true);
        btnLevel.setOnClickListener(this::onLevelClick);

        // ADD VIEW
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnLevel);

        // LAYOUT PARAMETERS
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));

        // SETTING LAYOUT PARAMETERS
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(nProfileHeight + nIndex * 130);
        nIndex++;

        // SETTING LAYOUT PARAMETERS
        btnLevel.setLayoutParams(layoutParams);

        // BITMAP
        Bitmap bitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // FILL
        Paint paint01 = new Paint();
        paint01.setStyle(Paint.Style.FILL);
        paint01.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlue));
        paint01.setAntiAlias(true);
        paint01.setAlpha(175);

        // FILL
        Paint paint02 = new Paint();
        paint02.setStyle(Paint.Style.FILL);
        paint02.setColor(Color.WHITE);
        paint02.setAntiAlias(true);

        // DRAW ROUND RECT
        RectF rectF = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120));
        float r = MorningApplication.GetDisplayWidth(25);
        canvas.drawRoundRect(rectF, r, r, paint01);

        // TEXT
        String text01 = MainApplication.GetString("txtSetLevel");
        Rect testRect01 = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        paint02.setTextSize(MainApplication.GetFontRect(testRect01, "Slow Time Item x 100"));

        // SIZE
        Rect boundsText01 = new Rect();
        paint02.getTextBounds(text01, 0, text01.length(), boundsText01);

        // DRAW TEXT
        if(text01.length() > 27) {
            text01 = text01.substring(0, 28) + "...";
        }
        canvas.drawText(
                text01,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) -
                        ((testRect01.height() - boundsText01.height()) / 2), paint02);

        // FILL
        Paint paint03 = new Paint();
        paint03.setStyle(Paint.Style.FILL);
        // The colour cycles every six levels: 0 green, 1 yellow, 2 dark primary, 3 red, 4 primary,
        // 5 violet. The default 4 gives the primary colour, and level 7 (7 % 6 = 1) gives yellow.
        // A negative nLevel matches no branch and keeps Paint's default black.
        if (nLevel % 6 == 0) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        } else if (nLevel % 6 == 1) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
        } else if (nLevel % 6 == 2) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        } else if (nLevel % 6 == 3) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
        } else if (nLevel % 6 == 4) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        } else if (nLevel % 6 == 5) {
            paint03.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorViolet));
        }
        paint03.setAntiAlias(true);

        // DRAW CIRCLE
        canvas.drawCircle(
                MorningApplication.GetDisplayWidth(650),
                MorningApplication.GetDisplayHeight(60),
                MorningApplication.GetDisplayWidth(30),
                paint03);

        // FILL
        Paint paint04 = new Paint();
        paint04.setStyle(Paint.Style.FILL);
        paint04.setColor(Color.WHITE);

        // TEXT LEVEL
        String text02 = String.format(Locale.US, "%d", nLevel);
        // The number sits in a 40x40 box sized against "00", which fits the largest level of 12.
        Rect testRect02 = new Rect(0, 0, MorningApplication.GetDisplayWidth(40), MorningApplication.GetDisplayHeight(40));
        paint04.setTextSize(MainApplication.GetFontRect(testRect02, "00"));

        // SIZE
        Rect boundsText02 = new Rect();
        // The bounds centre the number: x = the 625 mark + (box width - text width) / 2, so a 40
        // px box and 18 px text add 11; the baseline is the 80 mark minus half the height slack.
        paint04.getTextBounds(text02, 0, text02.length(), boundsText02);

        // DRAW TEXT
        canvas.drawText(
                text02,
                MorningApplication.GetDisplayWidth(625) + ((testRect02.width() - boundsText02.width()) / 2),
                MorningApplication.GetDisplayHeight(80) - ((testRect02.height() - boundsText02.height()) / 2),
                paint04);

        // SETTING BITMAP
        btnLevel.setImageBitmap(bitmap);
    }


    /**
     * Toggles the account: it signs out when logged in and otherwise starts the sign-in flow. The
     * lock set here is released by the Redraw inside signOut, or by onActivityResult when the
     * sign-in intent returns.
     */
    private void onGoogleLoginClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        if (MainApplication.IsLogin()) { // 로그아웃 처리
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "process",
                    "onGoogleLoginClick signOut()");

            // FIREBASE
            MainApplication.WriteEvent("select_menu", "menu_type", "SettingGoogleSignOut");

            signOut();
        } else { // 로그인 처리
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "process",
                    "onGoogleLoginClick signIn()");

            // FIREBASE
            MainApplication.WriteEvent("select_menu", "menu_type", "SettingGoogleSignIn");

            signIn();
        }
    }

    /**
     * Flips nSound between 0 and 1, persists it and redraws. Only the stored preference changes
     * here; no sound setting is applied by this method. Redraw releases the lock, so the next tap
     * is accepted once the screen is rebuilt.
     */
    private void onSoundClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingSound");

        if ( this.nSound == 0 ) {
            this.nSound = 1;
        } else {
            this.nSound = 0;
        }
        // Saving before Redraw matters only for persistence: Redraw paints from the fields, not
        // from preferences.
        SaveSetting();
        Redraw();
    }

    /**
     * Same flip, save and redraw cycle as onSoundClick, for nNotification.
     */
    private void onUpdateNotificationClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingNotification");

        if ( this.nNotification == 0 ) {
            this.nNotification = 1;
        } else {
            this.nNotification = 0;
        }
        SaveSetting();
        Redraw();
    }

    /**
     * Opens the shop with the native ad type forwarded; the lock stays set until the shop returns
     * under code 7.
     */
    private void onShopClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingShop");

        Intent nextIntent = new Intent(this, ShopActivity.class);
        nextIntent.putExtra("native_type", NATIVE_TYPE);
        startActivityForResult(nextIntent, 7);
    }

    /**
     * Opens contents under code 8; the lock is held until that activity returns.
     */
    private void onContentsClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingContents");

        Intent nextIntent = new Intent(this, ContentsActivity.class);
        nextIntent.putExtra("native_type", NATIVE_TYPE);
        startActivityForResult(nextIntent, 8);
    }

    /**
     * Opens remove-ads under code 1; on return, settings are reloaded and the screen redrawn.
     */
    private void onRemoveADSClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingRemoveADS");

        Intent nextIntent = new Intent(this, RemoveAdsActivity.class);
        nextIntent.putExtra("native_type", NATIVE_TYPE);
        startActivityForResult(nextIntent, 1);
    }

    /**
     * Opens the reward screen under code 4; only the lock reset at the top of onActivityResult
     * handles its return.
     */
    private void onRewardClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingReward");

        Intent nextIntent = new Intent(this, RewardActivity.class);
        nextIntent.putExtra("native_type", NATIVE_TYPE);
        startActivityForResult(nextIntent, 4);
    }

    /**
     * Opens the language picker under code 2; its return redraws every row, whatever the result
     * code.
     */
    private void onLanguageClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingLanguage");

        Intent nextIntent = new Intent(this, LanguageActivity.class);
        nextIntent.putExtra("native_type", NATIVE_TYPE);
        startActivityForResult(nextIntent, 2);
    }

    /**
     * Opens the linked-site screen under code 3, which, like code 4, only releases the lock on
     * return.
     */
    private void onLinkedSiteClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingLinkedSite");

        Intent nextIntent = new Intent(this, LinkedSiteActivity.class);
        nextIntent.putExtra("native_type", NATIVE_TYPE);
        startActivityForResult(nextIntent, 3);
    }

    /**
     * Starts an ACTION_SENDTO intent whose mailto URI and subject both come from localized
     * strings.
     */
    private void onSendEmailClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingSendEmail");

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(
                MainApplication.GetString("txtMailTo")));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                MainApplication.GetString("txtFeedback"));

        // resolveActivity returns null when no installed app handles the mail intent; the tap is
        // then ignored instead of startActivity throwing ActivityNotFoundException.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }

        // NO RESULT COMES BACK, RELEASE THE ACTION LOCK
        mActionDoing = false;
    }

    /**
     * Flips nHint, saves and redraws. For app type 2 the row is not drawn, and SaveSetting does
     * not store the hint for that type.
     */
    private void onHintClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingHint");

        if ( this.nHint == 0 ) {
            this.nHint = 1;
        } else {
            this.nHint = 0;
        }
        SaveSetting();
        Redraw();
    }

    /**
     * Steps the level up by one and wraps: for app type 2 the values run 3 to 8 (8 becomes 9, then
     * 3), for the other types 3 to 12 (12 becomes 13, then 3). A stored value below 3 is only
     * stepped up, so 1 goes to 2 and then 3 without wrapping.
     */
    private void onLevelClick(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingLevel");

        nLevel++;

        // MAX LEVEL FOR CHILD
        if (MainApplication.GetAppType() == 2) {
            if (this.nLevel > 8) {
                this.nLevel = 3;
            }
        } else {
            if (this.nLevel > 12) {
                this.nLevel = 3;
            }
        }
        // The wrapped value is saved before the redraw that paints it.
        SaveSetting();
        Redraw();
    }

    /**
     * Asks Play Games for the achievements intent with the last signed-in account and starts it
     * under 9003. On success the lock stays set until that screen returns; it is released on
     * failure or when there is no account.
     */
    private void onShowAchievements(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingShowAchievements");

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "achievement",
                "onShowAchievements Start");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            // The intent is fetched asynchronously; the success listener runs later, after this
            // method has logged its end.
            Games.getAchievementsClient(this, account)
                    .getAchievementsIntent()
                    .addOnSuccessListener(intent -> startActivityForResult(intent, 9003))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            mActionDoing = false;
                            MorningApplication.WriteLog(
                                    "INFO", "SettingActivity", "achievement",
                                    "Exception : " + e.toString());
                        }
                    });
        } else {
            mActionDoing = false;
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "achievement",
                    "onShowAchievements account != null");
        }
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "achievement",
                "onShowAchievements End");
    }

    /**
     * Same pattern as onShowAchievements for the all-leaderboards screen, which returns under
     * 9004.
     */
    private void onShowLeaderboard(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingShowLeaderboard");

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "leaderboard",
                "onShowLeaderboard Start");
        GoogleSignInAccount account=GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            Games.getLeaderboardsClient(this, account)
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(intent -> startActivityForResult(intent, 9004))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            MorningApplication.WriteLog(
                                    "INFO", "SettingActivity", "leaderboard",
                                    "Exception : " + e.toString());
                            mActionDoing = false;
                        }
                    });
        } else {
            mActionDoing = false;
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "leaderboard",
                    "onShowLeaderboard account != null");
        }
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "leaderboard",
                "onShowLeaderboard End");
    }


    /**
     * Opens FriendsActivity under code 9, whose return redraws the screen. In store builds it also
     * starts two Play Games queries, for events and for player stats, that only write log lines
     * and run alongside the friends screen.
     */
    private void onFriendsList(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingFriendsList");

        startActivityForResult(new Intent(getApplicationContext(),
                FriendsActivity.class), 9);

        // STORE BUILD
        if (MainApplication.IsStoreBuild()) {
            // These queries change nothing on screen. Their failure and no-account paths clear the
            // lock, which otherwise stays set until code 9 returns.
            LoadEvents();

            CheckPlayerStats();
        }
    }

    /**
     * Opens the Play Games saved-games picker under 9009; onActivityResult stores the chosen
     * save's name and finishes this screen.
     */
    private void onShowSavedGamesUI(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingShowSaveGameUI");

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (account != null) {
            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, account);

            // Arguments: the localized picker title, no button for creating a new save, deleting
            // allowed, and at most 5 saves listed.
            snapshotsClient.getSelectSnapshotIntent(MainApplication.GetString("txtSavedGamesTitle"), false, true, 5)
                    .addOnSuccessListener(intent -> {
                        MorningApplication.WriteLog(
                                "INFO", "SettingActivity", "snapshot",
                                "onShowSavedGamesUI addOnSuccessListener");
                        startActivityForResult(intent, 9009);
                    })
                    .addOnFailureListener(e -> {
                        mActionDoing = false;
                        MorningApplication.WriteLog(
                                "ERROR", "SettingActivity", "snapshot",
                                "onShowSavedGamesUI addOnFailureListener : " + e.toString());
                    });
        } else {
            mActionDoing = false;
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "snapshot",
                    "onShowSavedGamesUI account != null");
        }

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "snapshot",
                "onShowSavedGamesUI End");
    }

    /**
     * Opens the Play Games capture overlay for the last signed-in account under request code 9011,
     * whose return checks that the account is still signed in.
     */
    public void onShowVideoOverlay(View v) {
        if (mActionDoing) {
            return;
        }
        mActionDoing = true;

        // FIREBASE
        MainApplication.WriteEvent("select_menu", "menu_type", "SettingShowVideoOverlay");

        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "video",
                "onShowVideoOverlay Start");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        if (account != null) {
            VideosClient videosClient = Games.getVideosClient(this, account);

            // The lock is released when the overlay returns with 9011, when the request fails, or
            // at once when there is no account.
            videosClient.getCaptureOverlayIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            MorningApplication.WriteLog(
                                    "INFO", "SettingActivity", "video",
                                    "onShowVideoOverlay startActivityForResult");
                            startActivityForResult(intent, 9011);
                        }
                    })
                    .addOnFailureListener(e -> mActionDoing = false);
        } else {
            mActionDoing = false;
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "snapshot",
                    "onShowVideoOverlay account != null");
        }
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "video",
                "onShowVideoOverlay End");
    }

    // LOAD EVENTS
    private void LoadEvents() {
        // GOOGLE ACCOUNT
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        // Loads all Play Games events with forceReload set to true, so cached data is bypassed,
        // and logs each event's name; nothing on screen depends on the result.
        if (account != null) {
            EventsClient eventsClient = Games.getEventsClient(this, account);
            eventsClient.load(true)
                    .addOnCompleteListener(
                            task -> {
                                if (task.isSuccessful()) {
                                    if (task.getResult() != null) {
                                        if (task.getResult().get() != null) {
                                            // Any exception raised while walking the event buffer
                                            // is caught and logged here, and it also releases the
                                            // lock.
                                            try {
                                                if (task.getResult() != null) {
                                                    for (Event event : task.getResult().get()) {
                                                        MorningApplication.WriteLog(
                                                                "INFO", "SettingActivity", "event",
                                                                "LoadEvents : " + event.getName());
                                                    }
                                                }
                                            } catch (Exception e) {
                                                mActionDoing = false;
                                                MorningApplication.WriteLog(
                                                        "ERROR", "SettingActivity", "event",
                                                        "LoadEvents : Exception = " + e.toString());
                                            }
                                        }
                                    }
                                } else {
                                    Exception exception = task.getException();
                                    // DEVELOPER_ERROR is logged when the failure is not an ApiException;
                                    // otherwise the API status code is logged.
                                    int statusCode = CommonStatusCodes.DEVELOPER_ERROR;
                                    if (exception instanceof ApiException) {
                                        statusCode = ((ApiException) exception).getStatusCode();
                                    }
                                    MorningApplication.WriteLog(
                                            "ERROR", "SettingActivity", "event",
                                            "LoadEvents : onComplete Handle Error Status Code : " +
                                                    String.format(Locale.US, "%d", statusCode));
                                }
                            });
        } else {
            mActionDoing = false;
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "event",
                    "LoadEvents : account is null");
        }
    }

    // PLAYER STATS
    private void CheckPlayerStats() {
        // GOOGLE ACCOUNT
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        // Loads player stats with forceReload set to true and logs stale data, more than 7 days
        // since the last play, more than 1000 sessions, and a churn probability of exactly 1; the
        // values change nothing else.
        if (account != null) {
            // PLAYER STATS
            PlayerStatsClient playerStatsClient = Games.getPlayerStatsClient(this, account);
            playerStatsClient.loadPlayerStats(true).addOnCompleteListener(
                    task -> {
                        if (task.isSuccessful()) {
                            AnnotatedData<PlayerStats> statsData = task.getResult();

                            // Check if it is stale data.
                            if (statsData.isStale()) {
                                // Stale data comes from the cache; it is still read and checked
                                // below.
                                MorningApplication.WriteLog(
                                        "INFO", "SettingActivity", "stat",
                                        "CheckPlayerStats : using cached data");
                            }

                            PlayerStats playerStats = statsData.get();
                            if (playerStats != null) {
                                MorningApplication.WriteLog(
                                        "INFO", "SettingActivity", "stat",
                                        "CheckPlayerStats : Player stats loaded");

                                // Strictly greater: 7 days since the last play logs nothing, 8
                                // does.
                                if (playerStats.getDaysSinceLastPlayed() > 7) {
                                    MorningApplication.WriteLog(
                                            "INFO", "SettingActivity", "stat",
                                            "CheckPlayerStats : It's been longer than a week");
                                }

                                if (playerStats.getNumberOfSessions() > 1000) {
                                    MorningApplication.WriteLog(
                                            "INFO", "SettingActivity", "stat",
                                            "CheckPlayerStats : Veteran player");
                                }

                                // Exact comparison with 1, so a probability such as 0.99 is not
                                // logged.
                                if (playerStats.getChurnProbability() == 1) {
                                    MorningApplication.WriteLog(
                                            "INFO", "SettingActivity", "stat",
                                            "CheckPlayerStats : Player is at high risk of churn");
                                }
                            }
                        } else {
                            mActionDoing = false;
                            // Same status fallback as in LoadEvents; this log line also appends
                            // the exception itself.
                            int statusCode = CommonStatusCodes.DEVELOPER_ERROR;
                            if (task.getException() instanceof ApiException) {
                                statusCode = ((ApiException) task.getException()).getStatusCode();
                            }
                            MorningApplication.WriteLog(
                                    "INFO", "SettingActivity", "stat",
                                    "CheckPlayerStats : Failed to fetch Stats Data status: " +
                                            statusCode + ": " + task.getException());
                        }
                    });
        } else {
            mActionDoing = false;
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "stat",
                    "CheckPlayerStats : account is null");
        }
    }

    /**
     * Rebuilds the screen from the current state: it clears every view, restarts the row counter,
     * recomputes nProfileHeight because the login state may have changed since onCreate, and draws
     * the rows again. Ending with the lock cleared is what lets the toggles and several activity
     * results accept the next tap.
     */
    private void Redraw() {
        // LAYOUT
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        // removeAllViews drops the old buttons together with their listeners, so rows from before
        // the rebuild cannot be tapped.
        contentlayout.removeAllViews();

        // INDEX
        nIndex = 0;

        // The two branches differ only in the hint row, which is left out for app type 2; the
        // other rows keep the same order in both.
        if (MainApplication.GetAppType() == 2) {
            // DISPLAY
            if (MainApplication.IsOfflineMode()) {
                nProfileHeight = 150;
            } else if (MainApplication.IsLogin()) {
                nProfileHeight = 700;
            } else {
                nProfileHeight = 150;
            }

            // TITLE
            DrawTitle();

            // GOOGLE LOGIN FIREBASE MODE
            if (MainApplication.IsFirebaseMode() && !MainApplication.IsOfflineMode()) {
                if (MainApplication.IsAppID("classic")) {
                    DrawGoogleLogin();
                }

                if (MainApplication.IsLogin()) {
                    DrawAchievements();
                    DrawLeaderBoard();
                    DrawFriendsList();
                    if (MainApplication.IsLoadSaveMode()) {
                        DrawSavedGames();
                    }
                    DrawVideoOverlay();
                }
            }

            // LEVEL
            DrawLevel();

            // SOUND
            DrawSound();

            // NOTIFICATION
            if (MainApplication.IsUpdateNotificationMode()) {
                DrawUpdateNotification();
            }

            // LANGUAGE
            if (MainApplication.IsOfflineMode()) {
                MorningApplication.WriteLog(
                        "INFO", "SettingActivity", "process",
                        "IsOfflineMode()");
            } else {
                DrawLanguage();
            }

            // ONLINE CONTENT
            if (!MainApplication.IsOfflineMode()) {
                if (MainApplication.IsLogin() && MainApplication.IsFirebaseMode()) {
                    DrawShop();
                }

                if (MainApplication.IsFirebaseMode()) {
                    DrawContents();
                }

                if (MainApplication.IsLogin() && MainApplication.IsFirebaseMode()) {
                    DrawRemoveADS();
                    DrawReward();
                }
            }

            // LINKED SITE
            DrawLinkedSite();

            // SEND EMAIL
            if (MainApplication.IsSendEmailMode()) {
                DrawSendEmail();
            }

            // NATIVE AD
            DrawNativeAds();

            // FRIEND
            DrawFriend();
        } else {
            // DISPLAY
            if (MainApplication.IsOfflineMode()) {
                nProfileHeight = 150;
            } else if (MainApplication.IsLogin()) {
                nProfileHeight = 700;
            } else {
                nProfileHeight = 150;
            }

            // TITLE
            DrawTitle();

            // GOOGLE LOGIN FIREBASE MODE
            if (MainApplication.IsFirebaseMode() && !MainApplication.IsOfflineMode()) {
                if (MainApplication.IsAppID("classic")) {
                    DrawGoogleLogin();
                }

                if (MainApplication.IsLogin()) {
                    DrawAchievements();
                    DrawLeaderBoard();
                    DrawFriendsList();
                    if (MainApplication.IsLoadSaveMode()) {
                        DrawSavedGames();
                    }
                    DrawVideoOverlay();
                }
            }

            // HINT
            DrawHint();

            // LEVEL
            DrawLevel();

            // SOUND
            DrawSound();

            // NOTIFICATION
            if (MainApplication.IsUpdateNotificationMode()) {
                DrawUpdateNotification();
            }

            // LANGUAGE
            if (MainApplication.IsOfflineMode()) {
                MorningApplication.WriteLog(
                        "INFO", "SettingActivity", "process",
                        "IsOfflineMode()");
            } else {
                DrawLanguage();
            }

            // ONLINE CONTENT
            if (!MainApplication.IsOfflineMode()) {
                if (MainApplication.IsLogin() && MainApplication.IsFirebaseMode()) {
                    DrawShop();
                }

                if (MainApplication.IsFirebaseMode()) {
                    DrawContents();
                }

                if (MainApplication.IsLogin() && MainApplication.IsFirebaseMode()) {
                    DrawRemoveADS();
                    DrawReward();
                }
            }

            // LINKED SITE
            DrawLinkedSite();

            // SEND EMAIL
            if (MainApplication.IsSendEmailMode()) {
                DrawSendEmail();
            }

            // NATIVE AD
            DrawNativeAds();

            // FRIEND
            DrawFriend();
        }

        // NATIVE AD
        DrawNativeAds();

        // ACTION DONE
        mActionDoing = false;
    }

    /**
     * Builds a non-cancelable dialog with the login wait text and starts the polling loop that
     * dismisses it. The first poll runs here, before this new dialog is shown, so it schedules a
     * check one second later.
     */
    public AlertDialog createDialogLoginWait() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(MainApplication.GetString("txtLoginWait"));

        // Not cancelable, so the back key and outside taps cannot close it; only
        // checkDialogLoginWait dismisses it.
        builder.setCancelable(false);

        // TIMER HANDLER
        checkDialogLoginWait();

        return builder.create();
    }

    /**
     * True once the app reports a login or once the current attempt is marked complete, so a
     * failed sign-in also ends the wait.
     */
    public boolean IsLoginProcessComplete() {
        // LOGIN CHECK
        if (MainApplication.IsLogin()) {
            return true;
        }

        // PROCESS COMPLETE CHECK
        if (mLoginComplete) {
            return true;
        }
        return false;
    }

    /**
     * Set false at the start of signIn, and true when an attempt ends: a failed Google sign-in, a
     * completed profile setup, or a sign-out.
     */
    public void SetLoginComplete(boolean complete) {
        mLoginComplete = complete;
    }

    /**
     * Polls every 1000 ms on the main looper. When the login dialog is showing and the attempt is
     * complete, it resets mLoginComplete for the next attempt and dismisses the dialog without
     * reposting; otherwise it posts itself again, including while no dialog is showing.
     */
    public void checkDialogLoginWait()
    {
        if (mLoginDialog != null && mLoginDialog.isShowing() && IsLoginProcessComplete()) {
            mLoginComplete = false;
            mLoginDialog.dismiss();
        } else {
            //Schedule another timer after 1 sec
            final Handler handler = new Handler(Looper.getMainLooper());
            // Each tick creates a new Handler on the main looper, so the check and the dismiss run
            // on the UI thread.
            handler.postDelayed(this::checkDialogLoginWait, 1000);
        }
    }

    /**
     * Logout counterpart of createDialogLoginWait: the same non-cancelable dialog and one-second
     * polling, started before the dialog is shown.
     */
    public AlertDialog createDialogLogoutWait() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(MainApplication.GetString("txtLogoutWait"));

        builder.setCancelable(false);

        // TIMER HANDLER
        checkDialogLogoutWait();

        return builder.create();
    }

    /**
     * Dismisses the logout dialog once it is showing and IsContentsChanged reports true. signOut
     * sets that flag to false just before creating the dialog, so the dialog stays up until
     * something sets it true again; the flag is left true after dismissal.
     */
    public void checkDialogLogoutWait()
    {
        if (mLogoutDialog != null && mLogoutDialog.isShowing() && MainApplication.IsContentsChanged()) {
            MainApplication.SetContentsChanged(true);
            mLogoutDialog.dismiss();
        } else {
            //Schedule another timer after 1 sec
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::checkDialogLogoutWait, 1000);
        }
    }

    /**
     * Starts Google sign-in: it shows the login wait dialog, builds games sign-in options with the
     * Drive app-folder scope and a server auth code for the web client ID, stores the options and
     * the client in MainApplication, and launches the sign-in intent under 9001. The server auth
     * code is what firebaseAuthWithPlayGames later exchanges for a Firebase credential.
     */
    private void signIn() {
        // A sign-out leaves the attempt marked finished; this attempt starts unfinished.
        SetLoginComplete(false);

        // DIALOG WAIT
        mLoginDialog = createDialogLoginWait();
        mLoginDialog.show();

        // CONFIGURE SIGN-IN TO REQUEST THE USER'S ID, EMAIL ADDRESS
        // AND PROFILE.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .requestServerAuthCode(MainApplication.GetString("default_web_client_id"))
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();

        // The options are kept so that signOut can build a client with the same configuration.
        MainApplication.SetGoogleSignInOptions(gso);

        // BUILD A GOOGLESIGNINCLIENT WITH THE OPTIONS SPECIFIED BY GSO.
        MainApplication.SetGoogleSignInClient(GoogleSignIn.getClient(this, gso));

        Intent signInIntent = MainApplication.GetGoogleSignInClient().getSignInIntent();
        // The result arrives in onActivityResult under 9001, which also clears the lock set by
        // onGoogleLoginClick.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Ends the session in two layers. When a FirebaseAuth instance is stored, Firebase signs out,
     * and if options were stored the Google client signs out too, with updateUI called on
     * completion. The local part runs regardless: login cleared, attempt marked complete, contents
     * flag reset, logout dialog shown, contents reloaded for the stored language, the remove-ads
     * preference set to "false", then a Redraw that releases the lock.
     */
    private void signOut() {
        if(MainApplication.GetAuth() != null) {
            MainApplication.GetAuth().signOut();

            if(MainApplication.GetGoogleSignInOptions() != null) {
                // getClient with the stored options returns a client for the same configuration
                // used in signIn.
                if (GoogleSignIn.getClient(
                        this, MainApplication.GetGoogleSignInOptions()) != null) {
                    Task<Void> task =
                            GoogleSignIn.getClient(
                                    this, MainApplication.GetGoogleSignInOptions()).signOut();
                    if (task != null) {
                        task.addOnCompleteListener(
                                this,
                                task1 -> updateUI(null));
                    }
                }
            }
        }

        // Login is cleared before the Redraw at the end, so the redraw uses the 150 profile height
        // and leaves out the login-only rows.
        MainApplication.SetLogin(false);
        SetLoginComplete(true);

        // SET CONTENTS CHANGE
        MainApplication.SetContentsChanged(false);

        // DIALOG WAIT
        mLogoutDialog = createDialogLogoutWait();
        mLogoutDialog.show();

        // CHANGE CONTENTS
        MainApplication.ChangeContentsFirebase(MainApplication.GetLanguagePreference());

        // SET REMOVE ADS
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Written as the string "false", the form LoadSetting reads back with contains("true").
        editor.putString("removeADS", "false");
        editor.apply();

        Redraw();
    }

    /**
     * Exchanges the account's server auth code for a Play Games credential and signs in to
     * Firebase with it; without a code nothing happens. On success the profile is set up first,
     * which marks the login, completes the attempt and redraws, and only then is the stored
     * message toasted. On failure a fixed message is toasted and updateUI gets null.
     */
    private void firebaseAuthWithPlayGames(GoogleSignInAccount account) {
        if (account != null && account.getServerAuthCode() != null) {
            // The FirebaseAuth instance is stored in MainApplication before use, which is also how
            // signOut reaches it later.
            MainApplication.SetAuth(FirebaseAuth.getInstance());
            String serverAuthCode = account.getServerAuthCode();
            if (serverAuthCode != null) {
                AuthCredential credential = PlayGamesAuthProvider.getCredential(serverAuthCode);
                MainApplication.GetAuth()
                        .signInWithCredential(credential)
                        .addOnCompleteListener(
                                this,
                                task -> {
                                    if (task.isSuccessful()) {
                                        // SIGN IN SUCCESS, UPDATE UI WITH THE SIGNED-IN USER'S INFORMATION
                                        MorningApplication.WriteLog(
                                                "INFO", "SettingActivity", "signin",
                                                "signInWithCredential:success");
                                        // Read after the credential sign-in has succeeded, so it
                                        // reflects the account just signed in.
                                        FirebaseUser user = MainApplication.GetAuth().getCurrentUser();

                                        SetUserProfile(account, user);

                                        updateUI(user);

                                        Toast.makeText(this, mLoginMessage, Toast.LENGTH_SHORT).show();
                                    } else {
                                        MorningApplication.WriteLog(
                                                "ERROR", "SettingActivity", "signin",
                                                "signInWithCredential:failure" +
                                                        task.getException());
                                        Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                                        updateUI(null);
                                    }
                                });
            }
        }
    }

    /**
     * Called with the signed-in user or with null; it only logs, so the visible change on screen
     * comes from Redraw.
     */
    private void updateUI(FirebaseUser user) {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "signin",
                "updateUI Start");
    }

    /**
     * Copies the signed-in identity into the app profile: the display name from the Firebase user,
     * the email and photo from the Google account. Everything after the null checks needs both a
     * user and a display name; otherwise the login is not marked and no redraw happens. The
     * profile is posted after the setters run, then login is set, the attempt marked complete, and
     * the screen redrawn, which adds the profile block and the login-only rows.
     */
    private void SetUserProfile(GoogleSignInAccount account, FirebaseUser user) {
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "signin",
                "SetUserProfile Start");
        if (user != null) {
            String displayname = user.getDisplayName();
            String email = account.getEmail();
            Uri photoUrl = account.getPhotoUrl();
            if (photoUrl == null) {
                MorningApplication.WriteLog(
                        "INFO", "SettingActivity", "signin",
                        "SetUserProfile : photoUrl is null");
            }
            if (displayname != null) {
                MorningApplication.WriteLog(
                        "INFO", "SettingActivity", "signin",
                        "SetUserProfile : displayname = " + displayname);
                MorningApplication.WriteLog(
                        "INFO", "SettingActivity", "signin",
                        "SetUserProfile : email = " + email);
                if ((photoUrl != null) && (photoUrl.getPath() != null)) {
                    MorningApplication.WriteLog(
                            "INFO", "SettingActivity", "signin",
                            "SetUserProfile : photoUrl = " + photoUrl.getPath());
                }
                // A null email is skipped rather than stored, so the previous value stays.
                if (email != null) {
                    MainApplication.SetUserEmail(email);
                }

                MainApplication.SetDisplayName(displayname);
                if ((photoUrl != null) && (photoUrl.getPath() != null)) {
                    String strPhotoUrl =
                            "https://" + account.getPhotoUrl().getAuthority() +
                                    account.getPhotoUrl().getPath() + "?sz=76";

                    MorningApplication.WriteLog(
                            "INFO", "SettingActivity", "signin",
                            "SetUserProfile " + strPhotoUrl);

                    MainApplication.SetPhotoUrl(strPhotoUrl);
                }

                // POST
                ProfileMethod.Post(MainApplication.GetProfile().toMap());

                // Setting the login here is what lets IsLoginProcessComplete end the wait dialog,
                // even before mLoginComplete is set on the next line.
                MainApplication.SetLogin(true);

                SetLoginComplete(true);

                Redraw();
                MorningApplication.WriteLog(
                        "INFO", "SettingActivity", "signin",
                        "SetUserProfile Redraw()");
            }
        }
        MorningApplication.WriteLog(
                "INFO", "SettingActivity", "signin",
                "SetUserProfile End");
    }

    /**
     * Writes all toggles as strings to the default SharedPreferences: the hint as "0" or "1"
     * (skipped for app type 2), the level as a decimal, and sound and notification as "false" or
     * "true". apply writes to disk in the background, but later reads in this process already see
     * the new values.
     */
    private void SaveSetting() {
        // SHARED PREFERENCE
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        if (MainApplication.GetAppType() == 2) {
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "process",
                    "GameType == GAME_TYPE_CHILD");
        } else {
            // Any nonzero nHint is stored as "1".
            editor.putString("hint", (this.nHint == 0) ? "0" : "1");
        }

        editor.putString("level", String.format(Locale.US, "%d", nLevel));
        editor.putString("sound", (this.nSound == 0) ? "false" : "true");
        editor.putString("notification", (this.nNotification == 0) ? "false" : "true");
        editor.apply();
    }

    /**
     * Reads the settings back in the formats SaveSetting writes. App type 2 forces the hint on
     * without reading it. On first run the defaults are hint 0, level 4, and sound and
     * notification on.
     */
    private void LoadSetting() {
        // SHARED PREFERENCE
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (MainApplication.GetAppType() == 2) {
            MorningApplication.WriteLog(
                    "INFO", "SettingActivity", "process",
                    "GameType == GAME_TYPE_CHILD");
            this.nHint = 1;
        } else {
            // parseInt throws NumberFormatException if the stored hint, or the level on the next
            // line, is not a plain integer.
            this.nHint = Integer.parseInt(prefs.getString("hint", "0"));
        }
        this.nLevel = Integer.parseInt(prefs.getString("level", "4"));
        // contains("true") counts any stored string holding "true" as on; anything else, including
        // "false", reads as off.
        this.nSound = prefs.getString("sound", "true").contains("true") ? 1 : 0;
        this.nNotification = prefs.getString("notification", "true").contains("true") ? 1 : 0;

        // REMOVE ADS
        prefs.getString("removeADS", "false").contains("true");
    }
}
