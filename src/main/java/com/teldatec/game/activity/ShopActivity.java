/*
 * Builds and runs the in-app shop screen: every header, row and buy button is an ImageButton whose
 * picture is painted onto a Bitmap with Canvas and then placed at an absolute top margin inside
 * the fl_contentplaceholder FrameLayout. The top margins come from shared counters (nTitleCount,
 * nItemCount, nProductCount, nGoldCount, nContentsCount, nSellItemsCount) that the Draw methods
 * advance as they go, so the sections have to be drawn top to bottom in the order onCreate and
 * Redraw use. Two billing objects cooperate: the BillingProcessor bp runs purchase flows and
 * reports back through onProductPurchased and onBillingError, while the Play Billing client
 * fetches gold prices and consumes owned purchases. Purchases paid with in-game gold go through
 * purchaseCoin instead. Clicks and granted rewards end in Redraw, which clears the container and
 * rebuilds the whole screen.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.database.ProfileMethod;
import com.teldatec.game.network.ContentsItem;
import com.teldatec.game.network.SellItemsItem;
import com.teldatec.morningjigsawbubble.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the callback target for both billing libraries at once: bp reports initialisation,
 * purchases and errors through the IBillingHandler methods, and the BillingClient built in
 * GetSkuDetailList delivers purchase updates to onPurchasesUpdated.
 */
public class ShopActivity extends PopupActivity  implements BillingProcessor.IBillingHandler,PurchasesUpdatedListener {
    /**
     * Header button created by DrawTitle; every other Draw method in this class declares a local
     * ImageButton of the same name, which hides this field inside them.
     */
    private ImageButton btnTitle;
    /**
     * Container that every row is added to; each Draw method and Redraw look it up again with
     * findViewById before use, and Redraw empties it with removeAllViews before rebuilding.
     */
    private FrameLayout contentlayout;

    /**
     * Product id of the purchase started last, written by purchaseProduct and purchaseCoin.
     * onProductPurchased, onBillingError and the success dialogs match contents items and gold
     * amounts against this field, not against the id the callback receives, so it has to be set
     * before any purchase flow begins.
     */
    private String mProductID;
    /**
     * Runs the purchase flow started by purchaseProduct and hands results back through the
     * IBillingHandler methods; onActivityResult passes activity results to it first.
     */
    private BillingProcessor bp;
    /**
     * Play Billing client used only for loading gold prices and consuming owned purchases; it is
     * connected once, from GetSkuDetailList during onCreate.
     */
    private BillingClient mBillingClient;
    /**
     * Callback passed to every consumeAsync call in handlePurchase; it reads the response code and
     * does nothing further with it.
     */
    private ConsumeResponseListener mConsumeListener;
    /**
     * Price data for the gold products. It starts as an empty list, so GetCurrencyPrice answers
     * "N/A" until the asynchronous query in GetSkuDetailList replaces it with a non-null result.
     */
    private List<SkuDetails> mSkuDetailsList;

    /**
     * Stored item counts loaded by LoadItemCount from the preference keys item1 to item4 and shown
     * by DrawGameItem for rows 0 to 3 in that order.
     */
    private int nItem1 = 0;
    private int nItem2 = 0;
    private int nItem3 = 0;
    private int nItem4 = 0;

    /**
     * Vertical layout counter. It starts at 1 for the header and is raised by DrawItemTitle,
     * DrawProductTitle, DrawGoldTitle, DrawContentsTitle, DrawSellItemsTitle, by each game item
     * and product row, and once between the remove-ads title and its row; the row margins add 100
     * units per count.
     */
    private int nTitleCount = 1;
    /**
     * Number of game item rows and product rows: 4 and 5 when GetAppType() returns 1, otherwise 0.
     * Each such row pushes every later section 130 units further down.
     */
    private int nItemCount = 0;
    private int nProductCount = 0;
    /**
     * Counts of contents and sell-item rows drawn so far. Each counts 540 units in the margin
     * arithmetic, a 480-unit card followed by a 60-unit gap, and both are reset to 0 by Redraw.
     */
    private int nContentsCount = 0;
    private int nSellItemsCount = 0;
    /**
     * Index of the next gold row and, once the four rows are drawn, their count; DrawGold uses it
     * in its content description and in its 130-unit row offset.
     */
    private int nGoldCount = 0;
    /**
     * 1 when the profile's remove-ads value equals "true", else 0; while it is 0 the remove-ads
     * title and row are drawn after the other sections.
     */
    private int nRemoveADSPayment = 0;

