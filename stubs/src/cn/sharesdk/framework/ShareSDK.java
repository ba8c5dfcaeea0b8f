/*
 * Stand-in of ShareSDK (cn.sharesdk), the QQ / WeChat sign-in and share service, which no registry
 * serves. No service is reached and nothing is rebuilt: each platform answers with the account that
 * a setting names, so the app's own sign-in and share code runs.
 *
 * The setting: the shared preferences file "ShareSDK" (ShareSDK.ACCOUNTS) of the app, key = a
 * platform's name ("QQ", "Wechat", "WechatMoments", "QZone", "ShortMessage"), value = the account as
 * JSON: {"userID":"...","nickname":"...","icon":"http://...","gender":"m"|"f"}. With an account set,
 * authorize(), showUser() and share() call the listener's onComplete; without one, its onError.
 * The listener is called on the calling thread.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /** Name of the preferences file that holds the platforms' accounts. */
    public static final String ACCOUNTS = "ShareSDK";

    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    /** The app key is not checked. */
    public static void initSDK(Context context, String appKey) {
        initSDK(context);
    }

    public static void stopSDK(Context context) {
    }

    /** Needs initSDK first. */
    public static Platform getPlatform(String name) {
        if (context == null) {
            throw new IllegalStateException("ShareSDK.initSDK() was not called");
        }
        return new Platform(context, name);
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }
}
