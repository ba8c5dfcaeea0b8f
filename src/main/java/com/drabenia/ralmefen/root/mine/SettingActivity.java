/*
 * Settings screen with a back button, a cache-clearing entry and a logout button. Clearing empties
 * the memory and disk caches of the shared ImageLoader instance that other screens, such as
 * MineFragment, also use. Logout clears the session through TokenUtils and closes the screen. The
 * update-check and cached-data entries have no action, and the cached-data row is hidden when the
 * views are set up.
 */
package com.drabenia.ralmefen.root.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.TokenUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title;

	private View checkUpdateV;
	private View clearCacheV;
	private TextView versionTV;
	private TextView cacheSizeTV;
	private View cacheDataV;
	private View logoutBtn;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected int getContextViewID() {
		return R.layout.activity_setting;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		checkUpdateV = findViewById(R.id.checkupdate_layout);
		clearCacheV = findViewById(R.id.clearcache_layout);
		versionTV = (TextView) findViewById(R.id.versionname_tv);
		cacheSizeTV = (TextView) findViewById(R.id.cachesize_tv);
		cacheDataV = findViewById(R.id.cachedata_layout);
		// The cached-data row is hidden as soon as it is found, though it still receives a click
		// listener.
		cacheDataV.setVisibility(View.GONE);
		logoutBtn = findViewById(R.id.logout_btn);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		back.setOnClickListener(this);
		checkUpdateV.setOnClickListener(this);
		clearCacheV.setOnClickListener(this);
		cacheDataV.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		title.setText("设置");
		// The version row shows "V" before the app's version name, so "1.2" is shown as "V1.2".
		versionTV.setText("V" + app.getAppVersionName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.checkupdate_layout:
			break;
		case R.id.clearcache_layout:
			// Clearing both caches means images shown afterwards, including avatars, are fetched
			// again from the network.
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
			UIHelper.showToastShort(this, "缓存清理成功！");
			break;
		case R.id.cachedata_layout:
			break;
		case R.id.logout_btn:
			// Logout runs before finish, so the screen underneath sees a logged-out state when it
			// resumes.
			TokenUtils.logout();
			finish();
			break;
		}
	}
}
