// Stand-in for the AppLovin SDK (not served by the registry): a legacy native ad. The native ad service never
// fills, so the stand-in hands out none; these are the assets and actions a filled ad would have.
package com.applovin.nativeAds;

import android.content.Context;
import com.applovin.sdk.AppLovinPostbackListener;

public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    float getStarRating();

    String getCtaText();

    /** The address of the ad's main image. */
    String getImageUrl();

    void launchClickTarget(Context context);

    void trackImpression(AppLovinPostbackListener listener);
}
