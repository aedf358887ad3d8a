// Stand-in for the AppLovin SDK (not served by the registry): a loaded ad. The stand-in never loads one.
package com.applovin.sdk;

public interface AppLovinAd {
    boolean isVideoAd();
}
