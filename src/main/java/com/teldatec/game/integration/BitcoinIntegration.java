package com.teldatec.game.integration;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.teldatec.game.MorningApplication;

/**
 * Hands a BIP70 payment request to a Bitcoin wallet app and reads the wallet's answer.
 */
public class BitcoinIntegration {
    private static final String MIMETYPE_PAYMENTREQUEST = "application/bitcoin-paymentrequest";
    private static final String EXTRA_PAYMENTREQUEST = "paymentrequest";
    private static final String EXTRA_PAYMENT = "payment";
    private static final String EXTRA_TRANSACTION_HASH = "transaction_hash";
    private static final String WALLET_PACKAGE = "de.schildbach.wallet";

    /**
     * Sends the serialized payment request to a wallet for a result. When no wallet takes it, the
     * wallet's store page opens instead.
     */
    public static void requestForResult(Activity activity, int requestCode, byte[] paymentRequest) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(MIMETYPE_PAYMENTREQUEST);
        intent.putExtra(EXTRA_PAYMENTREQUEST, paymentRequest);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MorningApplication.WriteLog("WARN", "BitcoinIntegration", "payment", "No wallet : " + e.toString());
            redirectToStore(activity);
        }
    }

    /** The hash of the transaction the wallet sent, or null. */
    public static String transactionHashFromResult(Intent result) {
        return result == null ? null : result.getStringExtra(EXTRA_TRANSACTION_HASH);
    }

    /** The serialized BIP70 payment message the wallet sent, or null. */
    public static byte[] paymentFromResult(Intent result) {
        return result == null ? null : result.getByteArrayExtra(EXTRA_PAYMENT);
    }

    private static void redirectToStore(Activity activity) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WALLET_PACKAGE));
        try {
            activity.startActivity(market);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + WALLET_PACKAGE)));
        }
    }
}
