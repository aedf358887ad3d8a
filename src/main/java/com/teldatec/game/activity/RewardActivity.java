/*
 * Shows a reward screen where the player can watch a video from one of three sources to earn ten
 * gold. onCreate starts every provider's init and load routines, then builds the screen from
 * ImageButtons whose images are drawn onto bitmaps. Each provider row shows a play icon only while
 * its ready flag is set. Ad callbacks that change a flag call Redraw, which clears the layout and
 * rebuilds every button from the current flags. After an ad is shown or dismissed, MakeRewardTimer
 * sends a message to a main-thread handler that runs all load routines again. Gold is added
 * through Add10Gold, either when the in-house interstitial activity returns with request code 10
 * or when an AppLovin video reports it was fully watched.
 */
package com.teldatec.game.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Popup screen holding the three provider rows; all layout numbers are design units passed through
 * MorningApplication.GetDisplayWidth and GetDisplayHeight rather than raw pixels.
 */
public class RewardActivity extends PopupActivity {
    private ImageButton btnTitle;
    /**
     * Every draw method and Redraw look this up again with findViewById, so it holds a valid
     * layout even when a draw runs before onCreate assigns it.
     */
    private FrameLayout contentlayout;

    /**
     * Row counter for vertical placement. Each provider row reads it and then increments it, so
     * with a reset to 0 the rows sit at tops 225, 355 and 485 (130 apart). The reward title reads
     * it without incrementing, so it sits at 125 when drawn first.
     */
    private int nIndex = 0;

    /**
     * Ready flags drive both the play icon and the tap guards. Each is set by its provider's load
     * path and cleared once an ad is shown or consumed.
     */
    private boolean bIsTeldatecRewardReady = false;
    private boolean bIsAdmobRewardReady = false;

    private boolean bIsApplovinRewardReady = false;

    /**
     * Counts in-house interstitial shows for this activity instance; showTeldatecRewardedVideo
     * refuses once it reaches 10.
     */
    private int mMorningRewardCount = 0;
    /**
     * Compared before incrementing in onActivityResult, so only the first five returns (values 0
     * through 4) schedule a reload.
     */
    private int mRewardReloadCount = 0;

    /**
     * Bound to the main looper so that a message sent from a Timer thread still runs the loads,
     * and the Redraw calls they make, on the UI thread. Every message, whatever its contents,
     * triggers all four load routines.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mRewardHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MorningApplication.WriteLog("INFO", "RewardActivity", "ads", "Load Reword Video");
            loadTeldatecRewardedVideoAd();
            loadAdmobRewardedVideoAd();
            loadFacebookRewardedVideoAd();
            loadApplovinRewardedVideoAd();
        }
    };

    /**
     * Created once in initApplovinRewardedVideoAd; loadApplovinRewardedVideoAd and the show path
     * dereference it, so the init must run first.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Holds the loaded AdMob ad. It is null until onAdLoaded runs and is reset to null on
     * dismissal, which is the condition loadAdmobRewardedVideoAd checks.
     */
    private RewardedAd rewardedAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout ids are handed to the base class before super.onCreate runs; keep this order
        // when editing.
        super.setLayoutID(R.layout.activity_reward, R.layout.activity_reward_applovin);

        super.onCreate(savedInstanceState);

        //Language
        InitLanguage();

        // This runs before contentlayout is assigned below. That works because
        // loadTeldatecRewardedVideoAd calls Redraw, and Redraw fetches the layout itself.
        startRewardVideoTimer();

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        // Clears the buttons the Redraw inside startRewardVideoTimer has already added, so the
        // rows built below are not duplicated.
        contentlayout.removeAllViews();

        // Resets the row counter so the first provider row lands at the top position again.
        nIndex = 0;

        DrawTitle();
        DrawRewardTitle();

        DrawRewardTeldatecCount();
        DrawRewardGoogleCount();
        DrawRewardApplovinCount();

        DrawFriend();
        DrawNativeAds();

