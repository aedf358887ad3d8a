// Stand-in for the Bootpay Android SDK (not served by the registry): extra options of a payment
// request (the card instalment choices offered).
package kr.co.bootpay.model;

public class BootExtra {
    private int[] quotas = new int[0];

    public BootExtra setQuotas(int[] quotas) {
        this.quotas = quotas == null ? new int[0] : quotas.clone();
        return this;
    }

    public int[] getQuotas() {
        return quotas.clone();
    }
}
