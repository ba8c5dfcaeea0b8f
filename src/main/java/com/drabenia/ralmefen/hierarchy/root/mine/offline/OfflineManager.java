/*
 * Manages offline map packages stored under AppConfig.OFFLINE, one folder per scenic id, and the
 * DownloadManager tasks that fetch them. The instance methods enqueue base or full package
 * downloads and delete local data, while the static methods report what is on disk and what is in
 * progress. The static workState map is the shared state: offlineData adds a task id,
 * offlineComplete removes it, and the lookup and state methods read it. Disk state is judged by
 * marker files: scenic.json means a package exists, and tile.json means it is the full package.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.offline;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.root.map.data.MapDataRetriever;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBTileRef;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBScenic;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfflineManager {
    /**
     * Codes returned by getOfflineResState; DOWNLOADING outranks every on-disk state and NONE
     * means no folder or an error.
     */
    public static final int BASE_NO_UPDATE = 1;
    public static final int BASE_NEED_UPDATE = 2;
    public static final int FULL_NO_UPDATE = 3;
    public static final int FULL_NEED_UPDATE = 4;
    public static final int DOWNLOADING = 5;
    public static final int NONE = 0;

    /**
     * Package kinds passed to offlineData and stored in DownloadingInfo.dataType; any value other
     * than BASE_DATA is downloaded as the full package.
     */
    public static final int BASE_DATA = 1;
    public static final int FULL_DATA = 2;


    private Context context;
    private MapDataRetriever mapDataRetriever;

    /**
     * Static, so every OfflineManager instance and the static helpers see the same running tasks,
     * keyed by the DownloadManager task id.
     */
    private static Map<Long, DownloadingInfo> workState = new ArrayMap<>();

    public OfflineManager(Context context) {
        this.context = context;
        mapDataRetriever = new MapDataRetriever();
    }

    //根据ID判断离线地图是否存在
    public static boolean haveOffline(int scenicId) {
        // A package counts as present only if the scenic's folder exists and contains scenic.json;
        // a bare folder returns false.
        String path = AppConfig.OFFLINE + scenicId;
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File tileJson = new File(path + "/scenic.json");
            if (tileJson.exists()) return true;
        }
        return false;
    }

    public static String getScenicJson(int scenicId) {
        String json = "";
        try {
            String path = AppConfig.OFFLINE + scenicId;
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File tileJson = new File(path + "/scenic.json");
                if (tileJson.exists()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tileJson)));
                    try {
                        // Only the first line is read, so scenic.json is expected to hold its JSON
                        // on a single line; a missing file or an error yields the empty string.
                        json = reader.readLine();
                    } finally {
                        reader.close();
                    }
                    return json;
                }
            }
        } catch (Exception e) {
            UIHelper.log("[exception] OfflineManager.getScenicJson() " + e.toString());
        }
        return json;
    }


    //返回离线地图列表，包括本地已下载的和正在下载的
    public static List<OfflineInfo> getOfflineList() {
        List<OfflineInfo> infos = new ArrayList<>();
        File file = new File("" + AppConfig.OFFLINE);
        if (file.exists() && file.isDirectory()) {
            List<Integer> scenicIdList = new ArrayList<>();
            File[] files = file.listFiles();
            for (File item : files) {
                if (item.isDirectory()) {
                    // Folder names are parsed as scenic ids, so the offline folder is expected to
                    // hold only numeric directories.
                    Integer scenicId = Integer.valueOf(item.getName());
                    if (scenicId != null) scenicIdList.add(scenicId);
                }
            }
            // Scenics still downloading may have no folder yet, so their ids are merged in without
            // duplicates to make them show in the list.
            for (DownloadingInfo item : workState.values()) {
                if (!scenicIdList.contains(item.scenicId)) {
                    scenicIdList.add(item.scenicId);
                }
            }
            try {
                DBHelper localdb = LocalDBHelper.getInstance();
                // Only scenics with a row in the local DBScenic table produce an entry; ids
                // without one are dropped silently.
                List<DBScenic> scenics = localdb.getTable(DBScenic.class).queryBuilder().where().in("id", scenicIdList).query();
                for (DBScenic scenic : scenics) {
                    JSONObject jsonObject = JSON.parseObject(scenic.getJson());
                    OfflineInfo info = new OfflineInfo();
                    info.scenicId = scenic.getId();
                    // The thresholds are the server's package dates, as the map's download button
                    // uses them: a folder older than its package shows as needing an update.
                    info.state = OfflineManager.getOfflineResState(scenic.getId(), TimeUtils.string2long(jsonObject.getString("base_date")), TimeUtils.string2long(jsonObject.getString("full_date")));
                    if (info.state == DOWNLOADING) {
                        // While downloading, the local thumb folder may not exist yet, so the
                        // thumbnail points at the remote image instead.
                        info.header = "http://maps.example/" + jsonObject.getString("thumbImg");
                        info.download = getDownloadingType(info.scenicId);
                    } else {
                        info.header = AppConfig.OFFLINE + scenic.getId() + File.separator + "thumb/" + FileUtils.parseFileName(jsonObject.getString("thumbImg"));
                    }

                    info.name = jsonObject.getString("name");
                    info.baseSize = jsonObject.getFloat("downFileSize_base");
                    info.fullSize = jsonObject.getFloat("downFileSize_full");
                    infos.add(info);
                }

            } catch (Exception e) {
                UIHelper.log("[exception] OfflineManager.getOfflineList() " + e.toString());
            }
        }
        return infos;
    }

    //获取离线资源状态
    public static int getOfflineResState(int scenicId, long base, long full) {
        try {
            for (DownloadingInfo item : workState.values()) {
                if (item.scenicId == scenicId) return DOWNLOADING;
            }
            String path = AppConfig.OFFLINE + scenicId;
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File tileJson = new File(path + "/tile.json");
                // tile.json is present only for the full package, so its presence selects which
                // threshold applies.
                if (tileJson.exists())
                    return (file.lastModified() < full) ? FULL_NEED_UPDATE : FULL_NO_UPDATE;
                return (file.lastModified() < base) ? BASE_NEED_UPDATE : BASE_NO_UPDATE;
            }

            return NONE;
        } catch (Exception e) {
            UIHelper.log("[exception] OfflineManager.getOfflineResState() " + e.toString());
            return NONE;
        }
    }

    /**
     * Called when a task ends so the scenic stops reporting DOWNLOADING.
     */
    public static void offlineComplete(long taskId) {
        if (workState.containsKey(taskId)) workState.remove(taskId);
    }

    /**
     * Returns 0 for an unknown task id, after logging it.
     */
    public static int retrieveScenicId(long taskId) {
        int scenicId = 0;
        if (workState.get(taskId) == null) {
            UIHelper.log(String.format("此处crash. 不存在id:%d 下载项.", taskId));
        } else {
            scenicId = workState.get(taskId).scenicId;
        }
        return scenicId;
    }

    /**
     * Returns the first task id found for the scenic, or 0 when none is running.
     */
    public static long retrieveOfflineId(int scenicId) {
        for (long i : workState.keySet()) {
            if (workState.get(i).scenicId == scenicId) return i;
        }
        return 0;
    }

    /**
     * Returns BASE_DATA or FULL_DATA for a running task, or 0 if the scenic is not downloading.
     */
    public static int getDownloadingType(int scenicId) {
        for (DownloadingInfo item : workState.values()) {
            if (item.scenicId == scenicId) return item.dataType;
        }
        return 0;
    }

    //按景区id下载包
    public void offlineData(int scenicId, int dataType) {
        // Scenic id 0 is the "none" value returned by retrieveScenicId, so it is ignored.
        if (scenicId == 0) return;
        try {

            MDBScenic scenic = mapDataRetriever.getScenic(scenicId);
            // The map's memory copy is empty until the map loads the area again (the offline list
            // updates any area); the stored detail holds the same package paths.
            if (scenic == null)
                scenic = JSON.parseObject(LocalDBHelper.getInstance().getTable(DBScenic.class).queryForId(scenicId).getJson(), MDBScenic.class);
            // The package path from the scenic's data is appended to the host, so base and full
            // differ only in which path field is read.
            String url = (dataType == BASE_DATA) ? AppConfig.getHost() + scenic.getDownFile_base() : AppConfig.getHost() + scenic.getDownFile_full();

            //获取DownloadManager实例
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            //生成请求
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //设置请求属性
            /*
             *设置用于下载时的网络类型
             *默认任何网络类型都可以下载
             *提供的网络常量有 DownloadManager.Request.NETWORK_MOBILE , DownloadManager.Request.NETWORK_WIFI.
             *禁止在漫游网络中进行下载 setAllowedOverRoaming(false)
             */
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            //设置下载文件的保存位置
            request.setDestinationUri(Uri.parse(String.format("file://%s%d.zip", AppConfig.DOWNLOADPATH, scenicId)));

            //当位于漫游时是否允许下载
            request.setAllowedOverRoaming(false);

            //设置通知栏是否可见
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            request.setTitle("麦扑离线地图下载");
            request.setDescription((dataType == BASE_DATA) ? "基础包" : "完整包");

            //将请求加入请求队列，会自动开始下载，返回这次下载的ID，用来唯一的标示这个下载
            long taskId = downloadManager.enqueue(request);

            //获取下载信息
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(taskId);
            Cursor cursor = downloadManager.query(query);
            try {
                if (cursor != null) {
                    UIHelper.log(String.format("开始下载. 景区:%d 任务%d", scenicId, taskId));
                    //移动到第一行
                    if (cursor.moveToFirst()) {
                        // The task is recorded only if the query returns its row; otherwise the
                        // download may still run but getOfflineResState will not report it as
                        // DOWNLOADING.
                        workState.put(taskId, new DownloadingInfo(scenicId, dataType));
                    }
                    // moveToFirst already consumed the first row, so this loop only sees any rows
                    // after it.
                    while (cursor.moveToNext()) {
                        List<String> values = new ArrayList<>();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            values.add(String.valueOf(cursor.getString(i)));
                        }
                        UIHelper.log(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    }
                } else {
                    UIHelper.log(String.format("下载景区:%d 失败!  id:%d", scenicId, taskId));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            UIHelper.log("[exception] OfflineManager.offlineData() " + e.toString());
        }
    }

    //更新基础数据包
    public void updateBaseData(int scenicId) {
        try {
            //先删除本地数据
            cleanBaseData(scenicId);
            //重新下载
            offlineData(scenicId, BASE_DATA);
        } catch (Exception e) {
            UIHelper.log("[exception] OfflineManager.updateBaseData() " + e.toString());
        }
    }

    //更新完整数据包
    public void updateFullData(int scenicId) {
        // Nothing happens when the scenic has no local folder, so this only refreshes an existing
        // package.
        try {
            String path = AppConfig.OFFLINE + scenicId;
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                //先删除本地数据: the tiles and the directory are removed before the new download
                // runs; tiles another package still references are kept, as in cleanFullData.
                cleanFullData(scenicId);

                offlineData(scenicId, FULL_DATA);
            }
        } catch (Exception e) {
            UIHelper.log("[exception] OfflineManager.updateFullData() " + e.toString());
        }
    }

    //删除基础数据包
    public void cleanBaseData(int scenicId) {
        String path = AppConfig.OFFLINE + scenicId;
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            FileUtils.delete(file);
        }
    }

    //删除完整数据包
    public void cleanFullData(int scenicId) {
        try {
            String path = AppConfig.OFFLINE + scenicId;
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File tileJson = new File(path + "/tile.json");
                if (tileJson.exists()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tileJson)));
                    String jsonStr;
                    try {
                        jsonStr = reader.readLine();
                    } finally {
                        reader.close();
                    }
                    // tileArr lists the tile file names this package uses.
                    List<String> array = JSON.parseArray(JSON.parseObject(jsonStr).getString("tileArr"), String.class);

                    DBHelper localdb = LocalDBHelper.getInstance();
                    //每个文件名一个绑定参数
                    String str = "?";
                    for (int i = 1; i < array.size(); i++) {
                        str += ",?";
                    }
                    // Each listed tile loses one reference from this package.
                    localdb.getTable(DBTileRef.class).updateRaw(String.format("update DBTileRef set refCount=refCount-1 where fname in (%s);", str), array.toArray(new String[0]));

                    // Every tile at zero references is deleted, including ones left at zero by
                    // earlier removals of other scenics; the DBTileRef rows themselves are not
                    // removed.
                    List<DBTileRef> refList = localdb.getTable(DBTileRef.class).queryBuilder().where().eq("refCount", 0).query();
                    for (DBTileRef tileRef : refList) {
                        File tile = new File(AppConfig.TILE_PATH + tileRef.getFname());
                        tile.delete();
                    }
                    tileJson.delete();
                }
                // The folder is deleted even when tile.json was missing, so a base-only package is
                // also cleared here.
                FileUtils.delete(new File(path));
            }
        } catch (Exception e) {
            UIHelper.log("[exception] OfflineManager.cleanFullData() " + e.toString());
        }
    }

    //清空离线地图数据
    public static void cleanOfflineData() {
        try {
            File file = new File(AppConfig.OFFLINE);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                // The offline root folder itself is kept, and only its contents are removed.
                for (File item : files) {
                    FileUtils.delete(item);
                }
            }

            file = new File(AppConfig.TILE_PATH);
            // The tile folder is removed as a whole, but DBTileRef counts and running tasks in
            // workState are left as they were.
            if (file.exists() && file.isDirectory()) FileUtils.delete(file);

        } catch (Exception e) {
            UIHelper.log("[exception] OfflineManager.cleanOfflineData(). " + e.toString());
        }
    }

    //正在下载的离线地图数据

    public class DownloadingInfo {
        int scenicId;
        int dataType;

        public DownloadingInfo(int scenicId, int dataType) {
            this.scenicId = scenicId;
            this.dataType = dataType;
        }
    }
}