        MainApplication.WriteEvent("select_page", "page_type", "Reward");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the startActivityForResult call in showTeldatecRewardedVideo.
        // Ten gold is granted here whatever resultCode comes back.
        if (requestCode == 10) {
            // The return from the interstitial started with request code 10 is treated as a
            // completed reward.
            Add10Gold();
            // Hides the play icon and blocks further taps until the reload below marks the row
            // ready again.
            bIsTeldatecRewardReady = false;
            // Releases the app-wide flag that showTeldatecRewardedVideo set before starting the
            // interstitial. Without this, later taps would fall into the else branch there.
            MainApplication.SetInterstitialShow(false);
            if(mRewardReloadCount++ < 5) {
                // Waits 10 seconds, then MakeRewardTimer fires the reload message at once;
                // loadTeldatecRewardedVideoAd then sets the ready flag and redraws.
                new Handler(Looper.getMainLooper()).postDelayed(this::MakeRewardTimer, 10000);
            }
            // Rebuilds immediately so the row loses its play icon during the 10-second wait.
            Redraw();

        }
    }

    /**
     * Builds the full-width header. A tap anywhere on it closes the screen with RESULT_CANCELED
     * and an empty Intent.
     */
    private void DrawTitle() {
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("Title1");
        btnTitle.setClickable(true);

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        btnTitle.setOnClickListener(view -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "RewardClose");
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });

        FrameLayout.LayoutParams buttonSize = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));
        buttonSize.leftMargin = MorningApplication.GetDisplayWidth(0);
        buttonSize.topMargin = MorningApplication.GetDisplayHeight(0);
        btnTitle.setLayoutParams(buttonSize);

        // The bitmap is 120 units tall, but the dark band drawn below covers only the top 100,
        // leaving the bottom 20 transparent.
        Bitmap btnTitleButton = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
        Canvas combined = new Canvas(btnTitleButton);
        combined.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        Paint paintBack = new Paint();
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setColor(Color.BLACK);
        paintBack.setAntiAlias(true);
        // Alpha 175 out of 255 makes the band about 69% opaque.
        paintBack.setAlpha(175);

        String strTitle = MainApplication.GetString("txtRewardVideo");
        Rect rectTitle = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(40));
        float nTitleSize = getFontTitle(rectTitle);
        paint.setTextSize(nTitleSize);
        Rect boundsTitle = new Rect();
        paint.getTextBounds(strTitle, 0, strTitle.length(), boundsTitle);

        combined.drawRect(new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100)), paintBack);

        Bitmap bBack = MainApplication.GetBitmap("back");
        // The back icon is scaled into the left 100x100 square, and the title text starts just to
        // its right at x = 100.
        combined.drawBitmap(bBack, null,
                new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100)), null);

        // Baseline is 70 units down minus half the gap between the 40-unit box and the measured
        // text height. For example, a box of 40 and text 30 tall moves it up by 5 to 65, roughly
        // centring the text.
        combined.drawText(strTitle, MorningApplication.GetDisplayWidth(100),
                (MorningApplication.GetDisplayHeight(70) - ((float) (rectTitle.height() - boundsTitle.height()) / 2)), paint);


        btnTitle.setImageBitmap(btnTitleButton);
    }

    /**
     * Draws the non-clickable "get reward" caption as a rounded pill that sits one row above the
     * first provider row.
     */
    private void DrawRewardTitle() {
        ImageButton btnRewardTitle = new ImageButton(getApplicationContext());
        btnRewardTitle.setBackgroundColor(Color.TRANSPARENT);
        btnRewardTitle.setContentDescription("RewardTitle");
        btnRewardTitle.setClickable(true);

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnRewardTitle);

        FrameLayout.LayoutParams buttonSize = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60));
        buttonSize.leftMargin = MorningApplication.GetDisplayWidth(10);
        buttonSize.topMargin = MorningApplication.GetDisplayHeight(nIndex * 130 + 125);
        btnRewardTitle.setLayoutParams(buttonSize);

        Bitmap btnTitleButton = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60), Bitmap.Config.ARGB_8888);
        Canvas combined = new Canvas(btnTitleButton);
        combined.drawColor(Color.TRANSPARENT);

        Paint paintBack = new Paint();
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        paintBack.setAntiAlias(true);
        paintBack.setAlpha(175);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        paint.setAntiAlias(true);

        String strTitle = MainApplication.GetString("txtGetReward");

        Rect rectTitle = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        // Font size comes from fitting this caption's own text into a 700x30-unit box.
        float nTitleSize = MainApplication.GetFontRect(rectTitle, strTitle);
        paint.setTextSize(nTitleSize);
        Rect boundsTitle = new Rect();
        paint.getTextBounds(strTitle, 0, strTitle.length(), boundsTitle);
        // The pill width is the measured text width plus 100 units, giving 50 units on each side
        // since the text is drawn at x = 50.
        RectF rectFBack = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0),
                boundsTitle.width() + MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(60));
        combined.drawRoundRect(rectFBack, MorningApplication.GetDisplayWidth(25),
                MorningApplication.GetDisplayWidth(25), paintBack);

        // Captions longer than 27 characters are cut to their first 28 characters plus "...", so a
        // 40-character caption is drawn as 31 characters. This happens after measuring, so the
        // pill width still follows the full text.
        if (strTitle.length() > 27) {
            strTitle = strTitle.substring(0, 28);
            strTitle += "...";
        }

        combined.drawText(strTitle, MorningApplication.GetDisplayWidth(50),
                (MorningApplication.GetDisplayHeight(40) - ((float) (rectTitle.height() - boundsTitle.height()) / 2)), paint);

        btnRewardTitle.setImageBitmap(btnTitleButton);
    }

    /**
     * Draws the first provider row. Tapping it goes to the InterstitialActivity path, and the play
     * icon appears only while bIsTeldatecRewardReady is set.
     */
    private void DrawRewardTeldatecCount() {
        ImageButton btnRewardTeldatec = new ImageButton(getApplicationContext());
        btnRewardTeldatec.setBackgroundColor(Color.TRANSPARENT);
        btnRewardTeldatec.setContentDescription("TeldatecReward");
        btnRewardTeldatec.setClickable(true);
        btnRewardTeldatec.setOnClickListener(view -> showTeldatecRewardedVideo());

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnRewardTeldatec);

        FrameLayout.LayoutParams buttonSize = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
        buttonSize.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Post-increment: this row uses the current counter value and then advances it for the
        // next row.
        buttonSize.topMargin = MorningApplication.GetDisplayHeight(nIndex++ * 130 + 225);
        btnRewardTeldatec.setLayoutParams(buttonSize);

        Bitmap btnRewardTeldatecBtn = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
        Canvas combined = new Canvas(btnRewardTeldatecBtn);
        combined.drawColor(Color.TRANSPARENT);

        Paint paintBack = new Paint();
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlue));
        paintBack.setAntiAlias(true);
        paintBack.setAlpha(175);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        RectF rectFReady = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
        combined.drawRoundRect(rectFReady, MorningApplication.GetDisplayWidth(25),
                MorningApplication.GetDisplayWidth(25), paintBack);

        String strTitle = MainApplication.GetString("txtClickTeldatecReward");

        Rect rectTitle = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        // Size is fitted to a fixed sample string instead of this row's label, so all three
        // provider rows share one text size whatever their labels say.
        float nTitleSize = MainApplication.GetFontRect(rectTitle, "Slow Time Item x 100");
        paint.setTextSize(nTitleSize);
        Rect boundsTitle = new Rect();
        paint.getTextBounds(strTitle, 0, strTitle.length(), boundsTitle);

        if (strTitle.length() > 27) {
            strTitle = strTitle.substring(0, 28);
            strTitle += "...";
        }
        combined.drawText(strTitle, MorningApplication.GetDisplayWidth(30),
                (MorningApplication.GetDisplayHeight(70) - ((float) (rectTitle.height() - boundsTitle.height()) / 2)), paint);

        Paint paintBackPanel = new Paint();
        paintBackPanel.setStyle(Paint.Style.FILL);
        paintBackPanel.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paintBackPanel.setAntiAlias(true);

        // The play icon is scaled into an 80x80-unit square at the right end of the row (x 590 to
        // 670, y 20 to 100).
        if (bIsTeldatecRewardReady) {
            Bitmap play_btn = MainApplication.GetBitmap("play");
            combined.drawBitmap(play_btn, new Rect(0, 0, play_btn.getWidth(), play_btn.getHeight()),
                    new Rect(MorningApplication.GetDisplayWidth(590), MorningApplication.GetDisplayHeight(20),
                            MorningApplication.GetDisplayWidth(670), MorningApplication.GetDisplayHeight(100)),
                    null);
        }

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);

        btnRewardTeldatec.setImageBitmap(btnRewardTeldatecBtn);
    }

    /**
     * Second provider row. It uses the same geometry as the first on a red background, its tap
     * goes to the AdMob show path, and its icon follows bIsAdmobRewardReady.
     */
    private void DrawRewardGoogleCount() {
        ImageButton btnRewardGoogle = new ImageButton(getApplicationContext());
        btnRewardGoogle.setBackgroundColor(Color.TRANSPARENT);
        btnRewardGoogle.setContentDescription("GoogleReward");
        btnRewardGoogle.setClickable(true);

        btnRewardGoogle.setOnClickListener(view -> {
            showAdmobRewardedVideo();
        });

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnRewardGoogle);

        FrameLayout.LayoutParams buttonSize = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
        buttonSize.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Placed 130 units below the previous row, at 355 when drawn right after the first row.
        buttonSize.topMargin = MorningApplication.GetDisplayHeight(nIndex++ * 130 + 225);
        btnRewardGoogle.setLayoutParams(buttonSize);

        Bitmap btnRewardGoogleBtn = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
        Canvas combined = new Canvas(btnRewardGoogleBtn);
        combined.drawColor(Color.TRANSPARENT);

        Paint paintBack = new Paint();
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
        paintBack.setAntiAlias(true);
        paintBack.setAlpha(175);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        RectF rectFReady = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
        combined.drawRoundRect(rectFReady, MorningApplication.GetDisplayWidth(25),
                MorningApplication.GetDisplayWidth(25), paintBack);

        String strTitle = MainApplication.GetString("txtClickGoogleReward");

        Rect rectTitle = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        float nTitleSize = MainApplication.GetFontRect(rectTitle, "Slow Time Item x 100");
        paint.setTextSize(nTitleSize);
        Rect boundsTitle = new Rect();
        paint.getTextBounds(strTitle, 0, strTitle.length(), boundsTitle);

        if (strTitle.length() > 27) {
            strTitle = strTitle.substring(0, 28);
            strTitle += "...";
        }
        combined.drawText(strTitle, MorningApplication.GetDisplayWidth(30),
                (MorningApplication.GetDisplayHeight(70) - ((float) (rectTitle.height() - boundsTitle.height()) / 2)), paint);

        Paint paintBackPanel = new Paint();
        paintBackPanel.setStyle(Paint.Style.FILL);
        paintBackPanel.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paintBackPanel.setAntiAlias(true);

        // The flag is set only in onAdLoaded, so the icon appears after an ad has actually been
        // loaded.
        if (bIsAdmobRewardReady) {
            Bitmap play_btn = MainApplication.GetBitmap("play");
            combined.drawBitmap(play_btn, new Rect(0, 0, play_btn.getWidth(), play_btn.getHeight()),
                    new Rect(MorningApplication.GetDisplayWidth(590), MorningApplication.GetDisplayHeight(20),
                            MorningApplication.GetDisplayWidth(670), MorningApplication.GetDisplayHeight(100)),
                    null);
        }

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);

        btnRewardGoogle.setImageBitmap(btnRewardGoogleBtn);
    }

    /**
     * Third provider row. It has the same geometry on a green background, its tap goes to the
     * AppLovin show path, and its icon follows bIsApplovinRewardReady.
     */
    private void DrawRewardApplovinCount() {
        ImageButton btnRewardApplovin = new ImageButton(getApplicationContext());
        btnRewardApplovin.setBackgroundColor(Color.TRANSPARENT);
        btnRewardApplovin.setContentDescription("ApplovinReward");
        btnRewardApplovin.setClickable(true);

        btnRewardApplovin.setOnClickListener(view -> {
            showApplovinRewardedVideo();
        });

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnRewardApplovin);

        FrameLayout.LayoutParams buttonSize = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
        buttonSize.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Third use of the counter, placing this row at 485 when the rows are drawn in the usual
        // order.
        buttonSize.topMargin = MorningApplication.GetDisplayHeight(nIndex++ * 130 + 225);
        btnRewardApplovin.setLayoutParams(buttonSize);

        Bitmap btnRewardApplovinBtn = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
        Canvas combined = new Canvas(btnRewardApplovinBtn);
        combined.drawColor(Color.TRANSPARENT);

        Paint paintBack = new Paint();
        paintBack.setStyle(Paint.Style.FILL);
        paintBack.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paintBack.setAntiAlias(true);
        paintBack.setAlpha(175);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        RectF rectFReady = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
        combined.drawRoundRect(rectFReady, MorningApplication.GetDisplayWidth(25),
                MorningApplication.GetDisplayWidth(25), paintBack);

        String strTitle = MainApplication.GetString("txtClickApplovinReward");

        Rect rectTitle = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        float nTitleSize = MainApplication.GetFontRect(rectTitle, "Slow Time Item x 100");
        paint.setTextSize(nTitleSize);
        Rect boundsTitle = new Rect();
        paint.getTextBounds(strTitle, 0, strTitle.length(), boundsTitle);

        if (strTitle.length() > 27) {
            strTitle = strTitle.substring(0, 28);
            strTitle += "...";
        }
        combined.drawText(strTitle, MorningApplication.GetDisplayWidth(30),
                (MorningApplication.GetDisplayHeight(70) - ((float) (rectTitle.height() - boundsTitle.height()) / 2)), paint);

        Paint paintBackPanel = new Paint();
        paintBackPanel.setStyle(Paint.Style.FILL);
        paintBackPanel.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        paintBackPanel.setAntiAlias(true);

        if (bIsApplovinRewardReady) {
            Bitmap play_btn = MainApplication.GetBitmap("play");
            combined.drawBitmap(play_btn, new Rect(0, 0,
                            play_btn.getWidth(), play_btn.getHeight()),
                    new Rect(MorningApplication.GetDisplayWidth(590), MorningApplication.GetDisplayHeight(20),
                            MorningApplication.GetDisplayWidth(670), MorningApplication.GetDisplayHeight(100)),
                    null);
        }

        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);

        btnRewardApplovin.setImageBitmap(btnRewardApplovinBtn);
    }



    /**
     * Rebuilds every view from the current ready flags. It is the only way a flag change becomes
     * visible, so each callback that changes a flag and wants the icon updated must call it. It
     * resets the counter so rows keep their positions.
     */
    private void Redraw() {
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.removeAllViews();

        nIndex = 0;

        DrawTitle();
        DrawRewardTitle();

        DrawRewardTeldatecCount();
        DrawRewardGoogleCount();
        DrawRewardApplovinCount();

        DrawFriend();
        DrawNativeAds();
    }

    /**
     * Runs every init before any load. loadApplovinRewardedVideoAd dereferences the interstitial
     * that initApplovinRewardedVideoAd creates, so this order must hold.
     */
    private void startRewardVideoTimer() {
        initTeldatecRewardedVideoAd();
        initAdmobRewardedVideoAd();
        initFacebookRewardedVideoAd();

        initApplovinRewardedVideoAd();

        loadTeldatecRewardedVideoAd();
        loadAdmobRewardedVideoAd();
        loadFacebookRewardedVideoAd();

        loadApplovinRewardedVideoAd();

    }

    // Teldatec Reward
    private void initTeldatecRewardedVideoAd() {
        // Starts the in-house row as not ready; the load routine below flips it.
        bIsTeldatecRewardReady = false;
        MorningApplication.WriteLog("INFO", "RewardActivity", "process", "initTeldatecRewardedVideoAd");
    }

    // Admob Reward
    private void initAdmobRewardedVideoAd() {

        // The completion callback is empty, and the ad load below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(this,
                initializationStatus -> {
                });

        // Attached to each loaded ad. Dismissal drops the ad and its flag and starts a reload, and
        // the reload requests a new ad because rewardedAd is null again.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {}

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                        // There is no Redraw here, so the tap guard sees the cleared flag at once
                        // while the icon stays until the next rebuild.
                        bIsAdmobRewardReady = false;
                        MakeRewardTimer();
                    }
                };

        // Loads asynchronously. Only the success callback is overridden, so a failed load leaves
        // rewardedAd null and the flag false until a later reload tries again.
        RewardedAd.load(
                this,
                "",
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd loadedAd) {
                        rewardedAd = loadedAd;
                        rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                        bIsAdmobRewardReady = true;
                        // Redraws so the play icon appears on the AdMob row.
                        Redraw();
                    }
                });
    }

    // Facebook Reward
    private void initFacebookRewardedVideoAd() {
        MorningApplication.WriteLog("INFO", "RewardActivity", "process", "initFacebookRewardedVideoAd");
    }

    // Applovin Reward
    private void initApplovinRewardedVideoAd() {
        // Uses the application context, so the interstitial object does not hold this activity.
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getApplicationContext());
    }


    // Teldatec Reward
    private void loadTeldatecRewardedVideoAd() {
        // Marks the in-house row ready without loading anything first, then rebuilds so the icon
        // shows at once.
        bIsTeldatecRewardReady = true;
        Redraw();
        MorningApplication.WriteLog("INFO", "RewardActivity", "process", "loadTeldatecRewardedVideoAd");
    }

    // Admob Reward
    private void loadAdmobRewardedVideoAd() {
        // Requests a new ad only while none is held; showing is left to the tap.
        if (rewardedAd == null) {
            initAdmobRewardedVideoAd();
        }
    }

    private void loadFacebookRewardedVideoAd() {
        MorningApplication.WriteLog("INFO", "RewardActivity", "process", "loadFacebookRewardedVideoAd");
    }

    private void loadApplovinRewardedVideoAd() {
        // If an ad is already preloaded this returns without touching bIsApplovinRewardReady, so
        // the flag keeps whatever value it had.
        if (incentivizedInterstitial.isAdReadyToDisplay())
            return;

        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                bIsApplovinRewardReady = true;
                Redraw();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // On failure it preloads again by calling itself.
                loadApplovinRewardedVideoAd();
            }
        });
    }

    private void showTeldatecRewardedVideo() {
        // Taps do nothing while the row is not ready.
        if (!bIsTeldatecRewardReady) return;

        MainApplication.WriteEvent("select_menu", "menu_type", "TeldatecReward");
        MorningApplication.WriteLog("INFO", "RewardActivity", "process", "showTeldatecInterstitial Start");

        // Shows only if no interstitial is already flagged as showing app-wide and fewer than 10
        // have been shown here. After the tenth, taps reach the else branch.
        if (!MainApplication.IsInterstitialShow() && bIsTeldatecRewardReady && mMorningRewardCount < 10) {
            MorningApplication.WriteLog("INFO", "RewardActivity", "process", "showTeldatecInterstitial Show");

            // Set before launching; onActivityResult clears it when the interstitial returns.
            MainApplication.SetInterstitialShow(true);

            mMorningRewardCount += 1;
            // Request code 10 is the value onActivityResult matches to grant the gold.
            startActivityForResult(new Intent(getApplicationContext(), InterstitialActivity.class), 10);
        } else {
            // Any refused tap also clears the app-wide flag.
            MainApplication.SetInterstitialShow(false);
        }

        MorningApplication.WriteLog("INFO", "RewardActivity", "process", "showTeldatecInterstitial End");
    }

    /**
     * Plays the loaded AdMob ad. The ready flag and the null check both have to pass.
     */
    private void showAdmobRewardedVideo() {
        if (!bIsAdmobRewardReady) return;

        MainApplication.WriteEvent("select_menu", "menu_type", "AdmobReward");
        if (rewardedAd != null) {
            // The earned-reward callback body is empty, so this path calls neither Add10Gold nor
            // Redraw; cleanup happens in the full-screen callback attached at load time.
            rewardedAd.show(RewardActivity.this, rewardItem -> {     //Rewarded 이벤트
            });
        }
    }

    /**
     * Builds four listeners for this one show; gold is granted from the playback listener, not the
     * reward-validation listener.
     */
    private void showApplovinRewardedVideo() {
        if (!bIsApplovinRewardReady) return;

        MainApplication.WriteEvent("select_menu", "menu_type", "ApplovinReward");
        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            // Reads currency and amount from the server response as strings and only logs them.
            public void userRewardVerified(final AppLovinAd ad, final Map response) {
                // AppLovin servers validated the reward.

                String currency = (String) response.get("currency");
                String amount = (String) response.get("amount");

                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Rewarded " + amount + " " + currency);
            }

            public void userOverQuota(final AppLovinAd ad, final Map response) {
                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Reward validation request exceeded quota with response: " + response);
            }

            public void userRewardRejected(final AppLovinAd ad, final Map response) {
                // Your user couldn't be rewarded.

                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Reward validation request was rejected with response: " + response);
            }

            // Logs a specific message for the known codes, then always logs the raw code and
            // preloads another ad.
            public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
                if (responseCode == AppLovinErrorCodes.INCENTIVIZED_USER_CLOSED_VIDEO) {
                    // Your user exited the video.
                    MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "INCENTIVIZED_USER_CLOSED_VIDEO");
                } else if (responseCode == AppLovinErrorCodes.INCENTIVIZED_SERVER_TIMEOUT || responseCode == AppLovinErrorCodes.INCENTIVIZED_UNKNOWN_SERVER_ERROR) {
                    // Server timeout.
                    MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "INCENTIVIZED_SERVER_TIMEOUT");
                } else if (responseCode == AppLovinErrorCodes.INCENTIVIZED_NO_AD_PRELOADED) {
                    MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "INCENTIVIZED_NO_AD_PRELOADED");
                }

                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Reward validation request failed with error code: " + responseCode);
                loadApplovinRewardedVideoAd();
            }

            public void userDeclinedToViewAd(final AppLovinAd ad) {
                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "User declined to view ad");
            }
        };

        AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {

            public void videoPlaybackBegan(AppLovinAd ad) {
                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Video Started");
            }

            // Only a fully watched video grants gold, and the screen is redrawn afterwards; a
            // partial view gives nothing.
            public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Video Ended");
                if (fullyWatched) {
                    Add10Gold();
                    Redraw();
                }
            }
        };

        AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Ad Displayed");
                // Clears the flag as soon as the ad appears and starts a reload right away, so a
                // new ad can preload during playback.
                bIsApplovinRewardReady = false;
                MakeRewardTimer();
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Ad Dismissed");
                // Restores the flag only if another ad is already preloaded. There is no Redraw
                // here, so the icon follows on the next rebuild.
                if (incentivizedInterstitial.isAdReadyToDisplay()) {
                    bIsApplovinRewardReady = true;
                }
                // A second reload round on dismissal, after the one started when the ad was
                // displayed.
                MakeRewardTimer();
            }
        };
        AppLovinAdClickListener adClickListener = ad -> {
            MorningApplication.WriteLog("INFO", "RewardActivity", "applovin", "Reward Click");
            MainApplication.WriteEvent("ads_click", "ads_type", "Reward");
        };

        // Checks the SDK as well as the flag, so a stale flag with no preloaded ad leads to no
        // show.
        if (incentivizedInterstitial.isAdReadyToDisplay()) {
            incentivizedInterstitial.show(this, rewardListener,
                    videoPlaybackListener, adDisplayListener, adClickListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Triggers one reload of every provider through the main-thread handler. Each call creates its
     * own Timer.
     */
    private void MakeRewardTimer() {
        MorningApplication.WriteLog("INFO", "RewardActivity", "ads", "MakeRewardTimer");
        // The daemon Timer does not keep the process alive. Although scheduled with a 60-second
        // period, the task cancels itself after its first run, so it fires once with no delay.
        new Timer(true).schedule(new TimerTask() {
                                     @Override
                                     public void run() {
                                         Message msg = mRewardHandler.obtainMessage();
                                         mRewardHandler.sendMessage(msg);
                                         cancel();
                                     }
                                 }, 0, 60000
        );
    }

    /**
     * Shows a toast, logs, and adds 10 to the profile's money, in that order; both reward paths
     * call it.
     */
    private void Add10Gold() {
        Toast.makeText(this, MainApplication.GetString("txt10GoldGot"), Toast.LENGTH_SHORT).show();
        MorningApplication.WriteLog("INFO", "RewardActivity", "gold", "AddMoney 10");

        MainApplication.GetProfile().AddMoney(10);
    }
}
