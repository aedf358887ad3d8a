/*
 * Keeps the running Application and its Resources in static fields and offers static helpers for
 * the rest of the app: tiered logging with an optional per-day file log, screen sizing, opening
 * store pages or URLs, a first-launch marker, web view cache setup, the in-app update flow,
 * encrypted preferences and device details. onCreate stores the context and then sets up the web
 * view cache, and almost every helper reads mContext, so none of them may run before onCreate. The
 * update helpers share mAppUpdateManager, listener and mUpdateListener and expect AppUpdateBegin
 * first, which calls AppUpdateStart, with AppUpdateEnd firing the registered callback.
 */
package com.teldatec.game;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.teldatec.game.cachewebview.WebviewActivity;
import com.teldatec.game.database.LogMethod;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class MorningApplication extends Application {

    static {
        // Loads the native library that backs requestToken and WriteLogExJNI; it runs once, when
        // the class is first initialized, so both native methods need it to succeed.
        System.loadLibrary("morning");
    }
    public static native String requestToken(String sample);
    public static native void WriteLogExJNI(String filepath, String message);

    /**
     * Single-shot callback: AppUpdateEnd invokes it and then clears it.
     */
    public interface UpdateCallbackListener {
        void updateComplete();
    }

    /**
     * Set in onCreate and read by nearly every static helper here; it is null until then.
     */
    protected static Application mContext;
    protected static Resources mResource;
    /**
     * Reported by IsFirebaseInit, and together with test mode it decides whether WriteLog forwards
     * messages to LogMethod.
     */
    protected static boolean mInitFirebase;

    private static boolean mTestMode = false;
    private static boolean mSafetyNet = false;
    private static boolean mStoreMode = true;
    private static boolean mWebviewDebug = false;
    private static boolean mLoggingExMode = false;
    private static boolean mRemoteLoggingMode = false;

    public static AppUpdateManager mAppUpdateManager;
    public static InstallStateUpdatedListener listener;

    /**
     * Holds at most one callback; a later setCallbackListener replaces an earlier one without
     * calling it.
     */
    public static UpdateCallbackListener mUpdateListener = null;

    public static void setCallbackListener(UpdateCallbackListener callback) {
        mUpdateListener = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before InitWebview, which builds its cache paths from mContext.
        mContext = this;
        mResource = getResources();

        InitWebview();
    }

    public static boolean IsFirebaseInit() {
        return mInitFirebase;
    }

    public static boolean IsLoggingExMode() {
        return mLoggingExMode;
    }

    public static void SetLoggingExMode(boolean set) {
        mLoggingExMode = set;
    }

    public static boolean IsRemoteLoggingMode() { return mRemoteLoggingMode; }

    public static void SetRemoteLoggingMode(boolean set) {
        mRemoteLoggingMode = set;
    }

    public static boolean IsTestMode() { return mTestMode; }

    public static void SetTestMode(boolean set) { mTestMode = set; }

    public static boolean IsWebviewDebug() { return mWebviewDebug; }

    public static void SetWebviewDebug(boolean set) { mWebviewDebug = set; }

    /**
     * mStoreMode starts as true and nothing here changes it, so this returns false unless another
     * assignment exists.
     */
    public static boolean IsNoStoreMode() { return !mStoreMode; }

    /**
     * Routes by substring, checked in order INFO, WARN, ERROR, so a type such as "INFO_ERROR" goes
     * to WriteInfo; anything else goes to the two-argument WriteLog. All four branches build the
     * same "type class message" text.
     */
    public static void WriteLog(String logType, String tag, String classType, String message) {

        String strResult;

        if(logType.contains("INFO") == true) {
            strResult = logType + " " + classType + " "+ message;
            WriteInfo(tag, strResult);
        }
        else if(logType.contains("WARN") == true){
            strResult = logType + " " + classType + " "+ message;
            WriteWarn(tag, strResult);
        }
        else if(logType.contains("ERROR") == true){
            strResult = logType + " " + classType + " "+ message;
            WriteError(tag, strResult);
        }
        else {
            strResult = logType + " " + classType + " "+ message;
            WriteLog(tag, strResult);
        }

        // The file copy adds the tag in front and is written only when both extended logging and
        // test mode are on.
        if(IsLoggingExMode() == true && IsTestMode() == true){
            strResult = tag + " "+strResult;
            WriteLogEx(strResult);
        }

        if(IsFirebaseInit() == true && IsTestMode() == true) {
            //사용자 디버깅 로그
            LogMethod.WriteLog(logType, tag+" : "+message);
        }
    }

    /**
     * Writes to logcat only when this is a store build or test mode is on; otherwise it returns
     * silently.
     */
    public static void WriteLog( String tag, String message ){
        if (MainApplication.IsStoreBuild() == false && IsTestMode() == false)
            return;
        Log.d(tag, tag + " : " + message);
    }

    /**
     * Same guard as WriteLog and also writes at debug level, so the tiers differ only in the type
     * text prepended by the four-argument WriteLog.
     */
    public static void WriteInfo( String tag, String message ){
        if (MainApplication.IsStoreBuild() == false && IsTestMode() == false)
            return;
        Log.d(tag, tag + " : " + message);
    }

    public static void WriteWarn( String tag, String message ){
        if (MainApplication.IsStoreBuild() == false && IsTestMode() == false)
            return;
        Log.d(tag, tag + " : " + message);
    }

    public static void WriteError( String tag, String message ){
        if (MainApplication.IsStoreBuild() == false && IsTestMode() == false)
            return;
        Log.d(tag, tag + " : " + message);
    }

    /**
     * Appends to a daily file through the native writer, named MJP_, the date as yyyyMMdd, and the
     * process id, e.g. MJP_20240101_1234.log, so each process gets its own file per day. Nothing
     * is written without the external storage permission, and any exception is only logged.
     */
    public static void WriteLogEx(String msg) {
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 로그 파일 이름
                String timeStamp = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                String logFileName = "MJP_" + timeStamp + "_" + android.os.Process.myPid();

                File storageDir;
                // From Android Q the app-specific external Pictures folder is used; older versions
                // use the shared public Pictures folder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                }
                else {
                    storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                }
                Log.d("logging", "storageDir : " + storageDir);
                // Derives the log folder by replacing every occurrence of the Pictures folder name
                // in the path with "Log", so the log folder sits beside Pictures.
                String strDir = storageDir.toString().replace(Environment.DIRECTORY_PICTURES, "Log");
                File dir = new File(strDir);

                try {
                    // mkdir creates only the last level and returns false when the folder already
                    // exists, which is not treated as an error.
                    if (dir.mkdir()) {
                        Log.d("logging", "Directory created");
                    }
                } catch (Exception e) {
                    Log.d("logging", "Logging Exception");
                }
                strDir = strDir + "/" + logFileName + ".log";
                WriteLogExJNI(strDir, msg);
            }
        }
        catch(Exception e){
            Log.d("logging", "Logging IOException : " + e.toString());
        }
    }

    private static WindowManager getWindowManager() {
        return (WindowManager)mContext.getSystemService(WINDOW_SERVICE);
    }

    /**
     * From Android R the width comes from the current window bounds; in landscape on a screen
     * whose smallest width is under 600dp, the left and right system bar insets are subtracted,
     * e.g. 2400 wide with 80 and 0 insets gives 2320. Older versions use the default display's
     * metrics.
     */
    public static int GetSystemWidth() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

            boolean isFusionModel = mResource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mResource.getConfiguration().smallestScreenWidthDp < 600;
            if(isFusionModel == true) {
                int horizontalMargin = insets.right + insets.left;
                return bounds.width()-horizontalMargin;
            }
            else {
                return bounds.width();
            }
        }
        else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        }
    }

    /**
     * Mirrors GetSystemWidth: in the small landscape case the full bounds height is returned,
     * otherwise the bottom system bar inset is subtracted, e.g. 2400 high with a 48 inset gives
     * 2352.
     */
    public static int GetSystemHeight() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

            boolean isFusionModel = mResource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mResource.getConfiguration().smallestScreenWidthDp < 600;
            if(isFusionModel == true) {
                return bounds.height();
            }
            else {
                int verticalMargin = insets.bottom;
                return bounds.height()-verticalMargin;
            }
        }
        else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
    }

    /**
     * Scales a size designed against a 720-wide layout to the real width: a design of 360 on a
     * 1080-wide screen gives 0.5 times 1080, which is 540, truncated toward zero.
     */
    public static int GetDisplayWidth(int design) {
        double widthRatio = (design / 720.0);  //Widget size ratio

        return (int)(GetSystemWidth() * widthRatio);
    }

    /**
     * Same scaling against a 1280-high layout: a design of 640 on a 2352-high area gives 1176.
     */
    public static int GetDisplayHeight(int design) {
        double heightRatio = (design / 1280.0); //Widget size ratio

        return (int)(GetSystemHeight() * heightRatio);
    }

    /**
     * Only logs the hash of each signing signature; SignatureHashcode keeps the last one, or 1 if
     * reading fails.
     */
    private static boolean IsGoogleMarket() {
        int SignatureHashcode = 1;
        try {
            Signature[] sign = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : sign) {
                SignatureHashcode = signature.hashCode();
                WriteLog("INFO", "MorningApplication","google", "Signature hashcode : " + signature.hashCode());
            }
        } catch (Exception e) {
            WriteLog("ERROR", "MorningApplication","google", "IsGoogleMarket Exception : " + e.toString());
            e.printStackTrace();
        }
        WriteLog("INFO", "MorningApplication","google", "SignatureHashcode : " + SignatureHashcode);

        // 서명과 관계없이 항상 구글 마켓으로 처리
        return true;
    }

    /**
     * True when at least one activity can handle the intent with the default category.
     */
    private static boolean IsIntentAvailable(Intent intent) {
        final PackageManager packageManager = mContext.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    /**
     * Since IsGoogleMarket returns true, the Play branch is the one taken: the market URI opens
     * when a store app handles it, otherwise the web store page opens in WebviewActivity.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context.
     */
    public static void OpenStore(String packageName) {
        if(IsGoogleMarket() == true) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(IsIntentAvailable(intent) == true) {
                mContext.startActivity(intent);
            }
            else {
                String url = "https://play.google.com/store/apps/details?id="+packageName+"&referrer=examplestudio";
                openURL(url);
            }
        }
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(IsIntentAvailable(intent) == true) {
                mContext.startActivity(intent);
            }
            else {
                String url = "http://www.amazon.com/gp/mas/dl/android?p="+packageName+"&referrer=examplestudio";
                openURL(url);
            }
        }
    }

    /**
     * Opens the URL inside the app's own WebviewActivity, passed as the "url" extra, not in an
     * external browser.
     */
    public static void openURL(String url) {
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        WriteLog("INFO", "MorningApplication", "webview", "openURL");
    }

    /**
     * Returns true until WriteFirstLaunch has stored a nonzero time, since a missing key reads as
     * 0.
     */
    public static boolean IsFirstLaunch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        long date = prefs.getLong("date_firstlaunch", 0);
        if (date == 0)
            return true;

        return false;
    }

    /**
     * apply writes asynchronously, so a crash right after this call may lose the marker.
     */
    public static void WriteFirstLaunch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("date_firstlaunch", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Sets up the shared cache interceptor: static and dynamic caches under the app cache folder,
     * a 100 MB limit, 20 second connect and read timeouts, json added and swf removed from cached
     * extensions, and assets served from "static". The debug flag is read only when this runs, so
     * SetWebviewDebug has effect only before it.
     */
    public static void InitWebview() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(mContext);
        builder.setCachePath(new File(mContext.getCacheDir(), "morningcache"))
                .setDynamicCachePath(new File(mContext.getCacheDir(), "morningdynamiccache"))
                .setCacheSize(1024 * 1024 * 100)//100M
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20);
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        cacheExtensionConfig.addExtension("json").removeExtension("swf");
        builder.setCacheExtensionConfig(cacheExtensionConfig);
        builder.setAssetsDir("static");
        builder.isAssetsSuffixMod(true);
        if(IsWebviewDebug() == true)
            builder.setDebug(true);
        // The interceptor accepts every response for caching, since the lambda returns true
        // unconditionally.
        builder.setResourceInterceptor(
                response -> true
        );
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    /**
     * Creates a fresh update manager; the old listener is unregistered from the old manager first
     * so it does not stay attached once both fields are replaced.
     */
    public static void AppUpdateBegin(Activity activity) {
        WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateBegin");
        // 사용하고 있는 AppUpdateManager 생성
        if (mAppUpdateManager != null)
            mAppUpdateManager.unregisterListener(listener);
        mAppUpdateManager = AppUpdateManagerFactory.create(mContext);
        // 업데이트 중 자리를 비웠을 때 대비해서 주기적으로 업데이트 상태를 확인하기 위해 registerListener를 달아줌

        listener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADING){
                WriteLog("INFO", "MorningApplication","AppUpdate", "installStatus() : " + InstallStatus.DOWNLOADING);
            } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
                mAppUpdateManager.completeUpdate();
            }

            WriteLog("INFO", "MorningApplication","AppUpdate", "installStatus() : " + state.installStatus());
        };

        WriteLog("INFO", "MorningApplication","AppUpdate", "registerListener");
        mAppUpdateManager.registerListener(listener);

        AppUpdateStart(activity);
    }

    /**
     * Needs mAppUpdateManager set by AppUpdateBegin. The info request is asynchronous, so the END
     * log usually prints before the success callback runs.
     */
    public static void AppUpdateStart(Activity activity) {
        WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateStart START");
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateStart addOnSuccessListener");

            // An immediate update starts only when one is available and that type is allowed;
            // every other result, including an update that allows only the flexible type, goes to
            // AppUpdateEnd.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateStart UPDATE_AVAILABLE");
                if(mAppUpdateManager != null) {
                    try {
                        // The activity receives the flow's result in onActivityResult under
                        // request code 3000; a launch failure is only logged, and AppUpdateEnd is
                        // not called in that case.
                        mAppUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                activity,
                                3000);
                    } catch (Exception e) {
                        WriteLog("ERROR", "MorningApplication","AppUpdate", "startUpdateFlowForResult : Exception : " + e.toString());
                    }
                }
            }
            else {
                WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateStart not UPDATE_AVAILABLE");
                AppUpdateEnd();
            }
        });
        WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateStart END");
    }

    /**
     * Meant for an activity coming back to the foreground: if an immediate update was already in
     * progress, its full-screen flow is shown again. It does nothing until AppUpdateBegin has
     * created a manager.
     */
    public static void AppUpdateResume(Activity activity) {
        WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateStart START");
        AppUpdateManager appUpdateManager = MorningApplication.mAppUpdateManager;
        if(appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                        if(appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            try {
                                MorningApplication.mAppUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        activity,
                                        3000);
                            } catch (Exception e) {
                                WriteLog("ERROR", "MorningApplication","update", "startUpdateFlowForResult(onResume) : Exception : " + e.toString());
                            }
                        }
                    }
            );
        }
        WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateStart END");
    }

    /**
     * Calls the registered callback once and clears it, so a repeated call, or a call with no
     * listener set, only logs the START line.
     */
    public static void AppUpdateEnd() {
        WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateEnd START");
        if(MorningApplication.mUpdateListener == null)
            return;

        MorningApplication.mUpdateListener.updateComplete();
        setCallbackListener(null);
        WriteLog("INFO", "MorningApplication","AppUpdate", "AppUpdateEnd END");
    }

    /**
     * Ends the app's own process outright, with no further lifecycle callbacks.
     */
    public static void ProcessExit() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(1);
    }

    /**
     * Builds the AES256-GCM master key and opens the named encrypted preferences on every call,
     * with keys encrypted by AES256-SIV and values by AES256-GCM. Any failure is only logged, so
     * the value is not stored.
     */
    public static void WriteEncryptedSharedPreferenceString(String sharedpreferencename, String key, String value) {
        try {
            MasterKey mkey = new MasterKey.Builder(mContext)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            SharedPreferences sharedPreferences = EncryptedSharedPreferences
                    .create(
                            mContext,
                            sharedpreferencename,
                            mkey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // 쓰려는 정보를 key/value 쌍으로 저장한다.
            editor.putString(key, value);
            editor.apply();
        }
        catch(GeneralSecurityException | IOException e)
        {
            WriteLog("ERROR", "MorningApplication", "security", "WriteEncryptedSharedPreferenceString Exception : " + e.toString());
        }
    }

    /**
     * Must use the same preference name as the write. A missing key and a failure both return the
     * empty default, so callers cannot tell them apart.
     */
    public static String ReadEncryptedSharedPreferenceString(String sharedpreferencename, String key) {
        try {
            MasterKey mkey = new MasterKey.Builder(mContext)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            SharedPreferences sharedPreferences = EncryptedSharedPreferences
                    .create(
                            mContext,
                            sharedpreferencename,
                            mkey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    );
            return sharedPreferences.getString(key, "");
        }
        catch(GeneralSecurityException | IOException e)
        {
            WriteLog("ERROR", "MorningApplication","security", "ReadEncryptedSharedPreferenceString Exception : " + e.toString());
            return "";
        }
    }

    /**
     * Starts false and becomes true only through DoneSafetyNet; nothing here resets it.
     */
    public static boolean IsSafetyNetCheck() {
        return mSafetyNet;
    }

    public static void DoneSafetyNet() {
        mSafetyNet = true;
    }

    /**
     * Falls back to the "placeholder" bitmap from MainApplication when the file is missing or
     * cannot be decoded, so callers normally get a non-null bitmap.
     */
    public static Bitmap BitmapDecodeFromFile(String pathName, BitmapFactory.Options opts) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        if (bitmap == null)
            bitmap = MainApplication.GetBitmap("placeholder");

        return bitmap;
    }

    public static Bitmap BitmapDecodeFromFile(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        return BitmapDecodeFromFile(pathName, opts);
    }

    /**
     * Reads Build.SERIAL by reflection; callers get the literal "null" when the field holds null
     * and the literal "serial" when reading throws.
     */
    public static String GetSerial()
    {
        String serial;

        try {
            Field SERIAL = Build.class.getField("SERIAL");
            Object v = SERIAL.get(null);
            if(v != null) {
                serial = v.toString();
            }
            else {
                serial = "null";
                WriteLog("ERROR", "MorningApplication","psuedoid", "Build.class.getField(\"SERIAL\").get(null)");
            }
        } catch (Exception exception){
            serial = "serial";
            WriteLog("ERROR", "MorningApplication","psuedoid", "GetUniquePsuedoID Exception : " + exception.toString());
        }

        return serial;
    }

    /**
     * For example, with ABIs arm64-v8a, armeabi-v7a and armeabi this returns armeabi; if the list
     * is empty or every entry is empty, the armeabi-v7a default stays.
     */
    public static String GetCPUABI() {
        // 비어 있지 않은 마지막 ABI를 사용
        String strABI = "armeabi-v7a";
        String[] abis = Build.SUPPORTED_ABIS;
        for (String abi : abis) {
            if(abi.length() > 0)
                strABI = abi;
        }

        return strABI;
    }
}
