package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.activity.MorningActivity;
import com.teldatec.game.network.Banner;
import com.teldatec.morningjigsawbubble.R;
import java.util.Locale;
import java.util.Objects;

/**
 * Puzzle screen: picks the image source from Intent extras, applies the saved locale, and places
 * network and house banners plus interstitial and native ads.
 */
public class PuzzleActivity extends GameActivity  {
    private String assetName;
    private String mCurrentPhotoPath;
    private String mCurrentPhotoUri;
    private String mHint;
    private String mLevel;
    private String interstitial_unit_id = "";
    private String interstitial_type = "admob";
    private String banner_unit_id = "";
    private String banner_type = "admob";
    private String native_unit_id = "";
    private String native_type = "admob";
    private AlertDialog mWaitDialog = null;
    private String m_waitName = "";
    private Bitmap mbitmap;

    private ImageView imageView;

    public RelativeLayout layout;
    private ImageButton aniTimeBar;
    private ImageButton btnBanner;

    private int nTimeRectCounter = 0;
    private boolean bEraseTimeText = false;

    private Handler bannerHander;

    private AdView adView;

    @SuppressLint("HandlerLeak")
    private final Handler timeRectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive before the bar exists; they are dropped until then.
            if (aniTimeBar == null) {
                return;
            }
            if (nTimeRectCounter < 30) {
                // Blinks the time text in runs of five ticks: counts 0-4 draw it, 5-9 erase it,
                // and so on. From 30 on, the bar is hidden instead of redrawn.
                bEraseTimeText = nTimeRectCounter % 10 >= 5;
                MakeTimeRectDesc();
            } else {
                aniTimeBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    private NativeAd nativeAd;


    @SuppressLint("HandlerLeak")
    public PuzzleActivity() {
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        assetName = intent.getStringExtra("assetName");
        mCurrentPhotoPath = intent.getStringExtra("mCurrentPhotoPath");
        mCurrentPhotoUri = intent.getStringExtra("mCurrentPhotoUri");
        String assetIndex = intent.getStringExtra("assetIndex");
        // App type 2 always plays with hint "1" and ignores the extra.
        if (MainApplication.GetAppType() == 2) mHint = "1";
        else mHint = intent.getStringExtra("hint");
        mLevel = intent.getStringExtra("level");
        String snapshot = intent.getStringExtra("snapshot");
        // These extras replace the field defaults; a missing extra leaves the field null.
        interstitial_unit_id = intent.getStringExtra("interstitial_unit_id");
        interstitial_type = intent.getStringExtra("interstitial_type");
        banner_unit_id = intent.getStringExtra("banner_unit_id");
        banner_type = intent.getStringExtra("banner_type");
        native_unit_id = intent.getStringExtra("native_unit_id");
        native_type = intent.getStringExtra("native_type");
        // Any extra containing "yes" counts as a snapshot. Only the non-snapshot path sets
        // m_waitName or mbitmap.
        if (snapshot == null || !snapshot.contains("yes")) {
            if (mCurrentPhotoUri != null) {
                m_waitName = mCurrentPhotoUri;
            } else if (mCurrentPhotoPath != null) {
                m_waitName = mCurrentPhotoPath;
            } else {
                if (MainApplication.IsOfflineMode()) {
                    m_waitName = assetName;
                } else {
                    int nIndex = Integer.parseInt(assetIndex);
                    // Index 7 maps to "IMG007". parseInt throws if assetIndex is null or not a
                    // number. The copy is mutable ARGB_8888.
                    mbitmap = MainApplication.GetBitmap(String.format(Locale.US, "IMG%03d", nIndex)).copy(Bitmap.Config.ARGB_8888, true);
                    // Crop the picture to a centered square
                    if (mbitmap.getWidth() > mbitmap.getHeight()) {
                        // Landscape source: e.g. 800x600 is cut from x = (800-600)/2 = 100 to a
                        // 600x600 square. A square source goes to the else branch with offset 0.
                        mbitmap = Bitmap.createBitmap(mbitmap, (mbitmap.getWidth() - mbitmap.getHeight()) / 2, 0, mbitmap.getHeight(), mbitmap.getHeight());
                    } else {
                        // Portrait source: e.g. 600x900 is cut from y = (900-600)/2 = 150 to a
                        // 600x600 square.
                        mbitmap = Bitmap.createBitmap(mbitmap, 0, (mbitmap.getHeight() - mbitmap.getWidth()) / 2, mbitmap.getWidth(), mbitmap.getWidth());
                    }
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "bitmap", "Puzzle Bitmap1 [ w : " + mbitmap.getWidth() + " h : " + mbitmap.getHeight() + "]");
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "bitmap", "Puzzle Bitmap1 [ w : " + MorningApplication.GetDisplayHeight(720) + " h : " + MorningApplication.GetDisplayHeight(720) + "]");
                }
            }
        }
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Launchers must be registered before the activity is started, which is why this happens
        // in onCreate.
        setupActivityResultLaunchers();
        // Runs before setContentView so the layout inflates with the chosen locale's resources.
        InitLanguage();
        setContentView(R.layout.activity_puzzle);
        layout = findViewById(R.id.layout);
        MakeStartTimer();
        InitGPG();
        if (MainApplication.IsLogin()) MainApplication.AddCounter(3, 1L);

