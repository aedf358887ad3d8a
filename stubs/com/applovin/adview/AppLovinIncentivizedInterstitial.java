// Stand-in for the AppLovin SDK (not served by the registry): a rewarded video. Preloads go to the SDK's ad
// service and are answered NO_FILL, so no ad is ever ready; show() plays nothing, rewards nothing and tells the
// reward listener INCENTIVIZED_NO_AD_PRELOADED.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk sdk;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(AppLovinSdk.getInstance(context));
    }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
    }

    /** The ad service never delivers an ad, so none is ever waiting. */
    public boolean isAdReadyToDisplay() {
        return false;
    }

    /**
     * Playback, display and click listeners are ignored here; the SDK calls them while an ad
     * plays.
     */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
        new Handler(Looper.getMainLooper()).post(() -> rewardListener.validationRequestFailed(
                null, AppLovinErrorCodes.INCENTIVIZED_NO_AD_PRELOADED));
    }
}
