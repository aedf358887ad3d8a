// Stand-in for the Bootpay Android SDK (not served by the registry): callback a payment request
// delivers on the main looper; the argument is the event's JSON text.
package kr.co.bootpay.listener;

public interface DoneListener {
    void onDone(String data);
}
