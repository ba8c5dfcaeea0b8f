/*
 * Hosts a fragment chosen by an identity code from the launching intent. Code 11 shows
 * TouristFragment and hides the first button, code 22 shows TourguideFragment, and any other code,
 * including 0, adds no fragment. All three buttons get this activity as their click listener, but
 * onClick matches no id.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseFragmentActivity;
import com.drabenia.ralmefen.ui.fragment.TourguideFragment;
import com.drabenia.ralmefen.ui.fragment.TouristFragment;

public class ZoneActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView btn1, btn2, btn3;
	private int identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// identity is read before super.onCreate because initData branches on it. A missing bundle
		// leaves it at 0.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		if (bundle != null) {
			identity = bundle.getInt("Identity", 0);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContextViewID() {
		return R.layout.activity_zone;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		btn1 = (TextView) findViewById(R.id.personal_btn1);
		btn2 = (TextView) findViewById(R.id.personal_btn2);
		btn3 = (TextView) findViewById(R.id.personal_btn3);

	}

	@Override
	public void initListeners() {
		super.initListeners();
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Only 11 and 22 are acted on; the branch runs after initViews so btn1 is already found.
		switch (identity) {

			case 11:
				// btn1 is hidden only for the tourist identity.
				btn1.setVisibility(View.GONE);
				redirectTo(new TouristFragment(), R.id.fragment_container);
				break;
			case 22:
				redirectTo(new TourguideFragment(), R.id.fragment_container);
				break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}


}
