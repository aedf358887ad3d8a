// Stand-in for the Bootpay Android SDK (not served by the registry): the buyer of a payment request;
// the stand-in payment service takes no payment, so keeps nothing of it.
package kr.co.bootpay.model;

public class BootUser {
    public BootUser setPhone(String phone) {
        return this;
    }
}
