/*
 * Holds the details of one order as strings, filled through setters, and turns them into a map of
 * lowercase database keys with toMap. The "key" entry comes from the static mKey inherited from
 * FirebaseMethod, not from a field of this object, so it holds whatever value was last assigned
 * there, or null before any assignment.
 */
package com.teldatec.game.database;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Payment extends FirebaseMethod {
    /**
     * All values, counts and prices included, are stored as text, so callers format numbers before
     * setting them.
     */
    private String mProduct;
    private String mUnitCount;
    private String mTotalPrice;
    private String mCountry;
    private String mCity;
    private String mAddress1;
    private String mAddress2;
    private String mZipcode;
    private String mPhoneNumber;
    private String mEmail;
    private String mComment;
    private String mTransactionTime;
    private String mProcess;

    /**
     * Every field is put even when unset, so unset fields map to null values.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("key", mKey);
        result.put("product", mProduct);
        result.put("unitcount", mUnitCount);
        result.put("totalprice", mTotalPrice);
        result.put("country", mCountry);
        result.put("city", mCity);
        result.put("address1", mAddress1);
        result.put("address2", mAddress2);
        result.put("zipcode", mZipcode);
        result.put("phonenumber", mPhoneNumber);
        result.put("email", mEmail);
        result.put("comment", mComment);
        result.put("transactiontime", mTransactionTime);
        result.put("process", mProcess);

        return result;
    }

    /**
     * The setters only assign: they do no checking or formatting, and there is no setter for the
     * key.
     */
    public void SetProduct(String strProduct) {
        mProduct = strProduct;
    }
    public void SetUnitCount(String strUnitCount) {
        mUnitCount = strUnitCount;
    }
    public void SetTotalPrice(String strTotalPrice) {
        mTotalPrice = strTotalPrice;
    }
    public void SetCountry(String strCountry) {
        mCountry = strCountry;
    }
    public void SetCity(String strCity) {
        mCity = strCity;
    }
    public void SetAddress1(String strAddress1) {
        mAddress1 = strAddress1;
    }
    public void SetAddress2(String strAddress2) {
        mAddress2 = strAddress2;
    }
    public void SetZipcode(String strZipcode) {
        mZipcode = strZipcode;
    }
    public void SetPhoneNumber(String strPhoneNumber) {
        mPhoneNumber = strPhoneNumber;
    }
    public void SetEmail(String strEmail) {
        mEmail = strEmail;
    }
    public void SetTransactionTime(String strTransactionTime) {
        mTransactionTime = strTransactionTime;
    }
    public void SetProcess(String strProcess) {
        mProcess = strProcess;
    }
    public void SetComment(String strComment) {
        mComment = strComment;
    }
}
