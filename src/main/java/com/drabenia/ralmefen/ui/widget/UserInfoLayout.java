/*
 * Shows a user's profile block: up to four strip labels, a grid of tour-guide certification
 * labels, selected personal fields and a comment count. initView inflates the layout and hides the
 * strips. Each setter then fills and reveals only its own part, so any part that is never set
 * keeps its inflated state. The certification grid is sized by hand from the screen width, so its
 * height fits exactly the number of rows.
 */
package com.drabenia.ralmefen.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.ralmefen.ActivityManager;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.drabenia.ralmefen.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInfoLayout extends LinearLayout {

	private GridView tourguideAuthGV;
	private View gapV;
	
	private TextView sexTV;
	
	private TextView ageTV;
	
	private TextView careerTV;
	
	private TextView signatureTV;
	
	private TextView commentCountTV;
	
	private View userinfoLayout;
	
	/**
	 * The four strip labels in layout order; setStripDatas and getStripViewAt index into this
	 * array.
	 */
	private TextView[] stripTVs;
	
	/**
	 * Screen width in pixels, used to size the certification grid and its boxes.
	 */
	private int screenWidth;
	
	public UserInfoLayout(Context context) {
		super(context);
		initView();
	}

	public UserInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		if (!isInEditMode()) {
			screenWidth = ActivityManager.getSingleton().displayMetrics(getContext()).widthPixels;
			
			LayoutInflater.from(getContext()).inflate(R.layout.layout_user_info, this);
			TextView stripTV1 = (TextView) findViewById(R.id.strip_tv_1);
			TextView stripTV2 = (TextView) findViewById(R.id.strip_tv_2);
			TextView stripTV3 = (TextView) findViewById(R.id.strip_tv_3);
			TextView stripTV4 = (TextView) findViewById(R.id.strip_tv_4);
			stripTVs = new TextView[] {stripTV1, stripTV2, stripTV3, stripTV4};
			for (TextView textView : stripTVs) {
				// Every strip stays hidden until setStripDatas gives it text.
				textView.setVisibility(GONE);
			}
			tourguideAuthGV = (GridView) findViewById(R.id.tourguide_auth_gv);
			gapV = findViewById(R.id.gap_v);
			
			userinfoLayout = findViewById(R.id.userinfo_layout);
			sexTV = (TextView) findViewById(R.id.userinfo_sex_tv);
			ageTV = (TextView) findViewById(R.id.userinfo_age_tv);
			careerTV = (TextView) findViewById(R.id.userinfo_career_tv);
			signatureTV = (TextView) findViewById(R.id.userinfo_signature_tv);
			commentCountTV = (TextView) findViewById(R.id.userinfo_comment_count_tv);
		}
	}
	
	/**
	 * 设置条形栏的字符串内容
	 * @param stripContents
	 */
	public void setStripDatas(String... stripContents) {
		// Fills the strips from index 0; fewer than four strings leave the rest as they were, and
		// more than four throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < stripContents.length; i++) {
			stripTVs[i].setText(stripContents[i]);
			stripTVs[i].setVisibility(VISIBLE);
		}
	}
	
	/**
	 * 设置导游认证信息
	 * @param auths
	 */
	public void setTourGuideAuths(List<String> auths) {
		if (CollectionUtils.isNonempty(auths)) {
			int rowCount = 0;
			
			int authCount = auths.size();
			// rowCount is auths / 3 rounded up: 7 auths give 7 / 3 + 1 = 3 rows, and 6 give 2.
			if (authCount % 3 == 0) {
				rowCount = authCount / 3;
			} else {
				rowCount = authCount / 3 + 1;
			}
			// 动态设置GridView高度，并设置每列宽度
			float gapLineDp = 4.0F;
			int gapSize = DensityUtil.dipToPx(getContext(), gapLineDp);
			// Three boxes per row share the width left after four gaps, and each box is a third as
			// tall as it is wide. If 4dp were 12px on a 1080px screen, each box would be (1080 -
			// 48) / 3 = 344 by 114, and three rows would make the grid 342px high.
			int authBoxW = (screenWidth - gapSize * 4) / 3;
			int authBoxH = authBoxW / 3;
			int gridViewH = authBoxH * rowCount;
			final LayoutParams params = new LayoutParams(screenWidth, gridViewH);
			final AbsListView.LayoutParams authBoxParams = new AbsListView.LayoutParams(authBoxW, authBoxH);
			tourguideAuthGV.setLayoutParams(params);
			
			// Copies auths so the adapter works on its own list.
			List<String> authDatas = new ArrayList<>();
			for (int i = 0; i < auths.size(); i++) {
				authDatas.add(auths.get(i));
			}
			
			// Resource 0 is never used, because getView inflates item_authbox itself and reuses
			// convertView when one is given.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), 0, authDatas) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View authBoxV;
					if (convertView == null) {
						authBoxV = LayoutInflater.from(getContext()).inflate(R.layout.item_authbox, parent, false);
					} else {
						authBoxV = convertView;
					}
					TextView authTV = (TextView) authBoxV.findViewById(R.id.auth_tv);
					authTV.setText(getItem(position));
					// Each cell's label takes the computed box size.
					authTV.setLayoutParams(authBoxParams);
					return authBoxV;
				}
			};
			tourguideAuthGV.setAdapter(adapter);
			tourguideAuthGV.setVisibility(VISIBLE);
			gapV.setVisibility(VISIBLE);
		}
	}
	
	/** 设置个人信息 */
	public void setUserinfo(Map<String, String> infoMap) {
		// Only keys present in the map make their label visible; absent keys leave that label as
		// inflated.
		if (CollectionUtils.isNonempty(infoMap)) {
			userinfoLayout.setVisibility(VISIBLE);
			
			if (infoMap.containsKey("性别")) {
				sexTV.setVisibility(VISIBLE);
				// append adds to the existing text, so calling setUserinfo twice repeats the
				// values.
				sexTV.append("  ");
				sexTV.append(infoMap.get("性别"));
			}
			if (infoMap.containsKey("年龄")) {
				ageTV.setVisibility(VISIBLE);
				ageTV.append("  ");
				ageTV.append(infoMap.get("年龄"));
			}
			if (infoMap.containsKey("资历")) {
				careerTV.setVisibility(VISIBLE);
				careerTV.append("   ");
				careerTV.append(infoMap.get("资历"));
			}
			if (infoMap.containsKey("签名")) {
				signatureTV.setVisibility(VISIBLE);
				signatureTV.append("    ");
				signatureTV.append(infoMap.get("签名"));
			}
		}
	}
	
	public void setCommentCount(int commentCount) {
		// For example, 12 gives "—— 评论(12) ——".
		commentCountTV.setText("—— 评论(" +  commentCount + ") ——");
	}
	
	public TextView getStripViewAt(int position) {
		// There is no bounds check, so position must be 0 to 3.
		return stripTVs[position];
	}
}
