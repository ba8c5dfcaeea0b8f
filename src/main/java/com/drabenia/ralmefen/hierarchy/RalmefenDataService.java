/*
 * Runs the app's map and offline data loading as a queued background service: each incoming intent
 * carries an operation code, and onHandleIntent sends it to a process_ method. Lookups try the
 * memory database first, then the local database, and then a network call. The reply to that call
 * arrives in onSuccess under the request code that was passed to net.call. Multi-step work goes on
 * by starting this same service with the next operation, and large payloads travel through
 * MDBTransfer rows whose key rides in a string extra. Each chain ends in a local broadcast naming
 * what was loaded, which tells listeners that memdb now holds the data.
 */
package com.drabenia.ralmefen.hierarchy;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.db.MemoryDBHelper;
import com.drabenia.ralmefen.hierarchy.common.selectcity.DBCountry;
import com.drabenia.ralmefen.hierarchy.root.map.SearchScenic.ScenicHierarchy;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBTileRef;
import com.drabenia.ralmefen.hierarchy.root.map.data.json.JScenicOfCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBAggregation;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBCity;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoi;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBPoint;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBRoute;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBScenic;
import com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB.MDBTransfer;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineManager;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.UIHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

/**
 * Acts both as the IntentService worker and as the Net.OnResponse listener, so network replies
 * come back into this class and may start further intents to it.
 */
public class RalmefenDataService extends IntentService implements Net.OnResponse{

    /**
     * Timestamp sent with a city request when no DBCity row holds a saved value, and sent with
     * every scenic request.
     */
    private String defaultTimestamp = "20140101000000";

    /**
     * Holds the DB* tables: countries, city packets, scenic JSON, aggregations, offline resource
     * paths and tile reference counts.
     */
    private DBHelper localdb = LocalDBHelper.getInstance();

    /**
     * Holds the MDB* tables the map reads, plus ScenicHierarchy rows and MDBTransfer hand-off
     * entries; the process_ methods treat a hit here as already loaded and only broadcast.
     */
    private DBHelper memdb = MemoryDBHelper.getInstance();

    /**
     * Built with this service as its listener, so each reply reaches onSuccess or onFailed tagged
     * with the code given to net.call.
     */
    private Net net = new Net(this);

    private CoreService service = net.coreService();

    public RalmefenDataService() {
        super("DataService");
    }


    /**
     * IntentService runs this on its worker thread one intent at a time, so an intent started by a
     * step below runs only after the current one returns.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            // The operation codes are the ids of R.integer resources themselves, not the values
            // those resources hold, so a sender must put R.integer.x as the extra; a missing extra
            // gives -1, which matches no case and does nothing.
            int operate = intent.getIntExtra(getString(R.string.operate),-1);
            switch (operate){
                case R.integer.load_scenic_hierarchy://下载景区阶层
                    process_load_scenic_hierarchy(intent);
                    break;
                case R.integer.load_country_data:
                    process_load_country_data(intent);
                    break;
                /**
                 * 获取城市数据
                 * */
                case R.integer.load_map_city_data:
                    process_load_map_city_data(intent);
                    break;
                /**
                 * 接收到城市数据包后，解析数据包
                 * */
                case R.integer.process_map_city_data:
                    process_map_city_data(intent);
                    break;
                /**
                 * 把接收到的城市包 解析进内存数据库
                 * */
                case R.integer.load_map_city_data_to_memory:
                    process_load_map_city_data_to_memory(intent);
                    break;
                case R.integer.load_map_scenic_data:
                    /**
                     * 加载景区数据
                     */
                    process_load_map_scenic_data(intent);
                    break;
                case R.integer.load_map_scenic_data_to_memory:
                    /**
                     * 处理从数据库到内存的转移
                     */
                    process_load_map_scenic_data_to_memory(intent);
                    break;

