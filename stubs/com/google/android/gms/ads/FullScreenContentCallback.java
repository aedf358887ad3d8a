// Stand-in for Google Mobile Ads (AdMob, not served by the registry): events of a shown interstitial or rewarded ad. Nothing is ever shown, so they never fire.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
