/*
 * Binds Itinerary items to rows that show a wide cover image, a title, a price range, and the
 * member's nickname with an avatar. The constructor computes one LayoutParams from the screen
 * width, and getView applies that same instance to every cover image. Both images are handed to
 * the shared ImageLoader, each with its own placeholder options. Child views are cached in a
 * ViewHolder kept in the row's tag.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.content.Context;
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
import com.drabenia.ralmefen.bean.Itinerary;
import com.drabenia.ralmefen.ui.BasicAdapter;

import java.util.List;

/**
 * 行程数据适配器
 */
public class ItineraryAdapter extends BasicAdapter<Itinerary> {
    /**
     * The loader is the process-wide singleton, so every adapter shares the same memory and disk
     * caches.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Cover images show pic_default while loading, for an empty URI and on failure. They are
     * cached in memory and on disk and decoded as RGB_565 to halve the memory per pixel.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.pic_default).showImageForEmptyUri(R.mipmap.pic_default)
            .showImageOnFail(R.mipmap.pic_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * These options match the cover options except that head1 is the placeholder, so a missing
     * avatar shows a default head and not a landscape picture.
     */
    private DisplayImageOptions headImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.head1).showImageForEmptyUri(R.mipmap.head1)
            .showImageOnFail(R.mipmap.head1).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    private RelativeLayout.LayoutParams params;

    public ItineraryAdapter(Context context, int screenWidth, List<Itinerary> list) {
        super(context, list);
        // The height is a 33:64 ratio of the width. The multiplication happens before the integer
        // division, so a width of 1080 gives 35640 / 64 = 556 pixels, with the remainder dropped.
        params = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 33 / 64);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_itinerary, parent, false);
            holder.bigLogoIV = (ImageView) convertView.findViewById(R.id.itinerary_item_biglogo);
            holder.itineraryTitleTV = (TextView) convertView.findViewById(R.id.itinerary_title_tv);
            holder.itineraryPrice = (TextView) convertView.findViewById(R.id.itinerary_price_tv);
            holder.itineraryNameTV = (TextView) convertView.findViewById(R.id.itinerary_name_tv);
            holder.itineraryHeadIV = (ImageView) convertView.findViewById(R.id.itinerary_head_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Itinerary action = getItem(position);
        // The single params instance is shared by every row, so all cover images get the same
        // size.
        holder.bigLogoIV.setLayoutParams(params);
        imageLoader.displayImage(action.getThumbImgPath(), holder.bigLogoIV, imageOptions);
        holder.itineraryTitleTV.setText(action.getName());
        // The price is shown as the low and high values joined by "~", so 100 and 200 become
        // "￥100~200".
        holder.itineraryPrice.setText("￥" + action.getPrice() + "~" + action.getPriceh());
        holder.itineraryNameTV.setText(action.getMemberNickName());
        imageLoader.displayImage(action.getMemberImgPath(), holder.itineraryHeadIV, headImageOptions);
        return convertView;
    }

    private class ViewHolder {
        ImageView bigLogoIV;
        TextView itineraryTitleTV;
        TextView itineraryPrice;
        TextView itineraryNameTV;
        ImageView itineraryHeadIV;
    }
}
