/*
 * Shows an untitled, dimmed dialog whose two buttons run click listeners supplied by the caller.
 * Unless the "removeADS" preference turns ads off, it also fills a placeholder with a promotion
 * laid out in a native-ad view. onCreate sets up the window and buttons, then drawAd inflates the
 * ad layout, passes it to the populate method and picks the title text from the mode. The populate
 * method takes its content from bundled drawables and strings in offline mode, chosen by app type,
 * or from the EndAD record otherwise. It also wires the call-to-action to open a store page or the
 * record's URL, all inside one try block.
 */
package com.teldatec.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.network.EndAD;
import com.teldatec.morningjigsawbubble.R;

import java.util.Objects;

public class NativeAdDialog extends Dialog {
    /**
     * Click handlers from the caller for the positive and negative buttons; the dialog only
     * attaches them and does not dismiss itself on these clicks.
     */
    private final View.OnClickListener mPositiveListener;
    private final View.OnClickListener mNegativeListener;
    /**
     * A value of 0 makes drawAd show the app-exit title; any other value shows the game-exit
     * title.
     */
    private final int mMode;
    private final Context     mContext;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, because the platform throws once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fresh LayoutParams replaces the window's attributes as a whole, so only the dim-behind
        // flag and an 80% dim amount are set.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags     = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        Window window = this.getWindow();
        if( null != window) window.setAttributes(layoutParams);

        // The content view must be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.dialog_native_ad);

        Button pbutton = findViewById(R.id.pbutton);
        Button nbutton = findViewById(R.id.nbutton);
        pbutton.setOnClickListener(mPositiveListener);
        nbutton.setOnClickListener(mNegativeListener);

