// Stand-in for the Bootpay Android SDK (not served by the registry): the buyer of a payment request.
package kr.co.bootpay.model;

public class BootUser {
    private String phone;

    public BootUser setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPhone() {
        return phone;
    }
}
