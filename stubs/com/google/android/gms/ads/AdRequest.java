// Stand-in for Google Mobile Ads (AdMob, not served by the registry): the request every load takes.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code a load reports when no ad is available for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
