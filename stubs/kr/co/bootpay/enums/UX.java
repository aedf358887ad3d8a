// Stand-in for the Bootpay Android SDK (not served by the registry): payment request option.
package kr.co.bootpay.enums;

public enum UX {
    PG_DIALOG
}
