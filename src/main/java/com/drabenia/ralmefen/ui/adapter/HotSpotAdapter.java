/*
 * Fills a list with hotspot rows. getView inflates an item_place row or reuses one through the
 * ViewHolder kept in its tag, then binds the spot's name, intro and thumbnail and hides the play
 * icon. Every row's picture shares one LayoutParams sized in the constructor, and each bind
 * attaches a new PlaceItemClickListener that opens the spot detail screen for that row's spot.
 * Images go through the shared ImageLoader with one options object, so all rows get the same
 * placeholders and caching.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.HotSpot;
import com.drabenia.ralmefen.hierarchy.root.discover.DetailScenicSpotActivity;
import com.drabenia.ralmefen.ui.BasicAdapter;

import java.util.List;

public class HotSpotAdapter extends BasicAdapter<HotSpot> {
	/**
	 * Built once in the constructor and set on every row's picture, so all rows get the same
	 * picture size.
	 */
	private RelativeLayout.LayoutParams params;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default picture is shown while loading, for an empty path and on failure; RGB_565
	 * decodes at two bytes per pixel instead of four and has no alpha.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.pic_default)
			.showImageForEmptyUri(R.mipmap.pic_default)
			.showImageOnFail(R.mipmap.pic_default).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();


	/**
	 * The height uses integer math and truncates: width 640 gives 330, and width 100 gives 3300 /
	 * 64 = 51.
	 */
	public HotSpotAdapter(Context context, int width, List<HotSpot> items) {
		super(context, items);
		//设置指点项的宽度为width,高度为width*33/64,
		params = new RelativeLayout.LayoutParams(width, width*33/64);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_place, parent, false);
			holder.bigLogoIV = (ImageView) convertView
					.findViewById(R.id.item_biglogo);
			holder.voicePlayIV = (ImageView) convertView
					.findViewById(R.id.play_iv);
			holder.placeDescTV = (TextView) convertView
					.findViewById(R.id.place_desc_tv);
			holder.placeTitleTV = (TextView) convertView
					.findViewById(R.id.place_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotSpot spot = getItem(position);
		// Set on every bind, not only after inflation, so the layout's own picture size is always
		// replaced.
		holder.bigLogoIV.setLayoutParams(params);
		holder.placeTitleTV.setText(spot.getName());
		holder.placeDescTV.setText(spot.getIntro());

		imageLoader.displayImage(spot.getThumbImgPath(), holder.bigLogoIV, imageOptions);
		// Hidden on every bind, so no row shows the play icon whatever the inflated layout sets.
		holder.voicePlayIV.setVisibility(View.GONE);

		// A new listener on each bind ties the click to the spot now shown, so a recycled row
		// never opens the spot it showed before.
		holder.bigLogoIV.setOnClickListener(new PlaceItemClickListener(spot));
		return convertView;
	}

	class PlaceItemClickListener implements View.OnClickListener {
		private HotSpot hotSpot;

		public PlaceItemClickListener(HotSpot spot) {
			hotSpot = spot;
		}

		@Override
		public void onClick(View v) {
			// The main version's spot detail, which reads the spot's "id" and the type, 2 for a
			// spot. The cast requires the adapter to be built with an Activity context.
			Intent intent = new Intent(getContext(), DetailScenicSpotActivity.class);
			intent.putExtra("id", (int) hotSpot.getId());
			intent.putExtra("type", 2);
			((Activity) getContext()).startActivity(intent);
		}
	}

	private class ViewHolder {
		ImageView bigLogoIV;
		ImageView voicePlayIV;
		TextView placeDescTV;
		TextView placeTitleTV;
	}

	/**
	 * Shows the thumbnail from its own thread, then sleeps 100 ms; an interrupt during the sleep
	 * only prints the stack trace.
	 */
	private class ImageLoaderThread extends Thread {
		ViewHolder viewHolder;
		HotSpot hotSpot;

		public ImageLoaderThread(HotSpot spot, ViewHolder holder) {
			hotSpot = spot;
			viewHolder = holder;
		}

		@Override
		public void run() {
			imageLoader.displayImage(hotSpot.getThumbImgPath(),
					viewHolder.bigLogoIV, imageOptions);
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
