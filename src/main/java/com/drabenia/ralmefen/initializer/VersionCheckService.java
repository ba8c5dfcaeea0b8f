/*
 * Bound service that fetches the server's version info for osType 1 and appType 1 as soon as it is
 * created, and stores what it parses. checkUpdate queues the request on the shared AppContext
 * under request id 1002, and the listener below acts only on that id. On a "success" result, the
 * "version" value inside "data" becomes an UpdateInfo saved under APP_SYSTEM_UPDATE, and then the
 * service stops itself. A parse exception or a network error also stops it.
 */
package com.drabenia.ralmefen.initializer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.bean.UpdateInfo;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.RequestListener;
import com.drabenia.ralmefen.volley.StringRequest;

public class VersionCheckService extends Service {
    private AppContext app;
    private InitBinder mBinder;
    public VersionCheckService() {
        app = AppContext.getInstance();
        mBinder = new InitBinder();
    }
    /**
     * Binder returned by onBind; getService is package-private, so only code in this package can
     * reach the running instance.
     */
    public class InitBinder extends Binder{
        VersionCheckService getService(){
            return VersionCheckService.this;
        }
    }
    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }
    @Override
    public void onCreate(){
        super.onCreate();
        // Starting the check from onCreate means it runs once per creation of the service, whether
        // it was started or bound.
        checkUpdate();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public boolean onUnbind(Intent intent){
        return super.onUnbind(intent);
    }
    public void checkUpdate() {
        String url = AppConfig.getURL("soft_manage!version");
        url += ParameterUtil.getParamsStr(
                "osType", "1",
                "appType", "1");
        StringRequest request = new StringRequest(0,
                url,
                listener);
        // 1002 is the id the listener switches on, so changing one without the other leaves the
        // response unhandled.
        app.addRequestQueue(1002, request,
                false, 5000, false, this);
    }
    /**
     * Field initialisers run before the constructor body and onCreate, so checkUpdate never hands
     * over a null listener.
     */
    RequestListener<String> listener = new RequestListener<String>() {
        @Override
        protected void onSuccess(int what, String response) {
            switch(what) {
                case 1002:
                    try {
                        ParseUtil parseUtil = new ParseUtil(response);
                        // A missing "result" throws inside the try, and the catch then stops the
                        // service.
                        if (parseUtil.getString("result").equals("success")) {
                            String data = parseUtil.getString("data");
                            Parser<UpdateInfo> parser = new Parser<>();
                            UpdateInfo updateInfo = parser.parseObjectFromJson(
                                    parseUtil.getString("version", data),
                                    UpdateInfo.class);
                            app.saveObject("APP_SYSTEM_UPDATE", updateInfo);
                            VersionCheckService.this.stopSelf();
                        }
                    } catch (Exception e) {
                        VersionCheckService.this.stopSelf();
                    }
                    break;
            }

        }

        @Override
        protected void onError(int what, int code, String message) {
            // An error on any request id ends the service without saving anything.
            VersionCheckService.this.stopSelf();
        }
    };
}
