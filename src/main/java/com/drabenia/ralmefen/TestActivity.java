/*
 * Screen whose three buttons swap the root layout's background between a decoded bitmap drawable
 * and a plain white drawable, or open TestActivity2. The bitmap lives only between onStart and
 * onStop. Each start decodes a fresh one, and each stop detaches it from the root view if it is
 * showing and then recycles it. The background1Detached flag carries that state from onStop to the
 * next onStart, so a background that was showing is put back after the activity returns to view.
 */
package com.drabenia.ralmefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drabenia.ralmefen.util.ImageUtils;

public class TestActivity extends Activity {
	
	BitmapDrawable background1;
	/**
	 * Set in onStop only when the root view was showing background1. Read and cleared in onStart,
	 * which reattaches the freshly decoded drawable.
	 */
	private boolean background1Detached;
	Drawable background2;
	Button resetBgBtn;
	Button cleanBgBtn;
	Button toNextBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		background2 = getResources().getDrawable(android.R.color.white);
		
		resetBgBtn = (Button) findViewById(R.id.reset_background);
		resetBgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first child of the content frame is the root of the layout set by
				// setContentView, so the background goes on the whole screen.
				View container = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
				container.setBackgroundDrawable(background1);
			}
		});
		
		cleanBgBtn = (Button) findViewById(R.id.clean_background);
		cleanBgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View container = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
				container.setBackgroundDrawable(background2);
			}
		});
		
		toNextBtn = (Button) findViewById(R.id.to_next);
		toNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this, TestActivity2.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// 加载背景图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
		// A new drawable is built on every start because onStop recycled the previous bitmap.
		background1 = new BitmapDrawable(getResources(), bitmap);
		if (background1Detached) {
			View container = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			container.setBackgroundDrawable(background1);
			background1Detached = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// 释放背景图片
		View container = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// Reference comparison, so it is true only when the view still holds this exact drawable,
		// not after the clean button swapped in background2.
		background1Detached = container.getBackground() == background1;
		if (background1Detached) {
			// The view must drop the drawable before the bitmap is recycled, or its next draw
			// would use a recycled bitmap.
			container.setBackgroundDrawable(null);
		}
		// The bitmap is recycled whether or not it was attached, because onStart always decodes a
		// new one.
		ImageUtils.recycle(background1.getBitmap());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
