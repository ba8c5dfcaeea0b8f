/*
 * Shows one full-screen, zoomable image inside the pager of ImagesPagerActivity, reading its URL
 * and its page position from the fragment arguments. The page that the activity marks as current
 * loads its image as soon as its views are built. The other pages load when the pager reports them
 * visible. A progress bar is shown while a load runs, and a successful load refreshes the zoom
 * helper. A tap on the image goes back.
 */
package com.drabenia.ralmefen.ui.fragment;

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
import com.drabenia.ralmefen.ui.activity.ImagesPagerActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ScaleImageViewFragment extends BaseFragment {
	private ProgressBar loadingBar;
	private ImageView imageView;
	private String imgUrl;
	private int index;
	private int currentItem;
	private ImagesPagerActivity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private PhotoViewAttacher mAttacher;
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The creator must put "IMAGE_URL" and "INDEX" into the arguments. Without an arguments
		// bundle, getArguments() returns null and this line throws.
		imgUrl = getArguments().getString("IMAGE_URL");
		index = getArguments().getInt("INDEX");
		// The cast requires the host to be ImagesPagerActivity. currentItem is read once here, so
		// later page changes in the activity are not seen by this field.
		activity = (ImagesPagerActivity) getActivity();
		currentItem = activity.currentItem;
	}

	@Override
	protected View getContextView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_scale_image_view, container,
				false);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		imageView = (ImageView) contextView.findViewById(R.id.image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		loadingBar = (ProgressBar) contextView.findViewById(R.id.loading);
		// Images are cached in memory and on disk and rotated by their EXIF data. They are decoded
		// as RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Both the view's click listener and the attacher's view-tap listener call onBackPressed,
		// so a tap goes back whichever of them receives it.
		mAttacher = new PhotoViewAttacher(imageView);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				getActivity().onBackPressed();
			}
		});

		// Only the page shown first loads right away; others load when they become visible
		if (index == currentItem) {
			// Example: if the pager opens at item 3, only the fragment with INDEX 3 starts its
			// download here.
			imageLoader.displayImage(imgUrl, imageView, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loadingBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							loadingBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							loadingBar.setVisibility(View.GONE);
							// The attacher recomputes its scale and bounds for the new bitmap, so
							// the zoom limits fit the loaded picture rather than the earlier
							// drawable.
							mAttacher.update();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							loadingBar.setVisibility(View.GONE);
						}
					});
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before initViews has run, while imageView is still null. Such a
		// call is skipped, and the first page relies on the load in initViews. Each later time the
		// page becomes visible, displayImage is called again, and with cacheInMemory on it can be
		// served from the memory cache.
		if (isVisibleToUser && imageView != null) {
			imageLoader.displayImage(imgUrl, imageView, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loadingBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							loadingBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							loadingBar.setVisibility(View.GONE);
							mAttacher.update();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							loadingBar.setVisibility(View.GONE);
						}
					});
		}
	}
}
