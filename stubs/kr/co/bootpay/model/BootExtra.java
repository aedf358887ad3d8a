// Stand-in for the Bootpay Android SDK (not served by the registry): extra options of a payment
// request (the card instalment choices); the stand-in payment service takes no payment, so keeps none.
package kr.co.bootpay.model;

public class BootExtra {
    public BootExtra setQuotas(int[] quotas) {
        return this;
    }
}
