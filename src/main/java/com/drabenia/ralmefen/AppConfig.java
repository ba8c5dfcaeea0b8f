/*
 * Holds app-wide settings as static fields and builds what network calls need: request headers, a
 * signature per interface name, and request URLs based on a host stored in preferences. getURL
 * reads the host through getHost, which falls back to HOST and writes it back when the stored
 * value is empty. setDebugTool lets debug builds switch a real-host flag or clear cached data by
 * long-pressing a view. All state here is static and shared across the process, and the path and
 * host fields stay unset until other code assigns them.
 */
package com.drabenia.ralmefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TimeUtils;

/**
 * 应用配置类，包含主机地址、接口签名、请求头和调试工具等配置
 */
public class AppConfig {

	public static String OFFLINE;
	public static String TILE_PATH;
    public static String DATAPATH;
    public static String IMAGEPATH;
    public static String DOWNLOADPATH;
    public static String CRASH_PATH;
    public static String DEBUG_PATH;
    public static String JSON_PATH;
    /** Audio files kept on the device, looked up by file name before the server's copy. */
    public static String VOICEPATH;
    
    public static final String GUIDE_ANIMATOR = "guide_animator";
    public static final String USER_LOCATE_CITY = "USER_LOCATE_CITY";
    public static final String APP_LASTVERSION_NAME = "lastversionname";
    public static final String APP_LASTVERSION = "lastversion";
    public static final String APP_SYSTEM_UPDATE = "APP_SYSTEM_UPDATE";

	private static final String API_V1 = "api/v1/";
    private static final String API_DEBUG_V1 = "api/v1/";

    /**
     * Default host; getHost reads it when the preference has no Host entry, and setHost writes it
     * there.
     */
    public static String HOST;

    public static final int NETTYPE_CMNET = 3;
    public static final int NETTYPE_CMWAP = 2;
    public static final int NETTYPE_WIFI = 1;
    
	/**
	 * Set in pixels by WelcomeActivity.initData; 0 until then.
	 */
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
    public static String CONF_SDSTORE_DIR;
    public static String CONF_APPKEY = "ralmefen";

    public static String CONF_APPID = "YOUR_APP_ID";
    public static final String SYNCDATE_DEFULT = "20141231000000";// 默认同步时间
    public static String CONF_APPCODE = "YOUR_APP_CODE";

	/**
	 * When true, ActivityManager kills the process as soon as the last started activity stops.
	 */
	public static boolean EXIT = false;

	public static float REAL_LAT = 0;
	public static float REAL_LNG = 0;

    private static ArrayMap<String, String> headersMap;
    private static ArrayMap<String, String> paramsMap;

    /**
     * The map is created once and the same instance is returned every time: packageName and
     * systermVersion are set only on first use, while channel and the two version entries are
     * rewritten on every call.
     */
    public static ArrayMap<String, String> getHeadersMap(){
        AppContext context = AppContext.getInstance();
        if(headersMap==null){
            headersMap = new ArrayMap<>();
            headersMap.put("packageName",context.getPackageName());
            headersMap.put("systermVersion",context.getDeviceInfo());
        }
        headersMap.put("channel",context.getAppChannelName());
        headersMap.put("versionCode",String.valueOf(context.getAppVersionCode()));
        headersMap.put("versionName",context.getAppVersionName());
        return headersMap;
    }

    /**
     * 根据传进来的代表接口名字的methodName生成签名
     * @param methodName 接口名字
     * @return 签名字符串
     */
    public static String getSignature(String methodName){
        // The current second is part of the input, so the same methodName yields a new signature
        // each second. It hashes twice: first CONF_APPCODE plus the seconds, then CONF_APPID +
        // methodName + that first hash.
        String code = CONF_APPCODE + TimeUtils.getSystemSeconds();
        String g = StringHelper.parseStrToMd5U32(code);
        return StringHelper.parseStrToMd5U32(CONF_APPID + methodName + g);
    }

    public static void setHost(){
        AppContext context = AppContext.getInstance();
        // Stores HOST under the key Host in the host-info preferences; apply() writes
        // asynchronously, which is why getHost returns HOST directly after calling this.
        SharedPreferences.Editor editor = context.getHostInfoPreference().edit();
        if(context.isReal()){
            editor.putString("Host", HOST);
        } else {
            editor.putString("Host", HOST);
        }
        editor.apply();
    }

    public static String getURL(String method){
        return getURL(null,method,".action");
    }
    public static String getURL(String api,String method) {
        return getURL(api,method,".action");
    }
    /**
     * Joins host, api path, method and tail. For example, host "h/", api null and method "login"
     * give "h/api/v1/login.action", and a null method or tail adds nothing. The api path is
     * appended as given, so the host needs its own trailing separator.
     */
    public static String getURL(String api,String method,String tail) {
        AppContext context = AppContext.getInstance();
        String appHost = getHost();
        if(context.isReal()){
            appHost+=api==null?API_V1:api;
        }else{
            appHost+=api==null?API_DEBUG_V1:api;
        }
        return appHost+(method==null?"":method)+(tail==null?"":tail);
    }
    public static String getHost(){
        AppContext context = AppContext.getInstance();
        String appHost = context.getHostInfoPreference().getString("Host", HOST);
        // When the stored value is empty, or there is no entry and HOST is empty, HOST is written
        // back and returned.
        if(TextUtils.isEmpty(appHost)) {
            setHost();
            appHost = HOST;
        }
        return appHost;
    }

    public static void setDebugTool(View view, final Activity activity){
        final AppContext app = AppContext.getInstance();
        // The listener is attached only in debug mode, so in other builds the view's long click is
        // left as it was.
        if(app.isDebugMode()){
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean hostisreal = app.hasRealHostFlag();
                    // The preselected row mirrors the real-host flag: 1 (RealHost) when it is set,
                    // 0 (TestHost) otherwise.
                    new AlertDialog.Builder(activity).setTitle("DebugTool").setSingleChoiceItems(new String[]{"TestHost", "RealHost", "ClearDataCache"}, hostisreal ? 1 : 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each pick takes effect immediately: 0 clears the real-host flag, 1
                            // sets it, and 2 wipes the common preferences.
                            switch (which) {
                                case 0:
                                    app.removeRealHostFlag();
                                    break;
                                case 1:
                                    app.putRealHostFlag();
                                    break;
                                case 2:
                                    app.getCommonPreference().edit().clear().apply();
                                    break;
                                default: break;
                            }
                        }
                    }).create().show();
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }
    }
}
