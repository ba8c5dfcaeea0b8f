/*
 * Map screen. The action bar is titled 地图 with a back icon, and the screen shows a MapFragment in
 * the generic fragment container. The intent's "Bundle" extra is stored in onCreate and forwarded
 * to the fragment in initData; without it, no fragment is shown. The lifecycle overrides only call
 * through to the base class.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.fragment.MapFragment;

/**
 * 地图(内含地图碎片)
 * 
 */
@SuppressWarnings("ResourceType")
public class MMapActivity extends BaseFragmentActivity  implements View.OnClickListener{

	public Bundle bundle;
	/**
	 * The bundle is read before super.onCreate, so initData can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bundle = getIntent().getBundleExtra("Bundle");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getContextViewID() {
		return R.layout.layout_fragment_container;
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		actionBarHelper.getActionTitleTV().setText("地图");
		actionBarHelper.getLeftIV().setImageResource(R.mipmap.back);
		// The left action bar area uses this activity as its listener; onClick tells it apart by
		// comparing the clicked view with leftParent.
		actionBarHelper.leftParent.setOnClickListener(this);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
	}



	@Override
	public void initListeners() {
		super.initListeners();

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// When the bundle is null, the container stays empty.
		if(null == bundle)return;
		redirectToShow(MapFragment.class, R.id.fragment_container, bundle);
	}


	@Override
	public void onClick(View v) {
		// leftParent is the only view registered with this listener here, and it closes the
		// screen.
		if (v.equals(actionBarHelper.leftParent)) {
			finish();
		}
	}
}
