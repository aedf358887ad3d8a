// Stand-in for the AppLovin SDK (not served by the registry): the kind of ad a request asks for.
package com.applovin.sdk;

public enum AppLovinAdSize {
    BANNER, INTERSTITIAL
}
