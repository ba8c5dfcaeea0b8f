/*
 * Full-screen image gallery that reads image URLs and a start index from the launching intent's
 * "Bundle" extra. It hands the URLs to a ScanImageFragmentAdapter in the pager and links a circle
 * indicator to that pager.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.scanImage;

import android.os.Bundle;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.viewpagerindicator.CirclePageIndicator;

public class ImagesPagerActivity extends BaseActivity
{
	public static final String KEY_CURRENTINDEX = "current_index";
	public static final String KEY_IMAGESURL = "images_url";

	/**
	 * Start index read from the intent; each ScanImageFragment copies it in onCreate to decide
	 * whether to load its image at once.
	 */
	public int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Bundle b = getIntent().getBundleExtra("Bundle");
		String[] images = b.getStringArray(KEY_IMAGESURL);
		currentItem = b.getInt(KEY_CURRENTINDEX, 0);

		super.onCreate(savedInstanceState);

		PictureViewPager viewpager = (PictureViewPager) findViewById(R.id.pager);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		if (CollectionUtils.isNonempty(images))
		{
			ScanImageFragmentAdapter scanImageFragmentAdapter = new ScanImageFragmentAdapter(getFragmentManager(), images);
			// Keeps every page alive, so five URLs keep all five fragments.
			viewpager.setOffscreenPageLimit(images.length);
			viewpager.setAdapter(scanImageFragmentAdapter);
			viewpager.setCurrentItem(currentItem);
			indicator.setViewPager(viewpager);
		}
	}

	@Override
	protected int getContextViewID()
	{
		return R.layout.activity_image_view;
	}
}
