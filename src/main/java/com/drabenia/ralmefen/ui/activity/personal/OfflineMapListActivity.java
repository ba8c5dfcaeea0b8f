/*
 * Lists the map entries of one area, first from local storage and then refreshed by a sync
 * request. The area id comes from the launching bundle. showCacheData loads the stored maps and
 * the area's last sync stamp, and resetData builds the sync URL from that stamp. onSuccess merges
 * the downloaded maps into storage, redraws the list from storage and advances the stamp. A
 * broadcast receiver is registered only between onResume and onPause, and it reloads the list from
 * storage when a download reports a change.
 */
package com.drabenia.ralmefen.ui.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.adapter.HandmapListAdapter;
import com.drabenia.ralmefen.util.AreaUtil;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.Parser;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapListActivity extends BaseActivity implements ObjRequest {
    private int areaId;
    private String syncDateStr;
    private ListView listView;
    private HandmapListAdapter adapter;
    private ObjRequestManager manager;
    private DBHelper dbHelper;
    private AreaUtil areaUtil;
    private DownStatusReceiver downStatusReceiver;

    public static final String ACTION_DOWNLOAD = "com.drabenia.download.offline";

    @Override
    protected void onCreate(Bundle inState) {
        manager = new ObjRequestManager(this);//Volley请求框架，发送请求的话需要实现ObjReuqest接口
        dbHelper = AppContext.getInstance().getLocaldb();
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        // A missing bundle or missing key leaves areaId at 0.
        areaId = bundle != null ? bundle.getInt("AreaId", 0) : 0;
        downStatusReceiver = new DownStatusReceiver();
        // These assignments come before super.onCreate so that manager and areaId are already set
        // when initData uses them.
        super.onCreate(inState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOAD);
        // This registration is paired with the unregister call in onPause, so broadcasts sent
        // while the screen is paused never reach it. Keep the two calls matched, because
        // unregistering a receiver that is not registered throws.
        registerReceiver(downStatusReceiver,intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(downStatusReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dbHelper != null) {
            //释放DBHelper，让资源可以被其他线程使用
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    class DownStatusReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts that carry Notify=true trigger a reload, and the maps are then
            // re-read from storage rather than taken from the intent.
            if (intent.getAction().equals(ACTION_DOWNLOAD) &&
                intent.getBooleanExtra("Notify",false)){
                adapter.resetData(areaUtil.getHandMaps(areaId));
            }
        }
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_handmap;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBarHelper.getActionTitleTV().setText("离线资源下载");
    }

    @Override
    public void initViews(Bundle inState) {
        super.initViews(inState);
        listView = (ListView) findViewById(R.id.handmap_lv);
    }

    @Override
    public void initData(Bundle inState) {
        super.initData(inState);
        areaUtil = new AreaUtil(this);
        // The list starts empty so the view is bound before any data exists; showCacheData and
        // onSuccess fill it later through resetData.
        adapter = new HandmapListAdapter(this, new ArrayList<HandMap>());
        listView.setAdapter(adapter);
        manager.handle(false, 0);
    }


    /**
     * 显示缓冲数据：读取本地保存的手绘地图数据显示到界面上
     */
    @Override
    public void showCacheData() {
        Area area = areaUtil.getAreaById(areaId);
        // When the area is not found locally, a fixed sync stamp is used instead, so the URL built
        // by resetData still carries a syncDate.
        syncDateStr = area != null ? area.getSyncDate() : "20141231000000";
        List<HandMap> handMaps = areaUtil.getHandMaps(areaId);
        adapter.resetData(handMaps);
    }

    @Override
    public void showDefaultData() {

    }

    /**
     * 同步请求的URL，参数为syncDate、appId和areaId
     *
     * @return
     */
    @Override
    public String resetData() {
        // syncDateStr stays null until showCacheData has run. For areaId 7, the three name/value
        // pairs syncDate, appId and areaId=7 are appended to the data!sync URL.
        return AppConfig.getURL("data!sync") + ParameterUtil.getParamsStr(
                "syncDate", syncDateStr,
                "appId", AppConfig.CONF_APPID,
                "areaId", String.valueOf(areaId));
    }

    /**
     * 请求成功后的回调，
     * 请求哪一个数据由what参数说明
     *
     * @param what
     * @param json
     */
    @Override
    public void onSuccess(int what, String json) {
        switch (what) {
            // Only response id 1001 is handled; any other id does nothing.
            case 1001:
                ParseUtil parseUtil = new ParseUtil(json);
                // Any result other than success is ignored, which leaves storage, the list and the
                // sync stamp unchanged.
                if (parseUtil.getString("result").equals("success")) {
                    String data = parseUtil.getString("data");
                    String root = parseUtil.getString("root", data);
                    Parser<HandMap> parser = new Parser<HandMap>();
                    // The map list sits under handmap inside root, and root itself is read out of
                    // data.
                    List<HandMap> handMapList = parser.parseListFromJson(parseUtil.getString("handmap", root), HandMap.class);
                    areaUtil.updateHandMaps(handMapList);
                    // The list is redrawn from storage rather than from handMapList, so after the
                    // merge it shows only this area's maps.
                    adapter.resetData(areaUtil.getHandMaps(areaId));
                    // The stamp is read from now inside data and advances only when maps arrived;
                    // an empty reply keeps the old stamp, so the next sync asks for the same
                    // window again.
                    if (CollectionUtils.isNonempty(handMapList)) {
                        areaUtil.updateSyncDateById(areaId, parseUtil.getString("now", data));
                    }
                }
        }
    }


    /**
     * 请求出错后的回调，
     * 参数分别是请求的标识what和具体的错误码errorCode
     *
     * @param what
     * @param errorCode
     * @param msg
     */
    @Override
    public void onError(int what, int errorCode, String msg) {

    }
}
