/*
 * Shows short on-screen text messages through one shared Toast that is reused across calls. Each
 * call posts its work to the main thread, so callers on any thread can use it, and the
 * synchronized block makes the create-or-update step happen as one unit.
 */
package com.drabenia.ralmefen.oplatform;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 信息提示器
 */
public class InfoMessager {

    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();
    private static int sysVersion = Integer.parseInt(Build.VERSION.SDK);

    /**
     * @param act 当前的Activity
     * @param msg 显示的消息
     */
    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final String msg, final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    // An existing toast gets the new text and duration and is shown again, so no
                    // second toast is made; on API level 14 and below it is cancelled first.
                    if (toast != null) {
                        if (sysVersion <= 14) {
                            toast.cancel();
                        }
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        // Built from the application context, so the static toast does not hold
                        // the Context passed in.
                        toast = Toast.makeText(act.getApplicationContext(), msg, len);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                    }
                    toast.show();
                }
            }

        });
    }
}
