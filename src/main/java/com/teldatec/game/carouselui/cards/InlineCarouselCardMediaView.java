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
 * Media area of a native ad card: shows the ad's image.
 */
public class InlineCarouselCardMediaView extends FrameLayout {
    private AppLovinNativeAd ad;
    private InlineCarouselCardState cardState;
    private AppLovinSdk sdk;
    private Handler uiHandler;
    private ImageView imageView;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState cardState) {
        this.cardState = cardState;
    }

    public void setSdk(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /** Puts the ad's image in the card, once. */
    public void setUpView() {
        if (cardState.isMediaViewSetUp()) {
            return;
        }
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutUtils.createFrameParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        uiHandler.post(() -> Picasso.get().load(ad.getImageUrl()).into(imageView));
        cardState.setMediaViewSetUp(true);
    }

    /** The card shows a still image: there is no video to play. */
    public void autoplayVideo() {
        cardState.setPlaying(false);
    }
}
