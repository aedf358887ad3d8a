// Stand-in for the AppLovin SDK (not served by the registry): loads legacy native ads (AppLovinSdk.getNativeAdService()).
package com.applovin.nativeAds;

public interface AppLovinNativeAdService {
    void loadNativeAds(int count, AppLovinNativeAdLoadListener listener);

    void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener);
}