        MainApplication.WriteEvent("select_page", "page_type", "Puzzle");
        imageView = findViewById(R.id.imageView);
        if (mbitmap != null) {
            imageView.setImageBitmap(mbitmap);
        }
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "native_type : " + native_type);
        if (snapshot != null && snapshot.contains("yes")) {
            mWaitDialog = createDialogWait(true);
            mWaitDialog.show();
            LoadSnapshot();
        } else {
            // Deferred until the view has been laid out, so the loaders see its final size. Order
            // here is asset, then path, then URI, unlike m_waitName above, which prefers the URI.
            imageView.post(() -> {
                if (assetName != null) {
                    setPicFromAsset(assetName, imageView);
                }
                else if (mCurrentPhotoPath != null) {
                    setPicFromPath(mCurrentPhotoPath, imageView);
                }
                else if (mCurrentPhotoUri != null) {
                    setPicFromPath(mCurrentPhotoUri, imageView);
                }
            });
        }
        MainApplication.StopMediaPlayer();
        MakeSoundTimer();
        // Bubble type shows no banners; interstitials below are still loaded.
        if (MainApplication.GetAppType() == 1) {
            MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "onCreate GAME_TYPE_BUBBLE");
        } else {
            if (IsADS()) {
                MainApplication.WriteEvent("ads_impression", "ads_type", "StartGameBanner");

                // Matched with contains, so "none" wins over any other provider named in the same
                // value.
                if (banner_type.contains("none")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "admob", "banner_type is none");
                } else if (banner_type.contains("admob")) {
                    adView = new AdView(this);
                    adView.setAdSize(getAdSize());
                    adView.setAdUnitId(banner_unit_id);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "LoadedGameBanner");
                            // A loaded network banner removes the house banner from view.
                            HideTeldatecBanner();
                        }

                        @Override
                        public void onAdOpened() {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "OpenGameBanner");
                        }
                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(layoutParams);
                    layout.addView(adView);
                } else if (banner_type.contains("applovin")) {
                    RelativeLayout relativeLayout = findViewById(R.id.main_layout);
                    // This local view shadows the adView field, which stays null on the AppLovin
                    // path.
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    adView.setAdLoadListener(new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd ad) {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "LoadedGameBannerApplovin");
                            HideTeldatecBanner();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "FailedGameBannerApplovin");
                            // Store builds retry only on error code 204 and just log anything
                            // else; other builds retry on every failure.
                            if (MainApplication.IsStoreBuild()) {
                                if (errorCode == 204) {
                                    adView.loadNextAd();
                                } else {
                                    MorningApplication.WriteLog("WARN", "PuzzleActivity", "applovin", String.format(Locale.US, "Banner ad failed to load with error code %d", errorCode));
                                }
                            } else {
                                adView.loadNextAd();
                            }
                        }
                    });
                    adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {

                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {

                        }
                    });
                    adView.setAdClickListener(ad -> MainApplication.WriteEvent("ads_click", "ads_type", "GameBanner"));
                    adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
                                                      @Override
                                                      public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

                                                      }

                                                      @Override
                                                      public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

                                                      }

                                                      @Override
                                                      public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {

                                                      }

                                                      @Override
                                                      public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {

                                                      }
                                                  }
                    );
                    // Same units as the 720-wide house banner: 640 wide plus a 40 left margin
                    // leaves 40 on each side, (720-640)/2 = 40.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(100));
                    layoutParams.leftMargin = MorningApplication.GetDisplayWidth(40);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adView.setLayoutParams(layoutParams);
                    relativeLayout.addView(adView);
                    adView.loadNextAd();
                } else if (banner_type.contains("facebook")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "facebook", "banner_type is facebook");
                }
            }
            if (IsADS()) {
                if (banner_type.contains("none")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "banner", "banner_type is none");
                } else {
                    LoadTeldatecBanner();
                }
            }
        }
        // Only the admob type also preloads a native ad.
        if (IsADS()) {
            if (interstitial_type.contains("admob")) {
                newInterstitialAd();
                loadInterstitial();
                refreshAd();
            } else {
                loadInterstitial();
            }
        }
    }

    ActivityResultLauncher<Intent> editResultLauncher;

    private void setupActivityResultLaunchers() {
        editResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),

                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Only RESULT_OK is handled. A result with no data Intent throws here
                        // instead of passing null on.
                        handleEditorImage(Objects.requireNonNull(data));
                    }
                }
        );
    }

    private void InitLanguage() {
        String sLang = MainApplication.GetLanguagePreference();
        String sLang_p = MainApplication.GetLocaleLanguage(sLang);
        String sCountry = MainApplication.GetLocaleCountry(sLang);
        String sVariant = MainApplication.GetLocaleVariant(sLang);
        Locale locale;
        // A variant is used only together with a country; a variant without a country is dropped.
        if (sCountry != null && sVariant != null)
            locale = new Locale(sLang_p, sCountry, sVariant);
        else if (sCountry != null)
            locale = new Locale(sLang_p, sCountry);
        else
            locale = new Locale(sLang_p);
        // Changes the default locale for the whole process, not just this screen.
        Locale.setDefault(locale);
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Play Games popups attach to the content view, top centre, only when logged in with a last
     * signed-in account.
     */
    private void InitGPG() {
        if (MainApplication.IsLogin()) {
            GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(this);
            if (gsa != null) {
                GamesClient gamesClient = Games.getGamesClient(this, gsa);
                View view = findViewById(android.R.id.content);
                gamesClient.setViewForPopups(view);
                gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Destroys the previous native ad before requesting a new one, so at most one is held.
     */
    private void refreshAd() {
        // Refresh the native ad...
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        AdLoader.Builder builder = new AdLoader.Builder(this, native_unit_id);
        // The parameter shadows the field, hence this.nativeAd. A late result destroys whatever ad
        // is held before replacing it.
        builder.forNativeAd(nativeAd -> {
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            this.nativeAd = nativeAd;
        });
        // Set options for ad loading
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void LoadTeldatecBanner() {
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "banner", "LoadTeldatecBanner");
        String sTitle;
        String sURL;
        layout = findViewById(R.id.layout);
        // Removes the previous button first, so the 30-second reload replaces the banner rather
        // than stacking copies.
        if (btnBanner != null) {
            layout.removeView(btnBanner);
            btnBanner.setImageDrawable(null);
        }
        Banner banner = MainApplication.GetBanner();
        // With no banner available nothing is rescheduled, so the rotation stops until this method
        // is called again.
        if (banner == null) return;
        String sFileName = banner.getImage();
        Bitmap bitmapBanner = MainApplication.GetBitmap("banner", sFileName);
        boolean bLocal = MainApplication.IsLocalResource(sFileName);
        btnBanner = new ImageButton(this);
        btnBanner.setOnClickListener(v -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleBanner");
            if (bLocal) {
                String sURL1 = MainApplication.GetString("txtMorningJigsawPuzzleURL");
                sURL1 += "/";
                MorningActivity.openURL(sURL1 + MainApplication.GetLanguagePreference());
            } else {
                MorningActivity.openURL(banner.getURL());
            }
        });
        btnBanner.setBackgroundColor(Color.TRANSPARENT);
        btnBanner.setContentDescription("MainBanner");
        layout.addView(btnBanner);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(105));
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // 105 high from top 1175, so the banner's bottom edge is at 1280 in the same units.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(1175);

        btnBanner.setLayoutParams(layoutParams);

        Bitmap bmpBanner = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(105), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bmpBanner);
        mCanvas.drawColor(Color.TRANSPARENT);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        Rect rcDst = new Rect(0, 0, MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(105));
        mCanvas.drawBitmap(bitmapBanner, null, rcDst, null);

        Paint mPaintText1 = new Paint();
        mPaintText1.setStyle(Paint.Style.FILL);
        mPaintText1.setColor(Color.BLACK);
        mPaintText1.setAntiAlias(true);
        if (bLocal) sTitle = MainApplication.GetString("txtGameTitle");
        else sTitle = banner.getTitle();
        Rect TitleRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(360), MorningApplication.GetDisplayHeight(105));
        // The size is fitted to a fixed reference string, not to sTitle, so every title gets the
        // same size; overly long titles are then truncated instead of shrunk.
        int iFontSize = MainApplication.GetFontRect(TitleRect, "Morning Jigsaw Puzzle");
        mPaintText1.setTextSize(iFontSize);
        sTitle = GetLimitedText(sTitle, MorningApplication.GetDisplayWidth(360), iFontSize);
        Rect textbounds1 = new Rect();
        mPaintText1.getTextBounds(sTitle, 0, sTitle.length(), textbounds1);
        // Baseline sits at the 80 mark minus half the rect's spare height: a 105-high rect with
        // 45-high text puts it 30 above that mark.
        mCanvas.drawText(sTitle, MorningApplication.GetDisplayWidth(130),
                (float) MorningApplication.GetDisplayHeight(80) - (float) ((TitleRect.height() - textbounds1.height()) / 2.0), mPaintText1);
        if (bLocal) sURL = MainApplication.GetString("txtMorningJigsawPuzzleURL");
        else sURL = banner.getURL();
        Rect sUrlRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(360), MorningApplication.GetDisplayHeight(25));
        iFontSize = MainApplication.GetFontRect(sUrlRect, sURL);
        mPaintText1.setTextSize(iFontSize);
        sURL = GetLimitedText(sURL, MorningApplication.GetDisplayWidth(360), iFontSize);
        Rect textbounds2 = new Rect();
        mPaintText1.getTextBounds(sURL, 0, sURL.length(), textbounds2);
        mCanvas.drawText(sURL, MorningApplication.GetDisplayWidth(130),
                (float) MorningApplication.GetDisplayHeight(80) - (float) ((sUrlRect.height() - textbounds2.height()) / 2.0), mPaintText1);

        Paint mPaintBG = new Paint();
        mPaintBG.setStyle(Paint.Style.FILL);
        mPaintBG.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        mPaintBG.setAntiAlias(true);
        RectF arc1 = new RectF(MorningApplication.GetDisplayWidth(560), MorningApplication.GetDisplayHeight(20), MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(80));
        float rx = MorningApplication.GetDisplayWidth(5);
        float ry = MorningApplication.GetDisplayWidth(5);
        mCanvas.drawRoundRect(arc1, rx, ry, mPaintBG);

        Paint mPaintText2 = new Paint();
        String sTemp;
        mPaintText2.setStyle(Paint.Style.FILL);
        mPaintText2.setColor(Color.WHITE);
        mPaintText2.setAntiAlias(true);
        if (bLocal) {
            sTemp = MainApplication.GetString("txtVisit");
        } else {
            if (banner.getType().contains("payment")) sTemp = MainApplication.GetString("txtBuyNow");
            else sTemp = MainApplication.GetString("txtVisit");
        }

        Rect sTextRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(80), MorningApplication.GetDisplayHeight(80));
        // Sized against "Visit" in an 80x80 box whatever the label; longer labels such as the buy
        // text are truncated to 80 wide.
        int sTextSize = MainApplication.GetFontRect(sTextRect, "Visit");
        mPaintText2.setTextSize(sTextSize);
        sTemp = GetLimitedText(sTemp, MorningApplication.GetDisplayWidth(80), sTextSize);
        Rect textboundst = new Rect();
        mPaintText2.getTextBounds(sTemp, 0, sTemp.length(), textboundst);
        // Centred in the 140-wide rounded button that starts at 560: text 60 wide starts at 560 +
        // (140-60)/2 = 600.
        mCanvas.drawText(sTemp, MorningApplication.GetDisplayWidth(560) + (float) ((MorningApplication.GetDisplayWidth(140) - textboundst.width()) / 2.0) , (float) MorningApplication.GetDisplayHeight(85) - (float) ((sTextRect.height() - textboundst.height()) / 2.0), mPaintText2);
        btnBanner.setImageBitmap(bmpBanner);
        if (IsADS()) {
            bannerHander = new Handler(Looper.getMainLooper());
            // Rebuilds the banner every 30 seconds while ads are on; each call posts exactly one
            // follow-up.
            bannerHander.postDelayed(this::LoadTeldatecBanner, 30000);
        }
    }

    /**
     * Fits sMsg into max pixels at iFontSize using a throwaway Paint, so the caller's Paint
     * settings are not touched.
     */
    private String GetLimitedText(String sMsg, int max, int iFontSize) {
        Paint mPaintText = new Paint();
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(Color.BLACK);
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(iFontSize);
        Rect textbounds = new Rect();
        String sLimited = sMsg;
        int i;
        // Tries ever shorter prefixes, starting one character short. A text of two characters or
        // fewer, including an empty one, skips the loop and comes back unchanged. If no prefix
        // down to two characters fits, the two-character prefix comes back with no ellipsis.
        for (i = sMsg.length() - 1; i > 1; i--) {
            sLimited = sMsg.substring(0, i);
            mPaintText.getTextBounds(sLimited, 0, sLimited.length(), textbounds);
            if (textbounds.width() < max) {
                // The first prefix narrower than max ends the search. If that is the length-1
                // prefix, the whole text is returned. Otherwise i-1 characters plus "..." are
                // returned: for a 14-character title whose 10-character prefix is the first to
                // fit, the result is its first 9 characters followed by "...".
                if (i == sMsg.length() - 1) sLimited = sMsg;
                else sLimited = sLimited.substring(0, i - 1) + "...";
                break;
            }
        }
        return sLimited;
    }

    /**
     * Does not cancel the pending 30-second reload, so the house banner is added back on the next
     * cycle.
     */
    private void HideTeldatecBanner() {
        if (btnBanner != null) {
            layout.removeView(btnBanner);
            btnBanner.setImageDrawable(null);
        }
    }

}
