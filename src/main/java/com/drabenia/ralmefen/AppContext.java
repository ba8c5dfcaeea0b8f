/*
 * Sets up process-wide services when the app starts and hands them out to the rest of the app
 * through the static instance. onCreate runs first: it records the instance, builds the storage
 * folders that AppConfig paths point to, reads the host, starts the image loader, watches the
 * downloads provider and installs a crash logger. The remaining methods are small helpers that
 * later code calls at any time: preferences, build and device facts, a file-based object store,
 * the shared Volley queue and the sign-in check.
 */
package com.drabenia.ralmefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.DownloadObserver;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * The application: its preferences, the paths of AppConfig, the request queue and the object store.
 */
public class AppContext extends Application {

    /**
     * Key in the "host_info" preferences, present and true only after putRealHostFlag.
     */
    private static final String REAL_HOST_FLAG = "RealHost";

    /**
     * Set at the start of onCreate, so getInstance returns null only if called before the
     * application object is created.
     */
    private static AppContext instance;
    private RequestQueue requestQueue;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before anything else, so code started later in onCreate can already reach the
        // instance.
        instance = this;
        super.onCreate();
        ActivityManager.getSingleton();
        // Must run before anything reads the AppConfig paths, since they are all null until this
        // call fills them.
        initPaths();
        AppConfig.HOST = getString(R.string.host);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Watches the downloads content Uri and its descendants (the true argument), so changes to
        // any single download also reach DownloadObserver.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, new DownloadObserver());
        // The previous default handler is captured before it is replaced, so the new one can pass
        // the crash on to it.
        final Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                // The stack trace is written out as text first, then the previous handler still
                // runs, so the usual crash handling is kept. When there was no previous handler,
                // the crash is only written to the log.
                FileUtils.writeCrashLog(trace.toString());
                if (system != null) {
                    system.uncaughtException(thread, e);
                }
            }
        });
    }

    /**
     * Every path of AppConfig ends in "/", as callers append file names to it.
     */
    private void initPaths() {
        File base = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available, so the internal
        // files folder is used instead. Example: a base of "/x/files" gives root "/x/files/" and
        // OFFLINE "/x/files/offline/".
        String root = (base == null ? getFilesDir() : base).getAbsolutePath() + "/";
        AppConfig.CONF_SDSTORE_DIR = root;
        AppConfig.OFFLINE = root + "offline/";
        AppConfig.TILE_PATH = root + "tile/";
        AppConfig.DATAPATH = root + "data/";
        AppConfig.IMAGEPATH = root + "image/";
        AppConfig.DOWNLOADPATH = root + "download/";
        AppConfig.CRASH_PATH = root + "crash/";
        AppConfig.DEBUG_PATH = root + "debug/";
        AppConfig.JSON_PATH = root + "json/";
        AppConfig.VOICEPATH = root + "voice/";
        for (String path : new String[]{AppConfig.OFFLINE, AppConfig.TILE_PATH, AppConfig.DATAPATH, AppConfig.IMAGEPATH,
                AppConfig.DOWNLOADPATH, AppConfig.CRASH_PATH, AppConfig.DEBUG_PATH, AppConfig.JSON_PATH, AppConfig.VOICEPATH}) {
            // mkdirs leaves folders that already exist alone and its result is ignored, so running
            // this on every start is harmless.
            new File(path).mkdirs();
        }
    }

    /**
     * Each of these getters opens a separate private preferences file named by its string, so keys
     * in one file never clash with keys in another.
     */
    public SharedPreferences getCommonPreference() {
        return getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    public SharedPreferences getHostInfoPreference() {
        return getSharedPreferences("host_info", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPublicPreference() {
        return getSharedPreferences("public", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrivatePreference() {
        return getSharedPreferences("private", Context.MODE_PRIVATE);
    }

    public SharedPreferences getLocationPreference() {
        return getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public boolean hasRealHostFlag() {
        return getHostInfoPreference().getBoolean(REAL_HOST_FLAG, false);
    }

    public void putRealHostFlag() {
        getHostInfoPreference().edit().putBoolean(REAL_HOST_FLAG, true).apply();
    }

    public void removeRealHostFlag() {
        getHostInfoPreference().edit().remove(REAL_HOST_FLAG).apply();
    }

    /**
     * A release build always talks to the real host; a debug build only when the debug tool says so.
     */
    public boolean isReal() {
        // Example: a release build returns true whatever the flag holds; a debuggable build
        // returns true with the flag set and false without it.
        return !isDebugMode() || hasRealHostFlag();
    }

    public boolean isDebugMode() {
        // Tests the debuggable bit of the manifest flags, which the build type sets.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both end in false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this failure is rethrown unchecked
            // instead of being handled.
            throw new IllegalStateException(e);
        }
    }

    public String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    public int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    public String getAppChannelName() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Returns "" when the manifest has no meta-data, when the channel entry is missing, or
            // when the lookup fails.
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Example result: manufacturer, model, then "Android" and the release string, separated by
     * single spaces.
     */
    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public boolean isInstallApp(String packageName) {
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void exit() {
        ActivityManager.getSingleton().finishAllActivity();
    }

    public boolean saveObject(String key, Serializable object) {
        // The object is written with Java serialization to a file named key in the internal files
        // folder, replacing any earlier file. Any failure, including a non-serializable field, is
        // logged and returns false.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), key)))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            UIHelper.exception(AppContext.class, "saveObject()", e);
            return false;
        }
    }

    /**
     * @return what saveObject stored under key, or null
     */
    public Serializable readObject(String key) {
        File file = new File(getFilesDir(), key);
        // A missing file returns null without logging, so a first read before any save is quiet.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            UIHelper.exception(AppContext.class, "readObject()", e);
            return null;
        }
    }

    /**
     * The queue is created on first use and then reused for every later request and cancel.
     */
    private RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public void addRequestQueue(int what, StringRequest request, boolean shouldCache, Object tag) {
        // Uses Volley's default timeout with one retry.
        addRequestQueue(what, request, shouldCache, DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, true, tag);
    }

    /**
     * @param retry whether a request that timed out is sent once more
     */
    public void addRequestQueue(int what, StringRequest request, boolean shouldCache, int timeoutMs, boolean retry, Object tag) {
        request.setWhat(what);
        request.setShouldCache(shouldCache);
        // maxNumRetries is 1 or 0. With the default backoff multiplier of 1, the retry waits for
        // the same timeout again.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retry ? 1 : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag groups requests so that cancelRequestQueue can drop all of them at once, for
        // example when a screen closes.
        request.setTag(tag);
        requestQueue().add(request);
    }

    public void cancelRequestQueue(Object tag) {
        // Cancels every queued or running request whose tag equals tag; requests with other tags
        // keep going.
        requestQueue().cancelAll(tag);
    }

    /**
     * Whether a member is signed in, for the older screens' member-only actions. When none is, the
     * sign-in screen opens over the activity and false is returned.
     */
    public boolean certificated(Activity activity) {
        if (TokenUtils.isLogin()) {
            return true;
        }
        // The calling activity stays open under the sign-in screen; callers should stop their
        // action when this returns false.
        activity.startActivity(new Intent(activity, GateActivity.class));
        return false;
    }

    /** The database that keeps the app's data across starts. */
    public DBHelper getLocaldb() {
        return LocalDBHelper.getInstance();
    }

    /** The database in memory, for the data of this run. */
    public DBHelper getMemdb() {
        return MemoryDBHelper.getInstance();
    }
}
