// Stand-in for the AppLovin SDK (not served by the registry): the outcome of a tracking postback.
package com.applovin.sdk;

public interface AppLovinPostbackListener {
    void onPostbackSuccess(String postbackUrl);

    void onPostbackFailure(String postbackUrl, int errorCode);
}
