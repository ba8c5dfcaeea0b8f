/*
 * Background service that, as soon as it is created, asks the server for the current app version
 * and caches the result as an UpdateInfo under "APP_SYSTEM_UPDATE", where UpdateManager's
 * needUpdate reads it. The request is queued through AppContext with id 1002 and answered in
 * listener, which stops the service after saving, on a network error or on a parse failure.
 */
package com.drabenia.ralmefen.update;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.RequestListener;
import com.drabenia.ralmefen.volley.StringRequest;

public class VersionCheckService extends Service {

    private AppContext app = AppContext.getInstance();

    /**
     * The binder only hands back this service instance, and getService is package-private, so only
     * callers in this package can reach it.
     */
    private InitBinder mBinder = new InitBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class InitBinder extends Binder {
        VersionCheckService getService() {
            return VersionCheckService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The check runs once per service creation; binding again while the service is alive does
        // not repeat it.
        checkUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void checkUpdate() {
        String url = AppConfig.getURL("soft_manage!version");
        url = url + ParameterUtil.getParamsStr("osType", "1", "appType", "1");
        // 0: GET
        StringRequest request = new StringRequest(0,
                url, listener);
        // 1002 comes back as what in onSuccess, which handles only that id.
        app.addRequestQueue(1002, request, false, 5000, false, this);
    }

    RequestListener<String> listener = new RequestListener<String>() {

        @Override
        protected void onSuccess(int what, String response) {
            switch (what) {
                case 1002:
                    ParseUtil parseUtil;
                    try {
                        parseUtil = new ParseUtil(response);
                        // A result other than success leaves the cached record unchanged.
                        if (parseUtil.getString("result").equals("success")) {
                            String data = parseUtil.getString("data");
                            Parser<UpdateInfo> parser = new Parser<>();
                            UpdateInfo updateInfo = parser.parseObjectFromJson(
                                    parseUtil.getString("version", data),
                                    UpdateInfo.class);
                            app.saveObject("APP_SYSTEM_UPDATE", updateInfo);
                            stopSelf();
                        }
                    } catch (Exception e) {
                        // Any parse failure stops the service without saving, so UpdateManager
                        // keeps whatever record was cached before.
                        stopSelf();
                    }
                    break;
            }
        }

        @Override
        protected void onError(int what, int errorCode, String message) {
            // A network error also stops the service; the request is not retried here.
            stopSelf();
        }
    };

}
