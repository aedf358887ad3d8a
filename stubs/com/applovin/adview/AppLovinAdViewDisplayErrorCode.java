// Stand-in for the AppLovin SDK (not served by the registry): why a banner could not be displayed. No banner is
// ever displayed, so the stand-in has no reasons to give.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
}