    /**
     * Builds the whole screen once, in the same section order Redraw uses, then schedules a Redraw
     * so rows that depend on asynchronous billing data are painted again.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.setLayoutID(R.layout.activity_shop, R.layout.activity_shop_applovin);
        super.onCreate(savedInstanceState);

        InitLanguage();
        mSkuDetailsList = new ArrayList<>(10);

        // Only starts the billing connection; the price query and the consumption of owned
        // purchases happen later in its callbacks, so the DrawGold calls further down in this
        // method may see no prices yet.
        GetSkuDetailList();

        // This activity is both the context and the IBillingHandler, so purchase results come back
        // to onProductPurchased and onBillingError.
        bp = new BillingProcessor(this, MainApplication.GetString("txtDefaultInappLicenseKey"), this);

        // Has to run before the Draw calls because DrawGameItem prints nItem1 to nItem4.
        LoadItemCount();

        DrawTitle();

        // Game item and product sections exist only for app type 1. Worked margins for that type:
        // the item title at 100, item rows at 200, 430, 660 and 890 (nTitleCount rises with each),
        // the product title at 1145 and product rows at 1245, 1475, 1705, 1935 and 2165 units.
        if(MainApplication.GetAppType() == 1) {
            nItemCount = 4;
            nProductCount = 5;

            DrawItemTitle();
            for(int i=0;i < nItemCount;i++) {
                DrawGameItem(i);
            }
            DrawProductTitle();
            for(int i=0;i < nProductCount;i++) {
                DrawProduct(i);
            }
        }
        else {
            // With no item or product rows the gold section starts right under the header: when
            // logged in its title sits at 125 and its rows at 225, 355, 485 and 615 units.
            nItemCount = 0;
            nProductCount = 0;
        }

        // Gold, contents and sell-item sections are drawn only when IsLogin() is true; otherwise
        // the remove-ads section, if unpaid, follows the item sections directly.
        if(MainApplication.IsLogin()) {
            MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "IsLogin()");

            DrawGoldTitle();

            // Each nGoldCount++ comes after its DrawGold call because DrawGold uses the current
            // value as its row index; the four rows end up 130 units apart and nGoldCount ends at
            // 4 for the offsets of later sections.
            DrawGold("5000");    nGoldCount++;
            DrawGold("10000");   nGoldCount++;
            DrawGold("100000");  nGoldCount++;
            DrawGold("450000");  nGoldCount++;

            // The first pass only counts qualifying contents so the section title is drawn just
            // when at least one row will follow; the title has to be drawn before the rows because
            // it raises nTitleCount, which the row margins read.
            int nCount1 = 0;
            if (MainApplication.GetConfig() != null) {
              for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++) {
                ContentsItem oItem = MainApplication.GetConfig().GetContentsItem(i);
                if (oItem == null)
                  continue;

                // An item qualifies when its type contains "payment" and the profile's
                // IsHaveContents returns true for its payment id; the drawing pass below repeats
                // the same three checks so the count and the drawn rows agree.
                if (!oItem.getType().contains("payment"))
                  continue;

                if (!MainApplication.GetProfile().IsHaveContents(oItem.getPaymentid()))
                  continue;

                nCount1++;
              }
            }

            if (nCount1 > 0) {
              DrawContentsTitle();

              if (MainApplication.GetConfig() != null) {
                for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++) {
                  ContentsItem oItem = MainApplication.GetConfig().GetContentsItem(i);
                  if (oItem == null)
                    continue;

                  if (!oItem.getType().contains("payment"))
                    continue;

                  if (!MainApplication.GetProfile().IsHaveContents(oItem.getPaymentid()))
                    continue;

                  // DrawContents places the row using the current nContentsCount, so the counter
                  // is raised only after the row is drawn; i stays the config index that the row's
                  // buy button passes to onCoinClick.
                  DrawContents(i);
                  nContentsCount++;
                }
              }
            }

            // Sell items only need a non-null config entry; again the count decides whether the
            // section title is drawn at all.
            int nCount2 = 0;
            if (MainApplication.GetConfig() != null) {
              for (int i = 0; i < MainApplication.GetConfig().GetSellItemsCount(); i++) {
                SellItemsItem oItem = MainApplication.GetConfig().GetSellItemsItem(i);
                if (oItem == null)
                  continue;

                nCount2++;
              }
            }

            if (nCount2 > 0) {
              DrawSellItemsTitle();

              if (MainApplication.GetConfig() != null) {
                for (int i = 0; i < MainApplication.GetConfig().GetSellItemsCount(); i++) {
                  SellItemsItem oItem = MainApplication.GetConfig().GetSellItemsItem(i);
                  if (oItem == null)
                    continue;

                  // Same pattern as the contents rows: the row is placed by nSellItemsCount before
                  // the increment, and i is the config index handed on to onSellItemClick.
                  DrawSellItems(i);
                  nSellItemsCount++;
                }
              }
            }
        }

        // Reads the remove-ads flag from the profile just before deciding whether to draw that
        // section.
        LoadSetting();

        if (nRemoveADSPayment == 0) {
            DrawRemoveADSTitle();
            // Raised between the title and the row so the row lands 100 units below the title;
            // with no other sections drawn that puts the title at 150 and the row at 250 units.
            nTitleCount++;

            DrawRemoveADS();
        }

        DrawFriend();

        DrawNativeAds();

        MainApplication.GetPaymentID();
        MainApplication.GetPaymentADS();

        MorningApplication.WriteLog("INFO", "ShopActivity", "process", "onCreate");

        final Handler mHandler = new Handler(Looper.getMainLooper());

        // Posted on the main looper so the rebuild runs on the UI thread half a second after
        // onCreate; the price query callback does not redraw by itself, so this pass is what can
        // replace "N/A" with real prices if the query has finished by then.
        mHandler.postDelayed(this::Redraw, 500);

        MainApplication.WriteEvent("select_page", "page_type", "Shop");
    }

    @Override
    public void onBillingInitialized() {
        // Looks up listing details from bp using the same string resource that was passed as the
        // license key, and only logs the product id and prices, or an error when nothing comes
        // back; nothing on screen depends on it.
        com.anjlab.android.iab.v3.SkuDetails mProduct = bp.getPurchaseListingDetails(MainApplication.GetString("txtDefaultInappLicenseKey"));
        if(mProduct != null) {
            String strID = mProduct.productId;
            String strPriceText = mProduct.priceText;
            String strText = mProduct.priceValue + " / " + mProduct.priceLong;
            MorningApplication.WriteLog("INFO", "ShopActivity", "billing", strID + " / " + strPriceText + " / " + strText);
        }
        else {
            MorningApplication.WriteLog("ERROR", "ShopActivity", "billing", "mProduct is null.");
        }
    }

    /**
     * Called by bp when a purchase completes. It first checks that mProductID names a known
     * contents payment id or one of the four gold products; an unknown id shows txtProductNotFound
     * and stops there.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // get content info
        boolean mContent = false;
        // Matches against mProductID, the id remembered when the flow was started, not the
        // productId argument; the loop stops at the first contents item with that payment id.
        for(int i=0;i < MainApplication.GetConfig().GetContentsCount();i++) {
            ContentsItem item = MainApplication.GetConfig().GetContentsItem(i);
            if(item.getPaymentid().equals(mProductID)) {
                mContent = true;
                break;
            }
        }

        // The four gold product ids are accepted on top of the contents match; they are the same
        // ids GetSkuDetailList queries prices for.
        if(mProductID.equals("gold_5000"))
            mContent = true;

        if(mProductID.equals("gold_10000"))
            mContent = true;

        if(mProductID.equals("gold_100000"))
            mContent = true;

        if(mProductID.equals("gold_450000"))
            mContent = true;

        if(!mContent) {
            Toast.makeText(this, MainApplication.GetString("txtProductNotFound"), Toast.LENGTH_SHORT).show();
            return;
        }

        // When consumePurchase returns true, the same product's purchase flow is started again
        // through purchaseProduct and no dialog is shown; the reward path below runs only when
        // consumePurchase returns false.
        if(bp.consumePurchase(productId))
        {
            purchaseProduct(productId);
        }
        else {
            if(MainApplication.IsLogin()) {
                // AddCounter(5, 1) runs for logged-in users as soon as this branch is taken,
                // before the user dismisses the dialog.
                MainApplication.AddCounter(5, 1);
            }

            // The dialog cannot be cancelled, so the rewards are granted only from its OK handler.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(MainApplication.GetString("txtPurchaseSuccessed"))
                    .setCancelable(false)
                    .setPositiveButton(MainApplication.GetString("txtOK"), (dialog, id) -> {
                        // Adds the matching contents item to the in-memory profile and posts the
                        // whole profile map; at most one item is added because of the break.
                        for(int i=0;i < MainApplication.GetConfig().GetContentsCount();i++) {
                            ContentsItem item = MainApplication.GetConfig().GetContentsItem(i);
                            if(item.getPaymentid().equals(mProductID)) {
                                MainApplication.mProfile.AddContents(item);

                                ProfileMethod.Post(MainApplication.mProfile.toMap());
                                break;
                            }
                        }

                        // The gold amount follows the product id, for example gold_100000 adds
                        // 100000 through AddMoney; a contents id matches none of these checks.
                        if (mProductID.equals("gold_5000"))
                          MainApplication.GetProfile().AddMoney(5000);

                        if (mProductID.equals("gold_10000"))
                          MainApplication.GetProfile().AddMoney(10000);

                        if (mProductID.equals("gold_100000"))
                          MainApplication.GetProfile().AddMoney(100000);

                        if (mProductID.equals("gold_450000"))
                          MainApplication.GetProfile().AddMoney(450000);

                        // When GetPaymentID() is non-null the screen closes with RESULT_OK; Redraw
                        // below still runs after finish() has been called.
                        if(MainApplication.GetPaymentID() != null) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()1");
                        Redraw();
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Error callback from bp. Code 102 is handled like a completed purchase: the same counter
     * update, success dialog and rewards as onProductPurchased, keyed again on mProductID.
     */
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Every code except 1 is logged with its number.
        if(errorCode != 1) {
            MorningApplication.WriteLog("ERROR", "ShopActivity", "billing", "Purchase Error  (Code " + errorCode + ")");
        }

