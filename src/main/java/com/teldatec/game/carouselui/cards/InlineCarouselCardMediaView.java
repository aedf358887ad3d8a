package com.teldatec.game.carouselui.cards;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.squareup.picasso.Picasso;
import com.teldatec.game.carouselui.util.LayoutUtils;

/**
 * Media area of a native ad card: shows the ad's image. It plays no video, so the card state and
 * the SDK it is given are not needed.
 */
public class InlineCarouselCardMediaView extends FrameLayout {
    private AppLovinNativeAd ad;
    private Handler uiHandler;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState cardState) {
    }

    public void setSdk(AppLovinSdk sdk) {
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /** Puts the ad's image in the card. */
    public void setUpView() {
        // Each call adds another image view, so this is called once per card.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutUtils.createFrameParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // setAd and setUiHandler must come first, or this line fails on a null. The load is posted
        // to the UI handler because Picasso's into() must run on the main thread. The view is
        // already in the card when the image arrives.
        uiHandler.post(() -> Picasso.get().load(ad.getImageUrl()).into(imageView));
    }

    /** The card shows a still image: there is no video to play. */
    public void autoplayVideo() {
    }
}
