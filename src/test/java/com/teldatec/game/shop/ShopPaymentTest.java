/*
 * Buys from the shop as a signed-in profile and follows the payment form through to the order
 * details. setUp loads the config, resets MainApplication.mProfile and sets a user id on the
 * profile that GetProfile then returns. Gold purchases are judged by the latest dialog's message,
 * the money left and the record stored in the Firebase database. The form is filled field by
 * field, and a PayPal confirmation is rebuilt from a parcel so that the details screen and the
 * records under /payment can be checked.
 */
package com.teldatec.game.shop;

import static com.teldatec.game.ScreenViews.find;
import static com.teldatec.game.ScreenViews.open;
import static com.teldatec.game.ScreenViews.popup;
import static com.teldatec.game.ScreenViews.started;
import static com.teldatec.game.ScreenViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.teldatec.game.MainApplication;
import com.teldatec.game.TestHost;
import com.teldatec.game.activity.DetailsActivity;
import com.teldatec.game.activity.PaymentActivity;
import com.teldatec.game.activity.ShopActivity;
import com.teldatec.morningjigsawbubble.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The shop (signed in), its gold and store purchases, and the payment form through to the order details. */
@RunWith(RobolectricTestRunner.class)
public class ShopPaymentTest {
    @Before
    public void setUp() {
        TestHost.start();
        MainApplication.SetLogin(true);
        MainApplication.SetPaymentADS(false);
        TestHost.loadConfig();
        MainApplication.mProfile = null;
        MainApplication.GetProfile().SetUserID("buyer@example.com");
    }

    @Test
    public void contentPackIsBoughtWithEnoughGoldAndRefusedWithTooLittle() {
        MainApplication.GetProfile().SetMoney("100");
        ShopActivity shop = popup(ShopActivity.class);
        tap(shop, "OrderContents21");  // "Golden pictures", 5000 gold
        // 100 gold is short of the 5000 price, so the lack-of-gold message shows and the money is
        // unchanged.
        assertEquals(MainApplication.GetString("txtLackOfGold"), latestDialogMessage());
        assertEquals("100", MainApplication.GetProfile().GetMoney());
        assertTrue(MainApplication.GetProfile().IsHaveContents("goldpack"));

        MainApplication.GetProfile().SetMoney("6000");
        tap(shop, "OrderContents21");
        assertEquals(MainApplication.GetString("txtPurchaseSuccessed"), latestDialogMessage());
        // 6000 - 5000 leaves 1000.
        assertEquals("1000", MainApplication.GetProfile().GetMoney());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the pack is owned", MainApplication.GetProfile().IsHaveContents("goldpack"));
        // The profile's record sits under /users, keyed by the buyer's id in the form the app
        // stores it.
        Map<?, ?> stored = (Map<?, ?>) FirebaseDatabase.readValue("/users/buyer@example_Pcom");
        assertEquals("1000", stored.get("money"));
        assertTrue(String.valueOf(stored.get("contentsitem")).contains("goldpack"));
        // Found by its row name, the bought pack has no order row left.
        assertNull("an owned pack is no longer offered", find(shop, "OrderContents21"));
    }

    @Test
    public void storePurchaseStaysUnpaid() {
        MainApplication.GetProfile().SetMoney("100");
        ShopActivity shop = popup(ShopActivity.class);
        tap(shop, "OrderGold5000");  // Google Play's "gold_5000": no store answers here
        // No dialog appears at all, and the money stays at 100.
        assertNull("no purchase is confirmed", ShadowDialog.getLatestDialog());
        assertEquals("100", MainApplication.GetProfile().GetMoney());
    }

    @Test
    public void formRefusesAnEmptyOrMalformedField() {
        PaymentActivity form = openForm();
        // Empty city with a valid zip code.
        fill(form, "", "94103");
        form.findViewById(R.id.request_button).performClick();
        assertEquals(MainApplication.GetString("txtInformationIncorrect"), latestDialogMessage());
        // A field counts as marked when its background colour equals colorPrimaryRed.
        assertTrue("the empty field is marked", marked(form, R.id.citytext));
        assertNull(shadowOf(form).getNextStartedActivity());

        // A 4-digit zip code is refused; the 5-digit one in the next test passes.
        fill(form, "Springfield", "9410");
        form.findViewById(R.id.request_button).performClick();
        assertTrue("the malformed zip code is marked", marked(form, R.id.zipcodetext));
        assertNull(shadowOf(form).getNextStartedActivity());
        // Neither refused attempt writes anything under /payment.
        assertNull("nothing is recorded", FirebaseDatabase.readValue("/payment"));
    }

