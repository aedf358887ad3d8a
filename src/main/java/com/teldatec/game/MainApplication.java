/*
 * Holds the whole app's shared state in static fields and connects it to Firebase, Picasso and
 * Play Games. Startup data arrives through a chain of Realtime Database callbacks.
 * InitProxyFirebase loads the proxy, resolves the locale and calls InitConfigurationFirebase. That
 * method stores the Config and continues to contents, either directly when logged in or through
 * InitProfileFirebase first; InitContentsFirebase then calls DownloadLinks, whose Picasso
 * callbacks fill the drawable cache that GetBitmap, GetDrawable and IsReadyCache read. Ad getters
 * rotate through Config lists with per-type static cursors, GetString prefers Config translations
 * over Android string resources, and AddPoint pushes progress to the Profile and to Play Games.
 */
package com.teldatec.game;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.teldatec.game.database.ConfigMethod;
import com.teldatec.game.database.ContentsMethod;
import com.teldatec.game.database.LocalDrawableCache;
import com.teldatec.game.database.ProfileMethod;
import com.teldatec.game.database.ProxyMethod;
import com.teldatec.game.database.TransferMethod;
import com.teldatec.game.network.Banner;
import com.teldatec.game.network.Config;
import com.teldatec.game.network.Contents;
import com.teldatec.game.network.ContentsItem;
import com.teldatec.game.network.EndAD;
import com.teldatec.game.network.Interstitial;
import com.teldatec.game.network.LinkAD;
import com.teldatec.game.network.Native;
import com.teldatec.game.network.Profile;
import com.teldatec.game.network.Proxy;
import com.teldatec.game.network.SkinDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * All members except onCreate are static, so any screen can reach the shared state without an
 * instance; onCreate must run before the static caches and mProfile are used.
 */
public class MainApplication extends MorningApplication {
    /**
     * Current player profile. onCreate gives it an empty Profile, and SetProfile may replace it or
     * merge into it. Progress methods such as AddPoint and SetUserEmail write to it directly
     * without a null check.
     */
    public static       Profile  mProfile               = null;

    /**
     * Read only through IsOfflineMode, which treats 0 as offline and every other value as online,
     * so SetNetworkMode(2) also counts as online.
     */
    private static      int      m_nNetworkMode         = 1; // 0 = Offline 1 = Online

    /**
     * Remote configuration for ads, images and translations. It stays null until
     * InitConfigurationFirebase receives data, and the ad getters and GetString fall back to
     * defaults while it is null.
     */
    private static Config       mConfig         = null;
    /**
     * Proxy record from the first database read; InitProxyFirebase and SetLanguagePreference use
     * it to map locales, and it is null before that read completes.
     */
    private static Proxy        mProxy          = null;

    public static  int          mStartUpMode    = 0;
    public static  String       mTodayPhotoPath = null;
    private static MediaPlayer  mediaPlayer     = null;

    /**
     * Strong references to the Picasso targets created by LoadDefaultDrawable, keeping each one
     * reachable until its callback fires.
     */
    private static List<Target> m_lstTarget          = null;
    /**
     * Download cache of bitmaps keyed by a URL, an IMGnnn slot name or a skin key. AddBitmap fills
     * it, and every lookup scans it linearly.
     */
    private static List<LocalDrawableCache> m_lstDrawableCache = null;
    
    /**
     * Round-robin cursors, one per ad type, each holding the next index its getter will hand out;
     * each wraps to 0 when it reaches the current list size.
     */
    private static int       m_nCurrentInterstitial  = 0;
    private static int       m_nCurrentBanner        = 0;
    private static int       m_nCurrentNative        = 0;
    private static int       m_nCurrentEndAD         = 0;

    /**
     * Plain flag exposed through IsInterstitialShow and SetInterstitialShow; nothing else in this
     * class reads it.
     */
    private static boolean   m_bInterstitialShow     = false;
    /**
     * Raised by ChangeImageIndex once new background downloads have been queued; it is public, so
     * callers can also write it directly.
     */
    public  static boolean   bIsContentsChanged      = false;
    private static String    mCurrentSaveName        = null;

    public  static boolean   mPaymentADS             = false;
    public  static String    mPaymentID              = null;

    /**
     * Both are null until set; their getters replace null with a default and store that default
     * back.
     */
    private static String    mStartPage              = null;
    private static String    mPageParam              = null;

    /**
     * Static holder for the sign-in client so any screen can reach it; the lint warning about a
     * static field holding a context-bound object is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static GoogleSignInClient mGoogleSignInClient = null;
    private static GoogleSignInOptions mGoogleSignInOptions = null;

    /**
     * Stored by callers through SetAuth and returned by GetAuth; this class never creates it.
     */
    private static FirebaseAuth  mAuth = null;

    /**
     * Build switches that return constants. Changing one alters behaviour wherever callers test
     * it; for example, onCreate passes IsLoadSaveMode() to SetWebviewDebug.
     */
    public static boolean IsLoadSaveMode() {
        return false;
    }

    public static boolean IsMakeDataMode() {
        return false;
    }

    public static boolean IsSendEmailMode() {
        return false;
    }

    public static boolean IsShoppingMode() {
        return true;
    }

    public static boolean IsUpdateNotificationMode() { return false; }

    public static boolean IsStoreBuild() {
        return false;
    }

    public static boolean IsFirebaseMode() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both caches and a blank Profile are created first, because AddBitmap, AddTargetList and
        // SetUserEmail use these fields without null checks. The capacities are only initial
        // sizes, and both lists grow past them.
        m_lstDrawableCache = new ArrayList<>(100);
        m_lstTarget = new ArrayList<>(500);
        mProfile = new Profile();

        // Fixed flags passed to setters inherited from MorningApplication; the WebView flag
        // follows IsLoadSaveMode, which is false here.
        SetTestMode(true);

       SetLoggingExMode(true);
       SetRemoteLoggingMode(true);
       SetWebviewDebug(IsLoadSaveMode());

