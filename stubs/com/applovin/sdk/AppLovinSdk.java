// Stand-in for the AppLovin SDK (not served by the registry): the SDK entry point, one per process. No ad
// ever fills: every request is answered NO_FILL (204) on the main thread, a second later as a network answer would
// come.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.nativeAds.AppLovinNativeAdService;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AppLovinAdService adService = (size, listener) ->
            answerLater(() -> listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL));

    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService() {
        @Override
        public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
            answerLater(() -> listener.onNativeAdsFailedToLoad(AppLovinErrorCodes.NO_FILL));
        }

        /** Only a loaded ad is precached, and none ever loads. */
        @Override
        public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
        }
    };

    /**
     * Context ignored in this stub; every call returns the one shared instance.
     */
    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }

    private static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, 1000);
    }
}
