// Stand-in for Google Play Games Services (not served by the registry): an event and how many
// times the account has recorded it.
package com.google.android.gms.games.event;

public interface Event {
    String getEventId();

    /** No names are configured here, so the name is the event ID. */
    String getName();

    long getValue();
}
