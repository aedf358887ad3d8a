// Stand-in for the Bootpay Android SDK (not served by the registry): builds a payment request and
// runs it. No payment is ever taken here: every request ends in its cancel callback (unpaid),
// delivered on the main looper with the request's details as JSON.
package kr.co.bootpay;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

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
    public static Request init(FragmentManager fragmentManager) {
        return new Request(fragmentManager);
    }

    /** Approves a payment waiting in its confirm step; no request here ever waits, so this has no effect. */
    public static void confirm(String data) {
    }

    public static class Request {
        private String applicationId;
        private PG pg;
        private Method method;
        private UX ux;
        private BootUser user;
        private BootExtra extra;
        private String name;
        private String orderId;
        private int price;
        private final JSONArray items = new JSONArray();
        private CancelListener cancelListener;

        // The dialog's fragment manager and context are not needed: no payment page is shown.
        Request(FragmentManager fragmentManager) {
        }

        public Request setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Request setPG(PG pg) {
            this.pg = pg;
            return this;
        }

        public Request setMethod(Method method) {
            this.method = method;
            return this;
        }

        public Request setContext(Context context) {
            return this;
        }

        public Request setBootUser(BootUser user) {
            this.user = user;
            return this;
        }

        public Request setBootExtra(BootExtra extra) {
            this.extra = extra;
            return this;
        }

        public Request setUX(UX ux) {
            this.ux = ux;
            return this;
        }

        public Request setName(String name) {
            this.name = name;
            return this;
        }

        public Request setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Request setPrice(int price) {
            this.price = price;
            return this;
        }

        public Request addItem(String itemName, int quantity, String itemId, int itemPrice) {
            try {
                items.put(new JSONObject()
                        .put("item_name", itemName)
                        .put("qty", quantity)
                        .put("unique", itemId)
                        .put("price", itemPrice));
            } catch (JSONException ignored) {
                // put only fails for non-finite numbers
            }
            return this;
        }

        // Only the cancel callback is ever delivered; the others are kept for the caller's chain.
        public Request onConfirm(ConfirmListener listener) {
            return this;
        }

        public Request onDone(DoneListener listener) {
            return this;
        }

        public Request onReady(ReadyListener listener) {
            return this;
        }

        public Request onCancel(CancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Request onError(ErrorListener listener) {
            return this;
        }

        public Request onClose(CloseListener listener) {
            return this;
        }

        public void request() {
            final String data = cancelData();
            final CancelListener listener = cancelListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onCancel(data));
            }
        }

        private String cancelData() {
            String appId = applicationId != null ? applicationId : BootpayAnalytics.getApplicationId();
            JSONObject json = new JSONObject();
            try {
                json.put("action", "BootpayCancel");
                json.put("message", "The payment was cancelled; nothing was charged.");
                json.put("application_id", appId);
                json.put("order_id", orderId);
                json.put("name", name);
                json.put("price", price);
                json.put("pg", pg == null ? null : pg.name().toLowerCase(Locale.US));
                json.put("method", method == null ? null : method.name().toLowerCase(Locale.US));
                json.put("ux", ux == null ? null : ux.name());
                json.put("phone", user == null ? null : user.getPhone());
                json.put("items", items);
                json.put("quotas", extra == null ? new JSONArray() : new JSONArray(extra.getQuotas()));
            } catch (JSONException ignored) {
                // only non-finite numbers fail, and none are put
            }
            return json.toString();
        }
    }
}
