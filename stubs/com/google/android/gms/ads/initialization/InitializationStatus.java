// Stand-in for Google Mobile Ads (AdMob, not served by the registry): the state MobileAds.initialize reports. The
// stand-in has no mediation adapters, so there is nothing to describe.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
