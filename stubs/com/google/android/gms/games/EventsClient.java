// Stand-in for Google Play Games Services (not served by the registry): the events the
// signed-in account has recorded. Loading lists them, first recorded first.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class EventsClient extends AccountClient {
    EventsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /**
     * Ignores the amount and keeps each ID once, unlike Play Games, where each call adds
     * incrementAmount to the event's count.
     */
    public void increment(String eventId, int incrementAmount) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return;
        }
        synchronized (state) {
            state.events.add(eventId);
        }
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        GamesStore.AccountState state = state();
        if (state == null) {
            return signInRequired();
        }
        List<Event> events = new ArrayList<>();
        synchronized (state) {
            for (String id : state.events) {
                events.add(() -> id);
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(events), false));
    }
}
