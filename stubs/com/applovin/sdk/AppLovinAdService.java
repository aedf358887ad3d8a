// Stand-in for the AppLovin SDK (not served by the registry): requests full-screen and banner ads.
package com.applovin.sdk;

public interface AppLovinAdService {
    void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener);
}
