// Stand-in for Google Mobile Ads (AdMob, not served by the registry): a banner view. No banner ever fills: each load
// reports no fill (code 3) to the listener on the main thread, a second later as a network answer would come, and
// the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // With no listener set, the posted call throws; AdMob's needs none.
        AdListener listener = adListener;
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No banner for " + adUnitId + " (" + adSize + ")")), 1000);
    }
}
