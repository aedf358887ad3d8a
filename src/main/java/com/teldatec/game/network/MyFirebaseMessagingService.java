/*
 * Turns incoming push messages, and creation of the service outside start-up mode 1, into a
 * status-bar notification that opens SplashActivity. Every entry point ends in
 * onMessageReceivedFinal, which clears this app's notifications. It then either shows a plain
 * notification at once or, in Firebase mode, loads the proxy and the configuration from the
 * Realtime Database and caches them in MainApplication. After that, ReadyPush builds the picture
 * version. mDefaultTitle and mDefaultMessage are the shared state that whichever notification is
 * built reads. A failed lookup, a missing today item or a failed image load falls back to
 * showNotification.
 */
package com.teldatec.game.network;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.activity.SplashActivity;
import com.teldatec.game.database.ConfigMethod;
import com.teldatec.game.database.ProxyMethod;
import com.teldatec.morningjigsawbubble.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Title and body of the next notification. onCreate, a push's notification payload and today's
     * item each overwrite them, and they can be null when the payload carries no title or body.
     */
    private String mDefaultTitle;
    private String mDefaultMessage;

    @Override
    public void onCreate()
    {
        super.onCreate();
        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase onCreate");

        // Outside start-up mode 1, creating the service runs the whole flow with the default
        // texts. When a push arrives and the service has to be created first, the flow runs here
        // and then again in onMessageReceived.
        if (MainApplication.GetStartUpMode() != 1)
        {
            MainApplication.InitFirebaseApp();

            mDefaultTitle = MainApplication.GetString("txtMorningJigsawPuzzleClassicTitle");
            mDefaultMessage = MainApplication.GetString("txtMorningJigsawPuzzleClassicTitle");
            onMessageReceivedFinal();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase onMessageReceived Start");
        MainApplication.WriteEvent("received_push", "push_type", "onMessageReceived");

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
            scheduleJob();

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            // Only a notification payload replaces the texts. A data-only message keeps whatever
            // pair the previous run left, because scheduleJob only writes a log line.
            mDefaultTitle = remoteMessage.getNotification().getTitle();
            mDefaultMessage = remoteMessage.getNotification().getBody();

            MainApplication.WriteEvent("received_push", "push_type", "getNotification");
        }
        else
            MorningApplication.WriteLog("ERROR", "MyFirebaseMessagingService", "notification", "MyFirebase getNotification is null");

        // Runs for every message, whether or not it had a notification payload.
        onMessageReceivedFinal();
        MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase onMessageReceived End");
    }

    @Override
    public void onNewToken(String token)
    {
        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase onNewToken");

        sendRegistrationToServer(token);
        MainApplication.WriteEvent("received_push", "push_type", "NewToken");

        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase onNewToken End");
    }

    private void onMessageReceivedFinal()
    {
        // cancelAll removes every notification this app posted before, so only the new one is
        // left. On API 23 and later, the loop below then logs whatever is still active.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            StatusBarNotification[] activeNotificationList = notificationManager.getActiveNotifications();
            for(StatusBarNotification statusBarNotification : activeNotificationList)
            {
                MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase Notification(PackageName) : " + statusBarNotification.getPackageName());
                MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase Notification(Tag) : " + statusBarNotification.getTag());
                MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase Notification(User) : " + statusBarNotification.getUser());
            }
        }

        MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase onMessageReceivedFinal Start");
        // In Firebase mode the notification waits until the proxy and the config are available,
        // which can mean finishing later on a database callback. Otherwise the plain notification
        // goes out immediately with the current texts.
        if (MainApplication.IsFirebaseMode())
        {
            MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase InitProxyFirebase");
            InitProxyFirebase();
        }
        else
        {
            //Notification을 Show한다.
            showNotification();
            MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase onMessageReceivedFinal showNotification");
        }
        // Logged before a pending database read may have finished, so this line does not mean a
        // notification was posted.
        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase onMessageReceivedFinal Complete");
    }

    private void scheduleJob()
    {
        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase scheduleJob");
    }

    private void sendRegistrationToServer(String token)
    {
        MorningApplication.WriteLog("INFO","MyFirebaseMessagingService","notification", "MyFirebase sendRegistrationToServer");
        MainApplication.WriteEvent("received_push", "push_type", "Registration");
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void showNotification()
    {
        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase showNotification");
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses request code 0 with FLAG_ONE_SHOT, so the intent can be sent once. CLEAR_TOP closes
        // activities above an existing SplashActivity in the task.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_ONE_SHOT);

        // The channel ID comes from a string resource and the name from the topic. The picture
        // notification uses the same pair, so both notifications share one channel.
        String channelID = MainApplication.GetString("txtDefaultNotificationChannelID");
        String channelName = MainApplication.GetTopicName();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelID).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(mDefaultTitle).setContentText(mDefaultMessage).setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null)
        {
            // Channels exist only from API 26. Creating a channel whose ID already exists keeps
            // the user's settings for it, so it is done on every post.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase notify");
            // Tag morningjigsaw with id 10000 marks the plain notification, and posting it again
            // replaces the earlier one. The picture notification uses 10001, so the two can
            // coexist until the delayed cleanup.
            notificationManager.notify("morningjigsaw", 10000, notificationBuilder.build());
        }

        MainApplication.WriteEvent("received_push", "push_type", "ShowMessage");
    }

    /**
     * Maps the stored language preference through the proxy's translation, saves the result as the
     * new preference and passes it on to load the configuration. A cached proxy skips the read.
     * Otherwise the listener below does the same steps once the data arrives, and this method
     * returns before that happens.
     */
    private void InitProxyFirebase()
    {
        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase : InitProxyFirebase Start");

        if (MainApplication.GetProxy() != null)
        {
            String language = MainApplication.GetLanguagePreference();
            String translation = MainApplication.GetProxy().GetTranslation(language);

            //언어 설정 방법을 복원한다.
            MainApplication.SetLanguagePreference(translation);
            InitConfigurationFirebase(translation);
        }
        else
        {
            ProxyMethod.Get(new ValueEventListener()
            {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase : onDataChange Start");

                    // The snapshot is read as generic maps and lists, written back out as JSON
                    // text, and parsed into a Proxy by Gson.
                    Object object = snapshot.getValue(Object.class);
                    String jsonResponse = new Gson().toJson(object);
                    if (jsonResponse != null) {
                        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase : InitProxyFirebase onDataChange : " + jsonResponse);
                        MainApplication.SetProxy(new Gson().fromJson(jsonResponse, Proxy.class));

                        String userLanguage = MainApplication.GetLanguagePreference();
                        // The proxy is read back after SetProxy, so a parse that gave null leads
                        // to the plain notification.
                        if (MainApplication.GetProxy() != null) {
                            String translation = MainApplication.GetProxy().GetTranslation(userLanguage);

                            //언어 설정 방법을 복원한다.
                            MainApplication.SetLanguagePreference(translation);

                            InitConfigurationFirebase(translation);
                        } else {
                            MorningApplication.WriteLog("ERROR", "MyFirebaseMessagingService", "notification", "MyFirebase : InitProxyFirebase onResponse Failed");
                            showNotification();
                        }
                    } else {
                        MorningApplication.WriteLog("ERROR", "MyFirebaseMessagingService", "notification", "MyFirebase InitProxyFirebase onDataChange is null");
                        showNotification();
                        return;
                    }

                    MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase : onDataChange End");
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // A cancelled read still ends in a notification, using the texts set before
                    // the flow began.
                    MorningApplication.WriteLog("ERROR", "MyFirebaseMessagingService", "notification", "MyFirebase : InitProxyFirebase onFailure : " + error.toString());
                    showNotification();
                }
            });

        }
    }

    /**
     * Makes sure a Config is cached before ReadyPush runs, because ReadyPush dereferences it
     * without a check. On a cache miss, the translated language goes to ConfigMethod.Get together
     * with the listener.
     */
    private void InitConfigurationFirebase(String language)
    {
        if (MainApplication.GetConfig() != null)
        {
            ReadyPush();
            return;
        }
        else
        {
            ConfigMethod.Get(new ValueEventListener()
            {
                @Override
                public void onDataChange(DataSnapshot snapshot)
                {
                    //Server에서 설정값을 읽어와서 Config객체에 저장한다.
                    MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase onDataChange Start");
                    Object object = snapshot.getValue(Object.class);
                    // As with the proxy, a null value becomes "null" here and SetConfig receives
                    // null, which ends in the plain notification.
                    String jsonResponse = new Gson().toJson(object);
                    if (jsonResponse != null)
                    {
                        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase InitConfigurationFirebase onDataChange : " + jsonResponse);
                        MainApplication.SetConfig(new Gson().fromJson(jsonResponse, Config.class));

                        // The same guard as the cached path: ReadyPush is entered only with a
                        // non-null config.
                        if (MainApplication.GetConfig() != null)
                            ReadyPush();
                        else
                            showNotification();
                        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase SetConfig onResponse");
                    }
                    else
                    {
                        MorningApplication.WriteLog("ERROR", "MyFirebaseMessagingService", "notification", "MyFirebase InitConfigurationFirebase onDataChange is null");
                        showNotification();
                        return;
                    }

                    MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase onDataChange End");
                }

                @Override
                public void onCancelled(DatabaseError error)
                {
                    MorningApplication.WriteLog("ERROR", "MyFirebaseMessagingService", "notification", "MyFirebase onCancelled");
                    showNotification();
                    MorningApplication.WriteLog("ERROR", "MyFirebaseMessagingService", "notification", "MyFirebase SetConfig onFailure :" + error.toString());
                }
            }, language);
        }

        // Reached only on the fetch path, and before the listener has run.
        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase InitConfigurationFirebase End");
    }

    /**
     * getTime must hold a plain integer such as "9". Any other text makes Integer.parseInt throw
     * NumberFormatException, which stops the flow before any notification is posted.
     */
    private void ReadyPush()
    {
        MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase ReadyPush Start");

        TodayItem todayItem = MainApplication.GetConfig().GetTodayItem();
        if (todayItem == null)
        {
            MorningApplication.WriteLog("ERROR", "MyFirebaseMessagingService", "notification", "MyFirebase todayItem is null");
            showNotification();
        }
        else
        {
            int nPushHour = Integer.parseInt(todayItem.getTime());

            String pushLanguage = MainApplication.GetLanguagePreference();
            String locale_language = MainApplication.GetLocaleLanguage(pushLanguage);
            String locale_country = MainApplication.GetLocaleCountry(pushLanguage);
            String locale_variant = MainApplication.GetLocaleVariant(pushLanguage);
            // The locale is built from the language preference. With a country and a variant it
            // has all three parts. With a country only, for example "en" and "US", it has two
            // parts. Otherwise it has the language alone.
            Locale locale;
            // 국가코드와 변형코드까지 지원되는 경우
            if (locale_country != null && locale_variant != null)
                locale = new Locale(locale_language, locale_country, locale_variant);
            else
            {
                // 국가 코드만 있는 경우
                if (locale_country != null)
                    locale = new Locale(locale_language, locale_country);
                else
                    locale = new Locale(locale_language);
            }
            MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase Set Language Locale");

            // HH formats the hour as 00 to 23 in the device's default time zone. The locale does
            // not shift that hour.
            SimpleDateFormat form = new SimpleDateFormat("HH", locale);
            Date date = new Date();
            int nCurrentHour = Integer.parseInt(form.format(date));
            // Example: time "9" at 14:00 gives 9 >= 14 false and logs Push Reservation, while at
            // 08:00, 9 >= 8 logs Push Time Over. The comparison only picks the log line, and both
            // cases continue to the same notification step.
            if (nPushHour >= nCurrentHour)
            {
                MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase Push Time Over");
            }
            else
            {
                MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase Push Reservation");
            }

            // Below API 23 the plain notification is shown instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                showBigPictureStyleNotificationPicasso();
            else
                showNotification();
        }
    }

    /**
     * Replaces the shared title and message with today's item first, so the plain fallback also
     * shows today's texts. Picasso loads the image asynchronously into an anonymous Target. The
     * picture notification is posted from onBitmapLoaded, and the plain one from onBitmapFailed.
     */
    private void showBigPictureStyleNotificationPicasso()
    {
        TodayItem todayItem = MainApplication.GetConfig().GetTodayItem();
        if (todayItem == null)
        {
            showNotification();
            return;
        }
        mDefaultTitle = todayItem.getTitle();
        mDefaultMessage = todayItem.getMessage();
        String imageURL = todayItem.getURL();

        Target target = new Target()
        {
            @SuppressLint("UnspecifiedImmutableFlag")
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                // Set only when the image loads. A failed load shows the plain notification.
                MainApplication.SetStartPage("Notice");
                // Makes two mutable ARGB_8888 copies, one for the expanded picture and one for the
                // large icon, so neither uses the bitmap Picasso delivered.
                Bitmap notifyIcon1 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap notifyIcon2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                        .bigPicture(notifyIcon1)
                        .setSummaryText(mDefaultMessage);

                Intent intent = new Intent(MyFirebaseMessagingService.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

                final String channelID = MainApplication.GetString("txtDefaultNotificationChannelID");
                final String channelName = MainApplication.GetTopicName();
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // PRIORITY_MAX controls heads-up display below API 26. From API 26 on, the
                // channel's IMPORTANCE_HIGH decides instead.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(mDefaultTitle)
                        .setContentText(mDefaultMessage)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(notifyIcon2)
                        .setStyle(style);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(channel);
                    }

                    //생성된 Notification을 표시한다.
                    MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase notify2");
                    // Id 10001 together with the tag is what the delayed task below looks for in
                    // order to keep this notification.
                    notificationManager.notify("morningjigsaw", 10001, notificationBuilder.build());
                }

                MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase : onBitmapLoaded");
                MainApplication.WriteEvent("received_push", "push_type", "ShowPictureMessage");

                //일정 시간 후에 이 Notification을 제외한 나머지 Notification을 삭제한다.
                final Handler handler = new Handler(Looper.getMainLooper());
                // After 5000 ms on the main thread, every other active notification of this app is
                // cancelled, for example a plain 10000 posted by a later run of the flow.
                // stopForeground(true) is called after each cancel, and getActiveNotifications
                // limits this cleanup to API 23 and later.
                handler.postDelayed(() ->
                {
                    NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        StatusBarNotification [] statusBarNotifications = notificationManager1.getActiveNotifications();
                        for (StatusBarNotification notification: statusBarNotifications)
                        {
                            // The tag is checked for null before equals, so a notification without
                            // a tag is cancelled.
                            if (notification.getTag() != null && notification.getTag().equals("morningjigsaw") && notification.getId() == 10001)
                                MorningApplication.WriteLog("INFO","MyFirebaseMessagingService", "notification", "MyFirebase : Notification Live");
                            else
                            {
                                notificationManager1.cancel(notification.getTag(), notification.getId());
                                stopForeground(true);
                            }
                        }
                    }
                }, 5000);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable)
            {
                MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase : onBitmapFailed");
                // The plain notification shown here already carries today's title and message.
                showNotification();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {
                MorningApplication.WriteLog("INFO", "MyFirebaseMessagingService", "notification", "MyFirebase : onPrepareLoad");
            }
        };
        // Picasso holds a Target only through a weak reference, so adding it to MainApplication's
        // list keeps it reachable until a callback runs.
        MainApplication.AddTargetList(target);

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Picasso's into() must be called on the main thread, and this method can be reached from
        // the messaging service's background thread, so the load is posted to the main looper.
        mainHandler.post(() -> Picasso.get().load(imageURL).into(target));
    }
}
