// Stand-in for Google Mobile Ads (AdMob, not served by the registry): the reward a watched rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
