package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.activity.InterstitialActivity;
import com.teldatec.game.dialog.NativeAdDialog;
import java.util.ArrayList;

public class PuzzleActivity extends GameActivity {
    public RelativeLayout layout;

    private ImageView imageView;
    private MediaPlayer beep;
    private MediaPlayer mp;
    private ArrayList<PuzzlePiece> pieces = new ArrayList<>();
    private boolean bSoundOn = false;
    private boolean bNoSound = false;
    private ImageButton aniDesc;
    private ImageButton aniThunderDesc;
    private ImageButton aniRainDesc;
    private ImageButton aniFastTimeDesc;
    private ImageButton aniWindDesc;
    private ImageButton aniStart;
    private ImageButton aniScreen;
    private ImageButton aniTimeBar;
    private ImageButton aniStamp;
    private ImageButton aniScoreBar;
    private ImageButton btnShare;
    private ImageButton btnRetry;
    private ImageButton btnClose;
    private ImageButton btnControlBar;
    private ImageButton btnScore;
    private ImageButton btnTime;
    private ImageButton btnSound;
    private ImageButton btnHint;
    private ImageButton btnAuto;
    private ImageButton btnBonus;
    private ImageButton btnSlowtimer;
    private AdView adView;
    private ImageButton btnBanner;
    private boolean bAppExit = false;
    private ImageButton btnAppClassic = null;
    private ImageButton btnAppBubble = null;
    private ImageButton btnAppAnimal = null;
    private ImageButton btnAppContest = null;
    private ImageButton btnAppStar = null;
    private ImageButton btnPrev;
    private ImageButton btnPage;
    private ImageButton btnNext;
    private InterstitialAd mInterstitialAd;

    private String interstitial_unit_id = "";
    private String interstitial_type = "admob";
    private String banner_type = "admob";
    private NativeAd nativeAd;
    private NativeAdDialog nativeAdDialog;
    private AppLovinAd loadedAd;
    private AppLovinInterstitialAdDialog interstitialAd = null;