                case R.integer.load_map_aggregation_data:
                    /**
                     * 加载景区聚合数据
                     */
                    process_load_map_aggregation_data(intent);
                    break;
                case R.integer.offline_source_download_complete:
                    process_action_download_complete(intent);
                    break;

            }

        } catch (Exception e){
            UIHelper.log(e.toString());
        }
    }

    /**
     * Sorts replies by the request code that each process_ method passed: 2014 hierarchy, 2015
     * countries, 2058 city packet, 2059 scenic detail, 2060 aggregation.
     */
    @Override
    public void onSuccess(String rep, int code) {
        try{

            switch (code){
                case 2014: //景区阶层处理
                    JSONObject jd =  JSON.parseObject(rep).getJSONObject("data");
                    List<ScenicHierarchy> l = JSON.parseArray(jd.getString("ghotspots"),ScenicHierarchy.class);
                    // The hierarchy is kept only in memdb, so process_load_scenic_hierarchy
                    // fetches it again whenever that table is empty.
                    memdb.write(ScenicHierarchy.class,l);
                    broadcast_action_scenic_hierarchy_loaded();
                    break;
                case 2015: //行政数据处理
                    JSONObject jdata = JSON.parseObject(rep).getJSONObject("data").getJSONObject("root");
                    List<DBCountry> countryList = JSON.parseArray(jdata.getString("area"),DBCountry.class);
                    // Countries are stored in localdb, so once this table has rows
                    // process_load_country_data broadcasts without calling the network.
                    localdb.write(DBCountry.class,countryList);
                    broadcast_action_country_data_loaded();
                    break;
                case 2058:
                    /**
                     * 接受到城市数据包 ，分流处理。
                     * */
                        Intent intent = new Intent(this,RalmefenDataService.class);
                        intent.putExtra(getString(R.string.operate), R.integer.process_map_city_data);
                        writeTransfer(intent,rep);
                        startService(intent);
                    break;
                case 2059:
                        JSONObject rs = JSON.parseObject(rep);
                        // A result other than success writes nothing and sends no broadcast.
                        if(rs.getString("result").equals("success")){
                            JSONObject data = rs.getJSONObject("data");
                            JSONObject scenicD = data.getJSONObject("scenic");
                            // The row keeps the id from data.scenic together with the raw text of
                            // that object, which process_load_map_scenic_data_to_memory later
                            // parses as MDBScenic.
                            DBScenic scenic = new DBScenic(scenicD.getInteger("id"),data.getString("scenic"));
                            DBScenic find = (DBScenic)localdb.getTable(DBScenic.class).queryBuilder().where().eq("id",scenic.getId()).queryForFirst();
                            // An existing row is kept rather than replaced, and the memory load
                            // runs in both cases.
                            if(find==null){
                                localdb.write(DBScenic.class, scenic);
                            }
                            loadScenicDetailToMemory(scenic);
                        }
                    break;
                case 2060:
                        JSONObject root = JSON.parseObject(rep);
                        if(root.getString("result").equals("success")){
                            JSONObject dataJson = root.getJSONObject("data");
                            int zoom = dataJson.getInteger("zoom");
                            String adcode = dataJson.getString("adcode");
                            // Keeps the first ten characters of syncDate, the same length as the
                            // yyyy-MM-dd string that process_load_map_aggregation_data compares
                            // against, so a stored row is reused only while that prefix matches
                            // today.
                            String syncTime = root.getString("syncDate").substring(0,10);
                            String json = dataJson.getString("jhResults");
                            // Folds the zoom to the start of its band so that one stored set
                            // serves a range: 5 becomes 4 and 9 becomes 7, while 3 or 12 stay as
                            // they are.
                            if (4 <= zoom && zoom <=6 ) {
                                zoom = 4;
                            }else if(7 <= zoom && zoom <=10){
                                zoom = 7;
                            }
                            DBAggregation aggregation = new DBAggregation(syncTime,zoom,adcode,json);
                            // The aggregation is both stored and pushed into memdb;
                            // loadAggregationToMemory sends the broadcast.
                            localdb.write(DBAggregation.class,aggregation);
                            loadAggregationToMemory(aggregation);
                        }
                    break;

            }

        }catch (Exception e){
            UIHelper.log(e.toString());
        }
    }

    @Override
    public void onFailed(String msg, int code) {

    }

    /**
     * 交换中间数据
     */
    private void writeTransfer(Intent intent,String data){
        // The key joins the current milliseconds with a random fraction; only this key travels in
        // the intent, under R.string.key, while the payload stays in memdb.
        String key = String.format("%d-%f",System.currentTimeMillis(), Math.random());
        memdb.write(MDBTransfer.class,new MDBTransfer(key,data));
        intent.putExtra(getString(R.string.key),key);
    }
    /**
     * 交换中间数据
     */
    private String pickTransfer(String key){
        try{
            MDBTransfer find = (MDBTransfer)memdb.getTable(MDBTransfer.class)
                    .queryBuilder()
                    .where()
                    .eq("id",key)
                    .queryForFirst();
            String r = find.getData();
            //载入后，立刻删除这一项
            memdb.getTable(MDBTransfer.class).deleteById(key);
            return r;
        } catch (Exception e){
            UIHelper.log("[exception] pickTransfer(). "+e.toString());
            return "";
        }
    }
    /**
     * 景区阶层信息数据下载完成. 广播
     *
     */
    private void broadcast_action_scenic_hierarchy_loaded(){
        // Local broadcasts stay inside the app's process; receivers register for the action
        // string.
        Intent rs = new Intent();
        rs.setAction(getString(R.string.action_scenic_hierarchy_loaded));
        LocalBroadcastManager.getInstance(this).sendBroadcast(rs);
    }
    /**
     * 国家行政区域数据下载完成. 广播
     *
     */
    private void broadcast_action_country_data_loaded(){
        Intent rs = new Intent();
        rs.setAction(getString(R.string.action_country_data_loaded));
        LocalBroadcastManager.getInstance(this).sendBroadcast(rs);
    }
    /**
     * 城市地图数据载入完成 广播
     *
     * @param adcode 城市名
     */
    private void broadcast_action_map_city_data_loaded(String adcode){
        // Despite the parameter name, both callers pass the city name, which receivers read under
        // R.string.city_name.
        Intent rs = new Intent();
        rs.setAction(getString(R.string.action_map_city_data_loaded));
        rs.putExtra(getString(R.string.city_name), adcode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(rs);
    }
    /**
     * 景区地图数据载入完成 广播
     *
     * @param id
     */
    private void broadcast_action_map_scenic_data_loaded(int id){
        Intent rs = new Intent();
        rs.setAction(getString(R.string.action_map_scenic_data_loaded));
        rs.putExtra(getString(R.string.scenic_id), id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(rs);
    }
    /**
     * 聚合点地图数据载入完成 广播
     *
     */
    private void broadcast_action_map_aggregation_data_loaded(int zoom,String adcode){
        // Receivers get the band zoom stored with the rows, for example 4 after a request at zoom
        // 6, not the zoom they asked for.
        Intent rs = new Intent();
        rs.setAction(getString(R.string.action_map_aggregation_data_loaded));
        rs.putExtra(getString(R.string.zoom), zoom);
        rs.putExtra(getString(R.string.area_code), adcode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(rs);
    }
    /**
     * 聚合点数据写入内存
     * @param aggregation
     */
    private void loadAggregationToMemory(DBAggregation aggregation){
        // Each parsed item is tagged with the stored zoom and adcode, so the (zoom, adcode) lookup
        // in process_load_map_aggregation_data finds them next time.
        List<MDBAggregation> list = JSON.parseArray(aggregation.getJson(),MDBAggregation.class);
        for(MDBAggregation a : list){
            a.setZoom(aggregation.getZoom());
            a.setAdcode(aggregation.getAdcode());
            memdb.write(MDBAggregation.class,a);
        }
        broadcast_action_map_aggregation_data_loaded(aggregation.getZoom(), aggregation.getAdcode());
    }
    /**
     * 景区数据数据写入内存
     * @param scenic
     */
    private void loadScenicDetailToMemory(DBScenic scenic){
        if(scenic==null){ return;}
        // Parsing is put off to a queued load_map_scenic_data_to_memory intent, which receives the
        // stored scenic JSON through a transfer row.
        Intent intent = new Intent(this,RalmefenDataService.class);
        intent.putExtra(getString(R.string.operate),R.integer.load_map_scenic_data_to_memory);
        writeTransfer(intent, scenic.getJson());
        startService(intent);
    }
    /**
     * 处理 加载景区阶层
     */
    private void process_load_scenic_hierarchy(Intent intent){
        try{
            // Asks the network only when memdb holds no hierarchy rows; otherwise it broadcasts at
            // once.
            if(memdb.empty(ScenicHierarchy.class))net.call(service.scenicHierarchy(), 2014);
            else broadcast_action_scenic_hierarchy_loaded();
        }catch (Exception e){UIHelper.log("[exception] RalmefenDataService.process_load_scenic_hierarchy() "+e.toString());}

    }
    /**
     * 处理 加载全国行政区域数据
     */
    private void process_load_country_data(Intent intent){
        try{
            if(localdb.empty(DBCountry.class))net.call(service.countryData("20140718162612", 1), 2015);
            else broadcast_action_country_data_loaded();
        }catch (Exception e){UIHelper.log("[exception] RalmefenDataService.process_load_country_data() "+e.toString());}



    }
    /**
     * 处理 加载城市地图数据
     */
    private void process_load_map_city_data(Intent intent){
        try{
            String cityName = intent.getStringExtra(getString(R.string.city_name));
            String cityCode = intent.getStringExtra(getString(R.string.city_code));
            // An empty name or code returns without a request or a broadcast.
            if(cityName.length()==0||cityCode.length()==0){return;}
            MDBCity find = (MDBCity)memdb.getTable(MDBCity.class).queryBuilder().where().eq("city",cityName).queryForFirst();
            if(find==null){
                // Sends the now value saved with the city's last packet, or defaultTimestamp for a
                // city never stored before.
                String now  = defaultTimestamp;
                if(!localdb.empty(DBCity.class)) {
                    //当前时间戳
                    DBCity finddb = (DBCity) localdb.getTable(DBCity.class).queryBuilder().where().eq("city",cityName).queryForFirst();
                    if (finddb!=null)now=finddb.getNow();
                }
                UIHelper.log(String.format("[Net 城市数据:%s]",cityName));

                net.call(service.getMapCityData(cityCode,now, 1), 2058);
            }else{
                broadcast_action_map_city_data_loaded(cityName);
            }
        }catch (Exception e){UIHelper.log("[exception] RalmefenDataService.process_load_map_city_data()."+e.toString());}

    }

    /**
     * 处理 加载景区地图数据
     */
    private void process_load_map_scenic_data(Intent intent){
        try{
            int scenicId = intent.getIntExtra(getString(R.string.scenic_id),0);
            // Any POI in memdb carrying this scenicId counts as loaded.
            MDBPoi find = (MDBPoi)memdb.getTable(MDBPoi.class).queryBuilder().where().eq("scenicId",scenicId).queryForFirst();
            if(find!=null){
                broadcast_action_map_scenic_data_loaded(scenicId);
                return;
            }
            // Ids of zero or below, including the default for a missing extra, make no request.
            if(scenicId>0){
                DBScenic scenicData = (DBScenic)localdb.getTable(DBScenic.class).queryBuilder().where().eq("id",scenicId).queryForFirst();
                if(scenicData==null){
                    String now = defaultTimestamp;
                    // When localdb has no row either, the scenic is fetched and the reply is
                    // handled under code 2059.
                    net.call(service.getMapScenicData(scenicId,now, 1), 2059);
                }else{
                    loadScenicDetailToMemory(scenicData);
                }
            }
        }catch (Exception e){UIHelper.log("[exception] RalmefenDataService.process_load_map_scenic_data(). "+e.toString());}

    }

    /**
     * 处理 从数据库载入景区数据 到内存
     */
    private void process_load_map_scenic_data_to_memory(Intent intent){
        try{
            //Step 1. 接收数据包
            String key = intent.getStringExtra(getString(R.string.key));
            String data = pickTransfer(key);
            MDBScenic scenic = JSON.parseObject(data, MDBScenic.class);
            // Uses update rather than write, so it changes an existing MDBScenic row with the same
            // id, such as one written by process_load_map_city_data_to_memory.
            memdb.getTable(MDBScenic.class).update(scenic);

            //Step 2. 载入景区数据
            List<MDBPoi> list = JSON.parseArray(scenic.getPointses(),MDBPoi.class);
            for(MDBPoi poi : list){
                poi.Trim();
                memdb.write(MDBPoi.class, poi);
                //非点状设施
                if(poi.getType()!=1){
                    List<MDBPoint> polygons = JSON.parseArray(poi.getPolygons(),MDBPoint.class);
                    for(MDBPoint p : polygons){
                        // MDBPoint type tells owners apart: 1 for city scenic outlines, 2 for POI
                        // outlines and 3 for route coordinates, with id holding the owner's id.
                        p.setType(2);
                        p.setId(poi.getId());
                        memdb.write(MDBPoint.class,p);
                    }
                }
            }
            //Step 3. 载入精品线路
            List<MDBRoute> routes = JSON.parseArray(scenic.getHotspotLinesList(), MDBRoute.class);
            for(MDBRoute r : routes){
                memdb.write(MDBRoute.class, r);
                List<MDBPoint> points = JSON.parseArray(r.getCoordinateList(),MDBPoint.class);
                for(MDBPoint p : points){
                    // Route coordinates are stored as type 3 points keyed by the route id.
                    p.setType(3);
                    p.setId(r.getId());
                    memdb.write(MDBPoint.class,p);
                }
            }
            // The broadcast comes only after all POIs and routes are written; an exception midway
            // leaves the rows already written in memdb and sends no broadcast.
            broadcast_action_map_scenic_data_loaded(scenic.getId());
        }catch (Exception e){
            UIHelper.log("[exception] RalmefenDataService.process_load_map_scenic_data_to_memory(). "+e.toString());
        }


    }

    /**
     * 处理 加载聚合点地图数据
     */
    private void process_load_map_aggregation_data(Intent intent){
        try{
            int zoom = intent.getIntExtra(getString(R.string.zoom),0);
            // Rows are stored under the start of the zoom band, as in onSuccess for 2060.
            int band = zoom;
            if (4 <= zoom && zoom <=6 ) {
                band = 4;
            }else if(7 <= zoom && zoom <=10){
                band = 7;
            }
            String adcode = intent.getStringExtra(getString(R.string.area_code));
            // Today's date as yyyy-MM-dd, compared with the stored syncDate to decide whether the
            // local copy is still current.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String timestamp = format.format(date);
            MDBAggregation find = (MDBAggregation)memdb.getTable(MDBAggregation.class).queryBuilder().where().eq("zoom",band)
                    .and()
                    .eq("adcode",adcode)
                    .queryForFirst();
            if(find==null){
                DBAggregation aggregation = (DBAggregation)localdb.getTable(DBAggregation.class).queryBuilder().where().eq("zoom",band)
                        .and()
                        .eq("adcode",adcode)
                        .queryForFirst();
                // A stored row from another day is removed, along with every row of the same band
                // and adcode, and then fetched again; a row from today goes to memory without a
                // network call.
                if(aggregation != null && !aggregation.getSyncDate().equals(timestamp)){
                    localdb.getTable(DBAggregation.class).executeRaw("delete from DBAggregation where zoom=? and adcode=?", String.valueOf(band), adcode);
                    aggregation = null;
                }
                if(aggregation==null){
                    // The request carries the zoom that was asked for, not the band; onSuccess
                    // folds the zoom in the reply before storing it.
                    net.call(service.getMapAggregationData( zoom, adcode), 2060);
                }else{
                    loadAggregationToMemory(aggregation);
                }
            }else{
                broadcast_action_map_aggregation_data_loaded(band, adcode);
            }
        }catch (Exception e){UIHelper.log("[exception] RalmefenDataService.process_load_map_aggregation_data(). "+e.toString());}

    }

    /**
     * 城市数据包解析并写入本地数据库
     */
    private void process_map_city_data(Intent intent){
        try{
        /**
         * Step 1.  接受数据包
         * */
            UIHelper.log("[Parse 城市数据]");
            String key = intent.getStringExtra(getString(R.string.key));
            // Takes and deletes the payload that onSuccess stored under this key for code 2058.
            String data = pickTransfer(key);
            JSONObject rep = JSON.parseObject(data);
            if(rep.getString("result").equals("success")){
            /**
             * Step 2.  解析成 城市数据包 CityData
             * */
                DBCity city = (DBCity)rep.getObject("data",DBCity.class);

                /*
                 * Step 3.  写入数据库 DBCity
                 * */
                DBCity find = (DBCity)localdb.getTable(DBCity.class)
                                .queryBuilder()
                                .where()
                                .eq("city",city.getCity())
                                .queryForFirst();
                // The first packet for a city is stored as it arrives.
                if(find==null){
                    localdb.write(DBCity.class, city);
                }else{

                    //Step 3.1 当前包有景区数据,找出包中所有景区
                    List<JScenicOfCity> newOne = JSON.parseArray(city.getMapPolygons(),JScenicOfCity.class);
                    if(newOne.size()>0){
                        //Step 3.2 删除景区
                        List<Integer> ids = new ArrayList<Integer>();
                        for(JScenicOfCity c : newOne){
                            ids.add(c.getId());
                        }
                        // Deletes the cached scenic detail for every scenic in the new packet, so
                        // process_load_map_scenic_data finds no DBScenic row for them and fetches
                        // again unless memdb already has their POIs.
                        DeleteBuilder<DBScenic,Integer> del = localdb.<DBScenic,Integer>getTable(DBScenic.class).deleteBuilder();
                        del.where().in("id",ids);
                        del.delete();
                        //查出老的
                        DBCity oldCity = (DBCity)localdb.getTable(DBCity.class)
                                .queryBuilder()
                                .where()
                                .eq("city",city.getCity())
                                .queryForFirst();
                        //Step 3.3 两端数据合并
                        List<JScenicOfCity> oldOne = JSON.parseArray(oldCity.getMapPolygons(),JScenicOfCity.class);
                        // Merge example: stored ids 1 and 2 with new ids 2 and 3 give the list [1,
                        // 2 as stored, 3]; where an id appears in both, the stored entry is kept.
                        HashSet<Integer> unique = new HashSet<Integer>();
                        for(JScenicOfCity c : oldOne){
                            unique.add(c.getId());
                        }
                        for(JScenicOfCity c : newOne){
                            if(!unique.contains(c.getId())){
                                oldOne.add(c);
                            }
                        }
                        //Step 3.4 合并后的数据覆盖包中的数据
                        for(JScenicOfCity c : oldOne){
                            // Rebuilds polygonString from polygons for every merged entry before
                            // the list is written back as JSON.
                            c.setPolygonString(JSON.toJSONString(c.getPolygons()));
                        }
                        city.setMapPolygons(JSON.toJSONString(oldOne));
                    }else{
                        // A packet without scenic entries keeps the stored list, while every other
                        // field comes from the new packet.
                        DBCity oldCity = (DBCity)localdb.getTable(DBCity.class)
                                .queryBuilder()
                                .where()
                                .eq("city",city.getCity())
                                .queryForFirst();
                        city.setMapPolygons(oldCity.getMapPolygons());
                    }
                    // Replaces the stored fields with the packet's, including now, which
                    // process_load_map_city_data sends on the next request for this city.
                    localdb.update(DBCity.class, city);

                }

            /**
             * Step 4. 下一步通过数据服务写入内存
             * */
                Intent next = new Intent(this,RalmefenDataService.class);
                // The next step looks the city up by the name in the packet, so the memory load
                // always reads the row just written or updated.
                next.putExtra(getString(R.string.operate), R.integer.load_map_city_data_to_memory);
                next.putExtra(getString(R.string.city),city.getCity());
                startService(next);

            }
        }catch (Exception e){
            UIHelper.log("[exception] RalmefenDataService.process_map_city_data(). "+e.toString());
        }
    }

    /**
     * 城市数据包解析进内存
     */
    private void process_load_map_city_data_to_memory(Intent intent){
        try{
            String city = intent.getStringExtra(getString(R.string.city));
            DBCity dbCity = (DBCity)localdb.getTable(DBCity.class).queryBuilder().where().eq("city",city).queryForFirst();
            // Assumes the row exists; if it does not, dbCity is null and the catch below logs the
            // failure, with no broadcast.
            MDBCity mdbCity = new MDBCity(dbCity.getNow(),dbCity.getProvince(),dbCity.getCity(),dbCity.getDefault(),dbCity.getLatitude(),dbCity.getLongitude());
            memdb.write(MDBCity.class, mdbCity);
            //Step 1. 解析边界景区
            List<MDBScenic> list = JSON.parseArray(dbCity.getMapPolygons(), MDBScenic.class);
            for(MDBScenic scenic : list){
                // Each scenic is tagged with its city name before being stored, and its outline
                // points are saved as type 1 rows with the scenic's id.
                scenic.setCname(city);
                memdb.write(MDBScenic.class,scenic);
                //Step 2. 载入景区的 范围标点信息
                List<MDBPoint> points = JSON.parseArray(scenic.getPolygons(),MDBPoint.class);
                for(MDBPoint point:points){
                    point.setType(1);
                    point.setId(scenic.getId());
                    memdb.write(MDBPoint.class,point);
                }
            }
            // Broadcasts the city name only after every scenic and point has been written.
            broadcast_action_map_city_data_loaded(city);
        }catch (Exception e){
            UIHelper.log("[exception] RalmefenDataService.process_load_map_city_data_to_memory(). "+e.toString());
        }
    }

    /**
     * 文件下载完成，处理文件的解压，和存储
     * @param intent
     */
    private void process_action_download_complete(Intent intent){
        try{

            // OfflineManager maps the download id to a scenic id; a result of 0 ends the handling
            // with nothing done.
            int scenicId = OfflineManager.retrieveScenicId(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1));
            if(scenicId==0)return;
            UIHelper.log("开始解析景区:"+scenicId);
            DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1));

            Cursor c = downloadManager.query(query);
            if (c != null) {
                try{
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        // Only a successful download goes on; any other status leaves the file and
                        // the OfflineManager state as they were.
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                            DBHelper db = LocalDBHelper.getInstance();
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            String filePath = uriString.substring(uriString.indexOf("///") + 2, uriString.length());


                            //建立景区目录
                            String folder = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));

                            File root = new File(AppConfig.OFFLINE + folder);
                            if (!root.exists()) {
                                // mkdir creates only the last level, so AppConfig.OFFLINE must
                                // already exist.
                                root.mkdir();
                            }

                            //解压资源
                            File zipFile = new File(filePath);
                            // Unpacks the archive into the scenic folder and then deletes the
                            // archive.
                            ZipUtil.unpack(zipFile, root);
                            zipFile.delete();//删除_zip文件

                            File thumbnail = new File(root + File.separator + "thumb");
                            if (thumbnail.exists() && thumbnail.isDirectory()) {
                                // Every file under thumb and audio is recorded in DBResMap as a
                                // pair of file name and full path.
                                for (File file : thumbnail.listFiles()) {
                                    db.write(DBResMap.class, new DBResMap(file.getName(), file.getPath()));
                                }
                            }
                            File audioFile = new File(root + File.separator + "audio");
                            if (audioFile.exists() && audioFile.isDirectory()) {
                                for (File file : audioFile.listFiles()) {
                                    db.write(DBResMap.class, new DBResMap(file.getName(), file.getPath()));
                                }
                            }


                            //解压底图
                            File globaltile = new File(root + "/tile.json");
                            File zipFile2 = new File(root + "/tile.zip");
                            // Tile handling runs only when both tile.json and tile.zip came with
                            // the download; the tiles are unpacked into the shared
                            // CONF_SDSTORE_DIR.
                            if(globaltile.exists()&&zipFile2.exists()){
                                ZipUtil.unpack(zipFile2, new File(AppConfig.CONF_SDSTORE_DIR));
                                zipFile2.delete();

                                //解析 / 批量修改 全局底图 引用计数
                                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(globaltile)));
                                String text;
                                try {
                                    // Only the first line is read, so tile.json has to hold its
                                    // whole JSON object on one line.
                                    text = br.readLine();
                                } finally {
                                    br.close();
                                }
                                JSONObject jo = JSON.parseObject(text);

                                List<String> globaltiles = JSON.parseArray(jo.getString("tileArr"), String.class);

                                String[] tileArgs = globaltiles.toArray(new String[globaltiles.size()]);
                                // Builds one placeholder per tile name, so three names give
                                // "?,?,?" for the IN clause.
                                String tmp = "?";
                                for (int i = 1; i < tileArgs.length; i++) {
                                    tmp += ",?";
                                }
                                // Raises refCount by one on DBTileRef rows that already exist for
                                // these names.
                                db.getTable(DBTileRef.class).updateRaw(String.format("update DBTileRef set refCount=refCount+1 where fname in (%s);", tmp), tileArgs);

                                //写数据库
                                for(String fn : globaltiles){
                                    // Then writes a DBTileRef with count 1 for each name; how
                                    // write treats an existing row is up to DBHelper.
                                    DBTileRef ref = new DBTileRef(fn,1 );
                                    db.write(DBTileRef.class,ref);
                                }
                            }


                            UIHelper.log("景区:"+scenicId+" 解析完成");
                            // Tells listeners which scenic finished, then reports the download id
                            // to OfflineManager as complete.
                            Intent rs = new Intent();
                            rs.setAction(getString(R.string.action_offline_res_parse_complete));
                            rs.putExtra(getString(R.string.scenic_id), scenicId);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(rs);

                            OfflineManager.offlineComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1));

                        }
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even when unpacking or
                    // the database writes throw.
                    if(c!=null)c.close();
                }
            }
        }catch (Exception e){
            UIHelper.exception(RalmefenDataService.class,"process_action_download_complete()",e);
        }
    }


}
