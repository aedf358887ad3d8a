// Stand-in for Google Play Games Services (not served by the registry): event counts of the
// signed-in account. Loading lists the events it has recorded, first recorded first.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventsClient extends AccountClient {
    EventsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public void increment(String eventId, int incrementAmount) {
        GamesStore.AccountState state = state();
        if (state == null || eventId == null || incrementAmount <= 0) {
            return;
        }
        synchronized (state) {
            Long value = state.events.get(eventId);
            state.events.put(eventId, (value == null ? 0 : value) + incrementAmount);
        }
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        List<Event> events = new ArrayList<>();
        synchronized (state) {
            for (Map.Entry<String, Long> entry : state.events.entrySet()) {
                events.add(new RecordedEvent(entry.getKey(), entry.getValue()));
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(events), false));
    }

    private static final class RecordedEvent implements Event {
        private final String id;
        private final long value;

        RecordedEvent(String id, long value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public String getEventId() {
            return id;
        }

        @Override
        public String getName() {
            return id;
        }

        @Override
        public long getValue() {
            return value;
        }
    }
}
