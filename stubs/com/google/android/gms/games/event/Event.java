// Stand-in for Google Play Games Services (not served by the registry): an event the account
// has recorded.
package com.google.android.gms.games.event;

public interface Event {
    /** No names are configured here, so the name is the event ID. */
    String getName();
}
