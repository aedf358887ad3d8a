// Stand-in for the Bootpay Android SDK (not served by the registry): remembers the application id
// given at start; Bootpay requests use it when they are not given one themselves.
package kr.co.bootpay;

import android.content.Context;

public class BootpayAnalytics {
    private static String applicationId;

    public static void init(Context context, String applicationId) {
        BootpayAnalytics.applicationId = applicationId;
    }

    static String getApplicationId() {
        return applicationId;
    }
}
