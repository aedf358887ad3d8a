// Stand-in for the AppLovin SDK (not served by the registry): the outcome of an ad request.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
