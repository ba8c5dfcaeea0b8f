/*
 * Lists the signed-in user's travel footprint, one row per province, in a pull-to-refresh list.
 * Each onResume clears trackList and requests track!GetTracksByUser for the current user id. The
 * response is parsed and given a highlighted or plain province icon before being appended to that
 * list, which the adapter displays. Tapping a row with at least one track opens
 * TrackDetailActivity. parseJson groups a GetTrackList response by province name into an ArrayMap.
 */
package com.drabenia.ralmefen.root.mine.track;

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
import com.drabenia.ralmefen.json.GetTrackList.Tracks;
import com.drabenia.ralmefen.json.GetTrackListProvinceTrack;
import com.drabenia.ralmefen.json.GetTracksByUser.Root;
import com.drabenia.ralmefen.json.GetTracksByUser.TrackData;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.adapter.TrackDataAdapter;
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

public class TrackDataActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, ObjRequest, ListRequest {
    private RadioButton[] radioButtons;
    private ObjRequestManager objRequestManager;
    /**
     * Tag passed to doGet and matched in onSuccess to route the response to its parser.
     */
    private static final int eGetTracksByUser = 1;

    private PullToRefreshListView pullToRefreshListView;
    private ListRequestManager<ListView> manager;
    private ListRefresher<ListView> refresher;
    private TrackDataAdapter trackAdapter;
    private List<TrackData> trackList;

    /**
     * Province name to icon: provinceResMap holds the images used when the province has tracks,
     * unProvinceResMap those used when it has none. get returns null for any name outside the
     * seven keys.
     */
    private ArrayMap<String, Integer> provinceResMap = new ArrayMap<>();
    private ArrayMap<String, Integer> unProvinceResMap = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_data);

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("旅行足迹");

        objRequestManager = new ObjRequestManager(this);

        radioButtons = new RadioButton[]{
                (RadioButton) findViewById(R.id.r1),
                (RadioButton) findViewById(R.id.r2),
                (RadioButton) findViewById(R.id.r3)
        };
        ((RadioGroup) findViewById(R.id.group)).setOnCheckedChangeListener(this);

        manager = new ListRequestManager<>(this);
        trackList = new ArrayList<>();
        trackAdapter = new TrackDataAdapter(this, trackList);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        refresher = new ListRefresher<>(7, true, false, pullToRefreshListView, trackAdapter);
        // trackList was just created, so handle receives false here.
        manager.handle(CollectionUtils.isNonempty(trackList), 0, refresher);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The maps are filled only while empty, so a repeated initData call leaves them as they
        // are.
        if (provinceResMap.isEmpty()) {
            provinceResMap.put("浙江", R.mipmap.mine_footspint_main_zhejiang2_3x);
            provinceResMap.put("江苏", R.mipmap.mine_footspint_main_jiangsu2_3x);
            provinceResMap.put("甘肃", R.mipmap.mine_footspint_main_gansu2_3x);
            provinceResMap.put("河南", R.mipmap.mine_footspint_main_henan2_3x);
            provinceResMap.put("海南", R.mipmap.mine_footspint_main_hainan2_3x);
            provinceResMap.put("青海", R.mipmap.mine_footspint_main_qinghai2_3x);
            provinceResMap.put("贵州", R.mipmap.mine_footspint_main_guizhou2_3x);
        }
        if (unProvinceResMap.isEmpty()) {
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
        // Clearing before the request is needed because processGetTracksByUserJSON only appends;
        // without it each resume would add the same provinces again.
        trackList.clear();
        trackAdapter.notifyDataSetChanged();

        objRequestManager.doGet(AppConfig.getURL("track!GetTracksByUser") + "?UserId=" + TokenUtils.getUser().getId(), eGetTracksByUser);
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("ralmefen", String.valueOf(checkedId));
        // All three buttons are unchecked first and then only the one matching checkedId is
        // checked; an id other than r1, r2 or r3 leaves all unchecked.
        for (RadioButton btn : radioButtons) btn.setChecked(false);
        switch (checkedId) {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, cast to int, is used as the index into trackList. Rows with zero tracks do
        // nothing, and the detail screen is started without extras.
        if(trackList.get((int) id).getTrackCount() > 0) {
            UIHelper.startActivity(this, TrackDetailActivity.class);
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
    public void onSuccess(int what, String response) {
        switch (what) {
            case eGetTracksByUser:
                FileUtils.writeDebug("eGetTracksByUser.txt", response, false);
                processGetTracksByUserJSON(response);
                break;
        }
    }

    @Override
    public void onError(int what, int code, String message) {

    }

    private void processGetTracksByUserJSON(String json) {
        Root root = JSON.parseObject(json, Root.class);
        // Only a result of 1 adds rows; otherwise the list stays empty, but the adapter is still
        // notified.
        if (root.getData().getResult() == 1) {
            for (TrackData trackData : root.getData().getTrackData()) {
                // A trackCount above zero picks the highlighted icon. For example, pname 浙江 with
                // trackCount 3 gets zhejiang2, and with trackCount 0 gets zhejiang1.
                trackData.setRes(trackData.getTrackCount() > 0 ? provinceResMap.get(trackData.getPname()) : unProvinceResMap.get(trackData.getPname()));
                trackList.add(trackData);
            }
        }
        trackAdapter.notifyDataSetChanged();
    }

    /**
     * Groups tracks by their reserved2 value, creating one GetTrackListProvinceTrack the first
     * time a name appears. For example, tracks with reserved2 A, B, A give two entries, A holding
     * two tracks. An empty track list gives an empty map.
     */
    private ArrayMap<String, GetTrackListProvinceTrack> parseJson(String json) {
        ArrayMap<String, GetTrackListProvinceTrack> map = new ArrayMap<>();
        com.drabenia.ralmefen.json.GetTrackList.Root root = JSON.parseObject(json, com.drabenia.ralmefen.json.GetTrackList.Root.class);
        if (root.getData().getTracks().size() != 0) {
            for (Tracks track : root.getData().getTracks()) {
                String provinceName = track.getReserved2();
                if (map.get(provinceName) == null) {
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
