/*
 * Shows areas in an expandable list, with top-level areas as groups and their sub-areas as
 * children, built from AreaUtil's rebuilt area list. initViews must run before initData, because
 * initData sets up the list view that initViews looks up. Tapping a sub-area opens
 * OfflineMapListActivity and passes that area's id.
 */
package com.drabenia.ralmefen.ui.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.initializer.InitializeListener;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.adapter.AreaListAdapter;
import com.drabenia.ralmefen.util.AreaUtil;

import java.util.List;

public class OfflineListActivity extends BaseActivity implements InitializeListener,
        ExpandableListView.OnChildClickListener {
    private ExpandableListView listView;
    private AreaListAdapter adapter;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
    }

    @Override
    protected int getContextViewID() {
        return R.layout.activity_offlinelist;
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        actionBarHelper.getActionTitleTV().setText("离线资源下载");
    }

    @Override
    public void initViews(Bundle inState) {
        super.initViews(inState);
        listView = (ExpandableListView) findViewById(R.id.offlinelist_lv);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void initData(Bundle inState) {
        super.initData(inState);
        // Passing null removes the default expand/collapse indicator, since AreaListAdapter draws
        // its own arrow in each group row.
        listView.setGroupIndicator(null);
        AreaUtil areaUtil = new AreaUtil(this);
        List<Area> areas = areaUtil.getRebuildedAreaList();
        adapter = new AreaListAdapter(this, areas);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
    }

    @Override
    public void onInitFinish(int initCode) {

    }

    @Override
    public void onInitFail(int initCode) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // groupPosition picks the area from the adapter's list and childPosition picks one of that
        // area's child areas.
        Area area = (Area) adapter.getChild(groupPosition, childPosition);
        Bundle bundle = new Bundle();
        // The id goes in the bundle under AreaId, which is the key OfflineMapListActivity reads
        // back, with 0 as its fallback.
        bundle.putInt("AreaId", area.getId());
        UIHelper.startActivity(activity, OfflineMapListActivity.class, bundle);
        // Returning false reports the click as not consumed by this listener, so the list view's
        // own child-click handling still runs.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放DBHelper，让资源可以被其他线程使用
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
}