    /**
     * Clears the game screen and releases what it holds. Called from onDestroy after
     * super.onDestroy(), so it must not rely on the window still being shown.
     */
    private void CleanResource() {
        // Only an already filled layout is cleared. The banner views are then added back, so the
        // ad strip stays attached while the game views are gone.
        if (layout.getChildCount() > 0) {
            layout.removeAllViewsInLayout();
            // app type 1 is the bubble game
            if (MainApplication.GetAppType() == 1) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "GameType == GAME_TYPE_BUBBLE");
            }
            else if (IsADS()) {
                layout.addView(btnBanner);
                if (banner_type == null) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == null");
                }
                else if (banner_type.contains("none")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == none");
                }
                else if (banner_type.contains("admob")) {
                    layout.addView(adView);
                }
                else if (banner_type.contains("applovin")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == applovin");
                }
                else if (banner_type.contains("facebook")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == facebook");
                }
            }
        }

        // Every pending message is dropped before the views and players below are cleared, so no
        // delayed callback can reach a view or MediaPlayer that is already gone.
        stopTimer();
        itemTimeHandler.removeCallbacksAndMessages(null);
        thunderHandler.removeCallbacksAndMessages(null);
        rainHandler.removeCallbacksAndMessages(null);
        fasttimeHandler.removeCallbacksAndMessages(null);
        windHandler.removeCallbacksAndMessages(null);
        timeBarHandler.removeCallbacksAndMessages(null);
        scoreRectHandler.removeCallbacksAndMessages(null);
        hintButtonHandler.removeCallbacksAndMessages(null);
        autoButtonHandler.removeCallbacksAndMessages(null);
        slowTimerHandler.removeCallbacksAndMessages(null);
        bonusButtonHandler.removeCallbacksAndMessages(null);
        fullHandler.removeCallbacksAndMessages(null);
        timeRectHandler.removeCallbacksAndMessages(null);
        soundHandler.removeCallbacksAndMessages(null);
        hintHandler.removeCallbacksAndMessages(null);
        slowTimerHandler.removeCallbacksAndMessages(null);
        bonusHandler.removeCallbacksAndMessages(null);
        gameoverHandler.removeCallbacksAndMessages(null);
        thunderRunHandler.removeCallbacksAndMessages(null);
        fasttimeRunHandler.removeCallbacksAndMessages(null);
        windRunHandler.removeCallbacksAndMessages(null);
        endingHandler.removeCallbacksAndMessages(null);
        resultAnimationHandler.removeCallbacksAndMessages(null);
        updateTimeHandler.removeCallbacksAndMessages(null);
        startHandler.removeCallbacksAndMessages(null);
        focusHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);

        // Clearing the drawables drops the views' references to their bitmaps, so those images can
        // be collected even if a view outlives the activity.
        if (aniDesc != null) aniDesc.setImageDrawable(null);
        if (aniThunderDesc != null) aniThunderDesc.setImageDrawable(null);
        if (aniRainDesc != null) aniRainDesc.setImageDrawable(null);
        if (aniFastTimeDesc != null) aniFastTimeDesc.setImageDrawable(null);
        if (aniWindDesc != null) aniWindDesc.setImageDrawable(null);
        if (aniStart != null) aniStart.setImageDrawable(null);
        if (aniScreen != null) aniScreen.setImageDrawable(null);
        if (aniScoreBar != null) aniScoreBar.setImageDrawable(null);
        if (aniTimeBar != null) aniTimeBar.setImageDrawable(null);
        if (aniStamp != null) aniStamp.setImageDrawable(null);
        if (btnShare != null) btnShare.setImageDrawable(null);
        if (btnRetry != null) btnRetry.setImageDrawable(null);
        if (btnClose != null) btnClose.setImageDrawable(null);
        if (btnControlBar != null) btnControlBar.setImageDrawable(null);
        if (btnScore != null) btnScore.setImageDrawable(null);
        if (btnTime != null) btnTime.setImageDrawable(null);
        if (btnSound != null) btnSound.setImageDrawable(null);
        if (btnHint != null) btnHint.setImageDrawable(null);
        if (btnAuto != null) btnAuto.setImageDrawable(null);
        if (btnSlowtimer != null) btnSlowtimer.setImageDrawable(null);
        if (btnBonus != null) btnBonus.setImageDrawable(null);
        if (btnAppClassic != null) btnAppClassic.setImageDrawable(null);
        if (btnAppBubble != null) btnAppBubble.setImageDrawable(null);
        if (btnAppContest != null) btnAppContest.setImageDrawable(null);
        if (btnAppStar != null) btnAppStar.setImageDrawable(null);
        if (btnAppAnimal != null) btnAppAnimal.setImageDrawable(null);
        if (btnAppContest != null) btnAppContest.setImageBitmap(null);
        if (btnPrev != null) btnPrev.setImageDrawable(null);
        if (btnPage != null) btnPage.setImageDrawable(null);
        if (btnNext != null) btnNext.setImageDrawable(null);
        if (imageView != null) imageView.setImageDrawable(null);

        try {
            // The order is stop, reset, release. mp is nulled afterwards so a second cleanup skips
            // it.
            if (mp != null) {
                mp.stop();
                mp.reset();
                mp.release();
                mp = null;
            }
        }
        catch (Exception e) {
            MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "StopMediaPlayer2 Exception : " + e.toString());
            mp.release();
            mp = null;
        }
        if (beep != null) {
            beep.stop();
            beep.reset();
            beep.release();
            beep = null;
        }

        for (PuzzlePiece piece : pieces) {
            piece.setImageDrawable(null);
        }

        // Bubbles exist only in app type 1. RemoveBubble runs before the bubble's drawable is
        // cleared.
        if (MainApplication.GetAppType() == 1) {
            for (PuzzleBubble bubble : lstBubble) {
                bubble.RemoveBubble();
                bubble.setImageDrawable(null);
            }
        }

        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (IsADS()) {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
        CleanResource();
        finish();
    }

    private boolean bBackPressed = false;

    /**
     * Leaves the screen with RESULT_CANCELED and an empty intent as the result.
     */
    private void onSuperBackPressed() {
        super.onBackPressed();
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        finish();
    }

    private final View.OnClickListener positiveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleEndDialogOK");
            nativeAdDialog.dismiss();
            onSuperBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        if (!bBackPressed) {
            bBackPressed = true;
            nativeAdDialog = new NativeAdDialog(this, positiveListener, negativeListener, nativeAd, 1);
            nativeAdDialog.show();
        }
        else {
            nativeAdDialog.dismiss();
            bBackPressed = false;
        }
    }

    private void showTeldatecInterstitial() {
        // Shows InterstitialActivity only when the cache is ready, no interstitial is already
        // marked as showing, and the app is not exiting. Otherwise the showing flag is cleared.
        // The result comes back with request code 10.
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "showTeldatecInterstitial Start");
        if (!MainApplication.IsReadyCache() || MainApplication.IsInterstitialShow() || bAppExit) {
            MainApplication.SetInterstitialShow(false);
        }
        else {
            MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "showTeldatecInterstitial Show");
            MainApplication.SetInterstitialShow(true);
            startActivityForResult(new Intent(getApplicationContext(), InterstitialActivity.class), 10);
        }
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "showTeldatecInterstitial End");
    }

    private void showInterstitial() {
        // When an interstitial is already marked as showing, this goes straight to completion and
        // shows nothing new.
        if (MainApplication.IsInterstitialShow()) {
            InterstitialComplete();
            return;
        }
        if (bSoundOn) {
            bSoundOn = false;
        }

        // The showing flag is set before an ad network is chosen, so a second call in the meantime
        // takes the early return above.
        if (!MainApplication.IsOfflineMode()) {
            MainApplication.SetInterstitialShow(true);
            if (IsADS()) {
                // Matching uses contains, so the order of these checks decides the branch. For
                // example, "none_admob" takes the "none" branch. The "none" and "facebook"
                // branches only log and show nothing.
                if (interstitial_type.contains("none")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == none");
                }
                else if (interstitial_type.contains("applovin")) {
                    // Only a loaded AppLovin ad that is a video ad is shown. Any other case falls
                    // back to InterstitialActivity and requests a new ad.
                    if (loadedAd != null && loadedAd.isVideoAd()) {
                        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), PuzzleActivity.this);
                        interstitialAd.showAndRender(loadedAd);
                        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                            @Override
                            public void adDisplayed(AppLovinAd appLovinAd) {}
                            @Override
                            public void adHidden(AppLovinAd appLovinAd) {
                                bNoSound = false;
                                MainApplication.SetInterstitialShow(false);
                                InterstitialComplete();
                            }
                        });
                        interstitialAd.setAdClickListener(appLovinAd -> MainApplication.WriteEvent("ads_click", "ads_type", "Interstitial2"));
                        // bNoSound stays true while the AppLovin ad is on screen. adHidden clears
                        // it and the showing flag.
                        bNoSound = true;
                    }
                    else {
                        bNoSound = false;
                        showTeldatecInterstitial();
                        loadInterstitial();
                    }
                    InterstitialComplete();
                }
                else if (interstitial_type.contains("facebook")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == facebook");
                }
                else if (interstitial_type.contains("admob")) {
                    // A ready AdMob ad is shown here without calling InterstitialComplete. Without
                    // a ready ad, the fallback screen is shown, a load is requested, and the game
                    // goes on.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(PuzzleActivity.this);
                    }
                    else {
                        showTeldatecInterstitial();
                        loadInterstitial();
                        InterstitialComplete();
                    }
                }
            }
            else {
                InterstitialComplete();
            }
        }
        else {
            // In offline mode no network ad is requested. Only InterstitialActivity can appear,
            // and only when ads are on.
            if (IsADS()) {
                showTeldatecInterstitial();
            }
            InterstitialComplete();
        }
    }

    private void loadInterstitial() {
        // In store builds the AdMob branch only logs, so AdMob loads are requested only outside
        // store builds. AppLovin loads the same way in both builds.
        if (MainApplication.IsStoreBuild()) {
            if (interstitial_type.contains("applovin")) {
                AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // The ad is kept until showInterstitial decides whether it is a video ad.
                        loadedAd = appLovinAd;
                    }
                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        // A failed AppLovin load requests the next ad right away from the
                        // listener. The call goes through the SDK callback, not straight down the
                        // stack.
                        loadInterstitial();
                    }
                });
            }
            else if (interstitial_type.contains("facebook")) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == facebook");
            }
            else if (interstitial_type.contains("admob")) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == admob");
            }
        }
        else {
            if (interstitial_type.contains("applovin")) {
                AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        loadedAd = appLovinAd;
                    }
                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        loadInterstitial();
                    }
                });
            }
            else if (interstitial_type.contains("facebook")) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == facebook");
            }
            else if (interstitial_type.contains("admob")) {
                newInterstitialAd();
            }
        }
    }

    private void newInterstitialAd() {
        // On dismissal the reference is dropped, so the next showInterstitial uses the fallback
        // path until a new ad loads.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                PuzzleActivity.this.mInterstitialAd = null;
            }
        };

        InterstitialAd.load(this, interstitial_unit_id, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        PuzzleActivity.this.mInterstitialAd = interstitialAd;
                        // The dismissal callback is attached to each newly loaded ad.
                        PuzzleActivity.this.mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        MainApplication.WriteEvent("ads_impression", "ads_type", "LoadedMainInterstitial");
                        MorningApplication.WriteLog("INFO", "PuzzleActivity", "admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load clears the showing flag and requests again at once. A
                        // no-fill is only logged. Other errors are also sent as an event.
                        MainApplication.SetInterstitialShow(false);
                        loadInterstitial();
                        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                            MorningApplication.WriteLog("INFO", "PuzzleActivity", "admob", "errorCode == AdRequest.ERROR_CODE_NO_FILL");
                        }
                        else {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "FailedMainInterstitial");
                        }
                        MorningApplication.WriteLog("INFO", "PuzzleActivity", "admob", "onAdFailedToLoad");
                    }
                });
    }

    /**
     * Order: RemoveFriend first, then preload the next interstitial when ads are on, then start
     * the game timer.
     */
    private void InterstitialComplete() {
        RemoveFriend();
        if (IsADS()) {
            loadInterstitial();
        }
        MakeStartTimer();
    }

    private final ArrayList<PuzzleBubble> lstBubble = new ArrayList<>();
    final AnimationArea m_ThunderArea = new AnimationArea();
    final AnimationArea m_RainArea = new AnimationArea();
    final AnimationArea m_FastTimeArea = new AnimationArea();

    // true when any corner of the rectangle lies in a running rain, thunder or fast-time area
    public boolean IsBubbleArea(int i, int j, int w, int h) {
        // Only the four corners are tested. For i=10, j=20, w=30, h=40 these are (10,20), (40,20),
        // (10,60) and (40,60). An area lying inside the rectangle that covers none of the corners
        // is not found. Rain entries are checked through IsRainArea2 here, not IsRainArea.
        if (IsRainArea2(i, j) || IsRainArea2(i + w, j) || IsRainArea2(i, j + h) || IsRainArea2(i + w, j + h) ||
                m_ThunderArea.CheckArea(i, j) || m_ThunderArea.CheckArea(i + w, j) ||
                m_ThunderArea.CheckArea(i, j + h) || m_ThunderArea.CheckArea(i + w, j + h) ||
                m_RainArea.CheckArea(i, j) || m_RainArea.CheckArea(i + w, j) ||
                m_RainArea.CheckArea(i, j + h) || m_RainArea.CheckArea(i + w, j + h) ||
                m_FastTimeArea.CheckArea(i, j) || m_FastTimeArea.CheckArea(i + w, j) ||
                m_FastTimeArea.CheckArea(i, j + h) || m_FastTimeArea.CheckArea(i + w, j + h)) {
            return true;
        }
        return false;
    }

    private boolean IsAnimationArea(int i, int j, int w, int h) {
        // Same corner test as IsBubbleArea, except that rain entries are checked through
        // IsRainArea.
        if (IsRainArea(i, j) || IsRainArea(i + w, j) || IsRainArea(i, j + h) || IsRainArea(i + w, j + h) ||
                m_ThunderArea.CheckArea(i, j) || m_ThunderArea.CheckArea(i + w, j) ||
                m_ThunderArea.CheckArea(i, j + h) || m_ThunderArea.CheckArea(i + w, j + h) ||
                m_RainArea.CheckArea(i, j) || m_RainArea.CheckArea(i + w, j) ||
                m_RainArea.CheckArea(i, j + h) || m_RainArea.CheckArea(i + w, j + h) ||
                m_FastTimeArea.CheckArea(i, j) || m_FastTimeArea.CheckArea(i + w, j) ||
                m_FastTimeArea.CheckArea(i, j + h) || m_FastTimeArea.CheckArea(i + w, j + h)) {
            return true;
        }
        return false;
    }

    private final ArrayList<RainInfo> lstInfo = new ArrayList<>();
    /**
     * Null entries and entries not running are skipped. The first running entry that contains the
     * point gives true. An empty list gives false.
     */
    private boolean IsRainArea(int i, int j) {
        for (int ii = 0; ii < lstInfo.size(); ii++) {
            RainInfo obj = lstInfo.get(ii);
            if (obj == null) continue;
            if (!obj.bRunning) continue;
            if (obj.CheckArea(i, j)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint({"HandlerLeak", "deprecation"})
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            refreshPieceList();
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler focusHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // A focus message that arrives while focusing is already running is ignored, so
            // runFocusing never starts twice at once.
            if (!bIsFocusing) {
                runFocusing();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler thunderRunHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            runThunder();
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler windRunHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            runWind();
        }
    };
}
