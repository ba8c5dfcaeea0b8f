/*
 * One zoomable page of the image gallery. Its arguments carry a URL and its position, and a
 * PhotoViewAttacher wraps the image view. The image is loaded through the shared ImageLoader, with
 * a progress bar shown while it loads. Loading happens either in initViews, when the page's
 * position equals the activity's start index, or later in setUserVisibleHint when the pager shows
 * the page.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.scanImage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.BaseFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ScanImageFragment extends BaseFragment
{
	private ImageView imageView;
	private String imgUrl;
	private PhotoViewAttacher mAttacher;

	private ProgressBar loadingBar;

	/**
	 * Position of this page, from the INDEX argument set by ScanImageFragmentAdapter.getItem.
	 */
	private int index;
	/**
	 * Copy of the activity's start index, taken in onCreate; the cast there assumes the host is
	 * ImagesPagerActivity.
	 */
	private int currentItem;
	private ImagesPagerActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		imgUrl = getArguments().getString("IMAGE_URL");
		index = getArguments().getInt("INDEX");
		activity = (ImagesPagerActivity) getActivity();
		currentItem = activity.currentItem;
	}

	@Override
	protected View getContextView(LayoutInflater layoutinflater, ViewGroup viewgroup)
	{
		return layoutinflater.inflate(R.layout.fragment_scale_image_view, viewgroup, false);
	}

	@Override
	public void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);
		imageView = (ImageView) contextView.findViewById(R.id.image);
		// Both a click on the image and a PhotoViewAttacher tap leave the gallery through
		// onBackPressed.
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().onBackPressed();
			}
		});

		loadingBar = (ProgressBar) contextView.findViewById(R.id.loading);
		// Built here and reused by setUserVisibleHint, which only loads once imageView is set.
		// RGB_565 takes 2 bytes per pixel instead of 4, so a 1000x1000 image uses about 2 MB
		// rather than 4 MB.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mAttacher = new PhotoViewAttacher(imageView);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
		{
			@Override
			public void onViewTap(View view, float x, float y)
			{
				getActivity().onBackPressed();
			}
		});
		// Only the page matching the start index loads here; the other pages load when the pager
		// makes them visible.
		if (index == currentItem)
		{
			imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener()
			{

				@Override
				public void onLoadingStarted(String s, View view)
				{
					loadingBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failreason)
				{
					loadingBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap)
				{
					loadingBar.setVisibility(View.GONE);
					// Tells PhotoViewAttacher the drawable changed so its zoom and bounds are
					// recomputed for the new bitmap.
					mAttacher.update();
				}

				@Override
				public void onLoadingCancelled(String s, View view)
				{
					loadingBar.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// imageView is null until initViews runs, so a hint that arrives before then starts no
			// load here.
			if (imageView != null)
			{

				imageLoader.displayImage(imgUrl, imageView, options, new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String s, View view)
					{
						loadingBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failreason)
					{
						loadingBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap)
					{
						loadingBar.setVisibility(View.GONE);
						mAttacher.update();
					}

					@Override
					public void onLoadingCancelled(String s, View view)
					{
						loadingBar.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
