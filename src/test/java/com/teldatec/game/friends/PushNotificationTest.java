/*
 * Checks how the Firebase messaging service turns a push message into a notification. setUp leaves
 * the app running and clears its proxy and config, so the service must read them from the seeded
 * database. When today's picture loads, the service should post notification 10001 on a
 * high-importance channel; its tap opens SplashActivity, and the start page becomes Notice. When
 * the picture fails, it should post 10000 with today's title; with no config for the language, it
 * uses the message's own title.
 */
package com.teldatec.game.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.teldatec.game.MainApplication;
import com.teldatec.game.TestHost;
import com.teldatec.game.activity.SplashActivity;
import com.teldatec.game.network.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Collections;

/** A push message shows today's picture notification, whose tap opens the app at the notices. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @Before
    public void setUp() {
        TestHost.start();
        MainApplication.SetStartUpMode(1);  // the app runs: creating the service shows nothing by itself
        MainApplication.SetProxy(null);      // the service reads proxy and config from the database
        MainApplication.SetConfig(null);
    }

    @Test
    public void pushMessagePostsTodaysNotificationThatOpensTheApp() {
        // setupService takes the service through its creation. No notification exists until a
        // message arrives.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);
        assertEquals(0, notifications.size());

        // The message gives a data map, a title and a body. The notification appears only after
        // the picture loads, so the looper is run until it is there.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("kind", "daily"), "Hello", "A message"));
        assertTrue(TestHost.runUntil(() -> notifications.getNotification("morningjigsaw", 10001) != null, Duration.ofMillis(100), 50));

        Notification notification = notifications.getNotification("morningjigsaw", 10001);
        // The channel id comes from the app's strings, and that channel must exist with high
        // importance.
        assertEquals(MainApplication.GetString("txtDefaultNotificationChannelID"), notification.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(notification.getChannelId()).getImportance());
        // The title is today's item of the config that the service loaded from the database.
        assertEquals(MainApplication.GetConfig().GetTodayItem().getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("big picture", notification.extras.get(Notification.EXTRA_PICTURE));
        // The tap must open an activity, the splash screen, and the start page must already be set
        // to Notice for it.
        PendingIntent tap = notification.contentIntent;
        assertTrue(shadowOf(tap).isActivityIntent());
        assertEquals(SplashActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        assertEquals("Notice", MainApplication.GetStartPage());
    }

    @Test
    public void pushFallsBackToThePlainNotification() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        DatabaseReference meta = FirebaseDatabase.getInstance().getReference().child("config/bubble/en_US/meta");
        // Every day's picture URL, 0 through 30, points at a missing asset, so today's picture
        // fails whatever the day.
        for (int day = 0; day < 31; day++) {
            meta.child("todayitem/" + day + "/url").setValue("file:///android_asset/seed/missing.png");
        }

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("kind", "daily"), "Hello", "A message"));
        assertTrue("today's picture fails to load", TestHost.runUntil(() -> notifications.getNotification("morningjigsaw", 10000) != null, Duration.ofMillis(100), 50));
        assertEquals(MainApplication.GetConfig().GetTodayItem().getTitle(), notifications.getNotification("morningjigsaw", 10000).extras.getString(Notification.EXTRA_TITLE));
        // The picture notification's id stays unused when the picture fails.
        assertNull(notifications.getNotification("morningjigsaw", 10001));

        // With the config cleared and the language's meta node deleted, the service has only the
        // message left for a title, so the plain notification carries Hello.
        MainApplication.SetConfig(null);
        meta.setValue(null);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("kind", "daily"), "Hello", "A message"));
        assertTrue("no config for the language", TestHost.runUntil(() -> notifications.getNotification("morningjigsaw", 10000) != null, Duration.ofMillis(100), 50));
        assertEquals("Hello", notifications.getNotification("morningjigsaw", 10000).extras.getString(Notification.EXTRA_TITLE));
    }
}
