// Stand-in for the Bootpay Android SDK (not served by the registry): a payment service, not rebuilt.
// No payment is ever taken here: every request ends in its cancel callback (unpaid), on the main looper.
package kr.co.bootpay;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kr.co.bootpay.enums.Method;
import kr.co.bootpay.enums.PG;
import kr.co.bootpay.enums.UX;
import kr.co.bootpay.listener.CancelListener;
import kr.co.bootpay.listener.CloseListener;
import kr.co.bootpay.listener.ConfirmListener;
import kr.co.bootpay.listener.DoneListener;
import kr.co.bootpay.listener.ErrorListener;
import kr.co.bootpay.listener.ReadyListener;
import kr.co.bootpay.model.BootExtra;
import kr.co.bootpay.model.BootUser;

public class Bootpay {
    private CancelListener cancelListener;
    private String orderId;
    private int price;

    public static Bootpay init(FragmentManager fragmentManager) {
        return new Bootpay();
    }

    /** Approves a payment waiting in its confirm step; no request here ever waits. */
    public static void confirm(String data) {
    }

    /**
     * Unlike the real SDK, which uses these settings for the payment it shows, this stub ignores
     * the arguments of init and of every setter and listener hook except the order id, price and
     * cancel listener.
     */
    public Bootpay setApplicationId(String applicationId) {
        return this;
    }

    public Bootpay setPG(PG pg) {
        return this;
    }

    public Bootpay setMethod(Method method) {
        return this;
    }

    public Bootpay setContext(Context context) {
        return this;
    }

    public Bootpay setBootUser(BootUser user) {
        return this;
    }

    public Bootpay setBootExtra(BootExtra extra) {
        return this;
    }

    public Bootpay setUX(UX ux) {
        return this;
    }

    public Bootpay setName(String name) {
        return this;
    }

    public Bootpay setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public Bootpay setPrice(int price) {
        this.price = price;
        return this;
    }

    public Bootpay addItem(String itemName, int quantity, String itemId, int itemPrice) {
        return this;
    }

    public Bootpay onConfirm(ConfirmListener listener) {
        return this;
    }

    public Bootpay onDone(DoneListener listener) {
        return this;
    }

    public Bootpay onReady(ReadyListener listener) {
        return this;
    }

    public Bootpay onCancel(CancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public Bootpay onError(ErrorListener listener) {
        return this;
    }

    public Bootpay onClose(CloseListener listener) {
        return this;
    }

    public void request() {
        // A null order id appears as "null" in quotes; e.g. order "A1" at 1000 gives
        // {"action":"BootpayCancel","order_id":"A1","price":1000}.
        String data = "{\"action\":\"BootpayCancel\",\"order_id\":\"" + orderId + "\",\"price\":" + price + "}";
        new Handler(Looper.getMainLooper()).post(() -> cancelListener.onCancel(data));
    }
}
