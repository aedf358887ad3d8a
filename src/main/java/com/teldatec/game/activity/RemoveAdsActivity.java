/*
 * Shows a popup that lets the player switch ad removal on or off once it is paid for, and
 * otherwise offers a button that leads to payment. onCreate loads the two flags from the profile
 * and then builds a column of image buttons whose pictures are painted into bitmaps. Each row's
 * vertical place comes from the nTitleCount, nSpaceCount and nItemCount counters, and Redraw
 * clears the layout and repeats the same sequence. Flag changes are written to default
 * SharedPreferences and to the profile, which is posted through ProfileMethod. The same activity
 * also receives BillingProcessor callbacks and loads AdMob and AppLovin rewarded ads.
 */
package com.teldatec.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.database.ProfileMethod;
import com.teldatec.morningjigsawbubble.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Receives the BillingProcessor callbacks itself, so purchase results land in this screen and can
 * update its flags and redraw it.
 */
public class RemoveAdsActivity extends PopupActivity implements BillingProcessor.IBillingHandler {
    private BillingProcessor bp;

    private ImageButton btnTitle;
    private FrameLayout contentlayout;

    /**
     * 1 when the player has switched ad removal on, 0 when off; LoadSetting sets it from the
     * profile and onRemoveADSClick flips it.
     */
    private int nRemoveADS = 0;
    /**
     * 1 when the profile records a payment for ad removal; while it is 0 the toggle ignores clicks
     * and the payment row is drawn.
     */
    private int nRemoveADSPayment = 0;

    /**
     * Layout counters: a row's top margin is nTitleCount*100 + nSpaceCount*25 + nItemCount*130 in
     * the units the GetDisplayHeight helper takes, so each draw step must run after the counters
     * are bumped for the rows above it.
     */
    private int nTitleCount = 1;
    private int nSpaceCount = 0;
    private int nItemCount = 0;

    private RewardedAd rewardedAd;
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;