        if(errorCode == 102) {
            if(MainApplication.IsLogin()) {
                MainApplication.AddCounter(5, 1);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(MainApplication.GetString("txtPurchaseSuccessed"))
                    .setCancelable(false)
                    .setPositiveButton(MainApplication.GetString("txtOK"), (dialog, id) -> {
                        for(int i=0;i < MainApplication.GetConfig().GetContentsCount();i++) {
                            ContentsItem item = MainApplication.GetConfig().GetContentsItem(i);
                            if(item.getPaymentid().equals(mProductID)) {
                                MainApplication.mProfile.AddContents(item);

                                ProfileMethod.Post(MainApplication.mProfile.toMap());
                                break;
                            }
                        }

                        if (mProductID.equals("gold_5000"))
                          MainApplication.GetProfile().AddMoney(5000);

                        if (mProductID.equals("gold_10000"))
                          MainApplication.GetProfile().AddMoney(10000);

                        if (mProductID.equals("gold_100000"))
                          MainApplication.GetProfile().AddMoney(100000);

                        if (mProductID.equals("gold_450000"))
                          MainApplication.GetProfile().AddMoney(450000);

                        if(MainApplication.GetPaymentID() != null) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()2");
                        Redraw();
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Draws the dark rounded label that heads the remove-ads section, in the same style as the
     * gold, contents and sell-item labels; it is clickable but has no click listener.
     */
    private void DrawRemoveADSTitle() {
        ImageButton btnTitle;
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("RemoveADSTitle");
        btnTitle.setClickable(true);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // The margin adds up every section above: 100 per nTitleCount, 130 per item, product and
        // gold row, 540 per contents and sell-item row, plus 50. Logged in with type 1 and no
        // contents or sell items, nTitleCount is 13 and there are 4+5+4 = 13 rows, giving 1300 +
        // 50 + 1690 = 3040 units.
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount*100 + 50 + (nItemCount+nProductCount+nGoldCount)*130 + nContentsCount*540 + nSellItemsCount*540);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        backgroundPaint.setAntiAlias(true);
        // Alpha 175 of 255 makes the black label partly see-through.
        backgroundPaint.setAlpha(175);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        txtPaint.setAntiAlias(true);

        String strText;

        strText = MainApplication.GetString("txtRemoveADS");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        // Sized from the label text itself within a 700 by 30 box, unlike most row text here,
        // which is sized from fixed sample strings.
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, strText));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        {
            // The rounded background is as wide as the measured text plus 100 units, so longer
            // translations get a wider label; it is measured before any shortening below.
            RectF bnd = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), textBounds.width()+MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(60));
            canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), backgroundPaint);
        }

        // Text longer than 27 characters keeps its first 28 and gains "...", so a 30-character
        // label is drawn as 31 characters; the background width was already taken from the full
        // text.
        if(strText.length() > 27) {
            String substr = strText.substring(0, 27+1);
            strText = substr + "...";
        }
        // The baseline sits at 40 units minus half the spare height of the box: with a box height
        // of 30, a text height of 20 and helpers that return their argument, it is 40 - 5 = 35.
        canvas.drawText(strText, MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(40) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Paints the white remove-ads row (ads icon, name, one-month note, gold icon and the 10000
     * cost) and overlays a separate clickable Buy Now button at its right end; the row image
     * itself is not clickable.
     */
    private void DrawRemoveADS() {
        ImageButton btnTitle;

        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("RemoveADSText");
        btnTitle.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(130));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // Uses nTitleCount after onCreate or Redraw raised it past the title, so the row sits 100
        // units below its title.
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount*100 + 50 + (nItemCount+nProductCount+nGoldCount)*130 + nContentsCount*540 + nSellItemsCount*540);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(130), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.WHITE);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setAntiAlias(true);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.BLACK);
        txtPaint.setAntiAlias(true);

        Bitmap iconBitmap = MainApplication.GetBitmap("ads");
        Rect desRect = new Rect(MorningApplication.GetDisplayWidth(15), MorningApplication.GetDisplayHeight(15), MorningApplication.GetDisplayWidth(115), MorningApplication.GetDisplayHeight(115));
        canvas.drawBitmap(iconBitmap, null, desRect, null);

        String strText = MainApplication.GetString("txtRemoveADS");
        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(60));

        // The font size comes from the fixed sample "Remove ADS" in a 200 by 60 box, so it does
        // not depend on the translated text drawn with it.
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "Remove ADS"));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        canvas.drawText(strText, MorningApplication.GetDisplayWidth(130), MorningApplication.GetDisplayHeight(60) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        // The duration line is centred in a 200-unit box that starts at 130 units: its x is 130
        // plus half of the box width minus the text width.
        strText = "( " + MainApplication.GetString("txt1Month") + " )";
        bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(40));

        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "(    1 Month    )"));

        textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        canvas.drawText(strText, MorningApplication.GetDisplayWidth(130) + (float)((bounds.width() - textBounds.width()) / 2.0), MorningApplication.GetDisplayHeight(100) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        iconBitmap = MainApplication.GetBitmap("gold");
        desRect = new Rect(MorningApplication.GetDisplayWidth(350), MorningApplication.GetDisplayHeight(70), MorningApplication.GetDisplayWidth(400), MorningApplication.GetDisplayHeight(120));
        canvas.drawBitmap(iconBitmap, null, desRect, null);

        // The cost shown is the fixed string 10000, the same amount onPaymentClick passes to
        // purchaseCoin.
        strText = "10000";
        bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(130));

        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "10000 "));

        textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        // Right-aligned: the text starts at 400 units plus the spare width of a 150-unit box, so
        // its right edge lines up with the end of that box.
        canvas.drawText(strText, MorningApplication.GetDisplayWidth(100) + MorningApplication.GetDisplayWidth(200) + MorningApplication.GetDisplayWidth(100) + (bounds.width() - textBounds.width()), MorningApplication.GetDisplayHeight(150) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        {
            // Separate button laid over the right 130 units of the row (left margin 590 of 720)
            // with the same top margin, so only this square reacts to taps.
            ImageButton btnTitle1 = new ImageButton(getApplicationContext());
            btnTitle1.setBackgroundColor(Color.TRANSPARENT);
            btnTitle1.setContentDescription("RemoveADSButton");
            contentlayout.addView(btnTitle1);

            btnTitle1.setOnClickListener(this::onPaymentClick);

            FrameLayout.LayoutParams imgParams1;
            imgParams1 = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(130), MorningApplication.GetDisplayHeight(130));
            imgParams1.leftMargin = MorningApplication.GetDisplayWidth(590);
            imgParams1.topMargin = MorningApplication.GetDisplayHeight(nTitleCount* 100 + 50 + (nItemCount+nProductCount+nGoldCount)*130 + nContentsCount*540 + nSellItemsCount*540);
            btnTitle1.setLayoutParams(imgParams1);

            Bitmap bitmapAll1 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(130), MorningApplication.GetDisplayHeight(130), Bitmap.Config.ARGB_8888);

            Canvas canvas1 = new Canvas(bitmapAll1);

            Paint borderPaint1 = new Paint();
            borderPaint1.setStyle(Paint.Style.FILL);
            borderPaint1.setColor(Color.BLACK);
            borderPaint1.setAntiAlias(true);

            Paint backgroundPaint1 = new Paint();
            backgroundPaint1.setStyle(Paint.Style.FILL);
            backgroundPaint1.setColor(Color.GRAY);
            backgroundPaint1.setAntiAlias(true);

            Paint textPaint1 = new Paint();
            textPaint1.setStyle(Paint.Style.FILL);
            textPaint1.setColor(Color.WHITE);
            textPaint1.setAntiAlias(true);

            String strText1 = MainApplication.GetString("txtBuyNow");

            Rect bounds1 = new Rect(0, 0, MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(130));
            // The label is sized from the sample "Buy Now!" and centred horizontally in a 120-unit
            // box that starts 5 units in.
            textPaint1.setTextSize(MainApplication.GetFontRect(bounds1, "Buy Now!"));

            RectF bnd1 = new RectF(MorningApplication.GetDisplayWidth(5), MorningApplication.GetDisplayHeight(15), MorningApplication.GetDisplayWidth(125), MorningApplication.GetDisplayHeight(115));
            canvas1.drawRoundRect(bnd1, MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayWidth(10), backgroundPaint1);

            Rect textBounds1 = new Rect();
            textPaint1.getTextBounds(strText1, 0, strText1.length(), textBounds1);
            canvas1.drawText(strText1, MorningApplication.GetDisplayWidth(5) + (float)((bounds1.width() - textBounds1.width()) / 2.0), MorningApplication.GetDisplayHeight(125) - (float)((bounds1.height() - textBounds1.height()) / 2.0), textPaint1);

            btnTitle1.setImageBitmap(bitmapAll1);
        }

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Buys remove-ads with gold: purchaseCoin gets the product id noads and a price of 10000, and
     * its OK handler recognises noads to set and save the flag.
     */
    private void onPaymentClick(View v) {
        purchaseCoin("noads", "10000");

        MainApplication.WriteEvent("select_menu", "menu_type", "RemoveAdsPayment");
    }

    /**
     * Writes the current day number and the remove-ads flag into the profile and posts the whole
     * profile map.
     */
    private void SaveSetting() {
        Date currentTime = Calendar.getInstance().getTime();
        // Whole days since the epoch by integer division of milliseconds by 86,400,000; for
        // example 172,800,000 ms gives 2, and anything short of a full day rounds down.
        long dateval = currentTime.getTime() / (1000*60*60*24);
        String strVal = String.format(Locale.US, "%d", dateval);

        MainApplication.GetProfile().SetSetDate(strVal);
        // Stored as the strings "true" and "false", which LoadSetting reads back by comparing
        // against "true".
        if (nRemoveADSPayment == 0)
          MainApplication.GetProfile().SetRemoveADSPayment("false");
        else
          MainApplication.GetProfile().SetRemoveADSPayment("true");

        ProfileMethod.Post(MainApplication.GetProfile().toMap());
    }

    /**
     * A missing value or any string other than "true" counts as not paid, which leaves the
     * remove-ads section visible.
     */
    private void LoadSetting() {
        if (MainApplication.GetProfile().GetRemoveADSPayment() != null) {
            if (MainApplication.GetProfile().GetRemoveADSPayment().equals("true"))
                nRemoveADSPayment = 1;
            else
                nRemoveADSPayment = 0;
        }
        else {
            nRemoveADSPayment = 0;
        }
    }

    /**
     * Finds the price string for a gold amount by matching the SKU "gold_" + strValue, so "5000"
     * looks for gold_5000, in the details list filled by the query in GetSkuDetailList; every
     * entry checked is logged.
     */
    private String GetCurrencyPrice(String strValue) {
        if (mSkuDetailsList != null) {
            for (SkuDetails details : mSkuDetailsList) {
                if (details == null)
                    continue;

                MorningApplication.WriteLog("INFO", "ShopActivity", "sku", "ProductID : " + details.getSku());

                if (details.getSku().equals("gold_" + strValue))
                    return details.getPrice();
            }
        }

        // "N/A" is returned when the list has not been filled yet or holds no matching SKU.
        return "N/A";
    }

    /**
     * Records the id in mProductID before calling bp.purchase, because the purchase callbacks read
     * that field instead of their own argument; an empty id is passed on unchanged.
     */
    private void purchaseProduct(String ProductID) {
        mProductID = ProductID;
        bp.purchase(this, ProductID);
    }

    /**
     * Connects the Play Billing client and, once setup reports OK, asks for the details of the
     * four gold products and consumes any in-app purchase already owned. Nothing further happens
     * if setup does not report OK or the service disconnects.
     */
    private void GetSkuDetailList() {
        // This activity is registered as the PurchasesUpdatedListener, so purchase updates from
        // this client reach onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(getApplicationContext()).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("gold_5000");
                    skuList.add("gold_10000");
                    skuList.add("gold_100000");
                    skuList.add("gold_450000");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    // Asynchronous: a non-OK result or a null list leaves mSkuDetailsList
                    // unchanged, and a successful result replaces it without redrawing, so prices
                    // appear only on the next Redraw.
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            (billingResult1, skuDetailsList) -> {
                                if (billingResult1.getResponseCode() != BillingClient.BillingResponseCode.OK)
                                    return;

                                if (skuDetailsList == null)
                                    return;

                                mSkuDetailsList = skuDetailsList;

                                MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()3");
                            });

                    // Synchronous lookup of the in-app purchases already owned; each one in state
                    // 1 is consumed so the product can be bought again.
                    List<Purchase> purchasesList = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    for (int i = 0; i < purchasesList.size(); i++) {
                        if (purchasesList.get(i).getPurchaseState() == 1)
                            handlePurchase(purchasesList.get(i));
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        mConsumeListener = (billingResult, purchaseToken) -> {
            int responseCode = billingResult.getResponseCode();
        };
    }

    /**
     * Consumes a purchase in state 1, which the Play Billing library defines as PURCHASED; pending
     * and other purchases are left untouched. The outcome goes to mConsumeListener.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            mBillingClient.consumeAsync(consumeParams, mConsumeListener);
        } else
            purchase.getPurchaseState();
    }

    /**
     * Every purchase in a successful, non-null update is handed to handlePurchase for consumption;
     * other results change nothing.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            billingResult.getResponseCode();
        }
    }

    // Payment
    private void purchaseCoin(String ProductID, String strCoin) {
        // Handles purchases paid with in-game gold. The id is remembered first because the OK
        // handler below matches contents and the noads product against mProductID; strCoin has to
        // be a decimal integer or parseInt throws NumberFormatException.
        mProductID = ProductID;

        int nCoin = Integer.parseInt(strCoin);
        // When ChangeMoney returns false only the lack-of-gold dialog appears, its OK button does
        // nothing, and the method returns without granting anything.
        if(!MainApplication.ChangeMoney(nCoin)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(MainApplication.GetString("txtLackOfGold"))
                    .setCancelable(false)
                    .setPositiveButton(MainApplication.GetString("txtOK"), (dialog, id) -> {
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        {
            // Past this point the purchase counts as successful: the counter update happens at
            // once, the rewards only when the user presses OK.
            if (MainApplication.IsLogin()) {
                MainApplication.AddCounter(5, 1);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(MainApplication.GetString("txtPurchaseSuccessed"))
                    .setCancelable(false)
                    .setPositiveButton(MainApplication.GetString("txtOK"), (dialog, id) -> {
                        // A contents item whose payment id equals mProductID is added to the
                        // profile and the profile is posted; for the noads id this loop adds
                        // something only if the config holds a contents item with that payment id.
                        for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++) {
                          ContentsItem item = MainApplication.GetConfig().GetContentsItem(i);
                          if (item.getPaymentid().equals(mProductID)) {
                            MainApplication.mProfile.AddContents(item);

                            ProfileMethod.Post(MainApplication.mProfile.toMap());
                            break;
                          }
                        }

                        // For noads the flag is set and saved; SaveSetting stores "true" in the
                        // profile, which is the value LoadSetting checks before Redraw decides
                        // whether to draw the remove-ads section.
                        if (mProductID.equals("noads")) {
                            nRemoveADSPayment = 1;

                            SaveSetting();
                            MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()4");

                            Redraw();
                        }

                            // If GetPaymentADS() returns true the screen closes with RESULT_OK;
                            // the following Redraw runs in every case, so a noads purchase redraws
                            // twice.
                            if (MainApplication.GetPaymentADS()) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()5");
                            Redraw();
                        });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bp gets the result first so it can finish its purchase flow and fire onProductPurchased
        // or onBillingError; only results it does not handle reach the parent class.
        if(!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws the 720 by 120 header at the top: a translucent black band 100 units high, the back
     * arrow in its left 100 by 100 square and the shop name after it. It fills the btnTitle field
     * rather than a local.
     */
    private void DrawTitle() {
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("ShopTitle");
        btnTitle.setClickable(true);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        // The whole header, not just the arrow, is the tap target; closing this way returns
        // RESULT_CANCELED, while the purchase paths finish with RESULT_OK.
        btnTitle.setOnClickListener(view -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "ShopClose");

            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        });

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        imgParams.topMargin = MorningApplication.GetDisplayHeight(0);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setAntiAlias(true);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setAlpha(175);

        String strText;

        strText = MainApplication.GetString("txtMorningShop");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(40));
        // getFontTitle is given only the 520 by 40 box, not strText, so the size does not depend
        // on the translated name.
        txtPaint.setTextSize(getFontTitle(bounds));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        canvas.drawRect(new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100)), backgroundPaint);

        Bitmap backBitmap = MainApplication.GetBitmap("back");
        canvas.drawBitmap(backBitmap, null, new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100)), null);

        canvas.drawText(strText, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(70) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Draws the centred heading over the game item rows on a black rounded plate spanning 150 to
     * 570 units, and raises nTitleCount so the first item row lands 100 units lower.
     */
    private void DrawItemTitle() {
        ImageButton btnTitle;
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("ItemTitle");
        btnTitle.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount++* 100);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setAntiAlias(true);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAntiAlias(true);

        String strText;

        {
            RectF bnd = new RectF(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(570), MorningApplication.GetDisplayHeight(75));
            canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), backgroundPaint);
        }

        strText = MainApplication.GetString("txtHavingItem");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(50));
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, strText));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        // Centred across the full 720-unit width: x is half of 720 minus the text width, so a
        // 300-unit heading starts at 210.
        canvas.drawText(strText, (float)((bounds.width() - textBounds.width()) / 2.0), MorningApplication.GetDisplayHeight(50) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Draws one read-only row showing a stored item: a circle with the item icon, a name plate
     * from 120 to 500 units and a count box from 500 to 620. idx 0 to 2 pick the hint, auto and
     * slow-timer item, and any other idx the bonus item.
     */
    private void DrawGameItem(int idx) {
        String strName = "";
        String strCount = "";

        ImageButton btnTitle;
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription(String.format(Locale.US, "GameItem%02d", idx));
        btnTitle.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(620), MorningApplication.GetDisplayHeight(120));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(50);
        // nTitleCount is raised for every row on top of the idx*130 offset, so consecutive rows
        // are 230 units apart, for example 200 and then 430.
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount++* 100 + idx*130);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(620), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.BLACK);
        circlePaint.setAntiAlias(true);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setAntiAlias(true);

        // circle
        circlePaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
        // The circle fills the left 120 units of the row; the icon is drawn into the 40 to 80
        // square at its centre.
        canvas.drawCircle(MorningApplication.GetDisplayWidth(60), MorningApplication.GetDisplayHeight(60), MorningApplication.GetDisplayWidth(60), circlePaint);

        Bitmap iconBitmap = null;
        if(idx == 0)
            iconBitmap = MainApplication.GetBitmap("hintitem");
        else if(idx == 1)
            iconBitmap = MainApplication.GetBitmap("autoitem");
        else if(idx == 2)
            iconBitmap = MainApplication.GetBitmap("slowtimeritem");
        else
            iconBitmap = MainApplication.GetBitmap("bonusitem");

        Rect desRect = new Rect(MorningApplication.GetDisplayWidth(40), MorningApplication.GetDisplayHeight(40), MorningApplication.GetDisplayWidth(80), MorningApplication.GetDisplayHeight(80));
        canvas.drawBitmap(iconBitmap, null, desRect, circlePaint);

        // round
        RectF bnd = new RectF(MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(500), MorningApplication.GetDisplayHeight(120));
        // circlePaint still holds the green colour set for the circle, so the name plate and the
        // count box are painted green as well.
        canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), circlePaint);

        if(idx == 0)
            strName = MainApplication.GetString("txtHintItem");
        else if(idx == 1)
            strName = MainApplication.GetString("txtAutoItem");
        else if(idx == 2)
            strName = MainApplication.GetString("txtSlowTimerItem");
        else
            strName = MainApplication.GetString("txtBonusItem");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(380), MorningApplication.GetDisplayHeight(120));
        // The name size comes from the sample "Slow Time Item x 10" in a 380 by 120 box, so all
        // four rows share one size; the name is centred in the 380-unit area after the circle.
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "Slow Time Item x 10"));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strName, 0, strName.length(), textBounds);

        canvas.drawText(strName, MorningApplication.GetDisplayWidth(120) + (float)((bounds.width() - textBounds.width()) / 2.0), MorningApplication.GetDisplayHeight(120) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        bnd = new RectF(MorningApplication.GetDisplayWidth(500), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(620), MorningApplication.GetDisplayHeight(120));
        canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), circlePaint);

        // Counts above 999 are shown as "999+": 1500 becomes "999+", while 999 stays "999".
        if(idx == 0) {
            if(nItem1 > 999)
                strCount = "999+";
            else
                strCount = String.format(Locale.US, "%d", nItem1);
        }
        else if(idx == 1) {
            if(nItem2 > 999)
                strCount = "999+";
            else
                strCount = String.format(Locale.US, "%d", nItem2);
        }
        else if(idx == 2) {
            if(nItem3 > 999)
                strCount = "999+";
            else
                strCount = String.format(Locale.US, "%d", nItem3);
        }
        else {
            if(nItem4 > 999)
                strCount = "999+";
            else
                strCount = String.format(Locale.US, "%d", nItem4);
        }

        bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(120));
        // The count size uses the sample "$0.00" within the 120-unit box.
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "$0.00"));

        textBounds = new Rect();
        txtPaint.getTextBounds(strCount, 0, strCount.length(), textBounds);

        canvas.drawText(strCount, MorningApplication.GetDisplayWidth(500) + (float)((bounds.width() - textBounds.width()) / 2.0), MorningApplication.GetDisplayHeight(120) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Heading for the product rows, drawn like DrawItemTitle but 25 units further down plus 130
     * per game item row; it raises nTitleCount for the first product row.
     */
    private void DrawProductTitle() {
        ImageButton btnTitle;
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("ProductTitle");
        btnTitle.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // With four item rows and nTitleCount at 6 this is 600 + 25 + 520 = 1145 units.
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount++* 100 + 25 + nItemCount*130);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setAntiAlias(true);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAntiAlias(true);

        String strText;

        {
            RectF bnd = new RectF(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(570), MorningApplication.GetDisplayHeight(75));
            canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), backgroundPaint);
        }

        strText = MainApplication.GetString("txtShoppingList");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(50));
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, strText));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        canvas.drawText(strText, (float)((bounds.width() - textBounds.width()) / 2.0), MorningApplication.GetDisplayHeight(50) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Draws one product row: a black circle with the icon, a black name plate over 120 to 520
     * units, and a separate green button at 520 to 720 that calls onPaymentItemClick with the same
     * idx. idx 0 to 3 pick hint, auto, slow-timer and bonus; any other idx the all-items picture
     * and name.
     */
    private void DrawProduct(int idx) {
        ImageButton btnTitle;
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription(String.format(Locale.US, "ProductText%02d", idx));
        btnTitle.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(120));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // The text part uses nTitleCount without raising it; the buy button below uses the same
        // value and then raises it, so both halves of a row share one top margin.
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount*100 + 25 + nItemCount*130 + idx*130);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.BLACK);
        circlePaint.setAntiAlias(true);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setAntiAlias(true);

        // circle
        canvas.drawCircle(MorningApplication.GetDisplayWidth(60), MorningApplication.GetDisplayHeight(60), MorningApplication.GetDisplayWidth(60), circlePaint);

        Bitmap iconBitmap = null;

        if(idx == 0)
            iconBitmap = MainApplication.GetBitmap("hint");
        else if(idx == 1)
            iconBitmap = MainApplication.GetBitmap("auto");
        else if(idx == 2)
            iconBitmap = MainApplication.GetBitmap("slowtimer");
        else if(idx == 3)
            iconBitmap = MainApplication.GetBitmap("bonus");
        else
            iconBitmap = MainApplication.GetBitmap("all");

        Rect desRect = new Rect(MorningApplication.GetDisplayWidth(40), MorningApplication.GetDisplayHeight(40), MorningApplication.GetDisplayWidth(80), MorningApplication.GetDisplayHeight(80));
        canvas.drawBitmap(iconBitmap, null, desRect, circlePaint);

        // round
        RectF bnd = new RectF(MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(120));
        canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), circlePaint);

        String strName;
        if(idx == 0)
            strName = MainApplication.GetString("txtHintItem10");
        else if(idx == 1)
            strName = MainApplication.GetString("txtAutoItem10");
        else if(idx == 2)
            strName = MainApplication.GetString("txtSlowTimerItem10");
        else if(idx == 3)
            strName = MainApplication.GetString("txtBonusItem10");
        else
            strName = MainApplication.GetString("txtAllItem10");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(420), MorningApplication.GetDisplayHeight(120));
        // Sized from the sample "Slow Time Item x 100" in a 420 by 120 box, so every product name
        // gets the same size.
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "Slow Time Item x 100"));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strName, 0, strName.length(), textBounds);

        canvas.drawText(strName, MorningApplication.GetDisplayWidth(120) + (float)((bounds.width() - textBounds.width()) / 2.0), MorningApplication.GetDisplayHeight(120) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);

        {
            btnTitle = new ImageButton(getApplicationContext());
            btnTitle.setBackgroundColor(Color.TRANSPARENT);
            btnTitle.setContentDescription(String.format(Locale.US, "Order%d", idx));
            contentlayout.addView(btnTitle);

            // The lambda captures idx, so each button starts the purchase for its own row.
            btnTitle.setOnClickListener(btn -> onPaymentItemClick(idx));

            FrameLayout.LayoutParams imgParams1;
            imgParams1 = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(120));
            imgParams1.leftMargin = MorningApplication.GetDisplayWidth(520);
            imgParams1.topMargin = MorningApplication.GetDisplayHeight(nTitleCount++ *100 + 25 + nItemCount*130 + idx*130);
            btnTitle.setLayoutParams(imgParams1);

            Bitmap bitmapAll1 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

            Canvas canvas1 = new Canvas(bitmapAll1);

            Paint backgroundPaint1 = new Paint();
            backgroundPaint1.setStyle(Paint.Style.FILL);
            backgroundPaint1.setColor(Color.GREEN);
            backgroundPaint1.setAntiAlias(true);

            Paint borderPaint11 = new Paint();
            borderPaint11.setStyle(Paint.Style.STROKE);
            borderPaint11.setStrokeWidth(4);
            borderPaint11.setColor(Color.BLACK);
            borderPaint11.setAntiAlias(true);

            Paint textPaint1 = new Paint();
            textPaint1.setStyle(Paint.Style.FILL);
            textPaint1.setColor(Color.BLACK);
            textPaint1.setAntiAlias(true);

            // The price label is the fixed string "$0.99" for every product, not data from the
            // billing client.
            String strText1 = "$0.99";

            Rect bounds1 = new Rect(0, 0, MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(60));
            textPaint1.setTextSize(MainApplication.GetFontRect(bounds1, "$0.00"));

            RectF bnd11 = new RectF(0, 0, MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(120));
            // A green rounded fill over the whole button, then a 4-pixel black outline inset by 10
            // units.
            canvas1.drawRoundRect(bnd11, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), backgroundPaint1);

            RectF bnd111 = new RectF(MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayHeight(10), MorningApplication.GetDisplayWidth(190), MorningApplication.GetDisplayHeight(110));
            canvas1.drawRoundRect(bnd111, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), borderPaint11);

            Rect textBounds1 = new Rect();
            textPaint1.getTextBounds(strText1, 0, strText1.length(), textBounds1);
            canvas1.drawText(strText1, MorningApplication.GetDisplayWidth(50) + (float)((bounds1.width() - textBounds1.width()) / 2.0), MorningApplication.GetDisplayHeight(120) - (float)((bounds.height() - textBounds.height()) / 2.0), textPaint1);

            btnTitle.setImageBitmap(bitmapAll1);
        }
    }

    /**
     * Label heading the gold rows, in the same translucent style as the other section labels; its
     * margin counts item and product rows and it raises nTitleCount. With type 1 that is 1200 + 25
     * + 9*130 = 2395 units.
     */
    private void DrawGoldTitle() {
        ImageButton btnTitle;
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("GoldTitle");
        btnTitle.setClickable(true);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount++* 100 + 25 + (nItemCount+nProductCount)*130);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setAlpha(175);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        txtPaint.setAntiAlias(true);

        String strText;

        strText = MainApplication.GetString("txtGold");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, strText));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        {
            RectF bnd = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), textBounds.width()+MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(60));
            canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), backgroundPaint);
        }

        if(strText.length() > 27) {
            String substr = strText.substring(0, 27+1);
            strText = substr + "...";
        }
        canvas.drawText(strText, MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(40) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Draws one gold package row: a gold icon, the amount at 130 units, and the store price
     * right-aligned before a Buy Now button at 590 that calls onGoldPaymentClick with the same
     * amount string. The row index is nGoldCount, which the caller raises after each call.
     */
    private void DrawGold(String strCoin) {
        String strText = "";
        // Looked up before drawing; it is "N/A" until the price list has been loaded.
        String strPrice = GetCurrencyPrice(strCoin);

        ImageButton btnTitle;

        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription(String.format(Locale.US, "GoldText%02d", nGoldCount));
        btnTitle.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(130));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // Rows step by 130 through nGoldCount while nTitleCount stays put; without type 1 the rows
        // land at 225, 355, 485 and 615 units.
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount*100 + 25 + (nItemCount+nProductCount+nGoldCount)*130);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(130), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.WHITE);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setAntiAlias(true);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.BLACK);
        txtPaint.setAntiAlias(true);

        Bitmap iconBitmap = MainApplication.GetBitmap("gold");
        Rect desRect = new Rect(MorningApplication.GetDisplayWidth(15), MorningApplication.GetDisplayHeight(15), MorningApplication.GetDisplayWidth(115), MorningApplication.GetDisplayHeight(115));
        canvas.drawBitmap(iconBitmap, null, desRect, backgroundPaint);

        strText = strCoin;
        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(130));

        // Both the amount and the price are sized from the sample "10000000000 ", so every price
        // is drawn at the same size whatever its length.
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "10000000000 "));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        canvas.drawText(strText, MorningApplication.GetDisplayWidth(130), MorningApplication.GetDisplayHeight(130) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        strText = strPrice;
        bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(260), MorningApplication.GetDisplayHeight(130));

        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "10000000000 "));

        textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        // Right-aligned: x is 300 units plus the spare width of the 260-unit box, so the price
        // ends where that box ends.
        canvas.drawText(strText, MorningApplication.GetDisplayWidth(100) + MorningApplication.GetDisplayWidth(200) + (bounds.width() - textBounds.width()), MorningApplication.GetDisplayHeight(130) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        {
            ImageButton btnTitle1 = new ImageButton(getApplicationContext());
            btnTitle1.setBackgroundColor(Color.TRANSPARENT);
            btnTitle1.setContentDescription(String.format(Locale.US, "OrderGold%s", strCoin));
            contentlayout.addView(btnTitle1);

            // Captures strCoin, so each button sends its own amount to onGoldPaymentClick.
            btnTitle1.setOnClickListener(btn -> onGoldPaymentClick(strCoin));

            FrameLayout.LayoutParams imgParams1;
            imgParams1 = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(130), MorningApplication.GetDisplayHeight(130));
            imgParams1.leftMargin = MorningApplication.GetDisplayWidth(590);
            imgParams1.topMargin = MorningApplication.GetDisplayHeight(nTitleCount* 100 + 25 + (nItemCount+nProductCount+nGoldCount)*130);
            btnTitle1.setLayoutParams(imgParams1);

            Bitmap bitmapAll1 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(130), MorningApplication.GetDisplayHeight(130), Bitmap.Config.ARGB_8888);

            Canvas canvas1 = new Canvas(bitmapAll1);

            Paint borderPaint1 = new Paint();
            borderPaint1.setStyle(Paint.Style.FILL);
            borderPaint1.setColor(Color.BLACK);
            borderPaint1.setAntiAlias(true);

            Paint backgroundPaint1 = new Paint();
            backgroundPaint1.setStyle(Paint.Style.FILL);
            backgroundPaint1.setColor(Color.GRAY);
            backgroundPaint1.setAntiAlias(true);

            Paint textPaint1 = new Paint();
            textPaint1.setStyle(Paint.Style.FILL);
            textPaint1.setColor(Color.WHITE);
            textPaint1.setAntiAlias(true);

            String strText1 = MainApplication.GetString("txtBuyNow");

            Rect bounds1 = new Rect(0, 0, MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(130));
            textPaint1.setTextSize(MainApplication.GetFontRect(bounds1, "Buy Now!"));

            RectF bnd1 = new RectF(MorningApplication.GetDisplayWidth(5), MorningApplication.GetDisplayHeight(15), MorningApplication.GetDisplayWidth(125), MorningApplication.GetDisplayHeight(115));
            canvas1.drawRoundRect(bnd1, MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayWidth(10), backgroundPaint1);

            Rect textBounds1 = new Rect();
            textPaint1.getTextBounds(strText1, 0, strText1.length(), textBounds1);
            canvas1.drawText(strText1, MorningApplication.GetDisplayWidth(5) + (float)((bounds1.width() - textBounds1.width()) / 2.0), MorningApplication.GetDisplayHeight(125) - (float)((bounds1.height() - textBounds1.height()) / 2.0), textPaint1);

            btnTitle1.setImageBitmap(bitmapAll1);
        }

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Heading for the sell-item rows, placed below the gold and contents rows with 50 units of
     * padding like the other section labels, and raising nTitleCount for the rows that follow.
     */
    private void DrawSellItemsTitle() {
        ImageButton btnTitle;
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("SellItemsSubTitle");
        btnTitle.setClickable(true);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount++* 100 + 50 + (nItemCount+nProductCount+nGoldCount)*130 + nContentsCount*540);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setAlpha(175);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        txtPaint.setAntiAlias(true);

        String strText;

        strText = MainApplication.GetString("txtProduct");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, strText));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        {
            RectF bnd = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), textBounds.width()+MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(60));
            canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), backgroundPaint);
        }

        if(strText.length() > 27) {
            String substr = strText.substring(0, 27+1);
            strText = substr + "...";
        }
        canvas.drawText(strText, MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(40) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Draws a 720 by 480 card for one configured sell item: its picture at the top, the money type
     * and unit price at 210 units, the title along the bottom, and a Buy Now button on the right
     * that opens PaymentActivity through onSellItemClick. A null config or entry draws nothing.
     */
    private void DrawSellItems(int idx) {
        if(MainApplication.GetConfig() == null)
            return;

        SellItemsItem oItem = MainApplication.GetConfig().GetSellItemsItem(idx);
        if(oItem == null)
            return;

        String strText = "";

        ImageButton btnTitle;

        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription(String.format(Locale.US, "SellItemsText%02d", nSellItemsCount));
        btnTitle.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(480));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // Adds 540 per contents and sell-item row drawn earlier; the buy button below sits 360
        // units lower, just under the picture.
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount*100 + 25 + (nItemCount+nProductCount+nGoldCount)*130 + nContentsCount*540 + nSellItemsCount*540);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(480), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.WHITE);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setAntiAlias(true);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.BLACK);
        txtPaint.setAntiAlias(true);

        // scale the item image to a height of 360, keeping its aspect ratio, centered horizontally
        Bitmap itemBitmap = MainApplication.GetBitmap(oItem.getImage());
        int nItemY = MorningApplication.GetDisplayHeight(360);
        // If both helpers return their argument, a 400 by 200 image gives nItemX = 360 / 200 * 400
        // = 720 and a left edge of (720 - 720) / 2 = 0, while a 300 by 600 image gives nItemX =
        // 180 and a left edge of 270.
        int nItemX = (int)(nItemY*1.0 / itemBitmap.getHeight() * itemBitmap.getWidth()*1.0);
        Rect desRect = new Rect((MorningApplication.GetDisplayWidth(720) - nItemX)/2, MorningApplication.GetDisplayHeight(0), (MorningApplication.GetDisplayWidth(720) - nItemX)/2 + nItemX, nItemY);
        canvas.drawBitmap(itemBitmap, null, desRect, backgroundPaint);

        // Built from the item's own fields: the money type, a space, a literal "$" and the unit
        // price.
        strText = oItem.getMoneyType() + " $" + oItem.getUnitPrice();

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(60));
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "Slow Time Item x 100"));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        // Sized from a fixed sample in a 520 by 60 box, so the price line has the same size on
        // every card.
        canvas.drawText(strText, MorningApplication.GetDisplayWidth(210), MorningApplication.GetDisplayHeight(420) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        {
            ImageButton btnTitle1 = new ImageButton(getApplicationContext());
            btnTitle1.setBackgroundColor(Color.TRANSPARENT);
            btnTitle1.setContentDescription(String.format(Locale.US, "OrderSellItems2%d", idx));
            contentlayout.addView(btnTitle1);

            btnTitle1.setOnClickListener(btn -> onSellItemClick(idx));

            FrameLayout.LayoutParams imgParams1;
            imgParams1 = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(120));
            imgParams1.leftMargin = MorningApplication.GetDisplayWidth(550);
            imgParams1.topMargin = MorningApplication.GetDisplayHeight(nTitleCount* 100 + 25 + (nItemCount+nProductCount+nGoldCount)*130 + nContentsCount*540 + nSellItemsCount*540 + 360);
            btnTitle1.setLayoutParams(imgParams1);

            Bitmap bitmapAll1 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

            Canvas canvas1 = new Canvas(bitmapAll1);

            Paint borderPaint1 = new Paint();
            borderPaint1.setStyle(Paint.Style.FILL);
            borderPaint1.setColor(Color.BLACK);
            borderPaint1.setAntiAlias(true);

            Paint backgroundPaint1 = new Paint();
            backgroundPaint1.setStyle(Paint.Style.FILL);
            backgroundPaint1.setColor(Color.GRAY);
            backgroundPaint1.setAntiAlias(true);

            Paint textPaint1 = new Paint();
            textPaint1.setStyle(Paint.Style.FILL);
            textPaint1.setColor(Color.WHITE);
            textPaint1.setAntiAlias(true);

            String strText1 = MainApplication.GetString("txtBuyNow");

            Rect bounds1 = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(60));
            textPaint1.setTextSize(MainApplication.GetFontRect(bounds1, "Buy Now!"));

            RectF bnd1 = new RectF(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(60));
            canvas1.drawRoundRect(bnd1, MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayWidth(10), backgroundPaint1);

            Rect textBounds1 = new Rect();
            textPaint1.getTextBounds(strText1, 0, strText1.length(), textBounds1);
            canvas1.drawText(strText1, (float)((bounds1.width() - textBounds1.width()) / 2.0), MorningApplication.GetDisplayHeight(60) - (float)((bounds1.height() - textBounds1.height()) / 2.0), textPaint1);

            btnTitle1.setImageBitmap(bitmapAll1);
        }

        strText = oItem.getTitle();
        bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60));

        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "Slow Time Item x 10Slow Time Item x 10"));

        textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        // The title is centred across a 700-unit box and sized from a long fixed sample, so titles
        // of any length share one size.
        canvas.drawText(strText, (float)((bounds.width() - textBounds.width()) / 2.0), MorningApplication.GetDisplayHeight(480) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Heading for the contents rows; its margin counts every item, product and gold row, and it
     * raises nTitleCount for the rows that follow. Without type 1 and with four gold rows it sits
     * at 200 + 50 + 520 = 770 units.
     */
    private void DrawContentsTitle() {
        ImageButton btnTitle;
        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("ContentsSubTitle");
        btnTitle.setClickable(true);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount++* 100 + 50 + (nItemCount+nProductCount+nGoldCount)*130);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.TRANSPARENT);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setAlpha(175);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
        txtPaint.setAntiAlias(true);

        String strText;

        strText = MainApplication.GetString("txtContentsList");

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, strText));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        {
            RectF bnd = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), textBounds.width()+MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(60));
            canvas.drawRoundRect(bnd, MorningApplication.GetDisplayWidth(25), MorningApplication.GetDisplayWidth(25), backgroundPaint);
        }

        if(strText.length() > 27) {
            String substr = strText.substring(0, 27+1);
            strText = substr + "...";
        }
        canvas.drawText(strText, MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(40) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Draws a 720 by 480 card for one paid content: its picture, a gold icon with the gold cost
     * beside it, the title along the bottom and a Buy Now button that calls onCoinClick with the
     * config index. The cost is paid in gold through purchaseCoin.
     */
    private void DrawContents(int idx) {
        if(MainApplication.GetConfig() == null)
            return;

        ContentsItem oItem = MainApplication.GetConfig().GetContentsItem(idx);
        if(oItem == null)
            return;

        String strText = "";

        ImageButton btnTitle;

        btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription(String.format(Locale.US, "ContentsText%02d", nContentsCount));
        btnTitle.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        FrameLayout.LayoutParams imgParams;
        imgParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(480));
        imgParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // First contents row without type 1 and with four gold rows: 300 + 25 + 520 = 845 units,
        // with its buy button at 1205; each further row is 540 units lower.
        imgParams.topMargin = MorningApplication.GetDisplayHeight(nTitleCount*100 + 25 + (nItemCount+nProductCount+nGoldCount)*130 + nContentsCount*540);
        btnTitle.setLayoutParams(imgParams);

        Bitmap bitmapAll = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(480), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapAll);

        canvas.drawColor(Color.WHITE);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setAntiAlias(true);

        Paint txtPaint = new Paint();
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setColor(Color.BLACK);
        txtPaint.setAntiAlias(true);

        Bitmap itemBitmap = MainApplication.GetBitmap(oItem.getImage());
        // The picture is stretched to fill 720 by 360 without keeping its aspect ratio, unlike the
        // centred scaling in DrawSellItems.
        Rect desRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(360));
        canvas.drawBitmap(itemBitmap, null, desRect, backgroundPaint);

        Bitmap iconBitmap = MainApplication.GetBitmap("gold");
        desRect = new Rect(MorningApplication.GetDisplayWidth(360), MorningApplication.GetDisplayHeight(370), MorningApplication.GetDisplayWidth(410), MorningApplication.GetDisplayHeight(420));
        canvas.drawBitmap(iconBitmap, null, desRect, null);

        // getCoin() is drawn as it is; onCoinClick later hands the same string to purchaseCoin,
        // which parses it as the gold price.
        strText = oItem.getCoin();

        Rect bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(60));
        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "Slow Time Item x 100"));

        Rect textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        canvas.drawText(strText, MorningApplication.GetDisplayWidth(410), MorningApplication.GetDisplayHeight(420) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        {
            ImageButton btnTitle1 = new ImageButton(getApplicationContext());
            btnTitle1.setBackgroundColor(Color.TRANSPARENT);
            btnTitle1.setContentDescription(String.format(Locale.US, "OrderContents2%d", idx));
            contentlayout.addView(btnTitle1);

            btnTitle1.setOnClickListener(btn -> onCoinClick(idx));

            FrameLayout.LayoutParams imgParams1;
            imgParams1 = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(120));
            imgParams1.leftMargin = MorningApplication.GetDisplayWidth(550);
            imgParams1.topMargin = MorningApplication.GetDisplayHeight(nTitleCount* 100 + 25 + (nItemCount+nProductCount+nGoldCount)*130 + nContentsCount*540 + 360);
            btnTitle1.setLayoutParams(imgParams1);

            Bitmap bitmapAll1 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

            Canvas canvas1 = new Canvas(bitmapAll1);

            Paint borderPaint1 = new Paint();
            borderPaint1.setStyle(Paint.Style.FILL);
            borderPaint1.setColor(Color.BLACK);
            borderPaint1.setAntiAlias(true);

            Paint backgroundPaint1 = new Paint();
            backgroundPaint1.setStyle(Paint.Style.FILL);
            backgroundPaint1.setColor(Color.GRAY);
            backgroundPaint1.setAntiAlias(true);

            Paint textPaint1 = new Paint();
            textPaint1.setStyle(Paint.Style.FILL);
            textPaint1.setColor(Color.WHITE);
            textPaint1.setAntiAlias(true);

            String strText1 = MainApplication.GetString("txtBuyNow");

            Rect bounds1 = new Rect(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(60));
            textPaint1.setTextSize(MainApplication.GetFontRect(bounds1, "Buy Now!"));

            RectF bnd1 = new RectF(0, 0, MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(60));
            canvas1.drawRoundRect(bnd1, MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayWidth(10), backgroundPaint1);

            Rect textBounds1 = new Rect();
            textPaint1.getTextBounds(strText1, 0, strText1.length(), textBounds1);
            canvas1.drawText(strText1, (float)((bounds1.width() - textBounds1.width()) / 2.0), MorningApplication.GetDisplayHeight(60) - (float)((bounds1.height() - textBounds1.height()) / 2.0), textPaint1);

            btnTitle1.setImageBitmap(bitmapAll1);
        }

        strText = oItem.getTitle();
        bounds = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60));

        txtPaint.setTextSize(MainApplication.GetFontRect(bounds, "Slow Time Item x 10Slow Time Item x 10"));

        textBounds = new Rect();
        txtPaint.getTextBounds(strText, 0, strText.length(), textBounds);

        // Left-aligned at 30 units, whereas the sell-item title is centred.
        canvas.drawText(strText, MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(480) - (float)((bounds.height() - textBounds.height()) / 2.0), txtPaint);

        btnTitle.setImageBitmap(bitmapAll);
    }

    /**
     * Starts a billing purchase for product row idx and redraws; nothing happens while the config
     * is not loaded.
     */
    private void onPaymentItemClick(int idx) {
        if (MainApplication.GetConfig() == null)
            return;

        String ProductID = "";

        // idx 0 to 4 map to the five *_item_100 product ids in the order written here; any other
        // idx leaves the id empty, and it is still passed to purchaseProduct.
        if(idx == 0) ProductID = "auto_item_100";
        else if(idx == 1) ProductID = "hint_item_100";
        else if(idx == 2) ProductID = "bonus_item_100";
        else if(idx == 3) ProductID = "slowtimer_item_100";
        else if(idx == 4) ProductID = "all_item_100";

        purchaseProduct(ProductID);

        // Runs right after the flow starts, without waiting for the purchase result.
        Redraw();

        MainApplication.WriteEvent("select_menu", "menu_type", "ShopItems");
    }

    /**
     * Maps the amount string shown on the row to its gold product id and starts the billing
     * purchase; an amount outside the four cases gives an empty id.
     */
    private void onGoldPaymentClick(String strCoin) {
        if (MainApplication.GetConfig() == null)
            return;

        String ProductID = "";

        switch (strCoin) {
          case "5000":   ProductID = "gold_5000"; break;
          case "10000":   ProductID = "gold_10000"; break;
          case "100000":   ProductID = "gold_100000"; break;
          case "450000":  ProductID = "gold_450000"; break;
          default:        ProductID = ""; break;
        }

        purchaseProduct(ProductID);

        MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()6");

        // The screen is rebuilt before bp reports back; the gold itself is added in the success
        // dialog of onProductPurchased or onBillingError.
        Redraw();

        MainApplication.WriteEvent("select_menu", "menu_type", "ShopGold");
    }

    /**
     * Pays for contents item idx with gold through purchaseCoin, using its payment id as the
     * product id and its coin string as the price, then redraws at once while the result dialog is
     * open; that dialog's OK handler redraws again.
     */
    private void onCoinClick(int idx) {
        if (MainApplication.GetConfig() == null)
            return;

        ContentsItem oItem = MainApplication.GetConfig().GetContentsItem(idx);

        purchaseCoin(oItem.getPaymentid(), oItem.getCoin());

        MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()7");

        Redraw();

        MainApplication.WriteEvent("select_menu", "menu_type", "ShopContents");
    }

    /**
     * Hands the sell item's price, money type and title to PaymentActivity as the extras
     * unitprice, moneytype and purchasetitle, starting it without waiting for a result.
     */
    private void onSellItemClick(int idx) {
        if (MainApplication.GetConfig() == null)
            return;

        SellItemsItem oItem = MainApplication.GetConfig().GetSellItemsItem(idx);

        Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
        intent.putExtra("unitprice", oItem.getPrice());
        intent.putExtra("moneytype", oItem.getMoneyType());
        intent.putExtra("purchasetitle", oItem.getTitle());
        startActivity(intent);

        MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()8");

        Redraw();

        MainApplication.WriteEvent("select_menu", "menu_type", "ShopSellItems");
    }

    /**
     * Removes every view from the container and rebuilds the screen in the same order as onCreate,
     * after resetting the layout counters; item counts and the remove-ads flag are reloaded so
     * changes since the last draw appear.
     */
    private void Redraw() {
        MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw()");

        contentlayout = findViewById(R.id.fl_contentplaceholder);
        // Clears every child, buy buttons included, so the old rows and their click listeners are
        // gone before the new ones are added.
        contentlayout.removeAllViews();

        MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "Redraw2()");

        // nItemCount and nProductCount are not reset here; they keep the values set on the
        // previous pass.
        nTitleCount = 1;
        nGoldCount = 0;
        nContentsCount = 0;
        nSellItemsCount = 0;

        // Reloaded so item counts changed elsewhere show up in the game item rows.
        LoadItemCount();

        DrawTitle();

        MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "DrawTitle()");

        if(MainApplication.GetAppType() == 1) {
            DrawItemTitle();
            for(int i=0;i < nItemCount;i++) {
                DrawGameItem(i);
            }
            DrawProductTitle();
            for(int i=0;i < nProductCount;i++) {
                DrawProduct(i);
            }

            // The draw loops above use whatever nItemCount and nProductCount held on entry, set by
            // onCreate or the previous Redraw; these assignments fix the values that the gold,
            // contents, sell-item and remove-ads margins below multiply by 130.
            nItemCount = 4;
            nProductCount = 5;
        }
        else {
            nItemCount = 0;
            nProductCount = 0;
        }

        // From here on this mirrors onCreate; a change to the section order or the margin
        // arithmetic has to be made in both places to keep them in step.
        if(MainApplication.IsLogin()) {
            MorningApplication.WriteLog("INFO", "ShopActivity", "ShopActivity", "IsLogin()2");

            DrawGoldTitle();
            DrawGold("5000");    nGoldCount++;
            DrawGold("10000");   nGoldCount++;
            DrawGold("100000");  nGoldCount++;
            DrawGold("450000");  nGoldCount++;

            int nCount1 = 0;
            if (MainApplication.GetConfig() != null) {
              for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++) {
                ContentsItem oItem = MainApplication.GetConfig().GetContentsItem(i);
                if (oItem == null)
                  continue;

                if (!oItem.getType().contains("payment"))
                  continue;

                if (!MainApplication.GetProfile().IsHaveContents(oItem.getPaymentid()))
                  continue;

                nCount1++;
              }
            }

            if (nCount1 > 0) {
              DrawContentsTitle();

              if (MainApplication.GetConfig() != null) {
                for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++) {
                  ContentsItem oItem = MainApplication.GetConfig().GetContentsItem(i);
                  if (oItem == null)
                    continue;

                  if (!oItem.getType().contains("payment"))
                    continue;

                  if (!MainApplication.GetProfile().IsHaveContents(oItem.getPaymentid()))
                    continue;

                  DrawContents(i);
                  nContentsCount++;
                }
              }
            }

            int nCount2 = 0;
            if (MainApplication.GetConfig() != null) {
              for (int i = 0; i < MainApplication.GetConfig().GetSellItemsCount(); i++) {
                SellItemsItem oItem = MainApplication.GetConfig().GetSellItemsItem(i);
                if (oItem == null)
                  continue;

                nCount2++;
              }
            }

            if (nCount2 > 0) {
              DrawSellItemsTitle();

              if (MainApplication.GetConfig() != null) {
                for (int i = 0; i < MainApplication.GetConfig().GetSellItemsCount(); i++) {
                  SellItemsItem oItem = MainApplication.GetConfig().GetSellItemsItem(i);
                  if (oItem == null)
                    continue;

                  DrawSellItems(i);
                  nSellItemsCount++;
                }
              }
            }
        }

        // Reads the flag that purchaseCoin may just have saved for a noads purchase, which decides
        // whether the remove-ads section is drawn again.
        LoadSetting();

        if (nRemoveADSPayment == 0) {
            DrawRemoveADSTitle();
            nTitleCount++;

            DrawRemoveADS();
        }

        DrawFriend();

        DrawNativeAds();
    }

    /**
     * Loads the four stored item counts from the app's default SharedPreferences, where they are
     * kept as strings; a missing key reads as "0".
     */
    private void LoadItemCount() {
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String strItem = mPref.getString("item1", "0");

        int nItems = 0;
        // A stored string that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException, which this method does not catch.
        if(strItem != null)
            nItems = Integer.parseInt(strItem);

        nItem1 = nItems;

        strItem = mPref.getString("item2", "0");
        nItems = 0;
        if(strItem != null)
            nItems = Integer.parseInt(strItem);

        nItem2 = nItems;

        strItem = mPref.getString("item3", "0");
        nItems = 0;
        if(strItem != null)
            nItems = Integer.parseInt(strItem);

        nItem3 = nItems;

        strItem = mPref.getString("item4", "0");
        nItems = 0;
        if(strItem != null)
            nItems = Integer.parseInt(strItem);

        nItem4 = nItems;
    }
}
