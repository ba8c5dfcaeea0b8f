/*
 * Static helpers shared by the UI layer: click throttling, a press-twice-to-exit check, logging
 * wrappers, toasts, dialog builders and activity launching. The two click timestamps are static
 * fields, so the 500 ms and 2000 ms windows are shared by every caller in the process rather than
 * kept per screen or per view. Logging goes through Log with the app key as the default tag.
 * Debug-level output is gated by the runtime flag on AppContext, while the stack dumps from
 * exception are gated by the build's DEBUG flag. The activity launchers wrap an optional Bundle
 * under one fixed extra key and return the Intent they sent.
 */
package com.drabenia.ralmefen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.BuildConfig;
import com.drabenia.ralmefen.R;

public class UIHelper {

    /**
     * Epoch milliseconds of the last click that isFastDoubleClick accepted; it starts at 0, so the
     * first call always passes.
     */
    private static long lastClickTime;
    /**
     * Time of the first back press in the current exit window, or 0 once an exit has been
     * triggered.
     */
    private static long lastClickBackTime;

    /**
     * 防止重复点击
     *
     * @return boolean
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Rejected clicks do not move the timestamp, so the window is measured from the last
        // accepted click: with a click accepted at 1000 ms, a click at 1300 returns true, and one
        // at 1600 returns false because 600 ms have passed since 1000.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void doubleClickToExit(Activity activity) {

        // The first press, or any press more than 2000 ms after it, only shows the prompt. A second
        // press within 2000 ms sets AppConfig.EXIT and exits.
        if (System.currentTimeMillis() - lastClickBackTime > 2000) {
            showToastShort(AppContext.getInstance(), "再按一次退出");
            lastClickBackTime = System.currentTimeMillis();
        } else {
            // Clearing the stamp makes the next press show the prompt again rather than exit at
            // once.
            lastClickBackTime = 0;
            AppConfig.EXIT = true;
            AppContext.getInstance().exit();
        }
    }

    public static void log(String str) {
        Log.e(AppConfig.CONF_APPKEY, str);
    }

    public static void exception(Class cls, String func, Exception e) {
        // Builds a banner naming the class and method, then adds one stack frame per line; only
        // the frames are added, not the exception's message or cause.
        String str = "";
        StackTraceElement[] elements = e.getStackTrace();
        str += "************************************************************************************\n";
        str += String.format("%s.%s\n", cls.getName(), func);
        str += "************************************************************************************\n";
        for (StackTraceElement ste : elements) {
            str += ste.toString() + "\n";

        }
        // Output happens only in debug builds, at error level through log(String) with the app key
        // tag.
        if (BuildConfig.DEBUG) {
            UIHelper.log(str);
        }
    }

    public static void log(int str) {
        Log.e(AppConfig.CONF_APPKEY, String.valueOf(str));
    }

    public static void printDebugLog(String message) {
        printDebugLog(AppConfig.CONF_APPKEY, message);
    }

    public static void printDebugLog(String tag, String message) {
        // Gated by the runtime flag on AppContext, not by BuildConfig.DEBUG as exception is.
        if (AppContext.getInstance().isDebugMode()) {
            Log.d(tag, message);
        }
    }

    public static void printExceptionLog(String message) {
        printExceptionLog(AppConfig.CONF_APPKEY, message);
    }

    public static void printExceptionLog(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * 显示吐丝提示
     *
     * @param context 上下文
     * @param msg     提示内容
     */
    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示吐丝提示
     *
     * @param context 上下文
     * @param msg     提示内容
     */
    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    //子线程中调用吐司
    public static void toast(final Activity activity, final String text) {
        // Posts the toast to the activity's UI thread, so this can be called from a background
        // thread; from there the toast appears once the UI thread runs the post.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds but does not show a full-width dialog pinned to the bottom of the screen with the
     * bottom slide animation; the caller must call show().
     */
    public static Dialog createBottomDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        // The changed width must be written back through setAttributes before the window uses it.
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottomShow);
        return dialog;
    }

    public static void showSimpleDialog(Activity activity, String title,
                                        DialogInterface.OnClickListener positiveListener,
                                        DialogInterface.OnClickListener negativeListener) {
        // Uses the two fixed default button labels and passes no message.
        showSimpleDialog(activity, title, positiveListener, negativeListener, "确定", "取消", null);
    }

    public static void showSimpleDialog(Activity activity, String title,
                                        DialogInterface.OnClickListener positiveListener,
                                        DialogInterface.OnClickListener negativeListener, String positiveText,
                                        String negativeText, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);

        // The negative button is left out when its text is null or empty, which gives a one-button
        // dialog.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText == null ? "" : negativeText, negativeListener);
        }

        // The positive button is always added; a null label becomes an empty string.
        builder.setPositiveButton(positiveText == null ? "" : positiveText, positiveListener);

        // The message is set only when it is non-empty, so the default overload shows a title and
        // buttons only.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        builder.show();
    }

    public static Intent startActivity(Activity activity, Class<? extends Activity> desActivity) {
        return startActivity(activity, desActivity, null);
    }

    public static Intent startActivity(Activity activity, Class<? extends Activity> desActivity, Bundle bundle) {
        Intent intent = new Intent(activity, desActivity);
        if (bundle != null) {
            // The bundle is nested under the key "Bundle" (the simple class name), so the target
            // reads it with getBundleExtra of that key; a null bundle adds no extra.
            intent.putExtra(Bundle.class.getSimpleName(), bundle);
        }
        activity.startActivity(intent);
        // The returned Intent has already been sent to startActivity.
        return intent;
    }

    public static Intent startActivityForResult(Activity activity, Class<? extends Activity> desActivity, int requestCode) {
        return startActivityForResult(activity, desActivity, null, requestCode);
    }

    public static Intent startActivityForResult(Activity activity, Class<? extends Activity> desActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, desActivity);
        if (bundle != null) {
            intent.putExtra(Bundle.class.getSimpleName(), bundle);
        }
        // Same extra layout as startActivity; the result comes back to the calling activity's
        // onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
        return intent;
    }
}
