/*
 * Shows a swipeable set of images. It reads an array of image URLs and a start index from the
 * launching intent. It fills a PictureViewPager with a ScaleImageFragmentAdapter over those URLs,
 * opens the pager at that index and binds a CirclePageIndicator to it.
 */
package com.drabenia.ralmefen.ui.activity;

import android.os.Bundle;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.adapter.PictureViewPager;
import com.drabenia.ralmefen.ui.adapter.ScaleImageFragmentAdapter;
import com.drabenia.ralmefen.util.CollectionUtils;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 图片浏览activity
 * 
 */
public class ImagesPagerActivity extends BaseActivity
{
	public static final String KEY_IMAGESURL = "images_url";

	public static final String KEY_CURRENTINDEX = "current_index";
	
	public int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The intent must carry a Bundle extra under the key "Bundle". It is read before
		// super.onCreate and used without a null check.
		Bundle bundle = this.getIntent().getBundleExtra("Bundle");
		String[] imageUrls = bundle.getStringArray(KEY_IMAGESURL);
		currentItem = bundle.getInt(KEY_CURRENTINDEX, 0);

		super.onCreate(savedInstanceState);

		PictureViewPager vp = (PictureViewPager) findViewById(R.id.pager);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// With a null or empty array, no adapter is set and the indicator stays unbound.
		if (CollectionUtils.isNonempty(imageUrls)) {
			ScaleImageFragmentAdapter adapter = new ScaleImageFragmentAdapter(
					getFragmentManager(), imageUrls);

			// The offscreen limit equals the image count, so with 5 URLs every page stays loaded
			// once it has been created.
			vp.setOffscreenPageLimit(imageUrls.length);
			vp.setAdapter(adapter);
			vp.setCurrentItem(currentItem);
			indicator.setViewPager(vp);
		}		
	}

	@Override
	protected int getContextViewID()
	{
		return R.layout.activity_image_view;
	}
}