    /**
     * Runs on the main looper, so each message triggers the three ad loaders on the UI thread,
     * where the ad SDK show calls belong.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            loadAdmobRewardedVideoAd();
            loadFacebookRewardedVideoAd();
            loadApplovinRewardedVideoAd();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two layout IDs are handed to the base class before its onCreate runs.
        super.setLayoutID(R.layout.activity_removeads, R.layout.activity_removeads_applovin);
        super.onCreate(savedInstanceState);

        InitLanguage();

        // Starts ad SDK setup and loading before any drawing, so the loads run while the screen is
        // being built.
        startRewardVideoTimer();

        // Must run before the draw calls, because they read nRemoveADSPayment and nRemoveADS to
        // choose rows and the toggle colour.
        LoadSetting();

        bp = new BillingProcessor(this, MainApplication.GetString("txtDefaultInappLicenseKey"), this);

        DrawTitle();
        DrawRemoveADSTitle();

        // With the page title and the section header counted, rows start at 2*100 + 1*25 = 225. If
        // unpaid, the payment row sits at 225, then the counters rise so the toggle sits at 200 +
        // 2*25 + 1*130 = 380; if paid, the toggle sits at 225.
        nTitleCount = nTitleCount + 1;
        nSpaceCount = 1;

        if (nRemoveADSPayment == 0) {
            DrawRemoveADSGoto();

            nSpaceCount = nSpaceCount + 1;
            nItemCount = nItemCount + 1;
        }

        DrawRemoveADS();
        DrawFriend();
        DrawNativeAds();

        // Clears the flag that onGotoClick sets, so it does not outlive this visit to the screen.
        if (MainApplication.GetPaymentADS()) {
            MainApplication.SetPaymentADS(false);
        }

        MainApplication.WriteEvent("select_page", "page_type", "RemoveAds");
    }

    @Override
    public void onBillingInitialized() {
        // Looks up the product listing and only logs its id and prices; nothing on screen depends
        // on it.
        SkuDetails mProduct = bp.getPurchaseListingDetails(MainApplication.GetString("txtDefaultInappLicenseKey"));
        if (mProduct != null) {
            MorningApplication.WriteLog("INFO", "RemoveAdsActivity", "billing", mProduct.productId + " / " + mProduct.priceText + " / " + mProduct.priceValue + " / " + mProduct.priceLong);
        }
        else {
            MorningApplication.WriteLog("ERROR", "RemoveAdsActivity", "billing", "mProduct is null.");
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        String productID = productId;

        // Only product ids that contain "noads" are handled here; any other id just shows a "not
        // found" toast.
        if (productID.contains("noads")) {
            // When consumePurchase succeeds, a new purchase flow starts for the same id; when it
            // fails, the success dialog is shown instead.
            if (bp.consumePurchase(productID)) {
                purchaseProduct(productID);
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be dismissed without pressing OK, so SaveSetting and Redraw
                // always run before the player leaves it.
                builder.setMessage(MainApplication.GetString("txtPurchaseSuccessed"))
                        .setCancelable(false)
                        .setPositiveButton(MainApplication.GetString("txtOK"), (dialog1, id) -> {
                            SaveSetting();
                            Redraw();
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        else {
            Toast.makeText(this, MainApplication.GetString("txtProductNotFound"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Per the comment below, code 1 is a user cancel and is not logged; every other code is.
     */
    @Override
    public void onBillingError(int i, Throwable throwable) {
        // code 1: purchase cancelled by the user
        if (i != 1) {
            MorningApplication.WriteLog("ERROR", "RemoveAdsActivity", "billing", "Purchase Error  (Code " + i + ")");
        }

        // Code 102 is answered with the same success dialog as a finished purchase, which saves
        // the current toggle state and redraws.
        if (i == 102) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(MainApplication.GetString("txtPurchaseSuccessed"))
                    .setCancelable(false)
                    .setPositiveButton(MainApplication.GetString("txtOK"), (dialog, id) -> {
                        SaveSetting();
                        Redraw();
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Starts the library's purchase flow for the given product id from this activity.
     */
    private void purchaseProduct(String id) {
        bp.purchase(this, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing processor
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the top bar: a translucent dark band 100 units high with the back icon in its left
     * 100x100 square and the screen title beside it. Tapping anywhere on the bar closes the popup
     * with RESULT_CANCELED.
     */
    private void DrawTitle() {
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("Title1");
        btnTitle.setClickable(true);

        // The placeholder FrameLayout is looked up again in every draw method, and each one adds
        // its views to it with absolute margins.
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);
        btnTitle.setOnClickListener(v -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "RemoveAdsClose");

            Intent result = new Intent();
            setResult(RESULT_CANCELED, result);
            finish();
        });

        FrameLayout.LayoutParams linearLayoutParam = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));
        linearLayoutParam.leftMargin = MorningApplication.GetDisplayWidth(0);
        linearLayoutParam.topMargin = MorningApplication.GetDisplayHeight(0);
        btnTitle.setLayoutParams(linearLayoutParam);

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        Paint paintdash = new Paint();
        paintdash.setStyle(Paint.Style.FILL);
        paintdash.setColor(Color.BLACK);
        paintdash.setAntiAlias(true);
        // An alpha of 175 out of 255 leaves the black band partly see-through.
        paintdash.setAlpha(175);

        String sTextAdsSetting = MainApplication.GetString("txtAdsSetting");

        Rect rectText = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(40));
        paint.setTextSize(getFontTitle(rectText));

        Rect boundsText = new Rect();
        paint.getTextBounds(sTextAdsSetting, 0, sTextAdsSetting.length(), boundsText);

