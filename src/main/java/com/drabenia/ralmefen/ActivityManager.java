/*
 * Tracks the app's activities through lifecycle callbacks, which are registered once on AppContext
 * when the single instance is first built. Each created activity goes into a list until it is
 * destroyed. A separate counter rises on each start and falls on each stop, so it reaches zero
 * when no activity is visible; if AppConfig.EXIT is set, the process is killed at that point.
 * Other code uses the list to finish every activity or to find one by type, and the same object
 * resolves action bar height and display metrics for a given Context.
 */
package com.drabenia.ralmefen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityManager {
    /**
     * Activities that have been created and not yet destroyed, in creation order; only the
     * callbacks and finishAllActivity change it.
     */
    private List<Activity> activityList;
    /**
     * 活动数量，如果APP进入后台，活动数量为0，如果APP到达前台，活动数量大于0
     */
    private int activityAmounts;
    /**
     * Built lazily by getSingleton; AppContext.getInstance() must already return the application,
     * because the constructor registers callbacks on it.
     */
    private static ActivityManager instance;
    /**
     * Reused by getActionBarHeight, so each call overwrites its contents.
     */
    private TypedValue typedValue;

    private ActivityManager() {
        activityList = new ArrayList<>();
        activityAmounts = 0;
        typedValue = new TypedValue();

        registActivityLifecycleCallbacks();
    }

    public static ActivityManager getSingleton() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivity() {
        // Each activity is only asked to finish here; the list is cleared right after, so the
        // later onActivityDestroyed calls find nothing to remove.
        for (Activity activity : activityList) {
            UIHelper.log("will finish all activity:"+activity.getLocalClassName());
            activity.finish();
        }
        activityList.clear();
    }

    private void registActivityLifecycleCallbacks() {
        AppContext.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
                UIHelper.log(String.format(Locale.CHINA, "Created. activity amounts:%d [%s]", activityList.size(), activity.getLocalClassName()));
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Start and stop come in pairs for each visible activity, so two foreground
                // activities give 2, and the count returns to 0 only after the last one stops.
                activityAmounts++;
                UIHelper.log(String.format("Started. activity amounts:%d [%s]", activityList.size(), activity.getLocalClassName()));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                UIHelper.log(String.format("Resumed. %s", activity.getLocalClassName()));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                UIHelper.log(String.format("Paused. %s", activity.getLocalClassName()));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityAmounts--;
                // Zero means no activity is started, so the app has gone to the background; with
                // EXIT true the process ends here.
                if (activityAmounts == 0) {
                    UIHelper.log("App进入后端");
                    if (AppConfig.EXIT) {
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                }
                UIHelper.log(String.format("Stopped. activity amounts:%d [%s]", activityList.size(), activity.getLocalClassName()));
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
                UIHelper.log(String.format("Destroyed. activity amounts:%d [%s]", activityList.size(), activity.getLocalClassName()));
            }
        });
    }

    /**
     * Returns the first tracked activity, in creation order, that is an instance of the given
     * class (subclasses count), or null when none is alive.
     */
    public <T> T getActivity(Class<T> object) {
        for (Activity activity : activityList) {
            if (object.isInstance(activity)) {
                return (T) activity;
            }
        }
        return null;
    }

    public int getActionBarHeight(Context context) {
        // Resolves the theme's actionBarSize attribute, then converts the packed dimension to
        // whole pixels using the context's display metrics.
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        return TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics(context));
    }

    public DisplayMetrics displayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

}
