/*
 * Runs the launch screen. After an optional app update it checks connectivity and signs in to Play
 * Games. It then reads proxy, config, profile and contents data from Firebase in a chain, passes
 * the images named by the config to LoadDefaultDrawable, and hands over to MainActivity. Each
 * Firebase step starts the next from its success callback, and each failure branch sets network
 * mode 0 and calls StartMainActivity, which retries every second until the cache is ready or
 * offline mode is on. Progress appears as up to four coloured dots, one stacked ImageButton each,
 * while shared state lives in the static MainApplication and MorningApplication.
 */
package com.teldatec.game.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.database.ConfigMethod;
import com.teldatec.game.database.ContentsMethod;
import com.teldatec.game.database.ProfileMethod;
import com.teldatec.game.database.ProxyMethod;
import com.teldatec.game.network.Banner;
import com.teldatec.game.network.Config;
import com.teldatec.game.network.ContentsItem;
import com.teldatec.game.network.EndAD;
import com.teldatec.game.network.Interstitial;
import com.teldatec.game.network.LinkAD;
import com.teldatec.game.network.Native;
import com.teldatec.game.network.Proxy;
import com.teldatec.game.network.SkinDrawable;
import com.teldatec.morningjigsawbubble.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Holds only view state of its own: the latest dot button, the alpha for dots and a counter for
 * their content descriptions. Everything the launch decides is written into MainApplication for
 * MainActivity to read.
 */
public class DeepLinkActivity extends MorningActivity {
    /**
     * Latest progress button made by DrawProgress; that method's UI blocks read this field rather
     * than a local, so each call replaces it before they run.
     */
    private ImageButton btnProgress;
    /**
     * Paint alpha, on the 0 to 255 scale, for every dot drawn. It starts at 150 and grows by 10 on
     * each one-second wait in StartMainActivity, so after three waits the dots are drawn at 180.
     */
    private int  mAlpha = 150;
    /**
     * Counter read and advanced only by GetDescription, giving each dot button its own content
     * description.
     */
    private int  nStepCount = 0;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, which is why the window
        // setup precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_deeplink);

