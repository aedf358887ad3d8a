/*
 * Base activity for portrait popup screens that show one native ad block and one or two rows of
 * buttons leading to companion apps' store pages. onCreate reads the "native_type" intent extra
 * and picks a layout and ad path: Google Mobile Ads (refreshAd then populateNativeAdView), or
 * AppLovin (InitApplovin, then a repeating loadNativeAds that fills the same views once the ad
 * video is precached). Subclasses must call setLayoutID before this class's onCreate runs, and may
 * later call DrawNativeAds, DrawFriend or DrawFriend2 to add content. Every ad step is gated by
 * IsADS, which rereads a shared preference on each call. Both the ad type and the ad unit id live
 * in static fields, so they are shared by all instances.
 */
package com.teldatec.game.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.carouselui.cards.InlineCarouselCardMediaView;
import com.teldatec.game.carouselui.cards.InlineCarouselCardState;
import com.teldatec.game.network.Native;
import com.teldatec.morningjigsawbubble.R;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public abstract class PopupActivity extends MorningActivity {
    /**
     * Ad unit id for the Google ad request. It is static, so the value from the most recently
     * created popup is used by every instance's refreshAd.
     */
    private static String ADMOB_AD_UNIT_ID = "";
    /**
     * Ad network choice taken from the "native_type" extra, matched by substring ("admob",
     * "applovin", "facebook"). It is static and is also read later by DrawNativeAds, so a popup
     * opened afterwards can change what an older one sees. It may be null when the extra is
     * absent.
     */
    private static String NATIVE_TYPE = "";
    /**
     * The AppLovin-layout view fields below are bound by InitApplovin, ShowApplovin or
     * HideApplovin. They stay null until one of those runs, which is why loadNativeAds' view
     * updates depend on InitApplovin having run first.
     */
    private ImageView adIcon;
    private TextView appDescriptionTextView;
    private Button appDownloadButton;
    private ImageView appIcon;
    private ImageView appRating;
    private TextView appTitleTextView;
    /**
     * Container the companion-app buttons are added to. Each Draw*App method reassigns it from
     * R.id.layout before adding its button.
     */
    RelativeLayout layout;
    private FrameLayout mediaViewPlaceholder;
    /**
     * The Google native ad currently on screen. This activity owns it: it is destroyed when a
     * newer ad replaces it and in onDestroy.
     */
    private NativeAd nativeAd;

    private CheckBox startVideoAdsMuted;
    /**
     * Main-thread handler that drives the AppLovin reload loop. onDestroy clears everything queued
     * on it.
     */
    private final Handler mNativeHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest AppLovin native ad. It is overwritten on every reload, and the click listeners read
     * it at click time, so a click opens whichever ad was loaded last.
     */
    private AppLovinNativeAd nativeAppLovinAd;
    /**
     * Self-reposting task. Each run loads AppLovin ads and schedules itself again 20 seconds
     * later.
     */
    private final Runnable mNativeRunnable;

    /**
     * Layout resource ids used by setContentView in onCreate. Both start at 0, so setLayoutID has
     * to run first or there is no valid layout to inflate.
     */
    private int m_nAdmobLayoutID = 0;
    private int m_nApplovinLayoutID = 0;

    /**
     * Dialog shown by the companion-app buttons. The dialog buttons dismiss through this field,
     * not through their own dialog argument.
     */
    AlertDialog mDialog = null;
    AlertDialog mLoginDialog = null;
    AlertDialog mLogoutDialog = null;

    /**
     * The runnable is built here, not in the field declaration, because it refers to the
     * instance's handler and loadNativeAds through PopupActivity.this.
     */
    public PopupActivity() {
        mNativeRunnable = new Runnable() {
            @Override
            public void run() {
                // Loading happens first and the repost comes second. If loadNativeAds throws, the
                // loop stops instead of repeating.
                PopupActivity.this.loadNativeAds();
                // Reposting the same runnable keeps one loop alive at a time per post. The 20000
                // ms delay gives one reload every 20 seconds until onDestroy removes it.
                PopupActivity.this.mNativeHandler.postDelayed(this, 20000);
            }
        };
    }

    /**
     * Locks the screen to portrait, then branches on NATIVE_TYPE. "admob" uses the Google layout,
     * and every other value, null included, uses the AppLovin layout. Only the "admob" and
     * "applovin" branches start an ad load, and only when IsADS is true.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent;
        super.onCreate(savedInstanceState);
        // Orientation is requested before setContentView, so the layout is inflated for portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intent = getIntent();
        // Null when the extra is missing. Every comparison below checks for null before calling
        // contains.
        NATIVE_TYPE = intent.getStringExtra("native_type");
        if (NATIVE_TYPE != null && NATIVE_TYPE.contains("admob")) {
            // Google branch. The mute checkbox must come from this layout, because refreshAd reads
            // startVideoAdsMuted.
            this.setContentView(m_nAdmobLayoutID);

            // When ads are on, the SDK is initialized and the checkbox gets its localized label.
            // The completion callback is empty, so the ad load below does not wait for
            // initialization to finish.
            if(IsADS())
            {

                // Read only when ads are on. With ads off the static id keeps whatever an earlier
                // popup stored.
                ADMOB_AD_UNIT_ID = intent.getStringExtra("native_unit_id");
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                // Bound before refreshAd below, which reads isChecked() from this field.
                this.startVideoAdsMuted = findViewById(R.id.cb_start_muted);
                this.startVideoAdsMuted.setText(MainApplication.GetString("txtADSMute"));
            }
            else
            {
                // With ads off the checkbox is still bound but hidden. INVISIBLE keeps its space
                // in the layout, unlike GONE.
                this.startVideoAdsMuted = findViewById(R.id.cb_start_muted);
                this.startVideoAdsMuted.setVisibility(View.INVISIBLE);
            }
            // A second IsADS check, done after the checkbox is bound. This keeps the order of
            // binding first, then loading.
            if (IsADS()) {
                refreshAd();
            }
        } else if (NATIVE_TYPE != null && NATIVE_TYPE.contains("applovin")) {
            // AppLovin branch. InitApplovin binds and fills the views that loadNativeAds writes to
            // later, so it must run before the first loop tick. post() delays that first tick
            // until after onCreate returns.
            this.setContentView(m_nApplovinLayoutID);
            if (IsADS()) {
                InitApplovin();
                mNativeHandler.post(mNativeRunnable);
            }
        } else if (NATIVE_TYPE != null && NATIVE_TYPE.contains("facebook")) {
            // The "facebook" type only picks the AppLovin layout. No ad is loaded for it here.
            this.setContentView(m_nApplovinLayoutID);
        }
        else {
            // Fallback for null or unknown types: same layout, no ad load, no reload loop.
            this.setContentView(m_nApplovinLayoutID);
        }
    }

    /**
     * The Google ad is released and the reload loop is stopped before the superclass tears the
     * activity down.
     */
    @Override
    protected void onDestroy() {
        // Clearing the handler keeps queued runnables from touching views after destroy. Both
        // steps run even when ads were turned off while the screen was open.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.mNativeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Wires the asset views inside the inflated ad_unified layout to the NativeAdView, then fills
     * each one from the ad. A missing optional asset (body, button, price, store, rating,
     * advertiser) makes its view INVISIBLE, keeping its space; only a missing icon uses GONE. Any
     * exception, such as a view id missing from the layout, is logged and swallowed. In that case
     * the view may be half-filled and setNativeAd may never run.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            // Registering the views tells the ad view which children are the clickable assets. It
            // must happen before setNativeAd at the end.
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            ((TextView) Objects.requireNonNull(adView.getHeadlineView()))
                    .setText(nativeAd.getHeadline());
            // Visibility is set explicitly in both branches, so a recycled view never keeps a
            // state from a previous ad.
            if (nativeAd.getBody() == null) {
                Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
            } else {
                Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
            } else {
                Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            // The icon collapses completely when absent, while the other optional assets below
            // keep their space.
            if (nativeAd.getIcon() == null) {
                Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
            } else {
                ((ImageView) Objects.requireNonNull(adView.getIconView()))
                        .setImageDrawable(nativeAd.getIcon().getDrawable());
                // The icon view was already checked as non-null two lines up, so it is not wrapped
                // again here.
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
            } else {
                Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
            } else {
                Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
            // The star rating is boxed (a Double), so null means no rating. floatValue() converts
            // it for the RatingBar, for example 4.5 stays 4.5.
            if (nativeAd.getStarRating() == null) {
                Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getAdvertiser() == null) {
                Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
            } else {
                ((TextView) Objects.requireNonNull(adView.getAdvertiserView()))
                        .setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // Binding the ad registers the views set up above for the ad. It runs only after every
            // asset view is filled.
            adView.setNativeAd(nativeAd);

            // The lifecycle callbacks are an empty subclass, so video events are received but
            // nothing is done with them.
            if (nativeAd.getMediaContent() != null) {
                VideoController vc = nativeAd.getMediaContent().getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                });
            }
        } catch (Exception e) {
            // The log text says NullPointer, but any Exception lands here, including
            // ClassCastException from the casts above.
            MorningApplication.WriteLog("INFO", "PopupActivity", "popup", "NullPointer Exception 1: " + e.toString());
        }

    }

    /**
     * Builds a Google ad loader for the static unit id and requests one native ad. The result
     * arrives asynchronously in onNativeAdLoaded, on the main thread. Requires startVideoAdsMuted
     * to be bound, which onCreate's "admob" branch does. Each call starts an independent request,
     * so calling it again (as DrawNativeAds does) can deliver a second ad that replaces the first.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the screen is gone is released at once.
                if (isDestroyed()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one Google ad is kept. The previous one is destroyed before the field is
                // overwritten, so it is released rather than held.
                if (PopupActivity.this.nativeAd != null) {
                    PopupActivity.this.nativeAd.destroy();
                }
                // Stored before the view work, so onDestroy can still release this ad if the view
                // work throws.
                PopupActivity.this.nativeAd = nativeAd;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                // Inflated with a null parent and then added manually, because the placeholder's
                // old children are removed first.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                PopupActivity.this.populateNativeAdView(nativeAd, adView);
                // Clearing first keeps exactly one ad view in the placeholder after repeated
                // loads.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // The muted choice is read when the request is built. Toggling the checkbox afterwards
        // affects only the next refreshAd.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(this.startVideoAdsMuted.isChecked()).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // The AdListener overrides nothing, so load failures are not logged or retried here.
        builder.withAdListener(new AdListener() {
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Must be called before PopupActivity.onCreate runs (for example before super.onCreate in a
     * subclass), because onCreate passes these ids straight to setContentView.
     */
    void setLayoutID(int nAdmobLayoutID, int nApplovinLayoutID) {
        m_nAdmobLayoutID = nAdmobLayoutID;
        m_nApplovinLayoutID = nApplovinLayoutID;
    }

    /**
     * Asks the AppLovin native ad service for three ads. It keeps the first one in the result
     * list, precaches its resources, and fills the bound views only once the video has been
     * precached. Called by mNativeRunnable every 20 seconds, so the shown ad is replaced on each
     * successful cycle.
     */
    private void loadNativeAds() {
        // The application context is used for the SDK instance, so the SDK does not hold on to
        // this activity.
        AppLovinSdk.getInstance(this.getApplicationContext()).getNativeAdService().loadNativeAds(3, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(final List nativeAds) {
                // Callbacks may arrive off the main thread. Storing the ad and starting the
                // precache happen on the UI thread, the same thread the click listeners read
                // nativeAppLovinAd on.
                PopupActivity.this.runOnUiThread(() -> {
                    // Of the ads requested, only element 0 is used.
                    PopupActivity.this.nativeAppLovinAd = (AppLovinNativeAd) nativeAds.get(0);
                    // Precaching is done for the ad just stored. The video callback below reads
                    // the field again instead of its ad parameter, so a newer reload can win if it
                    // lands in between.
                    AppLovinSdk.getInstance(PopupActivity.this.getApplicationContext()).getNativeAdService().precacheResources(PopupActivity.this.nativeAppLovinAd, new AppLovinNativeAdPrecacheListener() {
                        @Override
                        public void onNativeAdImagesPrecached(AppLovinNativeAd ad) {
                            // Image precaching only logs. The views change only on video precache,
                            // so an ad whose video never precaches is not shown.
                            MorningApplication.WriteLog("INFO", "PopupActivity", "applovin", "onNativeAdImagesPrecached");
                        }

                        @Override
                        public void onNativeAdVideoPreceached(AppLovinNativeAd ad) {
                            MorningApplication.WriteLog("INFO", "PopupActivity", "applovin", "onNativeAdVideoPreceached");
                            // Every view write is posted to the UI thread. It relies on
                            // InitApplovin having bound these fields; without that, they are null.
                            PopupActivity.this.runOnUiThread(() -> {
                                PopupActivity.this.appTitleTextView.setText(PopupActivity.this.nativeAppLovinAd.getTitle());
                                PopupActivity.this.appDescriptionTextView.setText(PopupActivity.this.nativeAppLovinAd.getDescriptionText());
                                // The star rating is turned into a sprite drawable by name; see
                                // getStarRatingDrawable.
                                Drawable starRatingDrawable = getStarRatingDrawable(PopupActivity.this.nativeAppLovinAd.getStarRating());
                                PopupActivity.this.appRating.setImageDrawable(starRatingDrawable);
                                PopupActivity.this.appDownloadButton.setText(PopupActivity.this.nativeAppLovinAd.getCtaText());
                                // A fresh media view is built on each cycle. It gets the ad, a new
                                // card state, the SDK and a main-thread handler. setUpView and
                                // autoplayVideo are called only after all four are set.
                                InlineCarouselCardMediaView mediaView = new InlineCarouselCardMediaView(PopupActivity.this);
                                mediaView.setAd(PopupActivity.this.nativeAppLovinAd);
                                mediaView.setCardState(new InlineCarouselCardState());
                                mediaView.setSdk(AppLovinSdk.getInstance(PopupActivity.this.getApplicationContext()));
                                mediaView.setUiHandler(new Handler(Looper.getMainLooper()));
                                mediaView.setUpView();
                                mediaView.autoplayVideo();
                                // Old media views are removed first, so the placeholder holds only
                                // the newest ad's view.
                                PopupActivity.this.mediaViewPlaceholder.removeAllViews();
                                PopupActivity.this.mediaViewPlaceholder.addView(mediaView);
                                // The impression is reported after the ad's views are in place.
                                trackImpression(PopupActivity.this.nativeAppLovinAd);
                            });
                        }


                        @Override
                        public void onNativeAdImagePrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                            // The two failure callbacks only log. The 20-second loop still tries
                            // again on its next tick.
                            MorningApplication.WriteLog("WARN", "PopupActivity", "applovin", "Native ad failed to precache images with error code " + errorCode);
                        }

                        @Override
                        public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                            MorningApplication.WriteLog("WARN", "PopupActivity", "applovin", "Native ad failed to precache videos with error code " + errorCode);
                        }
                    });
                });
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                // 204 is treated as no fill and logged at INFO level. Every other code is logged
                // as WARN with its number.
                if (errorCode == 204) {
                    MorningApplication.WriteLog("INFO", "PopupActivity", "applovin", "Native ad failed to load with error code NO_FILL");
                } else {
                    MorningApplication.WriteLog("WARN", "PopupActivity", "applovin", "Native ad failed to load with error code " + errorCode);
                }
            }
        });
    }

    /**
     * Reports an AppLovin impression postback. On success an "ads_impression" analytics event with
     * type "Native" is written on the UI thread. On failure the posted runnable is empty, so
     * nothing is recorded.
     */
    private void trackImpression(AppLovinNativeAd ad) {
        ad.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String postbackUrl) {
                PopupActivity.this.runOnUiThread(() -> {
                    MainApplication.WriteEvent("ads_impression", "ads_type", "Native");
                });
            }

            @Override
            public void onPostbackFailure(String postbackUrl, int errorCode) {
                // Failure has no effect. No retry or event is produced.
                PopupActivity.this.runOnUiThread(() -> {
                });
            }
        });
    }

    /**
     * Maps a rating to a drawable name by replacing the decimal point with an underscore. For
     * example, 3.5f becomes "3.5" and then "applovin_star_sprite_3_5", and 4.0f becomes "4.0" and
     * then "applovin_star_sprite_4_0". A rating with no matching resource yields whatever
     * GetDrawable returns for an unknown name.
     */
    private Drawable getStarRatingDrawable(float rating) {
        return MainApplication.GetDrawable("applovin_star_sprite_" + Float.toString(rating).replace(".", "_"));
    }

    /**
     * Binds every AppLovin-layout view, fills it with the app's own promo content, sizes and
     * places it, installs the click handlers and makes the block visible. This is what shows
     * before any AppLovin ad arrives, or instead of one. The title always comes from the Native
     * record, while the description and images come from bundled resources in offline mode and
     * from that record otherwise.
     */
    private void InitApplovin() {
        appRating = findViewById(R.id.appRating);

        appTitleTextView = findViewById(R.id.appTitleTextView);
        // The Native record supplies title, description, image, icon and type. Its title is used
        // even in offline mode.
        Native info = MainApplication.GetNativeAD();
        appTitleTextView.setText(info.getTitle());

        appDescriptionTextView = findViewById(R.id.appDescriptionTextView);
        // Offline mode shows a bundled description. App type 0 gets the contest text, and any
        // other type gets the classic text.
        if (MainApplication.IsOfflineMode()) {
            String sNative;
            if (MainApplication.GetAppType() == 0)
                sNative = MainApplication.GetString("txtMorningJigsawPuzzleContestTitle");
            else
                sNative = MainApplication.GetString("txtMorningJigsawPuzzleClassicTitle");
            appDescriptionTextView.setText(sNative);
        } else
            appDescriptionTextView.setText(info.getDescription());

        // Sizes and margins are given as design values and converted through GetDisplayWidth or
        // GetDisplayHeight. Widths and left margins use the width conversion, and heights and top
        // margins use the height conversion.
        mediaViewPlaceholder = findViewById(R.id.mediaViewPlaceholder);
        // Define the layout parameters for mediaViewPlaceholder
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(620), MorningApplication.GetDisplayHeight(350)
        );
        params1.leftMargin = MorningApplication.GetDisplayWidth(50);
        params1.topMargin = MorningApplication.GetDisplayHeight(250);
        // Apply the layout parameters to mediaViewPlaceholder
        mediaViewPlaceholder.setLayoutParams(params1);
        // Offline mode uses bundled images chosen by app type, 0 versus any other. Online mode
        // loads drawables named by the Native record's image and icon fields.
        BitmapDrawable bitmapDrawableBK = null;
        BitmapDrawable bitmapDrawableIcon = null;
        if (MainApplication.IsOfflineMode()) {
            if (MainApplication.GetAppType() == 0) {
                bitmapDrawableBK = MainApplication.GetDrawable("native_contest");
                bitmapDrawableIcon = MainApplication.GetDrawable("logo_contest");
            } else {
                bitmapDrawableBK = MainApplication.GetDrawable("native_classic");
                bitmapDrawableIcon = MainApplication.GetDrawable("logo_classic");
            }
        } else {
            bitmapDrawableBK = MainApplication.GetDrawable(info.getImage());
            bitmapDrawableIcon = MainApplication.GetDrawable(info.getIcon());
            MorningApplication.WriteLog("INFO", "PopupActivity", "process", "getIcon() : " + info.getIcon());
        }
        // The promo image is set as the background of the placeholder. The AppLovin media view
        // added later sits on top of it.
        mediaViewPlaceholder.setBackground(bitmapDrawableBK);

        // The icon's click handler reads nativeAppLovinAd at click time, so the behaviour changes
        // once the reload loop stores an ad.
        appIcon = findViewById(R.id.appIcon);
        appIcon.setImageDrawable(bitmapDrawableIcon);
        // Clicks open the loaded AppLovin ad when there is one. Otherwise they fall back to
        // openNativeStore.
        appIcon.setOnClickListener(v -> {
            // The analytics event is written on every icon click, whichever target opens.
            MainApplication.WriteEvent("select_menu", "menu_type", "NativeAppLovinAds");
            if (PopupActivity.this.nativeAppLovinAd != null) {
                nativeAppLovinAd.launchClickTarget(findViewById(android.R.id.content).getContext());
            } else {
                openNativeStore();
            }
        });

        // The download button is placed by the same design-value conversion as the placeholder
        // above.
        appDownloadButton = findViewById(R.id.appDownloadButton);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(360), MorningApplication.GetDisplayHeight(100)
        );
        params2.leftMargin = MorningApplication.GetDisplayWidth(300);
        params2.topMargin = MorningApplication.GetDisplayHeight(600);
        appDownloadButton.setLayoutParams(params2);
        String sDown;
        // A Native type containing "payment" labels the button as a purchase. Any other type
        // labels it as a download. loadNativeAds later replaces this text with the ad's
        // call-to-action.
        if (info.getType().contains("payment"))
            sDown = MainApplication.GetString("txtBuyNow");
        else
            sDown = MainApplication.GetString("txtDownload");
        appDownloadButton.setText(sDown);
        // Same target rule as the icon, with its own analytics label.
        appDownloadButton.setOnClickListener(v -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "NativeDownload");
            if (PopupActivity.this.nativeAppLovinAd != null) {
                nativeAppLovinAd.launchClickTarget(findViewById(android.R.id.content).getContext());
            } else {
                openNativeStore();
            }
        });

        // Offline mode draws the ad badge at runtime with GetLocalADIcon. Online mode uses the
        // bundled "adicon" drawable.
        if (MainApplication.IsOfflineMode()) {
            adIcon = findViewById(R.id.adIcon);
            // The generated bitmap is recreated on every call; see GetLocalADIcon for its size and
            // text placement.
            adIcon.setImageBitmap(GetLocalADIcon());
        } else {
            adIcon = findViewById(R.id.adIcon);
            bitmapDrawableIcon = MainApplication.GetDrawable("adicon");
            adIcon.setImageDrawable(bitmapDrawableIcon);
        }

        // Shown explicitly here, because HideApplovin may have made these views INVISIBLE earlier.
        appRating.setVisibility(View.VISIBLE);
        appTitleTextView.setVisibility(View.VISIBLE);
        appDescriptionTextView.setVisibility(View.VISIBLE);
        mediaViewPlaceholder.setVisibility(View.VISIBLE);
        appIcon.setVisibility(View.VISIBLE);
        appDownloadButton.setVisibility(View.VISIBLE);

        // Both dimensions come from GetDisplayWidth(720), so the block is square, as tall as it is
        // wide.
        RelativeLayout fl_native = findViewById(R.id.fl_native);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayWidth(720)
        );
        // This top margin is a raw 50 pixels, not passed through the display conversion like the
        // other sizes.
        params4.topMargin = 50;
        // Stacks the ad block under the content placeholder. HideApplovin undoes this by
        // collapsing the block to 0 by 0.
        params4.addRule(RelativeLayout.BELOW, R.id.fl_contentplaceholder);
        fl_native.setLayoutParams(params4);
        fl_native.setVisibility(View.VISIBLE);

        // Puts the companion-app container below the ad block, so the buttons follow the ad.
        RelativeLayout layout = findViewById(R.id.layout);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // HideApplovin reverses this, attaching the container directly below the content
        // placeholder.
        params3.addRule(RelativeLayout.BELOW, R.id.fl_native);
        layout.setLayoutParams(params3);

        // Rebinds the same views and also makes the ad badge visible, which the list above does
        // not.
        ShowApplovin();
    }

    /**
     * Looks every AppLovin view up again, rebinding the fields, and makes them and the fl_native
     * block VISIBLE. It does not restore the layout params that HideApplovin collapses, so a block
     * hidden by HideApplovin stays 0 by 0 until InitApplovin runs again.
     */
    private void ShowApplovin() {
        appRating = findViewById(R.id.appRating);
        appRating.setVisibility(View.VISIBLE);
        appTitleTextView = findViewById(R.id.appTitleTextView);
        appTitleTextView.setVisibility(View.VISIBLE);
        appDescriptionTextView = findViewById(R.id.appDescriptionTextView);
        appDescriptionTextView.setVisibility(View.VISIBLE);
        mediaViewPlaceholder = findViewById(R.id.mediaViewPlaceholder);
        mediaViewPlaceholder.setVisibility(View.VISIBLE);
        appIcon = findViewById(R.id.appIcon);
        appIcon.setVisibility(View.VISIBLE);
        appDownloadButton = findViewById(R.id.appDownloadButton);
        appDownloadButton.setVisibility(View.VISIBLE);
        // The ad badge is made visible only here, not in InitApplovin's own visibility list.
        adIcon = findViewById(R.id.adIcon);
        adIcon.setVisibility(View.VISIBLE);

        RelativeLayout fl_native = findViewById(R.id.fl_native);
        fl_native.setVisibility(View.VISIBLE);
    }

    /**
     * Makes every AppLovin view INVISIBLE, collapses fl_native to 0 by 0, and moves the
     * companion-app container directly below the content placeholder, so no empty square is left
     * where the ad was. It rebinds the view fields as it goes, so they are non-null afterwards
     * even if InitApplovin never ran.
     */
    private void HideApplovin() {
        appRating = findViewById(R.id.appRating);
        appRating.setVisibility(View.INVISIBLE);
        appTitleTextView = findViewById(R.id.appTitleTextView);
        appTitleTextView.setVisibility(View.INVISIBLE);
        appDescriptionTextView = findViewById(R.id.appDescriptionTextView);
        appDescriptionTextView.setVisibility(View.INVISIBLE);
        mediaViewPlaceholder = findViewById(R.id.mediaViewPlaceholder);
        mediaViewPlaceholder.setVisibility(View.INVISIBLE);
        appIcon = findViewById(R.id.appIcon);
        appIcon.setVisibility(View.INVISIBLE);
        appDownloadButton = findViewById(R.id.appDownloadButton);
        appDownloadButton.setVisibility(View.INVISIBLE);
        adIcon = findViewById(R.id.adIcon);
        adIcon.setVisibility(View.INVISIBLE);

        RelativeLayout fl_native = findViewById(R.id.fl_native);
        // Zero-sized params are what remove the block's space. INVISIBLE alone would leave the
        // square gap.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        fl_native.setLayoutParams(params);
        fl_native.setVisibility(View.INVISIBLE);

        // Re-anchors the companion-app container, since fl_native now has no height.
        RelativeLayout layout = findViewById(R.id.layout);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params2.addRule(RelativeLayout.BELOW, R.id.fl_contentplaceholder);
        layout.setLayoutParams(params2);
    }

    /**
     * Draws a "txtAdsIcon" badge: a bitmap sized by the design values 200 by 100, filled yellow,
     * with black text centred in it. For example, with a 200 by 100 bitmap and text bounds of 80
     * by 40, x is (200 - 80) / 2 = 60 and the baseline y is 100 - (100 - 40) / 2 = 70.
     */
    private Bitmap GetLocalADIcon() {
        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // This transparent clear is overwritten by the yellow fill below, so the badge ends up
        // fully opaque.
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        String sText = MainApplication.GetString("txtAdsIcon");
        Rect rcScreen = new Rect(0, 0, MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(100));
        // GetFontRect picks a text size that fits the string into the badge rectangle, and the
        // size is applied before measuring.
        float dFontSize = MainApplication.GetFontRect(rcScreen, sText);
        paint.setTextSize(dFontSize);
        Rect rect = new Rect();

        // measure text width
        paint.getTextBounds(sText, 0, sText.length(), rect);
        // The fill happens after measuring and before drawing the text, so the text lands on top
        // of the yellow.
        canvas.drawColor(Color.YELLOW);
        // The baseline is offset from the bottom by half the leftover height, which puts the text
        // bounds roughly in the vertical middle. The bounds' own left and top offsets are not
        // applied.
        canvas.drawText(sText, (float) (rcScreen.width() - rect.width()) / 2, MorningApplication.GetDisplayHeight(100) - (float) (rcScreen.height() - rect.height()) / 2, paint);

        return bitmap;
    }

    /**
     * App types 1 and 2 open the classic app's store page,
     * and every other type, 0 included, opens the level app's page.
     */
    private void openNativeStore() {
        if (MainApplication.GetAppType() != 2 && MainApplication.GetAppType() != 1) {
            MainApplication.WriteEvent("select_link", "link_type", "morningjigsawlevelnative");
            MorningApplication.OpenStore("com.teldatec.morningjigsawlevel");
        } else {
            MainApplication.WriteEvent("select_link", "link_type", "morningjigsawclassic");
            MorningApplication.OpenStore("com.teldatec.picturepuzzles");
        }
    }

    /**
     * Builds the prompt shown when the classic companion app is not installed. Yes logs an event
     * and opens its store page, and No only dismisses. Both buttons dismiss through mDialog, which
     * the caller assigns before show(), so the builder must not be shown without setting that
     * field.
     */
    private AlertDialog createDialogClassic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(MainApplication.GetString("txtNotice"));
        builder.setMessage(MainApplication.GetString("txtNotInstall"));

        // Cancelable, so back or an outside tap also closes the prompt without logging anything.
        builder.setCancelable(true);
        builder.setIcon(MainApplication.GetDrawable("logo_classic"));

        // The store page is opened before the dismiss. The dismiss is skipped by setDismiss if the
        // dialog already closed.
        builder.setPositiveButton(MainApplication.GetString("txtYes"),
                (dialog, whichButton) -> {
                    MainApplication.WriteEvent("select_link", "link_type", "morningjigsawclassic");
                    MorningApplication.OpenStore("com.teldatec.picturepuzzles");
                    setDismiss(mDialog);
                }
        );

        builder.setNegativeButton(MainApplication.GetString("txtNo"),
                (dialog, whichButton) -> {
                    setDismiss(mDialog);
                }
        );

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Same prompt as createDialogClassic for the bubble companion app, differing only in icon,
     * event label and store package.
     */
    private AlertDialog createDialogBubble() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(MainApplication.GetString("txtNotice"));
        builder.setMessage(MainApplication.GetString("txtNotInstall"));

        builder.setCancelable(true);
        builder.setIcon(MainApplication.GetDrawable("logo_bubble"));

        builder.setPositiveButton(MainApplication.GetString("txtYes"),
                (dialog, whichButton) -> {
                    MainApplication.WriteEvent("select_link", "link_type", "morningjigsawbubble");
                    MorningApplication.OpenStore("com.teldatec.morningjigsawbubble");
                    setDismiss(mDialog);
                }
        );

        builder.setNegativeButton(MainApplication.GetString("txtNo"),
                (dialog, whichButton) -> {
                    setDismiss(mDialog);
                }
        );

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Same prompt as createDialogClassic for the animal companion app. Its event label and store
     * package come from different name families, so they are not derived from each other.
     */
    private AlertDialog createDialogAnimal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(MainApplication.GetString("txtNotice"));
        builder.setMessage(MainApplication.GetString("txtNotInstall"));

        builder.setCancelable(true);
        builder.setIcon(MainApplication.GetDrawable("logo_animal"));

        builder.setPositiveButton(MainApplication.GetString("txtYes"),
                (dialog, whichButton) -> {
                    MainApplication.WriteEvent("select_link", "link_type", "morningjigsawanimal");
                    MorningApplication.OpenStore("com.teldatec.morningjigsawearth");
                    setDismiss(mDialog);
                }
        );

        builder.setNegativeButton(MainApplication.GetString("txtNo"),
                (dialog, whichButton) -> {
                    setDismiss(mDialog);
                }
        );

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Same prompt as createDialogClassic for the star companion app, with its own icon, event
     * label and store package.
     */
    private AlertDialog createDialogStar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(MainApplication.GetString("txtNotice"));
        builder.setMessage(MainApplication.GetString("txtNotInstall"));

        builder.setCancelable(true);
        builder.setIcon(MainApplication.GetDrawable("logo_star"));

        builder.setPositiveButton(MainApplication.GetString("txtYes"),
                (dialog, whichButton) -> {
                    MainApplication.WriteEvent("select_link", "link_type", "morningjigsawstar");
                    MorningApplication.OpenStore("com.teldatec.morningjigsawkorean");
                    setDismiss(mDialog);
                }
        );

        builder.setNegativeButton(MainApplication.GetString("txtNo"),
                (dialog, whichButton) -> {
                    setDismiss(mDialog);
                }
        );

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Same prompt as createDialogClassic for the contest companion app. It uses the same store
     * package as openNativeStore's default case.
     */
    private AlertDialog createDialogContest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(MainApplication.GetString("txtNotice"));
        builder.setMessage(MainApplication.GetString("txtNotInstall"));

        builder.setCancelable(true);
        builder.setIcon(MainApplication.GetDrawable("logo_contest"));

        builder.setPositiveButton(MainApplication.GetString("txtYes"),
                (dialog, whichButton) -> {
                    MainApplication.WriteEvent("select_link", "link_type", "morningjigsawcontest");
                    MorningApplication.OpenStore("com.teldatec.morningjigsawlevel");
                    setDismiss(mDialog);
                }
        );

        builder.setNegativeButton(MainApplication.GetString("txtNo"),
                (dialog, whichButton) -> {
                    setDismiss(mDialog);
                }
        );

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Adds one 150 by 150 (design units) image button for the classic companion app to the top row
     * of the container. The slot index id sets its horizontal position. A click shows the
     * not-installed prompt when the package has no launch intent, and otherwise logs an event and
     * opens the store page.
     */
    private void DrawClassicApp(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        // The slot index is part of the accessibility label, for example "ClassicApp0".
        btn.setContentDescription(String.format(Locale.US, "ClassicApp%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        // Each slot takes 150 units of width plus a 24-unit gap before it: id 0 gives 24, id 1
        // gives 198, id 2 gives 372, id 3 gives 546. These are converted through GetDisplayWidth.
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        btn.setLayoutParams(params);

        // The install check runs at click time, so installing the app while the popup is open
        // changes the result.
        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.picturepuzzles");
            // A null launch intent is treated as not installed, and only then is the prompt shown.
            // mDialog is reassigned on each such click.
            if (intent == null) {
                mDialog = createDialogClassic();
                mDialog.show();
            } else {
                // With the app installed, the click still opens its store page rather than
                // launching the app.
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawClassic");
                MorningApplication.OpenStore("com.teldatec.picturepuzzles");
            }
        });

        // The logo is scaled into a fresh square bitmap of the button's size. The source rectangle
        // is the whole logo, so a non-square logo is stretched to fit.
        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_classic");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        // A null Paint is passed here, so the Paint configured above plays no part in the drawing.
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);
        btn.setImageBitmap(bitmap);
    }

    /**
     * Same as DrawClassicApp for the bubble companion app and its "logo_bubble" image, in the top
     * row at slot id.
     */
    private void DrawBubbleApp(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "BubbleApp%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.morningjigsawbubble");
            if (intent == null) {
                mDialog = createDialogBubble();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawBubble");
                MorningApplication.OpenStore("com.teldatec.morningjigsawbubble");
            }
        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_bubble");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Same as DrawClassicApp for the animal companion app and its "logo_animal" image, in the top
     * row at slot id.
     */
    private void DrawAnimalApp(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "AnimalApp%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.morningjigsawearth");
            if (intent == null) {
                mDialog = createDialogAnimal();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawAnimal");
                MorningApplication.OpenStore("com.teldatec.morningjigsawearth");
            }
        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_animal");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Same as DrawClassicApp for the star companion app and its "logo_star" image, in the top row
     * at slot id.
     */
    private void DrawStarApp(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "StarApp%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.morningjigsawkorean");
            if (intent == null) {
                mDialog = createDialogStar();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawStar");
                MorningApplication.OpenStore("com.teldatec.morningjigsawkorean");
            }

        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_star");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Same as DrawClassicApp for the contest companion app and its "logo_contest" image, in the
     * top row at slot id.
     */
    private void DrawContestApp(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "ContestApp%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.morningjigsawlevel");
            if (intent == null) {
                mDialog = createDialogContest();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawContest");
                MorningApplication.OpenStore("com.teldatec.morningjigsawlevel");
            }

        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_contest");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Bottom-row version of DrawClassicApp. Placement, click handling and logo drawing are the
     * same, and it adds a top margin that moves the button near the bottom of the system height.
     */
    private void DrawClassicApp2(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "ClassicApp2%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        // The top margin is the full system height minus 200 design units. The 150-unit button
        // therefore ends about 50 units above the bottom edge, given the height conversion.
        params.topMargin = MorningApplication.GetSystemHeight() - MorningApplication.GetDisplayHeight(200);
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.picturepuzzles");
            if (intent == null) {
                mDialog = createDialogClassic();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawClassic");
                MorningApplication.OpenStore("com.teldatec.picturepuzzles");
            }
        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_classic");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Bottom-row version of DrawBubbleApp, using the same bottom margin rule as DrawClassicApp2.
     */
    private void DrawBubbleApp2(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "BubbleApp2%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        params.topMargin = MorningApplication.GetSystemHeight() - MorningApplication.GetDisplayHeight(200);
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.morningjigsawbubble");
            if (intent == null) {
                mDialog = createDialogBubble();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawBubble");
                MorningApplication.OpenStore("com.teldatec.morningjigsawbubble");
            }
        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_bubble");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Bottom-row version of DrawAnimalApp, using the same bottom margin rule as DrawClassicApp2.
     */
    private void DrawAnimalApp2(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "AnimalApp2%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        params.topMargin = MorningApplication.GetSystemHeight() - MorningApplication.GetDisplayHeight(200);
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.morningjigsawearth");
            if (intent == null) {
                mDialog = createDialogAnimal();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawAnimal");
                MorningApplication.OpenStore("com.teldatec.morningjigsawearth");
            }

        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_animal");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Bottom-row version of DrawStarApp, using the same bottom margin rule as DrawClassicApp2.
     */
    private void DrawStarApp2(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "StarApp2%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        params.topMargin = MorningApplication.GetSystemHeight() - MorningApplication.GetDisplayHeight(200);
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.morningjigsawkorean");
            if (intent == null) {
                mDialog = createDialogStar();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawStar");
                MorningApplication.OpenStore("com.teldatec.morningjigsawkorean");
            }

        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_star");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Bottom-row version of DrawContestApp, using the same bottom margin rule as DrawClassicApp2.
     */
    private void DrawContestApp2(int id) {
        ImageButton btn = new ImageButton(this);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setContentDescription(String.format(Locale.US, "ContestApp2%d", id));

        layout = findViewById(R.id.layout);
        layout.addView(btn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        params.leftMargin = MorningApplication.GetDisplayWidth(150 * id + 24 * (id + 1));
        params.topMargin = MorningApplication.GetSystemHeight() - MorningApplication.GetDisplayHeight(200);
        btn.setLayoutParams(params);

        btn.setOnClickListener(v -> {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.teldatec.morningjigsawlevel");
            if (intent == null) {
                mDialog = createDialogContest();
                mDialog.show();
            } else {
                MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawContest");
                MorningApplication.OpenStore("com.teldatec.morningjigsawlevel");
            }

        });

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Bitmap originalBitmap = MainApplication.GetBitmap("logo_contest");
        Rect rtImage = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect rtIcon = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
        canvas.drawBitmap(originalBitmap, rtImage, rtIcon, null);

        btn.setImageBitmap(bitmap);
    }

    /**
     * Null-safe dismiss that acts only if the dialog is currently showing, so the dialog buttons
     * can call it after the dialog has already closed.
     */
    private void setDismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Fills the top row with buttons for every companion app except the one IsAppID reports as the
     * current app. Skipping an app does not leave a gap, because count advances only when a button
     * is drawn. For example, when the current app is "bubble", the slots are classic 0, animal 1,
     * star 2, contest 3.
     */
    void DrawFriend() {
        int count = 0;
        // Order is fixed: classic, bubble, animal, star, contest. Each IsAppID check that returns
        // true removes one button and shifts the rest left.
        if (!MainApplication.IsAppID("classic")) {
            DrawClassicApp(count);
            count++;
        }

        if (!MainApplication.IsAppID("bubble")) {
            DrawBubbleApp(count);
            count++;
        }

        if (!MainApplication.IsAppID("animal")) {
            DrawAnimalApp(count);
            count++;
        }

        if (!MainApplication.IsAppID("star")) {
            DrawStarApp(count);
            count++;
        }

        if (!MainApplication.IsAppID("contest")) {
            // Contest is always the last candidate, so count is not advanced after it.
            DrawContestApp(count);
        }
    }

    /**
     * Second entry point for ad loading, meant to run after onCreate. It uses the static
     * NATIVE_TYPE and, when IsADS is false, hides the AppLovin block whatever the type. With ads
     * on, "admob" issues another refreshAd and "applovin" reruns InitApplovin, which rebinds and
     * refills the views that onCreate's branch already set up.
     */
    void DrawNativeAds() {
        MorningApplication.WriteLog("INFO", "PopupActivity", "applovin", "InitApplovin : DrawNativeAds=" + NATIVE_TYPE);
        // refreshAd here relies on startVideoAdsMuted having been bound by onCreate's "admob"
        // branch.
        if (NATIVE_TYPE != null && NATIVE_TYPE.contains("admob")) {
            if (IsADS()) {
                refreshAd();
            }
        } else if (NATIVE_TYPE != null && NATIVE_TYPE.contains("applovin")) {
            // Only InitApplovin reruns. The reload loop was already started in onCreate and is not
            // posted again.
            if (IsADS()) {
                InitApplovin();
            }
        } else if (NATIVE_TYPE != null && NATIVE_TYPE.contains("facebook")) {
            MorningApplication.WriteLog("INFO", "PopupActivity", "facebook", "native facebook");
        }

        // This check is separate from the type branches, so the AppLovin views are hidden even for
        // the "admob" type when ads are off.
        if (!IsADS()) {
            HideApplovin();
            MorningApplication.WriteLog("INFO", "PopupActivity", "applovin", "HideApplovin");
        }
    }

    /**
     * Same selection and slot numbering as DrawFriend, but it places the buttons in the bottom row
     * through the Draw*App2 methods.
     */
    void DrawFriend2() {
        int count = 0;
        if (!MainApplication.IsAppID("classic")) {
            DrawClassicApp2(count);
            count++;
        }

        if (!MainApplication.IsAppID("bubble")) {
            DrawBubbleApp2(count);
            count++;
        }

        if (!MainApplication.IsAppID("animal")) {
            DrawAnimalApp2(count);
            count++;
        }

        if (!MainApplication.IsAppID("star")) {
            DrawStarApp2(count);
            count++;
        }

        if (!MainApplication.IsAppID("contest")) {
            DrawContestApp2(count);
        }
    }

    /**
     * Finds the longest of eight localized menu strings and returns the font size GetFontRect
     * computes for it in rcDraw, so every title drawn at that size fits. Only a strictly longer
     * string replaces the current pick, so with equal lengths the earlier one wins. For example,
     * lengths 5, 8, 8 keep the first 8-length string.
     */
    int getFontTitle(Rect rcDraw) {
        String strMaxText = "";
        int nLen = 0;
        String sLanguage;
        String sMorningShop;
        String sGameContents;
        String sLinkedSite;
        String sNotice;
        String sAppSetting;
        String sPayment;
        String sVideo;

        sVideo = MainApplication.GetString("txtRewardVideo");
        // The first candidate is taken whenever it is non-empty, setting the length to beat for
        // the rest.
        if (sVideo.length() > 0) {
            nLen = sVideo.length();
            strMaxText = sVideo;
        }

        sLanguage = MainApplication.GetString("txtLanguage");
        if (sLanguage.length() > nLen) {
            nLen = sLanguage.length();
            strMaxText = sLanguage;
        }

        sPayment = MainApplication.GetString("txtPayment");
        if (sPayment.length() > nLen) {
            nLen = sPayment.length();
            strMaxText = sPayment;
        }

        sAppSetting = MainApplication.GetString("txtAppSetting");
        if (sAppSetting.length() > nLen) {
            nLen = sAppSetting.length();
            strMaxText = sAppSetting;
        }

        sNotice = MainApplication.GetString("txtNotice");
        if (sNotice.length() > nLen) {
            nLen = sNotice.length();
            strMaxText = sNotice;
        }

        sLinkedSite = MainApplication.GetString("txtLinkedSite");
        if (sLinkedSite.length() > nLen) {
            nLen = sLinkedSite.length();
            strMaxText = sLinkedSite;
        }

        sMorningShop = MainApplication.GetString("txtMorningShop");
        if (sMorningShop.length() > nLen) {
            nLen = sMorningShop.length();
            strMaxText = sMorningShop;
        }

        sGameContents = MainApplication.GetString("txtGameContents");
        // The last comparison updates only the text, since no later string compares against the
        // length.
        if (sGameContents.length() > nLen) {
            strMaxText = sGameContents;
        }

        // The returned size is for the longest string by character count, which need not be the
        // widest once rendered.
        return MainApplication.GetFontRect(rcDraw, strMaxText);
    }

    /**
     * Builds a Locale from the saved language preference and applies it to both the process
     * default and this activity's resources. Country and variant are used only when non-null, and
     * a variant without a country is dropped: language only gives new Locale(language), and
     * language plus country without variant gives the two-part form.
     */
    void InitLanguage() {
        Locale locale;
        String lang = MainApplication.GetLanguagePreference();
        String language = MainApplication.GetLocaleLanguage(lang);
        String country = MainApplication.GetLocaleCountry(lang);
        String variant = MainApplication.GetLocaleVariant(lang);

        // Variant is used only together with country.
        if (country != null && variant != null) {
            locale = new Locale(language, country, variant);
        } else if (country != null) {
            locale = new Locale(language, country);
        } else {
            locale = new Locale(language);
        }

        // The process-wide default locale changes too, which affects formatting everywhere, not
        // only this screen's resources.
        Locale.setDefault(locale);
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        // Strings looked up through getResources() after this call use the new locale. Views
        // already inflated keep their text.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Decides whether ads are shown by reading the "removeADS" string preference on every call. A
     * change is therefore seen by the next check without restarting the screen.
     */
    private boolean IsADS() {
        boolean result = false;
        Context ctx = getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A missing key reads as "false", so ads are on by default.
        String settings = sp.getString("removeADS", "false");
        if (settings == null) {
            result = true;
        } else {
            // Substring test: "false" shows ads, and "true" or any other value without "false"
            // hides them.
            if (settings.contains("false"))
                result = true;
        }
        return result;
    }
}
