/*
 * Shows the signed-in user's travel footprint as a list of provinces, each with counts and a
 * background image. Each onResume clears trackList and requests the user's tracks by user id.
 * onSuccess sends the eGetTracksByUser reply to processGetTracksByUserJSON, which picks each
 * province's image from the two name-to-resource maps filled in initData and appends the row to
 * trackList. TrackDataAdapter renders that same list, and tapping a province with tracks opens
 * TrackDetailActivity. The three radio buttons are kept to a single checked one by hand in
 * onCheckedChanged.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.Tracks;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackListProvinceTrack;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTracksByUser.Root;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTracksByUser.TrackData;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.FileUtils;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ListRefresher;
import com.drabenia.ralmefen.volley.manager.ListRequest;
import com.drabenia.ralmefen.volley.manager.ListRequestManager;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.ArrayList;
import java.util.List;

public class TrackDataActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        ObjRequest, ListRequest  {
	private RadioButton[] radioButtons;
    private PullToRefreshListView pullToRefreshListView;
    private ListRequestManager<ListView> manager;
    
    /**
     * Request code passed to doGet and matched in onSuccess.
     */
    private static final int eGetTracksByUser = 1;
    private ObjRequestManager objRequestManager;
    
    private TrackDataAdapter trackAdapter;
    /**
     * The same list instance is handed to TrackDataAdapter, so rows added here appear after
     * notifyDataSetChanged.
     */
    private List<TrackData> trackList;
    
    private ListRefresher<ListView> refresher;
    
    /**
     * Province name to image for provinces with tracks. unProvinceResMap below holds the image for
     * provinces without tracks.
     */
    private ArrayMap<String, Integer> provinceResMap = new ArrayMap<String, Integer>();
    private ArrayMap<String, Integer> unProvinceResMap = new ArrayMap<String, Integer>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_data);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText("旅行足迹");
        objRequestManager = new ObjRequestManager(this);
        radioButtons = new RadioButton[]{(RadioButton)findViewById(R.id.r1), (RadioButton)findViewById(R.id.r2), (RadioButton)findViewById(R.id.r3)};
        ((RadioGroup)findViewById(R.id.group)).setOnCheckedChangeListener(this);
    
        manager = new ListRequestManager<ListView>(this);
    
        trackList = new ArrayList<TrackData>();
        trackAdapter = new TrackDataAdapter(this, trackList);
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.refresh_listview);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        refresher = new ListRefresher<ListView>(7, true, false, pullToRefreshListView, trackAdapter);
        // trackList was created just above and is still empty, so the flag passed here is false.
        manager.handle(CollectionUtils.isNonempty(trackList), 0, refresher);
    }
    
    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Filled only once. A province name missing from these maps gets no image in
        // processGetTracksByUserJSON.
        if(provinceResMap.isEmpty()) {
            provinceResMap.put("浙江", R.mipmap.mine_footspint_main_zhejiang2_3x);
            provinceResMap.put("江苏", R.mipmap.mine_footspint_main_jiangsu2_3x);
            provinceResMap.put("甘肃", R.mipmap.mine_footspint_main_gansu2_3x);
            provinceResMap.put("河南", R.mipmap.mine_footspint_main_henan2_3x);
            provinceResMap.put("海南", R.mipmap.mine_footspint_main_hainan2_3x);
            provinceResMap.put("青海", R.mipmap.mine_footspint_main_qinghai2_3x);
            provinceResMap.put("贵州", R.mipmap.mine_footspint_main_guizhou2_3x);
        }
        if(unProvinceResMap.isEmpty()) {
            unProvinceResMap.put("浙江", R.mipmap.mine_footspint_main_zhejiang1_3x);
            unProvinceResMap.put("江苏", R.mipmap.mine_footspint_main_jiangsu1_3x);
            unProvinceResMap.put("甘肃", R.mipmap.mine_footspint_main_gansu1_3x);
            unProvinceResMap.put("河南", R.mipmap.mine_footspint_main_henan1_3x);
            unProvinceResMap.put("海南", R.mipmap.mine_footspint_main_hainan1_3x);
            unProvinceResMap.put("青海", R.mipmap.mine_footspint_main_qinghai1_3x);
            unProvinceResMap.put("贵州", R.mipmap.mine_footspint_main_guizhou1_3x);
        }
    }
    
    @Override
    protected void onResume() {
        UIHelper.log("TrackDataActivity.onResume(). trackList size:" + trackList.size());
        super.onResume();
        // Cleared before each request because processGetTracksByUserJSON only appends. Without
        // this, every return to the screen would duplicate the rows.
        trackList.clear();
        trackAdapter.notifyDataSetChanged();
        // The reply arrives in onSuccess tagged with eGetTracksByUser.
        objRequestManager.doGet(AppConfig.getURL("track!GetTracksByUser") + "?UserId=" + TokenUtils.user().getId(), eGetTracksByUser);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
    
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        Log.e("ralmefen", String.valueOf(i));
        // Unchecks every button, then checks the one whose id matches i. An id outside the switch
        // leaves all three unchecked.
        for (RadioButton btn : radioButtons) {
            btn.setChecked(false);
        }
        switch (i) {
            case R.id.r1:
                radioButtons[0].setChecked(true);
                break;
            case R.id.r2:
                radioButtons[1].setChecked(true);
                break;
            case R.id.r3:
                radioButtons[2].setChecked(true);
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id is used as the list index. Only provinces with at least one track open the
        // detail screen, which shows the tracks of that province.
        if(trackList.get((int) l).getTrackCount() > 0) {
            startActivity(new Intent(this, TrackDetailActivity.class).putExtra("province", trackList.get((int) l).getPname()));
        }
    }
    
    @Override
    public String loadMoreData(int pageIndex) {
        return null;
    }
    
    @Override
    public void showCacheData() {
    
    }
    
    @Override
    public void showDefaultData() {
    
    }
    
    @Override
    public String resetData() {
        return null;
    }
    
    @Override
    public void onSuccess(int what, String json) {
        switch (what) {
            case eGetTracksByUser:
                // The raw reply is written to a debug file before it is parsed.
                FileUtils.writeDebug("eGetTracksByUser.txt", json, false);
                processGetTracksByUserJSON(json);
        }
    }
    
    @Override
    public void onError(int what, int code, String errorMsg) {
    
    }
    
    private void processGetTracksByUserJSON(String json) {
        Root root = JSON.parseObject(json, Root.class);
        // Rows are added only when result equals 1. Otherwise the list stays as cleared in
        // onResume and the screen shows no rows.
        if(root.getData().getResult() == 1) {
            for(TrackData trackData : root.getData().getTrackData()) {
				// Picks the visited image when trackCount is above 0 and the unvisited image
				// otherwise. A province not in the maps gets no image (0).
				Integer res = trackData.getTrackCount() > 0 ? provinceResMap.get(trackData.getPname()) : unProvinceResMap.get(trackData.getPname());
				trackData.setRes(res == null ? 0 : res);
                trackList.add(trackData);
            }
        }
        // A single notify is sent after all rows are appended, not one per row.
        trackAdapter.notifyDataSetChanged();
    }
    
    /**
     * Groups tracks into a map keyed by each track's getReserved2 value. The first track with a
     * given key creates its entry, and later tracks are appended to it. Example: tracks A, B, C
     * with keys X, X, Y give X holding A and B, and Y holding C. An empty track list gives an
     * empty map.
     */
    private ArrayMap<String, GetTrackListProvinceTrack> parseJson(String json) {
        ArrayMap<String, GetTrackListProvinceTrack> map = new ArrayMap<String, GetTrackListProvinceTrack>();
        com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.Root root = JSON.parseObject(json,
                com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.Root.class);
        if(root.getData().getTracks().size() != 0) {
            for(Tracks track : root.getData().getTracks()) {
                String provinceName = track.getReserved2();
                if(map.get(provinceName) == null) {
                    GetTrackListProvinceTrack getTrackListProvinceTrack = new GetTrackListProvinceTrack();
                    getTrackListProvinceTrack.setName(provinceName);
                    map.put(provinceName, getTrackListProvinceTrack);
                }
                map.get(provinceName).addTracks(track);
            }
        }
        return map;
    }
}
