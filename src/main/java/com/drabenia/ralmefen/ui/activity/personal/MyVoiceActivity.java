/*
 * Shows the user's voice entries in four tabs by review status on the shared paged base activity,
 * with a back arrow in the action bar that closes the screen.
 */
package com.drabenia.ralmefen.ui.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BasePgFragmentActivity;
import com.drabenia.ralmefen.ui.fragment.MyVoiceListFragment;

/**
 * 我的语音：待审核、已通过、未通过、草稿
 *
 */
public class MyVoiceActivity extends BasePgFragmentActivity implements View.OnClickListener {
	

	ImageView backBtn;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		TITLES = new String[] {"待审核", "已通过", "未通过", "草稿"};
		// Four separate instances, one for each title and in the same order, so no fragment object
		// is shared between tabs.
		fragments = new Fragment[] {
				new MyVoiceListFragment(),
				new MyVoiceListFragment(),
				new MyVoiceListFragment(),
				new MyVoiceListFragment()
		};
		
		
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void initActionBar() {
		super.initActionBar();
		actionBarHelper.getActionTitleTV().setText("我的语音");
		backBtn = actionBarHelper.getLeftIV();
		backBtn.setImageResource(R.mipmap.back);
		actionBarHelper.getLeftIV().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// backBtn is set only in initActionBar, so before that it is null and no click matches.
		if (v.equals(backBtn)) {
			this.finish();
		}
	}

}
