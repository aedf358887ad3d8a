package com.teldatec.game.integration;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.teldatec.game.MorningApplication;

/**
 * Hands a BIP70 payment request to a Bitcoin wallet app and reads the wallet's answer.
 */
public class BitcoinIntegration {
    private static final String WALLET_PACKAGE = "de.schildbach.wallet";

    /**
     * Sends the serialized payment request to a wallet for a result. When no wallet takes it, the
     * wallet's store page opens instead.
     */
    public static void requestForResult(Activity activity, int requestCode, byte[] paymentRequest) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the MIME type is set, with no data, so any wallet that accepts BIP70 payment
        // requests can answer.
        intent.setType("application/bitcoin-paymentrequest");
        intent.putExtra("paymentrequest", paymentRequest);
        try {
            // startActivityForResult throws ActivityNotFoundException when no installed app takes
            // the intent.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MorningApplication.WriteLog("WARN", "BitcoinIntegration", "payment", "No wallet : " + e.toString());
            MorningApplication.OpenStore(WALLET_PACKAGE);
        }
    }

    /** The hash of the transaction the wallet sent, or null. */
    public static String transactionHashFromResult(Intent result) {
        // Read from the intent the wallet returns to onActivityResult.
        return result.getStringExtra("transaction_hash");
    }

    /** The serialized BIP70 payment message the wallet sent, or null. */
    public static byte[] paymentFromResult(Intent result) {
        return result.getByteArrayExtra("payment");
    }
}
