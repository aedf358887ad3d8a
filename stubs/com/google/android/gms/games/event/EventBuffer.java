// Stand-in for Google Play Games Services (not served by the registry): loaded events.
package com.google.android.gms.games.event;

import android.os.Bundle;

import com.google.android.gms.games.ListDataBuffer;

import java.util.List;

public final class EventBuffer extends ListDataBuffer<Event> {
    public EventBuffer(List<Event> events) {
        super(events, new Bundle());
    }
}
