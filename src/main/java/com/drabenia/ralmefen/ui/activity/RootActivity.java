/*
 * Main screen with three bottom tabs in a RadioGroup: discover, map and mine. Checking a tab makes
 * onCheckedChanged show the matching fragment in the shared container, and the mine tab opens only
 * after certification. checkedIndex records the last discover or map tab, is saved across
 * recreation, and defaults to 1 (map). onActivityResult dispatches on the request codes this
 * screen launches with: 101 for the city picker, 102 for certification, 103 plus a menu position
 * for menu screens, and the photo codes 1, 3 and 4.
 */
package com.drabenia.ralmefen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drabenia.ralmefen.ActivityManner;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.UpdateManager;
import com.drabenia.ralmefen.bean.Area;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.fragment.DiscovFragment;
import com.drabenia.ralmefen.ui.fragment.MapFragment;
import com.drabenia.ralmefen.ui.fragment.MineFragment;
import com.drabenia.ralmefen.util.ImageUtils;
import com.drabenia.ralmefen.util.MineMenuUtils;

/**
 * 主功能活动(管理三个碎片的显示)
 * 底部菜单的功能实现
 */
public class RootActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * These are indexes into bottomRBs: 0 is discover, 1 is map and 2 is mine, so the map tab is
	 * the default.
	 */
	private final int DEFAULTINDEX = 1;
	private int checkedIndex = DEFAULTINDEX;
	private RadioButton[] bottomRBs;
	private Bundle intentExtras;

	public int spotid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation, the tab saved under "CheckedIndex" is restored; otherwise the map
		// tab is used.
		if (savedInstanceState != null) {
			checkedIndex = savedInstanceState.getInt(
					"CheckedIndex", DEFAULTINDEX);
		}
		initBottomTabNav(checkedIndex);

		UpdateManager updatemanager = new UpdateManager(this);
		// An update check runs on every creation of this screen.
		updatemanager.checkUpdate(app);
	}


	@Override
	protected int getContextViewID() {
		return R.layout.activity_root;
	}

	private void initBottomTabNav(int checkedIndex) {
		final RadioGroup bottomRG = (RadioGroup) findViewById(R.id.bottom_menu_rg);
		// The array order defines the tab indexes used by checkTab and checkedIndex.
		bottomRBs = new RadioButton[] {
				(RadioButton) findViewById(R.id.tab_first),
				(RadioButton) findViewById(R.id.tab_second),
				(RadioButton) findViewById(R.id.tab_third) };
		bottomRG.setOnCheckedChangeListener(this);
		// Checking a button in the group fires onCheckedChanged when the checked id changes, and
		// that is what shows the first fragment.
		checkTab(checkedIndex);
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		AppConfig.setDebugTool(actionBarHelper.leftParent, this);
	}

	@Override
	protected void onResume() {
		// Whenever AppConfig.spotId is positive on resume, the map tab is selected.
		if(AppConfig.spotId>0)checkTab(1);
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		UIHelper.doubleClickToExit(this);
	}

	public void checkDefaultTab() {
		checkTab(DEFAULTINDEX);
	}

	/**
	 * index must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void checkTab(int index) {
		bottomRBs[index].setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_first:
			checkedIndex = 0;
			redirectToShow(DiscovFragment.class, R.id.fragment_container);
			break;
		case R.id.tab_second:
			checkedIndex = 1;
			redirectToShow(MapFragment.class, R.id.fragment_container);
			break;
		// checkedIndex is not updated for the mine tab. If certification fails, the previous tab
		// is checked again; for example, from map (1) a tap on mine rechecks map. Request code 102
		// is handled in onActivityResult by checking tab 2.
		case R.id.tab_third: {
			if (certificated()) {
				redirectToShow(MineFragment.class, R.id.fragment_container);
			} else {
				checkTab(checkedIndex);
			}
			break;
		}
		}
	}

	public void startCityActivity() {
		UIHelper.startActivityForResult(activity, CityActivity.class, 101);
	}

	public boolean certificated() {
		return app.certificated(this, 102);
	}

	public void startMenuActivitys(Class<? extends Activity> clas, int positon) {
		// Each menu position maps to code position + 103; for example, position 2 gives 105, which
		// onActivityResult reads as a HotSpot result for the map.
		UIHelper.startActivityForResult(activity, clas, positon + 103);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The current action bar height is passed to ActivityManner each time window focus
		// changes.
		ActivityManner.getManagement().initActionBarHeight(
				actionBarHelper.getActionBarHeight());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index is saved; onCreate reads it back under the same key.
		outState.putInt("CheckedIndex", checkedIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bitmap portraitBitmap;
			switch (requestCode) {
			// Codes 4 and 1 both start cropping. Code 4 crops the URI returned in the intent, and
			// code 1 crops ImageUtils.photoUri.
			case 4:
				// 执行裁剪
				ImageUtils.cropPhoto(this, data.getData());
				break;
			case 1:
				ImageUtils.cropPhoto(this, ImageUtils.photoUri);
				break;
			case 3:
				// 更新
				portraitBitmap = (Bitmap) data.getExtras().get("data");
				Fragment fragment = findFragment(MineFragment.class.getName());
				if (fragment != null) {
					((MineFragment) fragment).setPhoto(portraitBitmap);
				}
				break;
			case 101:
				// The chosen area's name is passed to doRefresh under "City".
				Area area = (Area) data.getSerializableExtra("Area");
				if (area != null) {
					Bundle bundle = new Bundle();
					bundle.putString("City", area.getName());
					doRefresh(bundle);
				}
				break;
			case 102:
				checkTab(2);
				break;
			case 105:
				// The HotSpot is passed to the map fragment only when both the HotSpot and the
				// fragment exist.
				HotSpot hotSpot = (HotSpot) data.getSerializableExtra("HotSpot");
				if(null != hotSpot){
					Fragment mapFragment = findFragment(MapFragment.class.getName());
					if(mapFragment != null){
						((MapFragment) mapFragment).refleshHotSpot(hotSpot);
					}
				}
				break;
			// This repeats the mine-tab rule: show MineFragment if certified, otherwise check the
			// previous tab again.
			case 1010: {
				if (certificated()) {
					redirectToShow(MineFragment.class, R.id.fragment_container);
				} else {
					checkTab(checkedIndex);
				}
				break;
			}
			}
		}
		// This is the code the settings menu entry was started with. When that screen returns OK,
		// this activity finishes and a fresh RootActivity is started.
		int startActivityRequestCode = MineMenuUtils.getMenuPosition("设置") + 103;
		if (requestCode == startActivityRequestCode && resultCode == RESULT_OK) {
			finish();
			UIHelper.startActivity(this, RootActivity.class);
		}
	}
}
