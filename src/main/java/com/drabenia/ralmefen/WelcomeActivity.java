/*
 * Shows the splash screen, records the screen size into AppConfig, and after a one-second delay
 * either asks for storage and location permissions (API 23 and above) or goes straight on. Each
 * permission answer leads back to a fresh check until all four are granted or a repeated request
 * is refused for good, and then officialStart runs. That step starts the version check when the
 * device is online, opens the guide on the first launch and the root screen on later ones, and
 * closes this activity. The delayed task is posted on a static Handler, which onDestroy clears.
 */
package com.drabenia.ralmefen;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.ActivityCompat;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.hierarchy.guide.GuideActivity;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.update.VersionCheckService;
import com.drabenia.ralmefen.util.ImageUtils;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements FragmentCompat.OnRequestPermissionsResultCallback {

    /**
     * Static, so every instance shares it; onDestroy drops all of its pending tasks.
     */
    private static Handler handler = new Handler();
    private ArrayList<String> permissionList;
    /**
     * False during the first permission round; set after the first answer so a permanent denial
     * can end the loop.
     */
    private boolean askedAgain;

    public WelcomeActivity() {
        permissionList = new ArrayList<>();
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_welcom;
    }

    /**
     * Stores the pixel size before the delayed start, so later screens can read
     * AppConfig.ScreenWidth and ScreenHeight.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppConfig.ScreenWidth = dm.widthPixels;
        AppConfig.ScreenHeight = dm.heightPixels;
        UIHelper.log("CPU amounts:" + AppContext.getInstance().getNumCores());
        UIHelper.log(Build.VERSION.SDK_INT);
        UIHelper.log(Build.VERSION.RELEASE);

        // Runs after 1000 ms on the main thread; runtime permission requests exist only from API
        // 23 on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermission();
                } else {
                    officialStart();
                }
            }
        }, 1000);
    }

    /**
     * Rebuilds the list of ungranted permissions on each call, so a repeat request asks only for
     * what is still missing.
     */
    private void checkPermission() {
        permissionList.clear();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionList.size() > 0) {
            // Uses request code 0; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 0);
        } else {
            officialStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks after every answer. Navigation continues once all four are granted or one,
        // asked for again, is still denied for good; any other denial brings the request back.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // shouldShowRequestPermissionRationale returns false after a denial marked
            // do-not-ask-again; together with askedAgain, that is what marks a refusal as final.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && askedAgain
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                officialStart();
                return;
            }
        }
        // Reached when nothing was refused for good; checkPermission then either starts the app or
        // asks again.
        askedAgain = true;
        checkPermission();
    }

    private void officialStart() {
        // The version check runs only with a network connection; otherwise navigation continues
        // without it.
        if (app.isNetworkConnected()) startService(new Intent(this, VersionCheckService.class));
        final SharedPreferences sp = getSharedPreferences(getString(R.string.SharePreference), MODE_PRIVATE);
        // The flag defaults to false, so the first launch writes true and shows GuideActivity, and
        // every later launch goes to RootActivity.
        if (sp.getBoolean(getString(R.string.SkipGuideAnimator), false)) {
            UIHelper.startActivity(WelcomeActivity.this, RootActivity.class);
        } else {
            sp.edit().putBoolean(getString(R.string.SkipGuideAnimator), true).apply();
            UIHelper.startActivity(activity, GuideActivity.class);
        }
        // Finishing here keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Logs display details only in debug mode, and only when the window gains focus.
        if (AppContext.getInstance().isDebugMode() && hasFocus) {
            int sceenWidth = ActivityManager.getSingleton().displayMetrics(this).widthPixels;
            int sceenHeight = ActivityManager.getSingleton().displayMetrics(this).heightPixels;
            UIHelper.printDebugLog("screenPixSize: " + sceenWidth + ", " + sceenHeight);
            float xdpi = ActivityManager.getSingleton().displayMetrics(this).xdpi;
            float ydpi = ActivityManager.getSingleton().displayMetrics(this).ydpi;
            UIHelper.printDebugLog("screenDpiXY: " + xdpi + ", " + ydpi);
            float density = ActivityManager.getSingleton().displayMetrics(this).density;
            UIHelper.printDebugLog("density: " + density);
            float densityDpi = ActivityManager.getSingleton().displayMetrics(this).densityDpi;
            UIHelper.printDebugLog("densityDpi: " + densityDpi);
        }
    }

    /**
     * Returns true when the stored last version name differs from the current one; for example,
     * stored "1.1" and current "1.2" give true.
     */
    private boolean comparison(int lastversion, String lastversionname) {
        SharedPreferences sharedPreferences = app.getCommonPreference();
        int currentVersionCode = app.getAppVersionCode();
        int pastversion = sharedPreferences.getInt(AppConfig.APP_LASTVERSION, 0);
        String currentVersionName = app.getAppVersionName();
        String pastversionname = sharedPreferences.getString(AppConfig.APP_LASTVERSION_NAME, "");
        boolean first = !pastversionname.equals(currentVersionName);
        return first;
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending delayed start so it cannot navigate after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Recycles the drawing-cache bitmap of the layout's root view through ImageUtils.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View view = viewGroup.getChildAt(0);
        ImageUtils.recycle(view.getDrawingCache());
        UIHelper.log("WelcomeActivity.onDestory()");
    }
}
