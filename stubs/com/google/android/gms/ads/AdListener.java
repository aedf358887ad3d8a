// Stand-in for Google Mobile Ads (AdMob, not served by the registry): the banner and native loader events; callers override the ones they want.
package com.google.android.gms.ads;

/**
 * Fewer callbacks than AdMob's.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }
}
