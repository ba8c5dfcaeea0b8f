package com.drabenia.ralmefen.oplatform;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Page analytics of the older screens: a page is named by its title and counted with the
 * activity's session, as ui/BaseActivity and ui/BaseFragment do it for the main screens.
 */
public class AnalyticsUtil {

    public static void onPageResume(Activity activity, String pageName) {
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }

    public static void onPagePause(Activity activity, String pageName) {
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }
}