       WriteLog("INFO", "MainApplication", "google", "morninglog IsGoogleMarket Exception");
    }

    public static Config GetConfig() {
        return mConfig;
    }

    public static void SetConfig(Config config) {
        mConfig = config;
    }

    /**
     * Rebuilds a guest profile only when mProfile is null, using the same defaults as the fallback
     * in SetProfile. The new profile is posted through ProfileMethod.Post before it is returned,
     * so callers never receive null.
     */
    public static Profile GetProfile() {
        if (mProfile == null) {
            WriteLog("ERROR", "MainApplication", "profile", "mProfile is null");
            mProfile = new Profile();
            mProfile.SetDisplayName("New User");
            mProfile.SetImage("No Photos");
            mProfile.SetMoney("0");
            mProfile.SetPoint("0");
            mProfile.SetLevel("1");
            mProfile.SetComplete("0");
            mProfile.SetRemoveADS("false");
            mProfile.SetRemoveADSPayment("false");
            mProfile.SetSetDate("0");
            // The placeholder email and the guest user ID mark this profile as a guest; SetProfile
            // checks that ID before merging remote data.
            mProfile.SetUserEmail("guest@puzzle-studio.example");
            mProfile.SetUserID("guest");
            mProfile.SetContentsID("free");

            // A single free contents item with index 0 is attached, so a fresh profile always
            // lists some content.
            ContentsItem item = new ContentsItem();
            item.setIndex("0");
            item.setID("free");
            item.setImage("https://puzzle-studio.example/ads/interstitial0.jpg");
            item.setPaymentid("no");
            item.setTitle("This is free contents");
            item.setType("free");
            mProfile.AddContents(item);
            ProfileMethod.Post(mProfile.toMap());
        }
        return mProfile;
    }

    public static void SetProfile(String strJson) {
        // Null and any JSON containing the substring null are both treated as missing. For
        // example, a display name of annulled also triggers the guest reset, and the default
        // profile is then posted back to the database.
        if (strJson == null || strJson.contains("null")) {
            mProfile = new Profile();
            mProfile.SetDisplayName("New User");
            mProfile.SetImage("No Photos");
            mProfile.SetMoney("0");
            mProfile.SetPoint("0");
            mProfile.SetLevel("1");
            mProfile.SetComplete("0");
            mProfile.SetRemoveADS("false");
            mProfile.SetRemoveADSPayment("false");
            mProfile.SetSetDate("0");
            mProfile.SetUserEmail("guest@puzzle-studio.example");
            mProfile.SetUserID("guest");
            mProfile.SetContentsID("free");

            ContentsItem item = new ContentsItem();
            item.setIndex("0");
            item.setID("free");
            item.setImage("https://puzzle-studio.example/ads/interstitial0.jpg");
            item.setPaymentid("no");
            item.setTitle("This is free contents");
            item.setType("free");
            mProfile.AddContents(item);
            ProfileMethod.Post(mProfile.toMap());
        } else {
            // Otherwise the JSON is parsed into a new Profile, and that parsed profile's user ID
            // decides between merge and replace.
            WriteLog("INFO", "MainApplication", "profile", "SetProfile is : " + strJson);
            Gson gson = new Gson();
            Profile profile = gson.fromJson(strJson, Profile.class);
            WriteLog("INFO", "MainApplication", "profile", "SetProfile is : " + profile.GetContentsID());
            // When logged in and the stored record belongs to a non-guest user, ProfileSync merges
            // the remote data into the existing mProfile, which is written back only when
            // ProfileSync returns true. A guest record, or being logged out, replaces mProfile
            // outright.
            if (IsLogin() && !profile.GetUserID().equals("guest")) {
                WriteLog("INFO", "MainApplication", "profile", "Profile Sync : ");
                if (mProfile.ProfileSync(profile)) {
                    ProfileMethod.Post(mProfile.toMap());
                }
            } else {
                mProfile = profile;
            }
        }
    }

    /**
     * Applies only the image index list from a Contents record to the current Config. mConfig must
     * already be set; the startup chain does this by storing the Config before it requests
     * contents.
     */
    public static void SetContents(String strJson) {
        if (strJson != null && !strJson.contains("null")) {
            Gson gson = new Gson();
            Contents contents = gson.fromJson(strJson, Contents.class);
            mConfig.SetImageIndex(contents.GetImageIndex());
        }
    }

    public static Proxy GetProxy() {
        return mProxy;
    }

    public static void SetProxy(Proxy proxy) {
        mProxy = proxy;
    }

    /**
     * Clears the translation strings of the current Config, if there is one, while keeping the
     * Config object; RefreshConfigurationFirebase calls this before reloading.
     */
    private static void RemoveConfig() {
        if (mConfig != null) {
            mConfig.ClearTransString();
        }
    }

    /**
     * Starts from the device default locale string, for example en_US. Offline it returns only the
     * language part, en. Online it returns the value SetLanguagePreference saved under the locale
     * key, or the device string if nothing was saved.
     */
    public static String GetLanguagePreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.mContext);
        String strLocale = Locale.getDefault().toString();

        if (IsOfflineMode()) {
            strLocale = GetLocaleLanguage(strLocale);
        } else {
            strLocale = prefs.getString("locale", strLocale);
        }

        return strLocale;
    }

    /**
     * Saves the requested locale exactly as given, but configures resources with the Proxy's
     * device mapping of it when a Proxy is loaded, so the stored preference and the applied locale
     * can differ.
     */
    public static void SetLanguagePreference(String strLocale) {
        WriteLog("INFO", "MainApplication", "config", "SetLanguagePreference : " + strLocale);

        // Application Locale Language
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.mContext);
        String strFirebaseLocale = strLocale;
        if (GetProxy() != null) {
            strFirebaseLocale = GetProxy().GetDevicePreference(strLocale);
        }
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value at
        // once, so an immediate GetLanguagePreference already returns it.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("locale", strLocale);
        edit.apply();

        // Application Locale Language
        Configuration configuration = new Configuration();
        // The mapped locale is split on underscores. A bare language builds Locale(lan), language
        // plus country builds Locale(lan, cou), and all three parts build Locale(lan, cou, var).
        // For en__POSIX the country is an empty string and the variant is POSIX.
        if (!TextUtils.isEmpty(strFirebaseLocale)) {
            String strLan;
            String strCou;
            String strVar;
            strLan = GetLocaleLanguage(strFirebaseLocale);
            strCou = GetLocaleCountry(strFirebaseLocale);
            strVar = GetLocaleVariant(strFirebaseLocale);

            if ((strCou == null) && (strVar == null)) {
                configuration.setLocale(new Locale(strLan));
            } else if (strVar == null) {
                configuration.setLocale(new Locale(strLan, strCou));
            } else if (strCou != null) {
                configuration.setLocale(new Locale(strLan, strCou, strVar));
            }
        } else {
            // An empty mapping falls back to the device default locale.
            configuration.setLocale(Locale.getDefault());
        }
        // The app context's resources are updated in place first, so the Configuration copied
        // below already carries the new locale.
        mContext.getResources().updateConfiguration(configuration, null);

        AssetManager assetManager = mContext.getResources().getAssets();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        Configuration config = new Configuration(mContext.getResources().getConfiguration());
        // The rebuilt mResource is what GetString and GetDrawableResource read, so resource
        // strings switch language only after this assignment.
        mResource = new Resources(assetManager, displayMetrics, config);
    }
    
    /**
     * Returns the text before the first underscore, or the whole string when there is none: de_DE
     * gives de and fil gives fil. A null argument throws NullPointerException.
     */
    public static String GetLocaleLanguage(String strLocale) {
        String strLan;
        if (strLocale.indexOf("_") < 0) {
            strLan = strLocale;
        } else {
            int start = 0;
            int end = strLocale.indexOf("_");
            strLan = strLocale.substring(start, end);
        }

        return strLan;
    }

    /**
     * Returns the segment between the first and second underscores, or everything after the first
     * underscore when there is only one: en_US_POSIX gives US and es_419 gives 419. With no
     * underscore, or with one only at index 0, it returns null.
     */
    public static String GetLocaleCountry(String strLocale) {
        String strCou;

        int start = strLocale.indexOf("_") + 1;
        int end = strLocale.indexOf("_", start);

        if (strLocale.indexOf("_") > 0 && end > 0) {
            strCou = strLocale.substring(start, end);
        } else if (strLocale.indexOf("_") > 0 && end < 0) {
            strCou = strLocale.substring(start);
        } else {
            strCou = null;
        }

        return strCou;
    }

    /**
     * Returns the third underscore-separated segment. For en_US_POSIX the second underscore is at
     * 5 and nothing after it contains another underscore, so the result is POSIX; for a_b_c_d it
     * is c. For en_US the search for a second underscore gives -1, so the result is null.
     */
    public static String GetLocaleVariant(String strLocale) {
        String strVar;

        int second = strLocale.indexOf("_", strLocale.indexOf("_") + 1);
        int start = second + 1;
        int end = strLocale.indexOf("_", start);

        if (second > 0 && end > 0) {
            strVar = strLocale.substring(start, end);
        } else if (second > 0 && end < 0) {
            strVar = strLocale.substring(start);
        } else {
            strVar = null;
        }

        return strVar;
    }

    /**
     * Clears cached translations and then reloads everything from the proxy onward. The reload is
     * asynchronous, so this method returns before any new data is stored.
     */
    public static void RefreshConfigurationFirebase() {
        WriteLog("INFO", "MainApplication", "refresh", "RefreshConfigurationFirebase Start");
        RemoveConfig();
        WriteLog("INFO", "MainApplication", "refresh", "RefreshConfigurationFirebase RemoveConfig");
        InitProxyFirebase();
        WriteLog("INFO", "MainApplication", "refresh", "RefreshConfigurationFirebase End");
    }

    public static void InitProxyFirebase() {
        WriteLog("INFO", "MainApplication", "proxy", "InitProxyFirebase Start");

        // First link of the startup chain. Each snapshot is serialized to JSON through Gson and
        // parsed back into a Proxy. An empty node serializes to the text null, parses back to a
        // null Proxy, and ends the chain in the error branch below.
        ProxyMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                WriteLog("INFO", "MainApplication", "proxy", "onDataChange Start");
                Object object = dataSnapshot.getValue(Object.class);
                Gson gson = new Gson();
                String strJson = gson.toJson(object);
                if (strJson == null) {
                    WriteLog("ERROR", "MainApplication", "config","MainApplication InitProxyFirebase onDataChange is null");
                    return;
                }
                WriteLog("INFO", "MainApplication", "config", "InitProxyFirebase onDataChange : " + strJson);

                MainApplication.SetProxy(gson.fromJson(strJson, Proxy.class));
                // The saved or device locale is translated by the Proxy into the locale key used
                // for the remaining reads; that key is applied to resources and then passed to
                // InitConfigurationFirebase.
                String strLocale = GetLanguagePreference();
                if (MainApplication.GetProxy() != null) {
                    strLocale = MainApplication.GetProxy().GetTranslation(strLocale);
                    MainApplication.SetLanguagePreference(strLocale);
                    InitConfigurationFirebase(strLocale);
                } else {
                    WriteLog("ERROR", "MainApplication", "proxy", "InitProxyFirebase onResponse Failed");
                }
                WriteLog("INFO", "MainApplication", "proxy", "onDataChange End");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                WriteLog("ERROR", "MainApplication", "proxy", "InitProxyFirebase onFailure : " + databaseError.toString());
            }
        });
    }

    public static void InitConfigurationFirebase(String strLocale) {
        // Second link. It reads the Config for strLocale and stores it, then continues straight to
        // contents when logged in, or through the profile first otherwise. GetProfile never
        // returns null, so the branch depends on IsLogin alone.
        ConfigMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                WriteLog("INFO", "MainApplication", "config", "onDataChange Start");
                Object object = dataSnapshot.getValue(Object.class);
                Gson gson = new Gson();
                String strJson = gson.toJson(object);
                if (strJson == null) {
                    WriteLog("ERROR", "MainApplication", "config","MainApplication InitConfigurationFirebase onDataChange is null : " + strLocale);
                    return;
                }
                WriteLog("INFO", "MainApplication", "config", "InitConfigurationFirebase onDataChange : " + strJson);

                // The Config is stored before either next step runs, because SetContents and
                // DownloadLinks read it.
                MainApplication.SetConfig(gson.fromJson(strJson, Config.class));
                WriteLog("INFO", "MainApplication", "config", "SetConfig onResponse");
                if (MainApplication.IsLogin() && MainApplication.GetProfile() != null) {
                    InitContentsFirebase(strLocale);
                } else {
                    InitProfileFirebase(strLocale);
                }
                WriteLog("INFO", "MainApplication", "config", "onDataChange End");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                WriteLog("ERROR", "MainApplication", "config", "SetConfig onFailure :" + databaseError.toString());
            }
        }, strLocale);
        // Logged right after the listener is registered, so this line appears in the log before
        // the data callback.
        WriteLog("INFO", "MainApplication", "config", "InitConfigurationFirebase End");
    }

    public static void InitProfileFirebase(String strLocale) {
        // Loads the stored profile and hands it to SetProfile before requesting contents. When
        // reached from InitConfigurationFirebase the user is not logged in, so SetProfile replaces
        // mProfile rather than merging.
        ProfileMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                WriteLog("INFO", "MainApplication", "profile", "onDataChange Start");
                Object object = dataSnapshot.getValue(Object.class);
                Gson gson = new Gson();
                String strJson = gson.toJson(object);
                if (strJson == null) {
                    WriteLog("ERROR", "MainApplication", "config","MainApplication InitProfileFirebase onDataChange is null : " + strLocale);
                    return;
                }
                SetProfile(strJson);
                WriteLog("INFO", "MainApplication", "profile", "SetProfile onDataChange : " + strJson);
                // Contents are requested only after the profile is applied, keeping the chain
                // strictly sequential.
                InitContentsFirebase(strLocale);
                WriteLog("INFO", "MainApplication", "profile", "onDataChange End");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                WriteLog("ERROR", "MainApplication", "profile", "SetProfile onFailure :" + databaseError.toString());
            }
        });
        WriteLog("INFO", "MainApplication", "profile", "InitProfileFirebase End");
    }

    public static void InitContentsFirebase(String strLocale) {
        // Last database link: copies the image index from the contents record into the Config,
        // then starts all image downloads through DownloadLinks.
        ContentsMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                WriteLog("INFO", "MainApplication", "contents", "onDataChange Start");
                Object object = dataSnapshot.getValue(Object.class);
                Gson gson = new Gson();
                String strJson = gson.toJson(object);
                if (strJson == null) {
                    WriteLog("ERROR", "MainApplication", "config","MainApplication InitContentsFirebase onDataChange is null : " + strLocale);
                    return;
                }
                WriteLog("INFO", "MainApplication", "contents", "InitContentsFirebase onDataChange : " + strJson);
                SetContents(strJson);
                WriteLog("INFO", "MainApplication", "contents", "SetContents onResponse");
                // The downloads are only queued here; the cache fills later as each Picasso
                // callback arrives.
                DownloadLinks();
                WriteLog("INFO", "MainApplication", "contents", "onDataChange End");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                WriteLog("ERROR", "MainApplication", "contents", "SetContents onFailure :" + databaseError.toString());
            }
        },strLocale);
        WriteLog("INFO", "MainApplication", "contents", "InitContentsFirebase End");
    }

    /**
     * Queues a Picasso load for every image the Config names. Loads finish later and in any order,
     * and each success enters the drawable cache through AddBitmap. Returns at once when no Config
     * is stored.
     */
    private static void DownloadLinks() {
        int i;

        WriteLog("INFO", "MainApplication", "config", "DownloadLinks Start");
        if (GetConfig() == null) {
            WriteLog("ERROR", "MainApplication", "config", "SplashActivity DownloadLinks GetConfig() is null");
            return;
        }

        // Background URL
        for (i = 0; i < 12; ++i) {
            // The twelve background slots are keyed IMG000 to IMG011 rather than by URL, so
            // GetBitmap can request a slot by name; slot 7, for example, is keyed IMG007.
            String strIndex = String.format(Locale.US, "IMG%03d", i);
            String strURL = String.format(Locale.US, "%s", GetImageIndex(i));
            LoadDefaultDrawable(strURL, strIndex);
        }

        // Banner URL
        for (i = 0; i < GetConfig().GetBannerCount(); ++i) {
            // Ad and contents images are keyed by their own URL, which is why the two-argument
            // GetBitmap searches the cache by URL; null entries are skipped.
            Banner banner = GetConfig().GetBannerAt(i);
            if (banner != null) {
                String strURL = String.format(Locale.US, "%s", banner.getImage());
                LoadDefaultDrawable(strURL, strURL);
            }
        }

        // Interstital URL
        for (i = 0; i < GetConfig().GetInterstitialCount(); ++i) {
            Interstitial interstitial = GetConfig().GetInterstitialAt(i);
            if (interstitial != null) {
                String strURL = String.format(Locale.US, "%s", interstitial.getImage());
                LoadDefaultDrawable(strURL, strURL);
            }
        }

        // NativeAD URL
        for (i = 0; i < GetConfig().GetNativeADCount(); ++i) {
            // Native and end ads each contribute an image and an icon, and each is cached under
            // its own URL.
            Native nativeAD = GetConfig().GetNativeADAt(i);
            if (nativeAD != null) {
                String strURL = String.format(Locale.US, "%s", nativeAD.getImage());
                LoadDefaultDrawable(strURL, strURL);

                strURL = String.format(Locale.US, "%s", nativeAD.getIcon());
                LoadDefaultDrawable(strURL, strURL);
            }
        }

        // EndAD URL
        for (i = 0; i < GetConfig().GetEndADCount(); ++i) {
            EndAD endAD = GetConfig().GetEndADAt(i);
            if (endAD != null) {
                String strURL = String.format(Locale.US, "%s", endAD.getImage());
                LoadDefaultDrawable(strURL, strURL);

                strURL = String.format(Locale.US, "%s", endAD.getIcon());
                LoadDefaultDrawable(strURL, strURL);
            }
        }

        // LinkAD URL
        for (i = 0; i < GetConfig().GetLinkADCount(); ++i) {
            LinkAD linkAD = GetConfig().GetLinkADAt(i);
            if (linkAD != null) {
                String strURL = String.format(Locale.US, "%s", linkAD.getImage());
                LoadDefaultDrawable(strURL, strURL);
            }
        }

        // Drawable URL
        for (i = 0; i < GetConfig().GetDrawableCount(); ++i) {
            // Skin drawables are the only entries cached under a separate key from their URL; a
            // skin keyed adicon is the entry IsCacheComplete waits for.
            SkinDrawable skinDrawable = GetConfig().GetDrawableAt(i);
            if (skinDrawable != null) {
                String strURL = String.format(Locale.US, "%s", skinDrawable.getImage());
                LoadDefaultDrawable(strURL, skinDrawable.getKey());
            }
        }

        // Contents URL
        for (i = 0; i < GetConfig().GetContentsCount(); ++i) {
            ContentsItem contentsItem = GetConfig().GetContentsItem(i);
            if (contentsItem != null) {
                String strURL = String.format(Locale.US, "%s", contentsItem.getImage());
                LoadDefaultDrawable(strURL, strURL);
            }
        }
        WriteLog("INFO", "MainApplication", "config", "DownloadLinks End");
    }

    /**
     * Returns true as soon as any cache entry is keyed adicon, so readiness depends on that single
     * download rather than on every queued load finishing.
     */
    private static boolean IsCacheComplete() {
        for (LocalDrawableCache drawableCache : m_lstDrawableCache) {
            if (drawableCache.getKey().equals("adicon")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up strKey among the Config translations first; with no Config the result starts as the
     * text null. Any result containing null falls back to the Android string resource of the same
     * name in mResource, for example txtGameTitle before the Config arrives. When no such resource
     * exists, the translation text is returned unchanged, which may be the text null.
     */
    public static String GetString(String strKey) {
        String strString;
        
        WriteLog("INFO", "MainApplication", "process", "GetString : String[" + strKey + "]");
        if (mConfig != null) {
            strString = mConfig.GetTransString(strKey);
        } else {
            strString = "null";
        }

        // String
        if (strString.contains("null")) {
            String strPackage = mContext.getPackageName();
            // getIdentifier resolves a resource by name at runtime and returns 0 when the name is
            // absent, hence the resID > 0 test.
            int resID = mResource.getIdentifier(strKey, "string", strPackage);
            if (resID > 0) {
                WriteLog("INFO", "MainApplication", "process", "GetString : Resource[" + mResource.getString(resID) + "]");
                return mResource.getString(resID);
            }
        }
        WriteLog("INFO", "MainApplication", "process", "GetString : String[" + strString + "]");
        return strString;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private static BitmapDrawable GetDrawableResource(String strKey) {
        WriteLog("INFO", "MainApplication", "process", "GetDrawableResource Key=[" + strKey + "]");
        String strPackage = mContext.getPackageName();
        String strDrawable = String.format(Locale.US, "@drawable/%s", strKey);
        int resID = mResource.getIdentifier(strDrawable, "drawable", strPackage);
        if (resID <= 0) {
            return null;
        }
        WriteLog("INFO", "MainApplication", "process", "GetDrawableResource Key=[" + strDrawable  + "] id=[" + String.format(Locale.US, "%d", resID) + "]");
        return (BitmapDrawable)mResource.getDrawable(resID);
    }

    /**
     * Tries the download cache by key, then drawable resources by name, and finally returns a new
     * blank ARGB_8888 bitmap sized by GetDisplayWidth(720) and GetDisplayHeight(1280). Callers
     * therefore always get a bitmap, never null.
     */
    public static Bitmap GetBitmap(String strKey) {
        WriteLog("INFO", "MainApplication", "process", "GetBitmap : Start Key=[" + strKey + "]");
        BitmapDrawable bitmapDrawable = GetDrawable(strKey);
        if (bitmapDrawable != null) {
            WriteLog("INFO", "MainApplication", "process", "GetBitmap : Cache Hit!");
            return bitmapDrawable.getBitmap();
        }
        bitmapDrawable = GetDrawableResource(strKey);
        if (bitmapDrawable != null) {
            WriteLog("INFO", "MainApplication", "process", "GetBitmap : Resource Hit!");
            return bitmapDrawable.getBitmap();
        }
        WriteLog("INFO", "MainApplication", "process", "GetBitmap : No Resource Found");
        int nWidth = MorningApplication.GetDisplayWidth(720);
        int nHeight = MorningApplication.GetDisplayHeight(1280);
        // The fallback bitmap is allocated fresh on each call, so every miss creates a new
        // full-size image.
        Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        cv.drawColor(Color.TRANSPARENT);
        return bitmap;
    }

    /**
     * Uses the same fallbacks as the one-argument form, but searches the cache by strURL, matching
     * how DownloadLinks stores ad and contents images; strKey is used only for the resource
     * fallback.
     */
    public static Bitmap GetBitmap(String strKey, String strURL) {
        WriteLog("INFO", "MainApplication", "process", "GetBitmap Key=[" + strKey + "] URL=[" + strURL + "]");
        BitmapDrawable bitmapDrawable = GetDrawable(strKey, strURL);
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }
        bitmapDrawable = GetDrawableResource(strKey);
        if (bitmapDrawable != null) {
            return bitmapDrawable.getBitmap();
        }

        WriteLog("INFO", "MainApplication", "process", "GetBitmap : No Resource Found");
        int nWidth = MorningApplication.GetDisplayWidth(720);
        int nHeight = MorningApplication.GetDisplayHeight(1280);
        Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        cv.drawColor(Color.TRANSPARENT);
        return bitmap;
    }

    /**
     * Scans the cache for an exact key match. On a miss it returns the named drawable resource, or
     * null when there is none.
     */
    public static BitmapDrawable GetDrawable(String strKey) {
        WriteLog("INFO", "MainApplication", "process", "GetDrawable Key=[" + strKey + "]");
        for (LocalDrawableCache drawableCache : m_lstDrawableCache) {
            if (drawableCache.getKey().equals(strKey)) {
                return drawableCache.getBitmapDrawable();
            }
        }
        return GetDrawableResource(strKey);
    }

    /**
     * Used by the two-argument GetBitmap: the URL selects the cache entry and the key selects the
     * resource.
     */
    private static BitmapDrawable GetDrawable(String strKey, String strURL) {
        WriteLog("INFO", "MainApplication", "process", "GetDrawable Key=[" + strKey + "] URL=[" + strURL + "]");
        for (LocalDrawableCache drawableCache : m_lstDrawableCache) {
            if (drawableCache.getKey().equals(strURL)) {
                return drawableCache.getBitmapDrawable();
            }
        }
        return GetDrawableResource(strKey);
    }

    /**
     * True when the key has no downloaded entry, meaning any image for it must come from bundled
     * resources; it does not check that such a resource exists.
     */
    public static boolean IsLocalResource(String strKey) {
        for (LocalDrawableCache drawableCache : m_lstDrawableCache) {
            if (drawableCache.getKey().equals(strKey)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the bitmap of an existing entry with the same key, or appends a new entry
     * otherwise, so each key appears at most once while entries are added only here. A reloaded
     * slot such as IMG003 from ChangeImageIndex therefore overwrites its old image in place.
     */
    public static void AddBitmap(String strKey, Bitmap bitmap) {
        for (LocalDrawableCache drawableCache : m_lstDrawableCache) {
            if (drawableCache.getKey().equals(strKey)) {
                // Wrapping with the app context's Resources gives the drawable the display
                // density.
                drawableCache.setBitmapDrawable(new BitmapDrawable(MainApplication.mContext.getResources(), bitmap));
                return;
            }
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(MainApplication.mContext.getResources(), bitmap);
        LocalDrawableCache cache = new LocalDrawableCache();
        cache.setKey(strKey);
        cache.setBitmapDrawable(bitmapDrawable);
        m_lstDrawableCache.add(cache);
    }

    public static boolean IsOfflineMode() {
        return (m_nNetworkMode == 0);
    }

    /**
     * Any value other than 0 means online. IsLogin, GetLanguagePreference, IsReadyCache and the ad
     * getters all consult the resulting mode.
     */
    public static void SetNetworkMode(int nMode) {
        m_nNetworkMode = nMode;
    }

    /**
     * Offline or before the Config arrives, returns a new placeholder with no image, the game
     * title and the base URL. Otherwise it hands out the item at the cursor and advances the
     * cursor: with three interstitials, successive calls return items 0, 1 and 2, and the reset
     * check sends the fourth call back to 0.
     */
    public static Interstitial GetInterstitial() {
        Interstitial interstitial;

        if (IsOfflineMode() || mConfig == null) {
            interstitial = new Interstitial();
            interstitial.setImage("");
            interstitial.setTitle(GetString("txtGameTitle"));
            interstitial.setType("default");
            interstitial.setURL(GetBaseURL());
            return interstitial;
        }
        // The check runs before the read, so a cursor left high after a refreshed Config with
        // fewer items wraps to 0 instead of passing the end.
        if (m_nCurrentInterstitial >= mConfig.GetInterstitialCount()) {
            m_nCurrentInterstitial = 0;
        }
        interstitial = mConfig.GetInterstitialAt(m_nCurrentInterstitial);
        m_nCurrentInterstitial += 1;
        return interstitial;
    }

    /**
     * Rotates like GetInterstitial with its own cursor, so banners and interstitials advance
     * independently.
     */
    public static Banner GetBanner() {
        Banner banner;

        if (IsOfflineMode() || mConfig == null) {
            banner = new Banner();
            banner.setImage("");
            banner.setTitle(GetString("txtGameTitle"));
            banner.setType("default");
            banner.setURL(GetBaseURL());
            return banner;
        }
        if (m_nCurrentBanner >= mConfig.GetBannerCount()) {
            m_nCurrentBanner = 0;
        }
        banner = mConfig.GetBannerAt(m_nCurrentBanner);
        m_nCurrentBanner += 1;
        return banner;
    }

    /**
     * Rotates like the other ad getters; its offline placeholder puts a store listing link in the
     * image field instead of leaving it empty.
     */
    public static Native GetNativeAD() {
        Native nativeAD;

        if (IsOfflineMode() || mConfig == null) {
            nativeAD = new Native();
            nativeAD.setImage("https://play.google.com/store/apps/details?id=com.teldatec.picturepuzzles&hl=en_US");
            nativeAD.setTitle(GetString("txtGameTitle"));
            nativeAD.setType("default");
            nativeAD.setURL(GetBaseURL());
            return nativeAD;
        }
        if (m_nCurrentNative >= mConfig.GetNativeADCount()) {
            m_nCurrentNative = 0;
        }
        nativeAD = mConfig.GetNativeADAt(m_nCurrentNative);
        m_nCurrentNative += 1;
        return nativeAD;
    }

    /**
     * Follows GetNativeAD, including the store link placeholder, and keeps its own cursor
     * m_nCurrentEndAD.
     */
    public static EndAD GetEndAD() {
        EndAD endAD;

        if (IsOfflineMode() || mConfig == null) {
            endAD = new EndAD();
            endAD.setImage("https://play.google.com/store/apps/details?id=com.teldatec.picturepuzzles&hl=en_US");
            endAD.setTitle(GetString("txtGameTitle"));
            endAD.setType("default");
            endAD.setURL(GetBaseURL());
            return endAD;
        }
        if (m_nCurrentEndAD >= mConfig.GetEndADCount()) {
            m_nCurrentEndAD = 0;
        }
        endAD = mConfig.GetEndADAt(m_nCurrentEndAD);
        m_nCurrentEndAD += 1;
        return endAD;
    }

    /**
     * Empties the download cache but not the target list; while online, IsReadyCache stays false
     * until adicon is loaded again.
     */
    public static void ClearDefaultDrawable() {
        m_lstDrawableCache.clear();
    }

    /**
     * Starts an asynchronous Picasso download of url and stores the result under strKey on
     * success. Failures are only logged, leaving any bitmap already cached for that key untouched.
     */
    public static void LoadDefaultDrawable(final String url, final String strKey) {
        Target target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                AddBitmap(strKey, bitmap);
                WriteLog("INFO", "MainApplication", "picasso", "onBitmapLoaded : " + url);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                WriteLog("WARN", "MainApplication", "picasso", "onBitmapFailed : " +  url);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                WriteLog("WARN", "MainApplication", "picasso", "onPrepareLoad : " +  url);
            }
        };
        // Keep a strong reference so Picasso's weakly held target is not collected
        AddTargetList(target);
        Picasso.get().load(url).into(target);
    }

    /**
     * Always ready offline; online it needs both a Config and the adicon entry.
     */
    public static boolean IsReadyCache() {
        if (IsOfflineMode()) {
            return true;
        }
        return (mConfig != null && IsCacheComplete());
    }

    public static boolean IsContentsChanged() {
        return bIsContentsChanged;
    }

    public static boolean IsInterstitialShow() {
        return m_bInterstitialShow;
    }

    public static void SetInterstitialShow(boolean bInterstitialShow) {
        m_bInterstitialShow = bInterstitialShow;
    }

    /**
     * Appends without removing duplicates; each LoadDefaultDrawable call adds one more entry.
     */
    public static void AddTargetList(Target target){
        m_lstTarget.add(target);
    }

    public static void SetStartPage(String name) {
        mStartPage = name;
    }

    public static void SetPageParam(String param) {
        mPageParam = param;
    }

    /**
     * Defaults to MainPage and stores it, so after SetStartPage(null) the next read supplies the
     * default again.
     */
    public static String GetStartPage() {
        if (mStartPage == null) {
            mStartPage = "MainPage";
        }
        return mStartPage;
    }

    /**
     * Returns the text null, not a null reference, when no parameter was set.
     */
    public static String GetPageParam() {
        if (mPageParam == null) {
            mPageParam = "null";
        }
        return mPageParam;
    }

    /**
     * Maps the package name to a topic with substring tests checked in order, where the first
     * match wins. A package that matches none of them gets the same topic as the first test.
     */
    public static String GetTopicName() {
        String strTopicName = "morningjigsaw";

        if (MainApplication.mContext.getPackageName().contains("com.teldatec.picturepuzzles")) {
            strTopicName = "morningjigsaw";
        } else if (MainApplication.mContext.getPackageName().contains("com.teldatec.morningjigsawchild2")) {
            strTopicName = "morningjigsawchild2";
        } else if (MainApplication.mContext.getPackageName().contains("com.teldatec.morningjigsawbubble")) {
            strTopicName = "morningjigsawbubble";
        } else if (MainApplication.mContext.getPackageName().contains("com.teldatec.morningjigsawlevel")) {
            strTopicName = "morningjigsawcontest";
        } else if (MainApplication.mContext.getPackageName().contains("com.teldatec.morningjigsawkorean")) {
            strTopicName = "morningjigsawstar";
        } else if (MainApplication.mContext.getPackageName().contains("com.teldatec.morningjigsawearth")) {
            strTopicName = "morningjigsawanimal";
        }

        return strTopicName;
    }

    /**
     * Keeps only the latest player; registering a new one drops the reference to the previous
     * player without stopping it.
     */
    public static void AddMediaPlayer(MediaPlayer mp) {
        mediaPlayer = mp;
    }

    /**
     * Stops, resets and releases the registered player, then clears the field, so a second call
     * does nothing. If stop or reset throws, for example with IllegalStateException in a state
     * that forbids stop, the catch still releases the player and clears the field.
     */
    public static void StopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                WriteLog("ERROR", "MainApplication", "sound", "StopMediaPlayer Exception : " + e.toString());
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Returns 0 before a Config exists.
     */
    public static int GetImageIndexCount() {
        if (mConfig != null) {
            return mConfig.GetImageIndexCount();
        }
        return 0;
    }

    /**
     * Returns the text null, not a null reference, when there is no Config or nIndex is at or
     * beyond the count; with 10 entries, indexes 10 and 11 both give null.
     */
    public static String GetImageIndex(int nIndex) {
        if (mConfig == null || GetImageIndexCount() <= nIndex) {
            return "null";
        }
        return mConfig.GetImageIndex(nIndex);
    }

    /**
     * Derives a short app ID from substring tests on the package name, or none when nothing
     * matches, and compares it with m_strID. The package name is read again on every call.
     */
    public static boolean IsAppID(String m_strID) {
        String m_strAppID = "none";

        if (mContext.getPackageName().contains("com.teldatec.picturepuzzles")) {
            m_strAppID = "classic";
        } else if (mContext.getPackageName().contains("com.teldatec.morningjigsawchild2")) {
            m_strAppID = "child";
        } else if (mContext.getPackageName().contains("com.teldatec.morningjigsawbubble")) {
            m_strAppID = "bubble";
        } else if (mContext.getPackageName().contains("com.teldatec.morningjigsawearth")) {
            m_strAppID = "animal";
        } else if (mContext.getPackageName().contains("com.teldatec.morningjigsawkorean")) {
            m_strAppID = "star";
        } else if (mContext.getPackageName().contains("com.teldatec.morningjigsawlevel")) {
            m_strAppID = "contest";
        }

        return m_strAppID.equals(m_strID);
    }

    /**
     * Asks IsAppID about each known ID in turn, so it returns the same ID that IsAppID derives, or
     * none.
     */
    public static String GetAppID() {
        String m_strAppID = "none";

        if (IsAppID("classic")) {
            m_strAppID = "classic";
        } else if (IsAppID("child")) {
            m_strAppID = "child";
        } else if (IsAppID("bubble")) {
            m_strAppID = "bubble";
        } else if (IsAppID("animal")) {
            m_strAppID = "animal";
        } else if (IsAppID("star")) {
            m_strAppID = "star";
        } else if (IsAppID("contest")) {
            m_strAppID = "contest";
        }

        return m_strAppID;
    }

    /**
     * child maps to 2, bubble maps to 1, and every other app, including none, maps to 0.
     */
    public static int GetAppType() {
        int nAppType = 0;
        if (IsAppID("child")) {
            nAppType = 2;
        } else if (IsAppID("bubble")) {
            nAppType = 1;
        }

        return nAppType;
    }

    /**
     * Sets the inherited mInitFirebase flag, which InitFirebaseApp checks so that it runs only
     * once.
     */
    public static void FirebaseInit() {
        mInitFirebase = true;
    }

    public static boolean IsFirebaseInit() {
        return mInitFirebase;
    }

    /**
     * Logs an Analytics event named strID carrying one string parameter: strEvent set to strLabel.
     */
    public static void WriteEvent(final String strID, final String strEvent, final String strLabel) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        Bundle bundle = new Bundle();
        bundle.putString(strEvent, strLabel);
        firebaseAnalytics.logEvent(strID, bundle);
    }

    /**
     * The base URL is a translatable string, so it can come from the Config translations or from
     * the resource fallback in GetString.
     */
    public static String GetBaseURL() {
        return GetString("txtMorningJigsawPuzzleURL");
    }

    /**
     * Joins the base URL, the current language preference and a fixed query: a base B with
     * preference fr_FR gives B/fr_FR/ followed by the query.
     */
    public static String GetWebsiteURL() {
        return String.format(Locale.US, "%s/%s/?referrer=teldatec&cookies=no", MainApplication.GetBaseURL(), MainApplication.GetLanguagePreference());
    }

    /**
     * Points at this package's store listing, with the language preference as the hl parameter:
     * en_US online, or en offline, because GetLanguagePreference trims the locale when offline.
     */
    public static String GetPlaystoreURL() {
        return String.format(Locale.US, "https://play.google.com/store/apps/details?id=%s&hl=%s", MainApplication.mContext.getPackageName(), MainApplication.GetLanguagePreference());
    }

    /**
     * Grows the text size from 5 upward and returns the last size at which strText still fits rect
     * in both width and height. If the text already overflows at 5 it returns 4, and if it fits at
     * every size through 199 it returns 200. For example, if the height first exceeds the rect at
     * size 31, the result is 30.
     */
    public static int GetFontRect(Rect rect, String strText) {
        for (int i = 5; i < 200; ++i) {
            // A new Paint is built for each step, and getTextBounds measures the tight glyph
            // bounds of the text at that size.
            Paint paintBlur = new Paint();
            paintBlur.setStyle(Paint.Style.FILL);
            paintBlur.setAntiAlias(true);
            paintBlur.setTextSize(i);
            Rect rectText = new Rect();
            paintBlur.getTextBounds(strText, 0, strText.length(), rectText);

            if((rect.width() < rectText.width()) || (rect.height() < rectText.height())) {
                return i - 1;
            }
        }
        return 200;
    }

    /**
     * Picks the longest of eight menu titles by character count, keeping the earlier title on a
     * tie, and sizes the font for it so all the titles can share one size. Character count
     * decides, not measured width, so a shorter title with wider glyphs is not the one measured.
     */
    public static int GetFontTitle(Rect rect) {
        int nLength = 0;
        String strText = "";
        String selected;

        selected = GetString("txtRewardVideo");
        if (selected.length() > nLength) {
            nLength = selected.length();
            strText = selected;
        }

        selected = GetString("txtLanguage");
        if (selected.length() > nLength) {
            nLength = selected.length();
            strText = selected;
        }

        selected = GetString("txtPayment");
        if (selected.length() > nLength) {
            nLength = selected.length();
            strText = selected;
        }

        selected = GetString("txtAppSetting");
        if (selected.length() > nLength) {
            nLength = selected.length();
            strText = selected;
        }

        selected = GetString("txtNotice");
        if (selected.length() > nLength) {
            nLength = selected.length();
            strText = selected;
        }

        selected = GetString("txtLinkedSite");
        if (selected.length() > nLength) {
            nLength = selected.length();
            strText = selected;
        }

        selected = GetString("txtMorningShop");
        if (selected.length() > nLength) {
            nLength = selected.length();
            strText = selected;
        }

        selected = GetString("txtGameContents");
        if (selected.length() > nLength) {
            nLength = selected.length();
            strText = selected;
        }

        return GetFontRect(rect, strText);
    }

    /**
     * Stores the flag as the text true or false under the login key in default preferences, where
     * IsLogin reads it back.
     */
    public static void SetLogin(boolean bValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        String strValue = "false";
        if (bValue) {
            strValue = "true";
        }
        editor.putString("login", strValue);
        editor.apply();
    }

    /**
     * Offline always counts as logged out, whatever is stored. Online it checks whether the stored
     * text contains true, and defaults to false when nothing has been saved.
     */
    public static boolean IsLogin() {
        if (IsOfflineMode()) {
            return false;
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String strValue = sharedPref.getString("login", "false");
        if (strValue == null) {
            return false;
        }
        return strValue.contains("true");
    }

    /**
     * Uses the email as the user ID as well, which moves the profile off the guest ID that
     * SetProfile checks before merging; a null email leaves both fields unchanged.
     */
    public static void SetUserEmail(String strUserEmail) {
        if (strUserEmail != null) {
            mProfile.SetUserEmail(strUserEmail);
            mProfile.SetUserID(strUserEmail);
        }
    }

    public static void SetDisplayName(String strDisplayName) {
        if (strDisplayName != null) {
            mProfile.SetDisplayName(strDisplayName);
        }
    }

    public static void SetPhotoUrl(String strImage) {
        if (strImage != null) {
            mProfile.SetImage(strImage);
        }
    }

    public static void SetTodayPhotoPath(String path) {
        mTodayPhotoPath = path;
    }

    public static String GetTodayPhotoPath() {
        return mTodayPhotoPath;
    }

    /**
     * Turns a free contents ID into a zero-padded photo number: free7 gives 007 and free123 gives
     * 123. Returns null when the profile's contents ID is not free, when strID lacks free, or when
     * the text after its first four characters is not an integer, as with free or free12a.
     */
    public static String GetPhotoPathByID(String strID) {
        if (!GetProfile().GetContentsID().equals("free")) {
            return null;
        }

        if (!strID.contains("free")) {
            return null;
        }

        int nIndex;
        try {
            // Assumes strID begins with the four letters of free. For example, xfree3 passes the
            // contains test, but substring(4) yields e3 and parsing fails.
            nIndex = Integer.parseInt(strID.substring(4));
        } catch (Exception e) {
            WriteLog("INFO", "MainApplication", "deeplink", "GetPhotoPathByID Exception : " + e.toString());
            return null;
        }
        return String.format(Locale.US, "%03d", nIndex);
    }

    public static FirebaseAuth GetAuth() {
        return mAuth;
    }

    public static void SetAuth(FirebaseAuth auth) {
        mAuth = auth;
    }

    public static void SetGoogleSignInClient(GoogleSignInClient client) {
        mGoogleSignInClient = client;
    }

    public static GoogleSignInClient GetGoogleSignInClient() {
        return mGoogleSignInClient;
    }

    public static void SetGoogleSignInOptions(GoogleSignInOptions options) {
        mGoogleSignInOptions = options;
    }

    public static GoogleSignInOptions GetGoogleSignInOptions() {
        return mGoogleSignInOptions;
    }

    /**
     * Formats the current time in the device's default time zone as year/month/day followed by
     * 24-hour time, using US formatting so the digits are always ASCII.
     */
    public static String GetSystemTime() {
        String format_time = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format_time, Locale.US);
        long millisecond = System.currentTimeMillis();
        Date date = new Date(millisecond);
        return sdf.format(date);
    }

    public static String GetUniquePsuedoID() {
        // Builds the short part from build data with no random input: 35 followed by seven digits,
        // each the length of a Build field modulo 10, so a 13-letter BOARD contributes 3.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                GetCPUABI().length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;
        String m_szAndroidID = GetSerial();
        // The short part's hashCode becomes the high half of the UUID and the hashCode of
        // GetSerial() the low half, so the ID repeats on every call as long as both inputs stay
        // the same.
        UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode());
        return deviceUuid.toString();
    }

    /**
     * Initializes the default Firebase app once per process and then enables Analytics. The
     * options come from GetString, so Config translations take precedence over resources once
     * loaded. If a default app already exists, for example one created automatically at startup,
     * the options built here are discarded.
     */
    public static void InitFirebaseApp() {
        // 파이어베이스 어플리케이션
        if (IsFirebaseInit()) {
            return;
        }

        try {
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder()
                    .setProjectId(GetString("txtGoogleProjectID"))
                    .setApplicationId(GetString("google_app_id"))
                    .setApiKey(GetString("google_api_key"))
                    .setDatabaseUrl(GetString("txtGoogleDatabaseURL"))
                    .setStorageBucket(GetString("google_storage_bucket"));

            boolean isFound = false;
            // [DEFAULT] is the name Firebase gives the default app, and initializeApp without a
            // name throws if that app already exists, hence this scan.
            List<FirebaseApp> apps = FirebaseApp.getApps(mContext);
            for (FirebaseApp app : apps) {
                if (app != null) {
                    if (app.getName().equals("[DEFAULT]")) {
                        isFound = true;
                    }
                }
            }
            if (!isFound) {
                FirebaseApp.initializeApp(mContext, builder.build());
            }
        } catch (Exception e) {
            // Any failure while building options or initializing ends the process outright rather
            // than continuing without Firebase.
            WriteLog("ERROR", "MainApplication", "firebase", "MainApplication InitFirebaseApp Exception()");
            e.printStackTrace();
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(1);
        }

        // The init flag is set only after initialization succeeds, so an early return from a later
        // call always finds Analytics already enabled.
        InitFirebaseAnalytics();
    
        FirebaseInit();
        
        WriteLog("INFO", "MainApplication", "firebase", "MainApplication InitFirebaseApp");
    }

    public static void InitFirebaseAnalytics() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(MainApplication.mContext);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    public static void ChangeContentsFirebase(String strLocale) {
        // Reloads only the contents record for strLocale, applies its image index to the Config
        // and re-downloads the twelve background slots. Unlike InitContentsFirebase, it applies
        // the record without the null check and leaves the other image groups alone.
        ContentsMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                WriteLog("INFO", "MainApplication", "contents", "onDataChange Start");
                Object object = dataSnapshot.getValue(Object.class);
                Gson gson = new Gson();
                String strJson = gson.toJson(object);
                WriteLog("INFO", "MainApplication", "contents", "InitContentsFirebase onDataChange : " + strJson);
                SetContents(strJson);
                WriteLog("INFO", "MainApplication", "contents", "ChangeContents onResponse");
                ChangeImageIndex();
                WriteLog("INFO", "MainApplication", "contents", "onDataChange End");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                WriteLog("ERROR", "MainApplication", "contents", "ChangeContents onFailure :" + databaseError.toString());
            }
        }, strLocale);
        WriteLog("INFO", "MainApplication", "contents", "InitContentsFirebase End");
    }

    /**
     * Requeues the twelve IMGnnn slot downloads and raises the contents-changed flag at once, so
     * the flag means new images were requested, not that they have arrived. Each slot keeps its
     * old bitmap in the cache until the replacement loads.
     */
    public static void ChangeImageIndex() {
        WriteLog("INFO", "MainApplication", "contents", "ChangeImageIndex Start");
        for (int i = 0; i < 12; ++i) {
            String strIndex = String.format(Locale.US, "IMG%03d", i);
            String strURL = String.format(Locale.US, "%s", GetImageIndex(i));
            LoadDefaultDrawable(strURL, strIndex);
        }
        SetContentsChanged(true);
        WriteLog("INFO", "MainApplication", "contents", "ChangeImageIndex End");
    }

    public static void SetContentsChanged(boolean bChanged) {
        bIsContentsChanged = bChanged;
    }

    /**
     * Overwrites the config nodes of five other app IDs with copies of the classic node; each copy
     * is an independent asynchronous read followed by a write.
     */
    public static void CopyAppData() {
        DatabaseReference refSource = FirebaseDatabase.getInstance().getReference();
        DatabaseReference refDest = FirebaseDatabase.getInstance().getReference();

        CopyFirebaseRecord(refSource.child("/config/classic"), refDest.child("/config/animal"));
        CopyFirebaseRecord(refSource.child("/config/classic"), refDest.child("/config/star"));
        CopyFirebaseRecord(refSource.child("/config/classic"), refDest.child("/config/contest"));
        CopyFirebaseRecord(refSource.child("/config/classic"), refDest.child("/config/bubble"));
        CopyFirebaseRecord(refSource.child("/config/classic"), refDest.child("/config/child"));
    }

    /**
     * Copies the same template node to /config/ plus strLocale plus each of the 76 listed locale
     * codes, so every locale starts with identical content; MakeTestData passes app IDs such as
     * classic as strLocale.
     */
    public static void CopyLocaleData(String strLocale) {
        DatabaseReference refSource = FirebaseDatabase.getInstance().getReference();
        DatabaseReference refDest = FirebaseDatabase.getInstance().getReference();

        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/af"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/am"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ar"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/az_AZ"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/be"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/bg"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/bn_BD"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ca"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/cs_CZ"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/da_DK"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/de_DE"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/el_GR"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/en_AU"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/en_CA"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/en_GB"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/en_IN"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/en_SG"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/en_US"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/es_ES"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/es_US"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/es_419"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/et"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/eu_ES"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/fa"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/fi_FI"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/fil"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/fr_CA"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/fr_FR"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/gl_ES"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/hi_IN"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/hr"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/hu_HU"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/in"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/is_IS"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/it_IT"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/iw_IL"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ja_JP"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ka_GE"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/kk"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/km_KH"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/kn_IN"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ko_KR"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ky_KG"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/lo_LA"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/lt"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/lv"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/mi"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/mk_MK"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ml_IN"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/mn_MN"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ms"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/my_MM"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ne_NP"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/nl_NL"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/no_NO"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/pa"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/pl_PL"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ro"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ru_RU"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/si_LK"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/sk"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/sl"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/sr"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/sv_SE"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/sw"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ta_IN"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/te_IN"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/th"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/tr_TR"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/uk"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/ur"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/vi"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/zh_CN"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/zh_HK"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/zh_TW"));
        CopyFirebaseRecord(refSource.child("/model/app/lang"), refDest.child("/config/" + strLocale + "/zu"));
    }

    public static void MakeTestData() {

        // Firebase must be initialized first because the copies use the default FirebaseDatabase
        // instance. All copies run asynchronously, so the per-app locale copies and the copies
        // that overwrite whole config nodes can finish in any order.
        InitFirebaseApp();

        CopyLocaleData("classic");
        CopyLocaleData("child");
        CopyLocaleData("bubble");
        CopyLocaleData("animal");
        CopyLocaleData("star");
        CopyLocaleData("contest");

        CopyAppData();

    }

    /**
     * Reads fromPath once and writes its value to toPath, replacing whatever was there; a missing
     * source yields a null value, and writing null removes the destination. The completion log
     * runs after success and error alike, and a cancelled read is ignored.
     */
    public static void CopyFirebaseRecord(DatabaseReference fromPath, final DatabaseReference toPath) {
        fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        toPath.setValue(dataSnapshot.getValue(), new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                WriteLog("DUMP", "MainApplication", "database", "COPY " + fromPath.getKey() + " " + toPath.getKey());
                            }
                        });
                    }
            
                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
            
                    }
                });
    }

    /**
     * Fixed external links that do not change with the Config or the locale.
     */
    public static String GetFacebookURL() {
        return "https://web.facebook.com/puzzlestudio";
    }

    public static String GetPinterestURL() {
        return "https://www.pinterest.com/puzzlestudio";
    }

    public static String GetYoutubeURL() {     
        return "https://youtu.be/VIDEO_ID";
    }

    /**
     * Plain holders for the purchase ID and the ad-removal flag; both fields are also public.
     */
    public static void SetPaymentID(String id) {
        mPaymentID = id;
    }

    public static String GetPaymentID() {
        return mPaymentID;
    }

    public static void SetPaymentADS(boolean bValid) {
        mPaymentADS = bValid;
    }

    public static boolean GetPaymentADS() {
        return mPaymentADS;
    }

    /**
     * Needs the last signed-in Google account and returns silently without one. It then fetches
     * the current player asynchronously and, on success, syncs two profile fields: the level
     * computed from points and the Play Games XP total. Each changed field posts the whole profile
     * and shows a toast, so one call can post twice.
     */
    public static void CheckXP() {
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
        if (signedInAccount == null) {
            return;
        }

        // getCurrentPlayer returns a Task whose listener runs later, so the profile edits below
        // happen after CheckXP has returned.
        Games.getPlayersClient(mContext, signedInAccount)
                .getCurrentPlayer()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Player player = task.getResult();

                        PlayerLevelInfo info = player.getLevelInfo();
                        if (info != null) {
                            PlayerLevel currentLevel = info.getCurrentLevel();

                            // Level is derived from points: one level per 500000 points
                            long point = Long.parseLong(GetProfile().GetPoint());
                            // Integer division plus one gives the level: 1250000 points make 2
                            // full levels and level text 3, and fewer than 500000 points give 1.
                            // GetPoint must hold a plain integer, or parseLong throws inside the
                            // listener.
                            long levels = point / 500000;
                            String strLevel = String.format(Locale.US, "%d", levels + 1);
                            if (GetProfile().GetLevel() == null || !GetProfile().GetLevel().equals(strLevel)) {

                                WriteLog("INFO", "MainApplication", "level", "Profile1 : " + GetProfile().GetLevel());
                                WriteLog("INFO", "MainApplication", "level", "Profile2 : " + strLevel);
                                GetProfile().SetLevel(strLevel);

                                ProfileMethod.Post(MainApplication.GetProfile().toMap());

                                String strToast = GetString("txt100GoldGot");
                                Toast.makeText(mContext, strToast, Toast.LENGTH_LONG).show();
                            }

                            // Write the current XP to your game database
                            String strCurrentXPTotal = String.format(Locale.US, "%d", info.getCurrentXpTotal());
                            // Posts and shows the toast whenever the stored total differs,
                            // including the first time, when no total was saved.
                            if (GetProfile().GetXPTotal() == null || !GetProfile().GetXPTotal().equals(strCurrentXPTotal)) {
                                GetProfile().SetXPTotal(strCurrentXPTotal);

                                ProfileMethod.Post(MainApplication.GetProfile().toMap());

                                String strToast = GetString("txtXPGoldGot");
                                Toast.makeText(mContext, strToast, Toast.LENGTH_LONG).show();
                            }

                            WriteLog("INFO", "MainApplication", "player", "LevelXP GetLevel : " + GetProfile().GetLevel());
                            WriteLog("INFO", "MainApplication", "player", "LevelXP Next Number : " + info.getNextLevel().getLevelNumber());
                            WriteLog("INFO", "MainApplication", "player", "LevelXP XP Total : " + info.getCurrentXpTotal());
                            WriteLog("INFO", "MainApplication", "player", "LevelXP MaxXP : " + currentLevel.getMaxXp());
                            WriteLog("INFO", "MainApplication", "player", "LevelXP MinXP : " + currentLevel.getMinXp());
                        } else {
                            WriteLog("INFO", "MainApplication", "player", "levelInfo == null");
                        }
                    }
                });
    }

    /**
     * Acts only for logged-in players: adds the points, counts one completion and reports gold
     * progress as one tenth of the points, so 250 points give AddCounter(2, 25). When logged out,
     * the call changes nothing.
     */
    public static void AddPoint(long lPoint) {
        if (IsLogin()) {
            mProfile.AddPoint(lPoint);
            mProfile.AddComplete();
            AddCounter(2, lPoint / 10);
        }
    }

    /**
     * Delegates to Profile.ChangeMoney when logged in and returns its result; when logged out it
     * returns false without touching the profile.
     */
    public static boolean ChangeMoney(long lMoney) {
        if (IsLogin()) {
            return mProfile.ChangeMoney(lMoney);
        }
        return false;
    }

    /**
     * Sends one progress report to achievements, leaderboards and events, in that order, and only
     * when online and logged in.
     */
    public static void AddCounter(final int counter, final long numsteps) {
        if (IsOfflineMode()) {
            return;
        }

        if (IsLogin() == false) {
            return;
        }

        IncrementAchievements(counter, numsteps);
        UpdateScore(counter);
        IncrementEvent(counter);
    }

    // counter: 0 = visit, 1 = complete, 2 = gold
    public static void IncrementAchievements(final int counter, final long numsteps) {
        WriteLog("INFO", "MainApplication", "achievements", "IncrementAchievements");

        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
        // For visits, the first-visit achievement unlocks once any puzzle has been completed, and
        // each visit adds one step to all three visit counters.
        if (signedInAccount != null) {
            if (counter == 0) {
                WriteLog("INFO", "MainApplication", "profile", "profile image : " + GetProfile().GetImage());
                WriteLog("INFO", "MainApplication", "profile", "profile displayname : " + GetProfile().GetDisplayName());
                WriteLog("INFO", "MainApplication", "profile", "profile userid : " + GetProfile().GetUserID());
                WriteLog("INFO", "MainApplication", "profile", "profile contentsid : " + GetProfile().GetContentsID());
                WriteLog("INFO", "MainApplication", "profile", "profile useremail : " + GetProfile().GetUserEmail());
                WriteLog("INFO", "MainApplication", "profile", "profile money : " + GetProfile().GetMoney());
                WriteLog("INFO", "MainApplication", "profile", "profile point : " + GetProfile().GetPoint());
                WriteLog("INFO", "MainApplication", "profile", "profile level : " + GetProfile().GetLevel());
                WriteLog("INFO", "MainApplication", "profile", "profile complete : " + GetProfile().GetComplete());

                // GetComplete must hold an integer string; otherwise parseInt throws.
                int nComplete = Integer.parseInt(GetProfile().GetComplete());
                if (nComplete > 0) {
                    Games.getAchievementsClient(mContext, signedInAccount).unlock(GetString("achievement_morning_jigsaw_puzzle_first_visit"));
                }
                Games.getAchievementsClient(mContext, signedInAccount).increment(GetString("achievement_10_or_more_visits"), 1);
                Games.getAchievementsClient(mContext, signedInAccount).increment(GetString("achievement_100_or_more_visits"), 1);
                Games.getAchievementsClient(mContext, signedInAccount).increment(GetString("achievement_1000_or_more_visits"), 1);
            } else if (counter == 1) {
                Games.getAchievementsClient(mContext, signedInAccount).increment(GetString("achievement_complete_10_or_more_puzzles_to_play"), 1);
                Games.getAchievementsClient(mContext, signedInAccount).increment(GetString("achievement_complete_100_or_more_puzzles_to_play"), 1);
                Games.getAchievementsClient(mContext, signedInAccount).increment(GetString("achievement_complete_1000_or_more_puzzles_to_play"), 1);
                Games.getAchievementsClient(mContext, signedInAccount).increment(GetString("achievement_complete_10000_or_more_puzzles_to_play"), 1);
            } else if (counter == 2) {
                // The thresholds use the money field with strict comparison: 12000 gold unlocks
                // the 5000 and 10000 achievements, while exactly 10000 unlocks only the 5000 one.
                long nGold = Long.parseLong(GetProfile().GetMoney());
                if (nGold > 5000) {
                    Games.getAchievementsClient(mContext, signedInAccount).unlock(GetString("achievement_5000_gold_earned"));
                }
                if (nGold > 10000) {
                    Games.getAchievementsClient(mContext, signedInAccount).unlock(GetString("achievement_10000_gold_earned"));
                }
                if (nGold > 100000) {
                    Games.getAchievementsClient(mContext, signedInAccount).unlock(GetString("achievement_100000_gold_earned"));
                }
                if (nGold > 1000000) {
                    Games.getAchievementsClient(mContext, signedInAccount).unlock(GetString("achievement_1000000_gold_earned"));
                }
            }
        } else {
            WriteLog("INFO", "MainApplication", "achievements", "IncrementAchievements : account is null");
        }

        // Runs even when no account is signed in, because CheckXP makes its own account check.
        CheckXP();
    }

    /**
     * For counter 2 it submits points divided by 100 to the gold leaderboard, so 123456 points
     * post 1234. Counter 1 always posts 1 to the completion board, and other counters post
     * nothing. The returned submission tasks are not observed.
     */
    public static void UpdateScore(final int counter) {
        WriteLog("INFO", "MainApplication", "achievements", "UpdateScore");

        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
        if (signedInAccount != null) {
            if (counter == 2) {
                WriteLog("INFO", "MainApplication", "achievements", "submitScore GPG_COUNTER_GOLD" + Long.parseLong(GetProfile().GetPoint()) / 100);
                Games.getLeaderboardsClient(mContext, signedInAccount)
                        .submitScoreImmediate(GetString("leaderboard_earned_gold"), Long.parseLong(GetProfile().GetPoint()) / 100);
            } else if (counter == 1) {
                WriteLog("INFO", "MainApplication", "achievements", "submitScore GPG_COUNTER_COMPLETE");
                Games.getLeaderboardsClient(mContext, signedInAccount)
                        .submitScoreImmediate(GetString("leaderboard_puzzle_complete"), 1L);
            }
        } else {
            WriteLog("INFO", "MainApplication", "achievements", "UpdateScore : account is null");
        }
    }

    // event: 3 = start, 1 = finish, 4 = share, 5 = payment
    public static void IncrementEvent(final int event) {
        WriteLog("INFO", "MainApplication", "achievements", "IncrementEvent");

        // AddCounter passes its counter code here, so counter 1 also counts as a finish event,
        // while counters 0 and 2 match no event.
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
        if (signedInAccount != null) {
            if (event == 3) {
                Games.getEventsClient(mContext, signedInAccount).increment(GetString("event_puzzle_start"), 1);
            } else if (event == 1) {
                Games.getEventsClient(mContext, signedInAccount).increment(GetString("event_puzzle_end"), 1);
            } else if (event == 4) {
                Games.getEventsClient(mContext, signedInAccount).increment(GetString("event_puzzle_share"), 1);
            } else if (event == 5) {
                Games.getEventsClient(mContext, signedInAccount).increment(GetString("event_contents_payment"), 1);
            }
        } else {
            WriteLog("INFO", "MainApplication", "event", "IncrementEvent : account is null");
        }
    }

    public static void SetSavedGameName(String strName) {
        mCurrentSaveName = strName;
    }

    public static String GetSavedGameName() {
        return mCurrentSaveName;
    }

    /**
     * Applies strAmount to the local profile's money through ChangeMoney, then posts a transfer
     * record for strReceiver; strSender is only logged. strAmount must parse as a long, and a
     * parse failure throws before anything is posted.
     */
    public static void SendGold(String strSender, String strReceiver, String strAmount) {
        WriteLog("INFO", "MainApplication", "gold", "Sender : " + strSender + " Receiver : " + strReceiver+ " Amount : " + strAmount);

        GetProfile().ChangeMoney(Long.parseLong(strAmount));
        
        TransferMethod.Post(strReceiver, strAmount);
    }

    /**
     * Escapes the characters that Realtime Database keys cannot contain by prefixing an
     * underscore. Underscores are doubled first so the escapes stay distinct: a.b_c becomes a.b__c
     * and then a_Pb__c. Without that first step, a literal _P in the input would look the same as
     * an escaped dot.
     */
    public static String encodeForFirebaseKey(String key) {
        String encoded = key;
        encoded = encoded.replace("_", "__");
        encoded = encoded.replace(".", "_P");
        encoded = encoded.replace("$", "_D");
        encoded = encoded.replace("#", "_H");
        encoded = encoded.replace("[", "_O");
        encoded = encoded.replace("]", "_C");
        encoded = encoded.replace("/", "_S");
        return encoded;
    }

    /**
     * Mirrors the public mStartUpMode field; callers choose the values.
     */
    public static void SetStartUpMode(int nMode) {
        mStartUpMode = nMode;
    }

    public static int GetStartUpMode() {
        return mStartUpMode;
    }

    public static void SetGoogleSignInAccount(GoogleSignInAccount signInAccount) {
    }
}
