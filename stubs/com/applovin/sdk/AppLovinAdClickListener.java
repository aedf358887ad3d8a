// Stand-in for the AppLovin SDK (not served by the registry): told when the user taps an ad.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
