/*
 * Base for share screens. It starts the share SDK with the app key on create and again on each
 * resume, and stops it on destroy. It implements the platform callback by showing a short toast
 * for cancel, success and failure. The string constants are the Intent extra keys that ShareImpl
 * reads the title, text, URL and images from.
 */
package com.drabenia.ralmefen.oplatform;

import android.app.Activity;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.HashMap;

/*
 * @Description 分享到基类
 */
public class ShareBaseActivity extends BaseActivity implements PlatformActionListener {

    public final static String ACTIONTYPE = "actionType";
    public final static String TITLE = "shareTitle";
    public final static String TEXT = "shareText";
    public final static String URL = "shareUrl";
    public final static String AID = "shareAid";

    public final static String LOCAL_IMAGE = "shareLocalImage";
    public final static String WEB_IMAGE = "shareWebImage";

    private static final String APPKEY = "YOUR_SHARESDK_APPKEY";

    private int actionType;
    protected Activity activity;
    public HashMap<String, Object> map;

    public String shareTitle = "", shareText = "", shareUrl, shareAid, shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this, APPKEY);
        this.activity = this;
        this.map = new HashMap<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate initialization on every resume, so the SDK is set up again each
        // time the screen returns to the foreground.
        ShareSDK.initSDK(this, APPKEY);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * Maps an action code to a name for logging; codes not listed, such as 3 or 4, and any other
     * value give UNKNOWN.
     */
    public static String actionToString(int action) {
        switch (action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";
            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 7:
                return "ACTION_TIMELINE";
            case 8:
                return "ACTION_USER_INFOR";
            case 9:
                return "ACTION_SHARE";
            default: {
                return "UNKNOWN";
            }
        }
    }

    /*
     * @Description 取消分享时触发
     */
    public void onCancel(Platform arg0, int arg1) {
        String showText = "分享已取消";
        InfoMessager.showMessage(this, showText);
    }

    /*
     * @Description 分享成功时触发
     */
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        String showText = "分享成功";

        InfoMessager.showMessage(this, showText);
    }

    /*
     * @Description 分享失败时触发
     */
    public void onError(Platform arg0, int action, Throwable t) {
        String showText = "分享失败";

        InfoMessager.showMessage(this, showText);
        // Only the failure path also logs the throwable's message; t is dereferenced here, so this
        // callback needs a non-null Throwable.
        UIHelper.log("分享失败:" + t.getMessage());
    }

}
