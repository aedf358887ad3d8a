// Stand-in for the rilixtech CountryCodePicker widget (not served by the registry): a text view that
// holds the selected country (US until set) and shows its name / name code / phone code.
// Country names come from java.util.Locale, phone codes from libphonenumber.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class CountryCodePicker extends TextView {
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private String regionCode = "US";
    private boolean showFullName;
    private boolean hidePhoneCode;
    private boolean hideNameCode;
    private TextView phoneNumberView;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    /** Selects the country with this ISO 3166 code (any case); unknown codes leave the selection. */
    public void setCountryForNameCode(String nameCode) {
        String region = nameCode.toUpperCase(Locale.US);
        if (phoneUtil.getSupportedRegions().contains(region)) {
            regionCode = region;
            refresh();
        }
    }

    /** Selects the main country of this calling code, unless the selected one already has it. */
    public void setCountryForPhoneCode(int phoneCode) {
        if (phoneUtil.getCountryCodeForRegion(regionCode) == phoneCode) {
            return;
        }
        String region = phoneUtil.getRegionCodeForCountryCode(phoneCode);
        if (phoneUtil.getSupportedRegions().contains(region)) {
            regionCode = region;
            refresh();
        }
    }

    /** The view where the number is typed; its hint shows an example number of the selected country. */
    public void registerPhoneNumberTextView(TextView textView) {
        phoneNumberView = textView;
        refresh();
    }

    public void showFullName(boolean show) {
        showFullName = show;
        refresh();
    }

    public void hidePhoneCode(boolean hide) {
        hidePhoneCode = hide;
        refresh();
    }

    public void hideNameCode(boolean hide) {
        hideNameCode = hide;
        refresh();
    }

    public String getSelectedCountryName() {
        return countryName(regionCode);
    }

    public String getSelectedCountryNameCode() {
        return regionCode;
    }

    /** The calling code in digits, without "+" (e.g. "82"). */
    public String getSelectedCountryCode() {
        return String.valueOf(getSelectedCountryCodeAsInt());
    }

    public int getSelectedCountryCodeAsInt() {
        return phoneUtil.getCountryCodeForRegion(regionCode);
    }

    private static String countryName(String region) {
        return new Locale("", region).getDisplayCountry();
    }

    private void refresh() {
        StringBuilder text = new StringBuilder();
        if (showFullName) {
            text.append(countryName(regionCode));
        }
        if (!hideNameCode) {
            text.append(text.length() > 0 ? " " : "").append('(').append(regionCode).append(')');
        }
        if (!hidePhoneCode) {
            text.append(text.length() > 0 ? " " : "").append('+').append(getSelectedCountryCodeAsInt());
        }
        setText(text.toString());
        if (phoneNumberView != null) {
            Phonenumber.PhoneNumber example = phoneUtil.getExampleNumber(regionCode);
            phoneNumberView.setHint(example == null ? ""
                    : phoneUtil.format(example, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        }
    }
}
