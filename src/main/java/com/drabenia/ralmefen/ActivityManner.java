package com.drabenia.ralmefen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Stack;

/**
 * The older screens' register of their activities (ActivityManager is its successor): the
 * FragmentActivity bases add themselves on create and leave on destroy. It also measures the
 * screen and the action bar for the older fragments.
 */
public class ActivityManner {

    private static ActivityManner management;

    /**
     * Activities created and not yet destroyed, the newest on top.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManner() {
    }

    public static ActivityManner getManagement() {
        if (management == null) {
            management = new ActivityManner();
        }
        return management;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Takes the activity off the stack and finishes it unless it is finishing already.
     */
    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public DisplayMetrics displayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The theme's action bar size in pixels, 0 when the theme gives none.
     */
    public int getActionBarHeight(Context context) {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return 0;
        }
        return TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics(context));
    }
}
