/*
 * Lists the child spots of a hotspot. The action bar is titled 子景点, and its back icon area
 * finishes the activity. The screen shows an AudioSpotListFragment in the generic fragment
 * container and hands it the launching intent's "Bundle" extra unchanged.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.fragment.AudioSpotListFragment;

public class HotspotChildListActivity extends BaseFragmentActivity {

	@Override
	protected int getContextViewID() {
		return R.layout.layout_fragment_container;
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		actionBarHelper.getActionTitleTV().setText("子景点");
		actionBarHelper.getLeftIV().setImageResource(R.mipmap.back);
		actionBarHelper.leftParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// This is null when the caller sent no "Bundle" extra, and it is passed on as it is.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		AudioSpotListFragment fragment = new AudioSpotListFragment();
		redirectTo(fragment, bundle, R.id.fragment_container);
	}

}