        // The band covers only the top 100 of the bitmap's 120 units, so the lower 20 stay
        // transparent.
        Rect TitleDashRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));
        canvas.drawRect(TitleDashRect, paintdash);

        Bitmap bitmapBack = MainApplication.GetBitmap("back");
        Rect srcBack = null;
        Rect destBack = new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100));
        // A null source rectangle draws the whole back bitmap, scaled into the 100x100
        // destination.
        canvas.drawBitmap(bitmapBack, srcBack, destBack, null);

        // The baseline sits at 70, raised by half the gap between the text box height and the
        // measured glyph height. For example, a box of 40 and glyphs of 30 give 70 - 5 = 65.
        canvas.drawText(sTextAdsSetting, MorningApplication.GetDisplayWidth(100), (float)MorningApplication.GetDisplayHeight(70) - (float)((rectText.height() - boundsText.height()) / 2.0), paint);

        btnTitle.setImageBitmap(bitmap);
    }

    /**
     * Draws the toggle row: a translucent violet rounded card with the label on the left and a
     * status circle on the right, placed below any payment row through the layout counters.
     */
    private void DrawRemoveADS() {
        ImageButton btnRemoveADS = new ImageButton(getApplicationContext());
        btnRemoveADS.setBackgroundColor(Color.TRANSPARENT);
        btnRemoveADS.setContentDescription("RemoveADS");
        btnRemoveADS.setClickable(true);
        btnRemoveADS.setOnClickListener(this::onRemoveADSClick);

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnRemoveADS);

        FrameLayout.LayoutParams linearLayoutParamTitle = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
        linearLayoutParamTitle.leftMargin = MorningApplication.GetDisplayWidth(10);
        // The counters make this row follow the payment row when it exists. With nTitleCount 2,
        // nSpaceCount 2 and nItemCount 1 the margin is 200 + 50 + 130 = 380.
        linearLayoutParamTitle.topMargin = MorningApplication.GetDisplayHeight(nTitleCount * 100 + nSpaceCount * 25 + nItemCount * 130);
        btnRemoveADS.setLayoutParams(linearLayoutParamTitle);

        Bitmap bitmapTitle = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
        Canvas canvasTitle = new Canvas(bitmapTitle);
        canvasTitle.drawColor(Color.TRANSPARENT);

        Paint paintTitle = new Paint();
        paintTitle.setStyle(Paint.Style.FILL);
        paintTitle.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorViolet));
        paintTitle.setAntiAlias(true);
        paintTitle.setAlpha(175);

        Paint paintdashTitle = new Paint();
        paintdashTitle.setStyle(Paint.Style.FILL);
        paintdashTitle.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        paintdashTitle.setAntiAlias(true);

        RectF TitleDashRect = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
        float rx = MorningApplication.GetDisplayWidth(25);
        float ry = rx;

        canvasTitle.drawRoundRect(TitleDashRect, rx, ry, paintTitle);

        String sTextTitle = MainApplication.GetString("txtRemoveADS");

        Rect rectTextTitle = new Rect(0, 0, MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(30));
        // The font size comes from the fixed sample text, not from the translated label, so it
        // does not change with the label's length.
        float caption_size = MainApplication.GetFontRect(rectTextTitle,"Slow Time Item x 100");
        paintdashTitle.setTextSize(caption_size);
        Rect boundsTextTitle = new Rect();
        paintdashTitle.getTextBounds(sTextTitle, 0, sTextTitle.length(), boundsTextTitle);

        // Labels longer than 27 characters are cut to their first 28 characters plus "...". A
        // 35-character label becomes 31 characters, and the bounds above were measured before the
        // cut.
        if (sTextTitle.length() > 27) {
            sTextTitle = sTextTitle.substring(0, 28) + "...";
        }

        canvasTitle.drawText(sTextTitle, MorningApplication.GetDisplayWidth(30), (float)MorningApplication.GetDisplayHeight(70) - (float)((rectTextTitle.height() - boundsTextTitle.height()) / 2.0), paintdashTitle);

        Paint paintdashTitle2 = new Paint();
        paintdashTitle2.setStyle(Paint.Style.FILL);
        // Circle colour: gray while unpaid, yellow when paid and switched on, white when paid and
        // switched off.
        if (nRemoveADSPayment == 0) {
            paintdashTitle2.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGray));
        }
        else if (nRemoveADS == 1) {
            paintdashTitle2.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
        }
        else {
            paintdashTitle2.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        }
        paintdashTitle2.setAntiAlias(true);

        canvasTitle.drawCircle(MorningApplication.GetDisplayWidth(650), MorningApplication.GetDisplayHeight(60), MorningApplication.GetDisplayWidth(30), paintdashTitle2);

        btnRemoveADS.setImageBitmap(bitmapTitle);
    }

    /**
     * Every tap is logged first, but the state only changes once a payment is recorded; otherwise
     * the tap does nothing else.
     */
    private void onRemoveADSClick(View v) {
        MainApplication.WriteEvent("select_menu", "menu_type", "RemoveAdsEnable");

        if (nRemoveADSPayment == 0) {
            return;
        }

        if (nRemoveADS == 0) {
            nRemoveADS = 1;
        }
        else {
            nRemoveADS = 0;
        }

        // Saves the new value, then reloads it, since LoadSetting may reset both flags when the
        // stored date is 30 or more days old, and then rebuilds the screen from the result.
        SaveSetting();
        LoadSetting();
        Redraw();
    }

    /**
     * Clears the placeholder and replays the onCreate layout sequence. nTitleCount and nItemCount
     * are reset here, and nSpaceCount is set again before its first use.
     */
    private void Redraw() {
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.removeAllViews();

        nTitleCount = 1;
        nItemCount = 0;

        DrawTitle();
        DrawRemoveADSTitle();

        nTitleCount = nTitleCount + 1;
        nSpaceCount = 1;

        if (nRemoveADSPayment == 0) {
            DrawRemoveADSGoto();

            nSpaceCount = nSpaceCount + 1;
            nItemCount = nItemCount + 1;
        }

        DrawRemoveADS();
        DrawFriend();
        DrawNativeAds();
    }

    /**
     * Writes the toggle as the strings "true" or "false", both to default SharedPreferences under
     * "removeADS" and to the profile, and then posts the whole profile map. The payment flag is
     * not touched here.
     */
    private void SaveSetting() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
        editor.putString("removeADS", nRemoveADS == 0 ? "false" : "true");
        editor.apply();

        if (nRemoveADS == 0) {
            MainApplication.GetProfile().SetRemoveADS("false");
        }
        else {
            MainApplication.GetProfile().SetRemoveADS("true");
        }

        ProfileMethod.Post(MainApplication.GetProfile().toMap());
    }

    /**
     * Works in whole days: the current time in milliseconds divided by 86,400,000 gives days since
     * the epoch, and that is compared with the day number stored in the profile's set date.
     */
    private void LoadSetting() {
        Calendar cal = Calendar.getInstance();
        long nowDay = cal.getTime().getTime() / (24 * 60 * 60 * 1000);
        String setDate = MainApplication.GetProfile().GetSetDate();
        long nSetDate = 0;

        try {
            // If the stored date is null or not a number, nSetDate stays 0, so the difference is
            // huge and the reset branch below runs.
            nSetDate = Integer.parseInt(setDate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Stored flags are honoured for fewer than 30 days. With a set date of 19000, day 19029
        // keeps them, while day 19030 clears them.
        if ((nowDay - nSetDate) < 30) {
            if (MainApplication.GetProfile().GetRemoveADS().equals("false")) {
                nRemoveADS = 0;
            }
            else {
                nRemoveADS = 1;
            }

            // Only the exact string "true" counts as paid; null or any other value leaves the
            // payment flag at 0.
            if (MainApplication.GetProfile().GetRemoveADSPayment() != null && MainApplication.GetProfile().GetRemoveADSPayment().equals("true")) {
                nRemoveADSPayment = 1;
            }
            else {
                nRemoveADSPayment = 0;
            }
        }
        else {
            // Once the period is over, both flags go back to 0, the profile stores "false" for
            // both and a set date of "0", and the profile is posted, so later loads also take this
            // branch.
            nRemoveADS = 0;
            nRemoveADSPayment = 0;

            MainApplication.GetProfile().SetRemoveADS("false");
            MainApplication.GetProfile().SetRemoveADSPayment("false");
            setDate = String.format(Locale.US, "%d", 0);
            MainApplication.GetProfile().SetSetDate(setDate);
            ProfileMethod.Post(MainApplication.GetProfile().toMap());
        }
    }

    /**
     * Draws the section header: a dark translucent pill that hugs its label. The pill is 100 units
     * wider than the measured text, and the text starts at 50, leaving 50 on each side.
     */
    private void DrawRemoveADSTitle() {
        ImageButton btnADSTitle = new ImageButton(getApplicationContext());
        btnADSTitle.setBackgroundColor(Color.TRANSPARENT);
        btnADSTitle.setContentDescription("RemoveADSTitle");
        btnADSTitle.setClickable(true);

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnADSTitle);

        FrameLayout.LayoutParams linearLayoutParamTitle = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60));
        linearLayoutParamTitle.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Uses nTitleCount while it is still 1, so the header sits at 125, just under the 100-unit
        // top bar.
        linearLayoutParamTitle.topMargin = MorningApplication.GetDisplayHeight(nTitleCount * 100 + 25);
        btnADSTitle.setLayoutParams(linearLayoutParamTitle);

        Bitmap bitmapTitle = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60), Bitmap.Config.ARGB_8888);
        Canvas canvasTitle = new Canvas(bitmapTitle);
        canvasTitle.drawColor(Color.TRANSPARENT);

        Paint paintTitle = new Paint();
        paintTitle.setStyle(Paint.Style.FILL);
        paintTitle.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        paintTitle.setAntiAlias(true);
        paintTitle.setAlpha(175);

        Paint paintdashTitle = new Paint();
        paintdashTitle.setStyle(Paint.Style.FILL);
        paintdashTitle.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        paintdashTitle.setAntiAlias(true);

        String sTextTitle = MainApplication.GetString("txtRemoveADS");

        Rect rectTextTitle = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        float caption_size = MainApplication.GetFontRect(rectTextTitle,sTextTitle);
        paintdashTitle.setTextSize(caption_size);
        Rect boundsTextTitle = new Rect();
        paintdashTitle.getTextBounds(sTextTitle, 0, sTextTitle.length(), boundsTextTitle);

        // The pill's right edge uses the width measured before any truncation below, so a cut
        // label still gets the full-length pill.
        RectF TitleDashRect = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(100) + boundsTextTitle.width(), MorningApplication.GetDisplayHeight(60));
        float rx = MorningApplication.GetDisplayWidth(25);
        float ry = rx;
        canvasTitle.drawRoundRect(TitleDashRect, rx, ry, paintTitle);

        if (sTextTitle.length() > 27) {
            sTextTitle = sTextTitle.substring(0, 28) + "...";
        }

        canvasTitle.drawText(sTextTitle, MorningApplication.GetDisplayWidth(50), (float)MorningApplication.GetDisplayHeight(40) - (float)((rectTextTitle.height() - boundsTextTitle.height()) / 2.0), paintdashTitle);

        btnADSTitle.setImageBitmap(bitmapTitle);
    }

    /**
     * Draws the payment offer row: a white strip with the ads icon and a prompt, plus a separate
     * gray "go" button over the strip's right end. The strip itself does not respond to taps; only
     * the button does.
     */
    private void DrawRemoveADSGoto() {
        ImageButton btnADSTitle = new ImageButton(getApplicationContext());
        btnADSTitle.setBackgroundColor(Color.TRANSPARENT);
        btnADSTitle.setContentDescription("RemoveADSGotoText");
        btnADSTitle.setClickable(false);

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnADSTitle);

        FrameLayout.LayoutParams linearLayoutParamTitle = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(130));
        linearLayoutParamTitle.leftMargin = MorningApplication.GetDisplayWidth(0);
        // Called only while nSpaceCount is 1, so this equals the button's margin of
        // nTitleCount*100 + 25 below and both line up at 225.
        linearLayoutParamTitle.topMargin = MorningApplication.GetDisplayHeight(nTitleCount * 100 + nSpaceCount * 25);
        btnADSTitle.setLayoutParams(linearLayoutParamTitle);

        Bitmap bitmapTitle = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(130), Bitmap.Config.ARGB_8888);
        Canvas canvasTitle = new Canvas(bitmapTitle);
        canvasTitle.drawColor(Color.WHITE);

        Paint paintTitle = new Paint();
        paintTitle.setStyle(Paint.Style.FILL);
        paintTitle.setColor(Color.GRAY);
        paintTitle.setAntiAlias(true);

        Paint paintTextDash = new Paint();
        paintTextDash.setStyle(Paint.Style.FILL);
        paintTextDash.setColor(Color.BLACK);
        paintTextDash.setAntiAlias(true);

        Bitmap bitmapadsIcon = MainApplication.GetBitmap("ads");
        Rect srcadsIcon = null;
        // The icon fills a 100x100 square inset 15 units, leaving 15 above and below inside the
        // 130-unit strip.
        Rect destadsIcon = new Rect(MorningApplication.GetDisplayWidth(15), MorningApplication.GetDisplayHeight(15), MorningApplication.GetDisplayWidth(115), MorningApplication.GetDisplayHeight(115));
        canvasTitle.drawBitmap(bitmapadsIcon, srcadsIcon, destadsIcon, null);

        String sTextTitle = MainApplication.GetString("txtPaymentForRemoveADS");

        Rect rectTextADSTitle = new Rect(0, 0, MorningApplication.GetDisplayWidth(460), MorningApplication.GetDisplayHeight(130));
        // Sized from the fixed English sample string, so the translated prompt shares the same
        // size whatever its length.
        float caption_size = MainApplication.GetFontRect(rectTextADSTitle, "Payment for Remove ADS");
        paintTextDash.setTextSize(caption_size);
        Rect boundsTextADSTitle = new Rect();
        paintTextDash.getTextBounds(sTextTitle, 0, sTextTitle.length(), boundsTextADSTitle);

        canvasTitle.drawText(sTextTitle, MorningApplication.GetDisplayWidth(130), (float)MorningApplication.GetDisplayHeight(130) - (float)((rectTextADSTitle.height() - boundsTextADSTitle.height()) / 2.0), paintTextDash);

        ImageButton btnGoto = new ImageButton(getApplicationContext());
        btnGoto.setBackgroundColor(Color.TRANSPARENT);
        btnGoto.setContentDescription("RemoveADSButton");

        // Added after the strip, so in the FrameLayout it is drawn above the strip and receives
        // the taps where the two overlap.
        contentlayout.addView(btnGoto);
        btnGoto.setOnClickListener(this::onGotoClick);

        FrameLayout.LayoutParams linearLayoutParam = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(130), MorningApplication.GetDisplayHeight(130));
        // Starts at 590 with a width of 130, so it ends at 720, flush with the right edge of the
        // 720-wide strip.
        linearLayoutParam.leftMargin = MorningApplication.GetDisplayWidth(590);
        linearLayoutParam.topMargin = MorningApplication.GetDisplayHeight(nTitleCount * 100 + 25);
        btnGoto.setLayoutParams(linearLayoutParam);

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(130), MorningApplication.GetDisplayHeight(130), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        Paint paintback = new Paint();
        paintback.setStyle(Paint.Style.FILL);
        paintback.setColor(Color.GRAY);
        paintback.setAntiAlias(true);

        Paint paintKey = new Paint();
        paintKey.setStyle(Paint.Style.FILL);
        paintKey.setColor(Color.WHITE);
        paintKey.setAntiAlias(true);

        String sTextGoto = MainApplication.GetString("txtGoto");

        Rect rectTextGoto = new Rect(0, 0, MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(130));
        // The font is fitted to the six-character sample "000000", giving the button label a fixed
        // size.
        caption_size = MainApplication.GetFontRect(rectTextGoto, "000000");
        paintKey.setTextSize(caption_size);

        RectF rectf = new RectF(MorningApplication.GetDisplayWidth(5), MorningApplication.GetDisplayHeight(15), MorningApplication.GetDisplayWidth(125), MorningApplication.GetDisplayHeight(115));
        float rx = MorningApplication.GetDisplayWidth(10);
        float ry = rx;
        canvas.drawRoundRect(rectf, rx, ry, paintback);

        Rect boundsTextGoto = new Rect();
        paintKey.getTextBounds(sTextGoto, 0, sTextGoto.length(), boundsTextGoto);

        // Centred across the 120-unit text box that starts at 5: x = 5 + (120 - text width) / 2. A
        // 60-unit-wide label starts at 35.
        canvas.drawText(sTextGoto, MorningApplication.GetDisplayWidth(5) + (float)((rectTextGoto.width() - boundsTextGoto.width()) / 2.0), MorningApplication.GetDisplayHeight(125) - (float)((rectTextGoto.height() - boundsTextGoto.height()) / 2.0), paintKey);

        btnGoto.setImageBitmap(bitmap);

        btnADSTitle.setImageBitmap(bitmapTitle);
    }

    /**
     * Sets the application-wide payment flag and closes with RESULT_OK. finish() does not end the
     * method, so the event below is still written.
     */
    private void onGotoClick(View view) {
        MainApplication.SetPaymentADS(true);

        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();

        MainApplication.WriteEvent("select_menu", "menu_type", "RemoveADSGoto");
    }

    /**
     * Shared by every rewarded ad this activity loads; its dismiss handler drops the held ad so it
     * is not shown a second time.
     */
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Each SDK is set up before its first load call, because the load calls use objects the init
     * methods create: incentivizedInterstitial for AppLovin, and the callback and ad for AdMob.
     */
    private void startRewardVideoTimer() {
        initAdmobRewardedVideoAd();
        initFacebookRewardedVideoAd();
        initApplovinRewardedVideoAd();

        loadAdmobRewardedVideoAd();
        loadFacebookRewardedVideoAd();
        loadApplovinRewardedVideoAd();
    }

    private void initAdmobRewardedVideoAd() {
        // The completion listener is empty, so nothing waits for initialization before the load
        // below starts.
        MobileAds.initialize(this, initializationStatus -> {});

        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                rewardedAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
            }
        };

        RewardedAd.load(this, "", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // The load callback stores the ad and attaches the shared callback, so dismissing
                // it sets rewardedAd back to null.
                rewardedAd = ad;
                rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            }
        });
    }

    private void initFacebookRewardedVideoAd() {
        MorningApplication.WriteLog("INFO", "RemoveAdsActivity", "process", "initFacebookRewardedVideoAd");
    }

    private void initApplovinRewardedVideoAd() {
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getApplicationContext());
    }

    /**
     * Shows the held AdMob ad right away if one has loaded; while rewardedAd is null it does
     * nothing. The reward listener is empty.
     */
    private void loadAdmobRewardedVideoAd() {
        if (rewardedAd != null) {
            rewardedAd.show(this, rewardItem -> {
            });
        }
    }

    private void loadFacebookRewardedVideoAd() {
        MorningApplication.WriteLog("INFO", "RemoveAdsActivity", "process", "loadFacebookRewardedVideoAd");
    }

    /**
     * Preloads only while no AppLovin ad is ready; this needs initApplovinRewardedVideoAd to have
     * run first, or the field is still null.
     */
    private void loadApplovinRewardedVideoAd() {
        if (!incentivizedInterstitial.isAdReadyToDisplay()) {
            incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    // A failed load calls this method again, which starts another preload at once
                    // as long as no ad is ready.
                    loadApplovinRewardedVideoAd();
                }
            });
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
}