    @Test
    public void payPalConfirmationReachesDetailsAndRecordsThePayment() {
        PaymentActivity form = openForm();
        fill(form, "Springfield", "94103");
        form.findViewById(R.id.request_button).performClick();

        // The form starts PayPal's payment screen for a result, with the payment as an extra.
        IntentForResult paypal = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(com.paypal.android.sdk.payments.PaymentActivity.class.getName(), paypal.intent.getComponent().getClassName());
        PayPalPayment payment = paypal.intent.getParcelableExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT);
        // The confirmation wraps the same payment the form sent, handed back as an OK result.
        shadowOf(form).receiveResult(paypal.intent, Activity.RESULT_OK, new Intent().putExtra(
                com.paypal.android.sdk.payments.PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation(payment)));

        IntentForResult detailsIntent = shadowOf(form).getNextStartedActivityForResult();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, detailsIntent.intent).setup().get();
        // The details screen shows the payment id and its state joined by " - ".
        assertEquals("PAY-TEST1 - approved", text(details, R.id.result));
        assertEquals("United States", text(details, R.id.country));
        assertEquals("Leave at the door", text(details, R.id.comment));
        details.findViewById(R.id.btnClose).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // The details' OK result goes back to the form, which must then finish.
        shadowOf(form).receiveResult(detailsIntent.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        assertTrue(form.isFinishing());
        Map<?, ?> completed = null;
        // Keeps the last record, in the map's iteration order, whose process is "Complete".
        for (Object value : ((Map<?, ?>) FirebaseDatabase.readValue("/payment")).values()) {
            completed = "Complete".equals(((Map<?, ?>) value).get("process")) ? (Map<?, ?>) value : completed;
        }
        assertNotNull(completed);
        assertEquals("United States", completed.get("country"));
        assertEquals("Leave at the door", completed.get("comment"));
        assertEquals("Printed puzzle book", completed.get("product"));
    }

    /** The shop's sell item opens the form with its price, currency and title. */
    private PaymentActivity openForm() {
        ShopActivity shop = popup(ShopActivity.class);
        tap(shop, "OrderSellItems20");
        Intent next = started(PaymentActivity.class);
        // The price arrives as a string extra.
        assertEquals("9.99", next.getStringExtra("unitprice"));
        return (PaymentActivity) open(next).get();
    }

    private static void fill(PaymentActivity form, String city, String zip) {
        // ids and values are index-aligned: city, two address lines, zip, phone, email and
        // comment.
        int[] ids = {R.id.city, R.id.address1, R.id.address2, R.id.zipcode, R.id.phonenumber, R.id.email, R.id.comment};
        String[] values = {city, "1 Main Street", "Apt 2", zip, "2025550143", "buyer@example.com", "Leave at the door"};
        for (int i = 0; i < ids.length; i++) ((TextView) form.findViewById(ids[i])).setText(values[i]);
    }

    /** PayPal's answer as its SDK parcels it: environment, the payment, and the proof (state, id, time, intent, id). */
    private static PaymentConfirmation confirmation(PayPalPayment payment) {
        // The fields go in the order the SDK's CREATOR reads them back; the last proof field is
        // written as null.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("sandbox");
        parcel.writeParcelable(payment, 0);
        parcel.writeString("com.paypal.android.sdk.payments.ProofOfPayment");
        for (String s : new String[] {"approved", "PAY-TEST1", "2025-01-01T00:00:00Z", "sale", null}) parcel.writeString(s);
        // Rewinds to the start so the CREATOR reads from the first field written.
        parcel.setDataPosition(0);
        PaymentConfirmation confirmation = (PaymentConfirmation) PaymentConfirmation.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return confirmation;
    }

    private static String latestDialogMessage() {
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    private static boolean marked(Activity activity, int id) {
        // The cast fails with ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor() == activity.getColor(R.color.colorPrimaryRed);
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
