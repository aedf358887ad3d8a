// Stand-in for the Bootpay Android SDK (not served by the registry): its start-up call; the stand-in
// payment service needs nothing from it.
package kr.co.bootpay;

import android.content.Context;

public class BootpayAnalytics {
    public static void init(Context context, String applicationId) {
    }
}
