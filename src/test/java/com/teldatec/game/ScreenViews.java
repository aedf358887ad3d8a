package com.teldatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Finds the views the screens show by their content description, taps them, and opens the screens they start. */
public final class ScreenViews {
    /**
     * Searches the whole window from its decor view, not only the content view.
     */
    public static View find(Activity activity, String description) {
        return find(activity.getWindow().getDecorView(), description);
    }

    /** The first view under root that is shown and has this content description, or null. */
    public static View find(View view, String description) {
        // isShown also needs every ancestor to be visible, so a match inside a hidden parent is
        // passed over.
        if (description.contentEquals(String.valueOf(view.getContentDescription())) && view.isShown()) {
            return view;
        }
        // Depth first, children in order: the first match in that order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown view with this description, which must answer the tap, and runs what it posts. */
    public static void tap(Activity activity, String description) {
        View view = find(activity, description);
        assertNotNull(description, view);
        // performClick returns false when the view has no click listener, so a view that does not
        // answer a tap fails here.
        assertTrue(description + " answers a tap", view.performClick());
        // Runs what the click posted to the main looper before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A popup screen as the main screen and settings open it (with its native ad type), set up. */
    public static <T extends Activity> T popup(Class<T> screen) {
        // The popups read "native_type"; without it they would not start the way the main screen
        // and settings start them.
        return Robolectric.buildActivity(screen, new Intent().putExtra("native_type", "admob")).setup().get();
    }

    /** Runs the main looper until an activity is started, which must be of the given class; its intent. */
    public static Intent started(Class<? extends Activity> screen) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each started screen is seen
        // once. The wait is up to 120 steps of 500 ms of looper time.
        TestHost.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                Duration.ofMillis(500), 120);
        assertNotNull("no activity started, expected " + screen.getSimpleName(), next[0]);
        // A screen of another class fails here; it is not skipped.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The next screen started, which must be of the given class, set up. */
    public static <T extends Activity> T next(Class<T> screen) {
        return screen.cast(open(started(screen)).get());
    }

    /** Sets up the activity the intent names. */
    public static ActivityController<? extends Activity> open(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the named class is not an Activity.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
