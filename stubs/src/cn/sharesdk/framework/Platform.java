/*
 * Stand-in of ShareSDK's Platform (see ShareSDK.java): a sign-in / share platform that answers with
 * the account the "ShareSDK" preferences give for its name, or with an error when there is none.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What a share sends; each platform's ShareParams extends it. Kept only, as nothing is sent. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }

    private final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the platform's own app; makes no difference here. */
    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        answer(ACTION_AUTHORIZING);
    }

    /** @param account whose information to get; null for the signed-in account */
    public void showUser(String account) {
        answer(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE);
    }

    private void answer(int action) {
        String account = context.getSharedPreferences(ShareSDK.ACCOUNTS, Context.MODE_PRIVATE).getString(name, null);
        if (listener == null) {
            return;
        }
        if (account == null) {
            listener.onError(this, action, new IllegalStateException("no " + name + " account is set"));
            return;
        }
        JSONObject user = JSON.parseObject(account);
        db.importData(user.toJSONString());
        listener.onComplete(this, action, new HashMap<>(user));
    }
}
