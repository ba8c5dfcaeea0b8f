/*
 * Lets the user pick the base or the full offline package for a scenic spot whose id comes in the
 * launching intent. initViews binds two rows that share one layout, labels the full row, and fills
 * the title and package sizes from the JSON stored in the spot's local DBScenic record. Tapping
 * outside the rows cancels. Tapping a row passes the id and a package type, 1 for base or 2 for
 * full, to OfflineManager.offlineData and finishes with RESULT_OK.
 */
package com.drabenia.ralmefen.hierarchy.root.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.db.LocalDBHelper;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBScenic;
import com.drabenia.ralmefen.hierarchy.root.mine.offline.OfflineManager;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;

/**
 * 离线模式选择界面
 */
public class OfflineSelectActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;

	/**
	 * Both rows use the same child ids, so their views are found inside each row rather than on
	 * the activity.
	 */
	private View base, full;

	private TextView baseName0, baseSize, baseName1, baseContent0;

	private View fullLabel, fullView0;

	private TextView fullName0, fullSize, fullName1, fullContent0;

	private OfflineManager offlineManager;
	private int scenicId;

	@Override
	protected int getContextViewID() {
		return R.layout.offline_select_activity;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		base = findViewById(R.id.base);
		baseName0 = (TextView) base.findViewById(R.id._name0);
		baseSize = (TextView) base.findViewById(R.id._size);
		baseName1 = (TextView) base.findViewById(R.id._name1);
		baseContent0 = (TextView) base.findViewById(R.id._content0);
		full = findViewById(R.id.full);
		fullLabel = full.findViewById(R.id._label);
		fullView0 = full.findViewById(R.id._view0);
		fullName0 = (TextView) full.findViewById(R.id._name0);
		fullSize = (TextView) full.findViewById(R.id._size);
		fullName1 = (TextView) full.findViewById(R.id._name1);
		fullContent0 = (TextView) full.findViewById(R.id._content0);
		// Only the full row is customized in code; the base row keeps the texts from its layout.
		fullLabel.setVisibility(View.VISIBLE);
		fullView0.setBackgroundResource(R.mipmap.special_download_completion);
		fullName0.setText("完整包");
		fullName1.setText("完整地图包");
		fullContent0.setText("包含基础包+手绘地图");
		findViewById(R.id.root).setOnClickListener(this);
		base.setOnClickListener(this);
		full.setOnClickListener(this);
		offlineManager = new OfflineManager(this);
		// A missing extra gives id 0.
		scenicId = getIntent().getIntExtra(getString(R.string.scenic_id), 0);
		DBHelper localdb = LocalDBHelper.getInstance();
		try {
			// queryForFirst gives null when no record matches, and the resulting exception is
			// caught below, leaving the title and sizes unset.
			DBScenic scenic = (DBScenic) localdb.getTable(DBScenic.class).queryBuilder().where().eq("id", scenicId).queryForFirst();
			JSONObject root = JSON.parseObject(scenic.getJson());
			title.setText(root.getString("name"));
			// Sizes are shown in megabytes as stored, e.g. 12.5 becomes "12.5M".
			baseSize.setText(root.getFloat("downFileSize_base") + "M");
			fullSize.setText(root.getFloat("downFileSize_full") + "M");
		} catch (Exception e) {
			UIHelper.log("[exception] OfflineSelectActivity.initView() " + e.toString());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Root fills the screen behind the rows, so a tap outside them cancels the choice.
		case R.id.root:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.full:
			// Type 2 requests the full package; the base case below uses 1.
			offlineManager.offlineData(getIntent().getIntExtra(getString(R.string.scenic_id), 0), 2);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.base:
			offlineManager.offlineData(getIntent().getIntExtra(getString(R.string.scenic_id), 0), 1);
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