        // The ad block and the title text are filled only when ads are on; otherwise the layout
        // keeps its defaults.
        if(IsADS()) drawAd();
        MainApplication.WriteEvent("select_page","page_type","NativeAd");
    }

    /**
     * Only stores its arguments; all view work waits for onCreate, since no content view exists
     * yet.
     */
    public NativeAdDialog(Context context, View.OnClickListener onClickListener, View.OnClickListener onClickListener2, NativeAd nativeAd, int mode) {
        super(context);
        mContext=context;
        mPositiveListener = onClickListener;
        mNegativeListener = onClickListener2;
        mMode = mode;
    }
    /**
     * Reads the "removeADS" string preference, which defaults to "false" when absent; ads are on
     * when the text contains "false", so "false" gives true and "true" gives false, and a null
     * result also counts as ads on.
     */
    private boolean IsADS(){
        String strRemoveADS=PreferenceManager.getDefaultSharedPreferences(mContext).getString("removeADS","false");
        if(strRemoveADS==null) return true;
        return strRemoveADS.contains("false");
    }
    /**
     * Registers each child view with the NativeAdView, then fills image, headline, icon, badge,
     * body, button text, click action and a fixed star rating in that order.
     */
    private void MorningsoftpopulateNativeAdView(NativeAdView adView) {
        try {
            // The EndAD record supplies image, icon, title, description, type and URL for the
            // online path.
            final EndAD mEndAd = MainApplication.GetEndAD();

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            final BitmapDrawable bmpImage;
            final BitmapDrawable bmpIcon;
            // Offline mode picks bundled images by app type (0 gives one set, any other value the
            // other); online mode loads the drawables named by the record.
            if(MainApplication.IsOfflineMode()){
                if(MainApplication.GetAppType()==0) {
                    bmpImage       = MainApplication.GetDrawable("native_contest");
                    bmpIcon        = MainApplication.GetDrawable("logo_contest");
                }
                else {
                    bmpImage       = MainApplication.GetDrawable("native_classic");
                    bmpIcon        = MainApplication.GetDrawable("logo_classic");
                }
            }else {
                bmpImage = MainApplication.GetDrawable(mEndAd.getImage());
                bmpIcon = MainApplication.GetDrawable(mEndAd.getIcon());
                MorningApplication.WriteLog("INFO", "NativeAdDialog", "process", "getIcon() : " + mEndAd.getIcon());
            }

            // The image is shown as the media view's background, not through the ad's own media
            // content.
            mediaView.setBackground(bmpImage);
            if(MainApplication.IsOfflineMode()){
                // requireNonNull turns a missing headline view into a NullPointerException, which
                // the catch below logs, skipping every later step.
                Objects.requireNonNull((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(MainApplication.GetString("txtGameTitle"));
                ImageView imageView = adView.findViewById(R.id.ad_app_icon);
                imageView.setImageDrawable(bmpIcon);
                adView.setIconView(imageView);
            }else {
                Objects.requireNonNull((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(mEndAd.getTitle());
                ImageView imageView = adView.findViewById(R.id.ad_app_icon);
                imageView.setImageDrawable(bmpIcon);
                adView.setIconView(imageView);
            }

            // In offline mode the small ad badge is rendered at runtime from a string; online it
            // comes from the bundled "adicon" drawable.
            if(MainApplication.IsOfflineMode())
                ((ImageView)adView.findViewById(R.id.ad_icon)).setImageBitmap(GetLocalADIcon());
            else
                ((ImageView)adView.findViewById(R.id.ad_icon)).setImageDrawable(MainApplication.GetDrawable("adicon"));
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            if(MainApplication.IsOfflineMode()){
                if(MainApplication.GetAppType()==0) ((TextView) adView.getBodyView()).setText(MainApplication.GetString("txtMorningJigsawPuzzleContestTitle"));
                else ((TextView) adView.getBodyView()).setText(MainApplication.GetString("txtMorningJigsawPuzzleClassicTitle"));
            }else {((TextView) adView.getBodyView()).setText(mEndAd.getDescription());}
            
            if(MainApplication.IsOfflineMode()){
                // Offline, a record type containing "payment" gives buy-now text and anything else
                // visit text; online the button always reads download.
                if (mEndAd.getType().contains("payment")) Objects.requireNonNull((Button)adView.getCallToActionView()).setText(MainApplication.GetString("txtBuyNow"));
                else Objects.requireNonNull((Button)adView.getCallToActionView()).setText(MainApplication.GetString("txtVisit"));
            }else {Objects.requireNonNull((Button)adView.getCallToActionView()).setText(MainApplication.GetString("txtDownload"));}
            // Offline mode and app type are read again when the button is clicked, not when the
            // view is filled, so the target follows the mode at click time.
            adView.getCallToActionView().setOnClickListener(view -> {
                MainApplication.WriteEvent("select_menu","menu_type","NativeDialogAction");
                if(MainApplication.IsOfflineMode()){
                    if (MainApplication.GetAppType()==0) createDialogContest();
                    else createDialogClassic();
                }else createDialogEndAD(mEndAd.getURL());
            });
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.VISIBLE);
            // The rating is a constant 4.5 and is not taken from the record.
            Objects.requireNonNull(((RatingBar) adView.getStarRatingView())).setRating(4.5f);
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        } catch (Exception e){
            // Any exception is logged and swallowed, so the dialog still shows whatever was filled
            // before the failing step.
            MorningApplication.WriteLog("INFO", "NativeAdDialog", "popup", "NullPointer Exception 3: " + e.toString());
        }
    }

    /**
     * Fills the ad view before swapping it into the placeholder, which clears anything the
     * placeholder held.
     */
    private void drawAd() {
        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

        // With a null root the inflated root's XML layout params are dropped, so the FrameLayout's
        // defaults apply on addView.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
        MorningsoftpopulateNativeAdView(adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);

        TextView textView = this.findViewById(R.id.title);
        if(mMode==0) textView.setText(MainApplication.GetString("txtIsAppExit"));
        else         textView.setText(MainApplication.GetString("txtIsGameExit"));
    }

    /**
     * Logs the link event and opens a store listing through OpenStore.
     */
    private void createDialogContest(){
        MainApplication.WriteEvent("select_link","link_type","morningjigsawcontest");
        MorningApplication.OpenStore("com.teldatec.morningjigsawlevel");
    }
    private void createDialogClassic() {
        MainApplication.WriteEvent("select_link","link_type","morningjigsawclassic");
        MorningApplication.OpenStore("com.teldatec.picturepuzzles");
    }

    /**
     * Opens the record's URL with an ACTION_VIEW intent from the dialog's context; startActivity
     * throws ActivityNotFoundException if no app can handle it, and nothing here catches that.
     */
    private void createDialogEndAD(String url) {
        MainApplication.WriteEvent("select_menu","menu_type","endad");
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Draws the badge text in black, centred on a yellow bitmap of GetDisplayWidth(200) by
     * GetDisplayHeight(100), with a font size from GetFontRect so the text fits that rectangle.
     */
    private Bitmap GetLocalADIcon(){
        // Create an offscreen bitmap and canvas
        Bitmap bm = Bitmap.createBitmap (MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawColor(Color.TRANSPARENT);

        // Create the default paint
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        String strText =MainApplication.GetString("txtAdsIcon");
        // Retrieve the default size for the screen size so that we can display the image using
        // the same scale no matter what the screen size
        Rect rcPos = new Rect (0,0,MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(100));

        // Retrieve the optimum font size the screen so that we can display the entire text
        paint.setTextSize(MainApplication.GetFontRect(rcPos, strText));

        // Retrieve the text bounds for scale calculation
        Rect rectBounds = new Rect();
        paint.getTextBounds(strText, 0, strText.length(), rectBounds);

        // Draw the text to the surface
        canvas.drawColor(Color.YELLOW);
        // x centres the text's bounds horizontally; y is the baseline, the full height less half
        // the spare vertical space, so with height 100 and text height 40 the baseline is at 100 -
        // 30 = 70 and the text spans about 30 to 70.
        canvas.drawText(strText, (rcPos.width () - rectBounds.width ()) / 2.0f,
                MorningApplication.GetDisplayHeight(100) - (rcPos.height () - rectBounds.height ()) / 2.0f,
                paint);

        // A new bitmap is built on every call, and the ImageView that receives it holds it.
        return bm;
    }
}