        // Outside store builds and test mode, Init waits for the app update to report completion
        // through a callback stored statically in MorningApplication, so the listener is set
        // before AppUpdateBegin starts. Otherwise Init runs at once.
        if (MainApplication.IsStoreBuild() == false && MorningApplication.IsTestMode() == false) {
            MorningApplication.setCallbackListener(new MorningApplication.UpdateCallbackListener() {
                @Override
                public void updateComplete() {
                    Init();
                }
            });

            MorningApplication.AppUpdateBegin(this);

        }else {
            Init();
        }

    }

    /**
     * Runs the launch sequence once any update step is over. The ready-cache shortcut is tried
     * before anything else. The network mode is set before the branch on modes, and the Firebase
     * chain is registered only after silent sign-in has been requested.
     */
    public void Init(){
        MainApplication.InitFirebaseApp();

        // A true result means MainActivity has already been started and this activity is
        // finishing, so nothing below may run. The deep link is not read on this path.
        if (this.ForegroundPushProcess() == true)
            return;

        // The lookup is asynchronous; its listener runs later on the main thread and records start
        // page and parameter for MainActivity.
        DynamicLinkProcess();

        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "process", "onCreate Start");

        /** set the language preference */
        String language = MainApplication.GetLanguagePreference();
        MainApplication.SetLanguagePreference(language);

        TextView txtmorningsoft = findViewById(R.id.teldatec);
        txtmorningsoft.setText(MainApplication.GetString("txtTeldatec"));

        // The green dot appears first. The proxy step adds yellow, the config step adds red, and
        // StartMainActivity adds violet once a config exists.
        DrawProgress(0);

        // Pauses the calling thread for one second before the network check; an interruption is
        // only logged and the sequence continues.
        try {
            Thread.sleep(1000);
        }catch(Exception e){
            e.printStackTrace();
            MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "process", "DeepLinkActivity Sleep Exception()");
        }

        // Sets mode 1 or 0 synchronously. When online, it also leaves a background probe running
        // that may later force mode 0 and call StartMainActivity.
        this.InitNetworkMode();

        // Make-data mode only builds test data; this branch does not call StartMainActivity
        // itself.
        if (MainApplication.IsMakeDataMode() == true) {
            MainApplication.MakeTestData();
        } else if (MainApplication.IsOfflineMode() == true) {
            // Offline mode skips sign-in and every Firebase read; StartMainActivity then opens
            // MainActivity at once because offline mode meets its condition.
            StartMainActivity();
        } else {
            /** initial Play Games service */
            this.InitGPG();

            /** 로그인하는 단계 */
            this.signInSilently();

            // Without Firebase mode no data chain starts, so on this path StartMainActivity is
            // reached only through the network probe's failure branches.
            if (MainApplication.IsFirebaseMode() == true) {
                this.InitProxyFirebase();
            }
        }

        // Recorded on every path through Init that did not return at the ready-cache check.
        MainApplication.WriteEvent("select_page", "page_type", "DeepLinkActivity");

        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "process", "Init End");
    }

    /** proxy configuration with firebase */
    private void InitProxyFirebase() {
        // First link of the data chain. It reads the proxy node and derives the locale from it,
        // then passes that locale to the config, profile and contents reads. The chain advances
        // only from onDataChange; each other branch ends in offline mode.
        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "proxy", "InitProxyFirebase Start");

        ProxyMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "proxy","onDataChange Start");

                // The snapshot goes to a generic Object and back to JSON through Gson so it can be
                // parsed into the typed Proxy below. A missing node yields a null object.
                Object object = dataSnapshot.getValue(Object.class);
                String json = new Gson().toJson(object);
                if (object == null) {
                    MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "config", "SplashActivity InitProxyFirebase onDataChange is null");

                    // Missing proxy data ends the chain: mode 0 is set and MainActivity is started
                    // with no config, so no violet dot is drawn at first.
                    MainApplication.SetNetworkMode(0);

                    /** go to MainActivity */
                    StartMainActivity();

                    return;
                }

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "config", "InitProxyFirebase onDataChange : " + json);

                /** set the proxy settings */
                Proxy proxy = new Gson().fromJson(json, Proxy.class);
                MainApplication.SetProxy(proxy);

                // Yellow dot: the proxy read has answered with data.
                DrawProgress(1);

                String locale = MainApplication.GetLanguagePreference();
                // Checked after SetProxy because the parsed Proxy may be null. In that case the
                // failure is logged and, as on a failed read, the main screen starts offline.
                if (MainApplication.GetProxy() != null) {
                    // The proxy turns the stored preference into the locale used from here on.
                    // That value is saved as the new preference and is the one every later read in
                    // the chain receives.
                    locale = MainApplication.GetProxy().GetTranslation(locale);
                    MainApplication.SetLanguagePreference(locale);

                    InitConfigurationFirebase(locale);

                } else {
                    MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "proxy", "InitProxy onResponse Failed");

                    MainApplication.SetNetworkMode(0);

                    /** go to MainActivity */
                    StartMainActivity();
                }

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "proxy","onDataChange End");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The yellow dot is drawn on a cancelled read too, so the display advances whether
                // the read worked or not.
                DrawProgress(1);

                MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "proxy","InitProxyFirebase onFailure : " + databaseError.toString());

                MainApplication.SetNetworkMode(0);

                /** go to MainActivity */
                StartMainActivity();
            }
        });
    }

    /** configuration with firebase */
    private void InitConfigurationFirebase(String locale) {
        // Second link: reads the config for the given locale, stores it, draws the red dot and
        // goes on to the profile read. DownloadLinks and StartMainActivity later rely on this
        // stored config.
        ConfigMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "config","onDataChange Start");

                Object object = dataSnapshot.getValue(Object.class);
                String json = new Gson().toJson(object);
                if (object == null) {
                    MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "config", "SplashActivity InitConfigurationFirebase onDataChange is null : " + locale);

                    MainApplication.SetNetworkMode(0);

                    /** go to MainActivity */
                    StartMainActivity();

                    return;
                }

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "config", "InitConfigurationFirebase onDataChange : " + json);

                /** set the config settings */
                Config config = new Gson().fromJson(json, Config.class);
                // The parsed config is stored without a null check here; DownloadLinks checks
                // GetConfig before using it and falls back to offline when it is null.
                MainApplication.SetConfig(config);
                MorningApplication.WriteLog("INFO","DeepLinkActivity","config","SetConfig onResponse");

                // Red dot: config stored, before the profile read is registered.
                DrawProgress(2);

                /** call profile method */
                InitProfileFirebase(locale);

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "config","onDataChange End");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The red dot is drawn on a cancelled config read as well.
                DrawProgress(2);

                MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "config","SetConfig onFailure :" + databaseError.toString());

                MainApplication.SetNetworkMode(0);

                /** go to MainActivity */
                StartMainActivity();
            }
        }, locale);

        // Logged as soon as the read is registered, before any callback has run; the same holds
        // for the end logs of the profile and contents steps.
        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "config", "InitConfigurationFirebase End");
    }

    /**
     * Third link: stores the profile JSON as read and moves on to the contents read with the same
     * locale. No dot is drawn for this step, whether it succeeds or fails.
     */
    private void InitProfileFirebase(String locale) {
        ProfileMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "profile", "onDataChange Start");

                Object object = dataSnapshot.getValue(Object.class);
                String json = new Gson().toJson(object);
                if (json == null) {
                    MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "config", "SplashActivity InitProfileFirebase onDataChange is null : " + locale);

                    MainApplication.SetNetworkMode(0);

                    /** go to MainActivity */
                    StartMainActivity();

                    return;
                }

                /** set the profile */
                MainApplication.SetProfile(json);

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "profile", "SetProfile onDataChange : " + json);

                /** Load Contents */
                InitContentsFirebase(locale);

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "profile", "onDataChange End");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "profile", "SetProfile onFailure :" + databaseError.toString());

                MainApplication.SetNetworkMode(0);

                /** go to MainActivity */
                StartMainActivity();
            }
        });

        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "profile","InitProfileFirebase End");
    }

    /**
     * Last link: stores the contents JSON and has DownloadLinks load the images named by the
     * config. It then applies the signed-in user's details when a Google account is cached.
     */
    private void InitContentsFirebase(String locale) {
        ContentsMethod.Get(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "contents", "onDataChange Start");
                Object object = dataSnapshot.getValue(Object.class);
                String json = new Gson().toJson(object);

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "contents", "InitContentsFirebase onDataChange : " + json);

                if (json == null) {
                    MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "contents", "SplashActivity InitContentsFirebase onDataChange is null : " + locale);

                    MainApplication.SetNetworkMode(0);

                    /** go to MainActivity */
                    StartMainActivity();

                    return;
                }

                /** set the contents list */
                MainApplication.SetContents(json);
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "contents", "SetContents onResponse");

                /** download resource data */
                DownloadLinks();

                // This runs after DownloadLinks has already called StartMainActivity. The user
                // profile may therefore be applied while MainActivity is starting, or while the
                // cache wait is still retrying.
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(DeepLinkActivity.this);
                // Only a cached Google account triggers the update; SetUserProfile also needs the
                // Firebase user to be non-null before it stores anything.
                if (googleSignInAccount != null) {
                    SetUserProfile(googleSignInAccount, currentUser);

                    /** Update UI */
                    updateUI(currentUser);
                }

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "contents", "onDataChange End");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "contents", "SetContents onFailure :" + databaseError.toString());

                MainApplication.SetNetworkMode(0);

                /** go to MainActivity */
                StartMainActivity();
            }
        }, locale);

        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "contents","InitContentsFirebase End");
    }

    /**
     * Hands each image named by the config to LoadDefaultDrawable: twelve indexed images, then
     * banners, interstitials, native, end and link ads, skin drawables and contents items. It then
     * calls StartMainActivity, which waits for the cache to report ready.
     */
    private void DownloadLinks() {
        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "config","DownloadLinks Start");

        // Without a config there is nothing to list, so the main screen starts offline.
        if (MainApplication.GetConfig() == null) {
            MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "config", "SplashActivity DownloadLinks GetConfig() is null");

            MainApplication.SetNetworkMode(0);

            /** go to MainActivity */
            StartMainActivity();
            return;
        }

        // Twelve fixed images whose names come from GetImageIndex, keyed IMG000 to IMG011; for i =
        // 7 the %03d padding gives the key IMG007.
        for(int i = 0; i < 12; i++){
            String name = String.format(Locale.US,"%s",MainApplication.GetImageIndex(i));
            String key = String.format(Locale.US,"IMG%03d",i);
            MainApplication.LoadDefaultDrawable(name,key);
        }

        /** set the banners' drawables */
        for (int i = 0; i < MainApplication.GetConfig().GetBannerCount(); ++i) {
            Banner banner = MainApplication.GetConfig().GetBannerAt(i);
            if(banner == null)
                continue;

            String name = String.format(Locale.US,"%s", banner.getImage());
            MainApplication.LoadDefaultDrawable(name,name);
        }

        /** set the interstitial drawables */
        for (int i = 0; i < MainApplication.GetConfig().GetInterstitialCount(); ++i) {
            Interstitial interstitial = MainApplication.GetConfig().GetInterstitialAt(i);
            if(interstitial == null)
                continue;

            String name = String.format(Locale.US,"%s", interstitial.getImage());
            MainApplication.LoadDefaultDrawable(name,name);
        }

        /** set the nativeAd drawables */
        for (int i = 0; i < MainApplication.GetConfig().GetNativeADCount(); ++i) {
            // Native and end ads each contribute two images, the picture and the icon, both keyed
            // by name.
            Native nativeAd = MainApplication.GetConfig().GetNativeADAt(i);
            if(nativeAd == null)
                continue;

            String name = String.format(Locale.US,"%s", nativeAd.getImage());
            MainApplication.LoadDefaultDrawable(name,name);

            name = String.format(Locale.US,"%s", nativeAd.getIcon());
            MainApplication.LoadDefaultDrawable(name,name);
        }

        /** set the endAd drawables */
        for (int i = 0; i < MainApplication.GetConfig().GetEndADCount(); ++i) {
            EndAD endAD = MainApplication.GetConfig().GetEndADAt(i);
            if(endAD == null)
                continue;

            String name = String.format(Locale.US,"%s", endAD.getImage());
            MainApplication.LoadDefaultDrawable(name,name);

            name = String.format(Locale.US,"%s", endAD.getIcon());
            MainApplication.LoadDefaultDrawable(name,name);
        }

        /** set the linkAd drawables */
        for (int i = 0; i < MainApplication.GetConfig().GetLinkADCount(); ++i) {
            LinkAD linkAD = MainApplication.GetConfig().GetLinkADAt(i);
            if(linkAD == null)
                continue;

            String name = String.format(Locale.US,"%s", linkAD.getImage());
            MainApplication.LoadDefaultDrawable(name,name);
        }


        /** set the SkinItem drawables */
        for (int i = 0; i < MainApplication.GetConfig().GetDrawableCount(); i++) {
            // Skin drawables are the only entries stored under a key separate from the image name,
            // so one image can appear under a distinct key.
            SkinDrawable skinDrawable = MainApplication.GetConfig().GetDrawableAt(i);
            if (skinDrawable != null) {
                String name = String.format(Locale.US,"%s",skinDrawable.getImage());
                String key = skinDrawable.getKey();
                MainApplication.LoadDefaultDrawable(name,key);
            }
        }

        for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); ++i){
            ContentsItem contentsItem = MainApplication.GetConfig().GetContentsItem(i);
            if(contentsItem == null)
                continue;

            String name = String.format(Locale.US,"%s", contentsItem.getImage());
            MainApplication.LoadDefaultDrawable(name,name);
        }

        /** go to MainActivity */
        StartMainActivity();

        // Logged after StartMainActivity has returned, by which time this activity may be
        // finishing or the first retry may be scheduled.
        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "config","DownloadLinks End");
    }

    /**
     * waits until the cache is ready (or offline mode), then starts MainActivity. Once this
     * activity is finishing it does nothing, so a late probe or retry does not start it twice.
     */
    private void StartMainActivity() {
        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "process","StartMainActivity Start");

        if (isFinishing())
            return;

        // The violet dot marks that a config arrived. Failure paths without a config skip it here,
        // though each retry below still draws all four dots.
        if (MainApplication.GetConfig() != null) {
            DrawProgress(3);
        }
        
        try {
            // Leaves only when the cache is ready or offline mode is on. Otherwise it posts itself
            // again on the main looper one second later, and the shown code sets no limit on how
            // long it waits.
            if (MainApplication.IsReadyCache() == true || MainApplication.IsOfflineMode() == true) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);

                // close this activity
                finish();

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "config","SplashActivity End");

            } else {
                // Every call that lands here schedules its own retry chain, so several callers can
                // run several chains at once, each adding 10 to mAlpha per second. The isFinishing
                // check ends all of them once one has started MainActivity.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    mAlpha += 10;
                    // the four dots are redrawn, so those of the last wait are removed first
                    ((RelativeLayout) findViewById(R.id.layout)).removeAllViews();
                    // All four dots are drawn on each retry in the new alpha, whatever step the
                    // chain had reached.
                    for (int i = 0; i < 4; ++i) {
                        DrawProgress(i);
                    }
                    StartMainActivity();
                }, 1000);
            }
        } catch(Exception e){
            // If starting the activity or scheduling the retry throws, the error is only logged
            // and no further retry is scheduled.
            MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "process","StartMainActivity Exception : " + e.toString());
            e.printStackTrace();
        }

        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "process","StartMainActivity End");
    }

    /**
     * Sets the network mode from the platform's active-network report: 1 when connected or
     * connecting, else 0. When online, it starts a thread that later confirms real access with an
     * HTTP request.
     */
    private void InitNetworkMode() {
        // Starts from 0 so that a null ConnectivityManager or no active network leaves mode 0 in
        // place.
        MainApplication.SetNetworkMode(0);
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr != null) {
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

            if ((netInfo != null) && netInfo.isConnectedOrConnecting()) {
                /** connection */
                MainApplication.SetNetworkMode(1);

                // The thread keeps no handle and is not stopped when the activity finishes. If it
                // calls StartMainActivity after that, the isFinishing check makes the call do
                // nothing.
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        try {
                            /** sleep 10 seconds to check the connection */
                            Thread.sleep(10000);
                            // The probe begins 10 s after launch and may wait up to 10 s more to
                            // connect, so a failure surfaces roughly 10 to 20 s in.
                            URL url = new URL("http://www.google.com/");
                            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                            urlc.setRequestProperty("User-Agent", "test");
                            urlc.setRequestProperty("Connection", "close");
                            urlc.setConnectTimeout(10000); // 통신 10초로 설정
                            urlc.connect(); // 연결

                            // Only status 200 counts as online. Any other code, like an exception,
                            // sets mode 0 and posts StartMainActivity to the UI thread, since that
                            // method touches views.
                            if (urlc.getResponseCode() == 200) {
                                // 연결 성공!!!
                                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "internet", "Success internet connection");
                            } else {
                                MainApplication.SetNetworkMode(0);
                                /** go to MainActivity */
                                runOnUiThread(DeepLinkActivity.this::StartMainActivity);
                            }
                        } catch (Exception e) {
                            MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "internet", "Error checking internet connection");

                            MainApplication.SetNetworkMode(0);

                            /** go to MainActivity */
                            runOnUiThread(DeepLinkActivity.this::StartMainActivity);
                        }
                    }
                };

                th.start();

            } else {
                // 연결 실패
                MainApplication.SetNetworkMode(0);
            }
        }
    }

    /**
     * Returns the counter before incrementing it, so the first dot is ProgressText0, the next
     * ProgressText1, and so on with no reset.
     */
    private String GetDescription() {
        return String.format(Locale.US, "ProgressText%d", nStepCount++);
    }

    /**
     * Each call builds a fresh ImageButton and stores it in the field. Called on the UI thread,
     * as every caller does, the UI blocks run at once and in order on the button made in this
     * call: the first attaches the new button with no image, and the second sets the finished
     * bitmap.
     */
    private void DrawProgress(int nStep) {
        // A new button per call makes dots accumulate. After DrawProgress(0), (1) and (2), three
        // transparent buttons sit stacked at the same spot, each carrying one dot, so green,
        // yellow and red show together.
        btnProgress = new ImageButton(getApplicationContext());
        btnProgress.setBackgroundColor(Color.TRANSPARENT);
        btnProgress.setContentDescription(GetDescription());
        btnProgress.setClickable(false);

        final RelativeLayout mainLayout = findViewById(R.id.layout);

        /** set the linked view */
        runOnUiThread(() -> {
            // On the UI thread this block runs at once. The remove comes first because addView
            // throws when the view already has a parent.
            if (btnProgress != null) {
                mainLayout.removeView(btnProgress);
            }
            mainLayout.addView(btnProgress);
            btnProgress.setImageBitmap(null);
        });

        /** set location */
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(100));
        // Size 300 x 100 and margins 210 and 1000 are design units scaled by GetDisplayWidth and
        // GetDisplayHeight. These params replace the default ones the button received when it was
        // added above.
        params.leftMargin = MorningApplication.GetDisplayWidth(210);
        params.topMargin = MorningApplication.GetDisplayHeight(1000);

        btnProgress.setLayoutParams(params);

        int width = MorningApplication.GetDisplayWidth(300);
        int height = MorningApplication.GetDisplayHeight(100);
        // An ARGB_8888 bitmap starts fully transparent, so only the dot's pixels cover the buttons
        // beneath it.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        /** make custom drawable */
        Paint paintStyle = new Paint();
        paintStyle.setStyle(Paint.Style.FILL);
        paintStyle.setAntiAlias(true);
        Canvas cv = new Canvas(bitmap);

        // Steps 0 to 3 each draw one dot centred at design y 50 and x 30, 105, 185 or 270 on the
        // 300-wide bitmap, in green, yellow, red or violet. Any other step leaves the bitmap
        // blank.
        int RADIUS = 25;
        if (nStep == 0) {
            paintStyle.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
            // Alpha is set after the colour, because setColor replaces the alpha with the colour's
            // own.
            paintStyle.setAlpha(mAlpha);
            cv.drawCircle(MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(RADIUS), paintStyle);
        }

        if (nStep == 1) {
            paintStyle.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
            paintStyle.setAlpha(mAlpha);
            cv.drawCircle(MorningApplication.GetDisplayWidth(105), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(RADIUS), paintStyle);
        }

        if (nStep == 2) {
            paintStyle.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
            paintStyle.setAlpha(mAlpha);
            cv.drawCircle(MorningApplication.GetDisplayWidth(185), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(RADIUS), paintStyle);
        }

        if (nStep == 3) {
            paintStyle.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorViolet));
            paintStyle.setAlpha(mAlpha);
            cv.drawCircle(MorningApplication.GetDisplayWidth(270), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(RADIUS), paintStyle);
        }

        /** set the linked view */
        runOnUiThread(() -> {
            // Removing and re-adding moves the button to the top of the layout's children before
            // the finished bitmap is set.
            if (btnProgress != null) {
                mainLayout.removeView(btnProgress);
            }
            mainLayout.addView(btnProgress);

            btnProgress.setImageBitmap(bitmap);
        });
    }

    /**
     * Only for a logged-in user with a cached Google account: Play Games popups are anchored to
     * this activity's content view, centred at the top.
     */
    private void InitGPG() {
        if (MainApplication.IsLogin() == true) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account != null) {
                GamesClient client = Games.getGamesClient(this, account);
                client.setViewForPopups(findViewById(android.R.id.content));
                client.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }
    }


    private void signInSilently() {
        // Runs only when logged in. The options request a server auth code for the web client id,
        // which firebaseAuthWithPlayGames later turns into a Firebase credential. They also
        // request the Drive app-folder scope, id, email and profile.
        if (MainApplication.IsLogin() == true) {
            MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signInSilently Start");
            GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(Drive.SCOPE_APPFOLDER) // add other APIs and scopes here as needed
                    .requestServerAuthCode(MainApplication.GetString("default_web_client_id"))
                    .requestId()
                    .requestEmail()
                    .requestProfile()
                    .build();

            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);

            // Checks whether the cached account already holds the requested scopes; the result
            // only decides whether its details are logged.
            if (GoogleSignIn.hasPermissions(signInAccount, signInOption.getScopeArray())) {
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin DisplayName : " + signInAccount.getDisplayName());
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin Email : " + signInAccount.getEmail());
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin FamilyName : " + signInAccount.getFamilyName());
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin GivenName : " + signInAccount.getGivenName());

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "GoogleSignIn.hasPermission");
            }

            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);

            // Silent sign-in runs whatever the check above found; its result reaches onComplete
            // through a listener tied to this activity.
            Task<GoogleSignInAccount> current = signInClient.silentSignIn();
            current.addOnCompleteListener(this, this::onComplete);
            MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signInSilently End");
        }
    }

    /**
     * On success, starts Firebase sign-in with the account and records its email as the profile
     * user id. A failed task is only logged.
     */
    private void onComplete(Task<GoogleSignInAccount> task) {
        try {
            MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "onComplete Start");
            if (task != null) {
                if (task.isSuccessful()) {
                    GoogleSignInAccount googleSignInAccount = task.getResult();
                    MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signInClient isSuccessful()");

                    if (googleSignInAccount != null) {
                        firebaseAuthWithPlayGames(googleSignInAccount);

                        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin DisplayName : " + googleSignInAccount.getDisplayName());
                        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin Email : " + googleSignInAccount.getEmail());
                        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin FamilyName : " + googleSignInAccount.getFamilyName());
                        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin GivenName : " + googleSignInAccount.getGivenName());

                        if (googleSignInAccount.getEmail() != null) {
                            // Sign-in and the Firebase data chain run independently, so this may
                            // happen before or after InitProfileFirebase has stored the profile.
                            MainApplication.GetProfile().SetUserID(googleSignInAccount.getEmail());
                        }

                        if (task.getException() != null) {
                            MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "message : " + task.getException().getMessage());
                        }
                    }
                } else {
                    MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signInClient not isSuccessful()");
                    if (task.getException() != null) {
                        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "message : " + task.getException().getMessage());
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception raised while handling the result shows the login-failed toast and is
            // logged instead of propagating.
            Toast.makeText(this, MainApplication.GetString("txtLoginFailed"), Toast.LENGTH_SHORT).show();
            MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "signin", "GoogleSignin::onComplete : " + ex.toString());
        }
    }

    /**
     * Exchanges the account's server auth code for a Play Games credential and signs in to
     * Firebase. Without a code it returns before touching FirebaseAuth.
     */
    private void firebaseAuthWithPlayGames(GoogleSignInAccount acct) {
        if (acct == null || acct.getServerAuthCode() == null)
            return;

        /** get FirebaseAuth instance */
        MainApplication.SetAuth(FirebaseAuth.getInstance());

        String serverAuthCode = acct.getServerAuthCode();

        if (serverAuthCode == null)
            return;

        // Completes asynchronously: the account is stored in MainApplication only on success, and
        // a failure reaches updateUI, which only writes a log entry.
        AuthCredential credential = PlayGamesAuthProvider.getCredential(serverAuthCode);
        MainApplication.GetAuth().signInWithCredential(credential).addOnCompleteListener(this, (Task<AuthResult> task) -> {
            if (task.isSuccessful()) {
                MainApplication.SetGoogleSignInAccount(acct);

            } else {
                updateUI(null);
            }
        });
    }

    /**
     * Update UI
     */
    private void updateUI(FirebaseUser user) {
        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "updateUI Start");
    }

    /**
     * Copies the user's details into MainApplication and posts the profile map through
     * ProfileMethod.Post. Nothing is stored unless the Firebase user and its display name are both
     * non-null; the display name comes from Firebase, email and photo from the Google account.
     */
    private void SetUserProfile(GoogleSignInAccount acct, FirebaseUser user) {
        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin SetUserProfile Start");

        if (user != null) {
            String displayname = user.getDisplayName();

            String email = acct.getEmail();

            Uri photoUrl = acct.getPhotoUrl();

            if (photoUrl == null) {
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin SetUserProfile : photoUrl is null");
            }

            if (displayname != null) {
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin SetUserProfile : displayname = " + displayname);
                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin SetUserProfile : email = " + email);

                if (email != null) {
                    MainApplication.SetUserEmail(email);
                }

                /** set the display name */
                MainApplication.SetDisplayName(displayname);

                if (photoUrl != null && photoUrl.getPath() != null) {
                    // The photo URL is rebuilt as https plus the original host and path with
                    // ?sz=76 appended; any original query or fragment is dropped.
                    String url = String.format(Locale.US, "%s%s%s", "https://", acct.getPhotoUrl().getAuthority(), acct.getPhotoUrl().getPath() + "?sz=" + String.valueOf(76));
                    MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin SetUserProfile " + url);
                    MainApplication.SetPhotoUrl(url);
                }

                /** set profiles */
                ProfileMethod.Post(MainApplication.GetProfile().toMap());

                /** set the login activated */
                MainApplication.SetLogin(true);

                MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin SetUserProfile Redraw()");
            }
        }

        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "signin", "signin SetUserProfile End");
    }

    /**
     * Asks Firebase Dynamic Links to resolve the launching intent. On success, whether or not a
     * link was found, it reads page and param from the intent's own URI for an ACTION_VIEW launch.
     * Both listeners are tied to this activity, so the Tasks API removes them when it stops.
     */
    private void DynamicLinkProcess() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    // the result may be null if no link is found
                    if (pendingDynamicLinkData != null && pendingDynamicLinkData.getLink() != null) {
                        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "deeplink", "deepLink is not null");
                    } else {
                        MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "deeplink", "deepLink is null");
                    }

                    Intent intent = getIntent();
                    String action = intent.getAction();
                    // Get the data associated with the intent
                    Uri data = intent.getData();

                    if ((Intent.ACTION_VIEW.equals(action)) && (data != null)) {
                        // Get the resource or item associated with the URI
                        String lastSegment = data.getLastPathSegment();

                        MorningApplication.WriteLog("INFO", "DeepLinkActivity", "deeplink", "link name : " + lastSegment);

                        // Each value is applied only when present, so a link without page keeps
                        // any start page set before. For example, ?page=Shop&param=3 sets start
                        // page Shop and page param 3.
                        String page = data.getQueryParameter("page");
                        if (page != null) {
                            MorningApplication.WriteLog("INFO", "DeepLinkActivity", "deeplink", "page name: " + page);

                            MainApplication.SetStartPage(page);
                        }

                        String param1 = data.getQueryParameter("param");
                        if (param1 != null) {
                            MorningApplication.WriteLog("INFO", "DeepLinkActivity", "deeplink", "param1 name: " + param1);

                            MainApplication.SetPageParam(param1);
                        }
                    }

                })
                .addOnFailureListener(this,
                        e -> MorningApplication.WriteLog("ERROR", "DeepLinkActivity", "deeplink", "getDynamicLink:onFailure"));
    }

    /** if the cache is ready, go to main activity without loading the images */
    private boolean ForegroundPushProcess() {
        // Offline mode returns false before the cache is checked, so Init goes on to its offline
        // branch. A true result tells Init that MainActivity is already started and this activity
        // is finishing.
        if (MainApplication.IsOfflineMode() == true)
            return false;

        if (MainApplication.IsReadyCache() == true) {
            // Notice is set as the start page unconditionally. The deep link cannot override it,
            // because Init returns before DynamicLinkProcess runs.
            MainApplication.SetStartPage("Notice");

            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);

            finish();

            return true;
        }

        return false;
    }
}
