/*
 * Lists one area's offline hand-drawn map downloads and keeps their states current. onCreate reads
 * the area and creates the initializer. initData loads the stored download rows and starts the
 * initializer. Its onInitFinish callback turns the area's maps into download items, overlays
 * finished states from the database and builds the adapter. A runnable then merges the
 * application's live downloads in every second until onDestroy removes it and releases the
 * database helper.
 */
package com.drabenia.ralmefen.ui.activity.personal;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.download.ContentValue;
import com.drabenia.ralmefen.download.DownloadItem;
import com.drabenia.ralmefen.initializer.HandMapInitializer;
import com.drabenia.ralmefen.initializer.InitializeListener;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.adapter.AreaListChildAdapter;

import java.util.ArrayList;
import java.util.List;

public class OfflineHandMapListActivity extends BaseActivity implements
		InitializeListener, ContentValue {

	private ListView listView;
	private AreaListChildAdapter subAdapter;

	private HandMapInitializer mHandMapInitializer;
	private DBHelper dbHelper;
	
	private List<DownloadItem> mDownloadItemList;
	private List<HandMap> handMapList;
	private List<DownloadItem> dbDownloadList = new ArrayList<DownloadItem>();
	
	private int areaId;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			
			// Keeps only live downloads whose sid equals this area, and getSid() must be non-null
			// for the intValue call.
			List<DownloadItem> downloadAll = app.getDownloadItems();
			List<DownloadItem> appDownloadList = new ArrayList<DownloadItem>();
			for (int i = 0; i < downloadAll.size(); i++) {
				if(downloadAll.get(i).getSid().intValue()==areaId){
					appDownloadList.add(downloadAll.get(i));
				}
			}
		
			// Replacing at the same index keeps list size and order, so j stays valid; for
			// example, a live item for hotspot 7 takes the slot of the item built for hotspot 7.
			for (int i = 0; i < appDownloadList.size(); i++) {
				for (int j = 0; j < mDownloadItemList.size(); j++) {
					if(appDownloadList.get(i).getHotspotid().intValue()==mDownloadItemList.get(j).getHotspotid().intValue()){
						mDownloadItemList.remove(j);
						mDownloadItemList.add(j, appDownloadList.get(i));
						
					}
				}
			}

			subAdapter.setDownloadList(mDownloadItemList);
			subAdapter.notifyDataSetChanged();
			// Reschedules itself each second, and only removeCallbacks in onDestroy ends the
			// cycle.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandMapInitializer = new HandMapInitializer(this, 11,
				this);
		dbHelper = DBHelper.getInstance(this);
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		if (bundle != null) {
			Area area = (Area) bundle.getSerializable("AREA");
			// With no bundle or no area, areaId keeps its default of 0.
			areaId = (area != null) ? area.getId().intValue() : areaId;
		}
		super.onCreate(savedInstanceState);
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
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		listView = (ListView) findViewById(R.id.handmap_lv);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		getDBList();
		mHandMapInitializer.setAreaId(areaId);
		mHandMapInitializer.startInitializing();

	}

	private void getDBList() {
		try {
			// If the query throws, dbDownloadList stays the empty list it was created with.
			dbDownloadList = dbHelper.getDao(DownloadItem.class).queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 手绘地图转为下载项列表，统一设置初始下载状态
	private void handmapToDownList() {
		mDownloadItemList = new ArrayList<DownloadItem>();
		for (int i = 0; i < handMapList.size(); i++) {
			DownloadItem d = new DownloadItem();
			d.setSid(areaId);
			d.setHotspotid(handMapList.get(i).getHotspotId());
			d.setDownloadUrl(AppConfig.getHost()
					+ handMapList.get(i).getDownFile());
			d.setFileSize("" + handMapList.get(i).getDownFileSize());
			d.setFileName(handMapList.get(i).getHotspotName());
			// Every item starts in state 4, and dbListToHandmapList and the polling runnable then
			// override it where they know better.
			d.setDownloadState(4);
			mDownloadItemList.add(d);
		}

		Log.d("download", "size==>" + mDownloadItemList.size());
	}

	private void dbListToHandmapList() {
		for (int i = 0; i < dbDownloadList.size(); i++) {
			for (int j = 0; j < mDownloadItemList.size(); j++) {
				// Only stored rows in state 6 are copied over; for example, a row for hotspot 7 in
				// state 6 marks item 7 as 6, while a row in any other state leaves 4 in place.
				if (dbDownloadList.get(i).getHotspotid()
						.equals(mDownloadItemList.get(j).getHotspotid())&&dbDownloadList.get(i).getDownloadState().intValue()==6) {
					mDownloadItemList.get(j).setDownloadState(
							dbDownloadList.get(i).getDownloadState());
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		// The null check lets the helper be released only while the field is still set.
		if(dbHelper!=null){
			dbHelper=null;
			OpenHelperManager.releaseHelper();
		}
	}

	@Override
	public void onInitFinish(int initCode) {
		try {
			handMapList = dbHelper.getDao(HandMap.class).queryBuilder().where().eq("areaid", areaId)
					.query();
			// The order matters: the items must exist before stored states are laid over them, and
			// the adapter must exist before the runnable that uses it is posted. If any step
			// throws, nothing is posted.
			handmapToDownList();
			dbListToHandmapList();
			subAdapter = new AreaListChildAdapter(getApplicationContext(),
					listView, handMapList, mDownloadItemList);
			handler.postDelayed(runnable, 500);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onInitFail(int initCode) {
	}

}
