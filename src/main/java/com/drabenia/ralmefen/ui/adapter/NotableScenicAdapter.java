/*
 * Binds NotableScenic items to rows that show a wide thumbnail, a title and an intro, with the
 * voice icon always hidden. The constructor sizes one LayoutParams from the screen width, and
 * getView applies it to every thumbnail. Each bind attaches a PlaceItemClickListener to the
 * thumbnail. A tap on it opens NotableScenicDetailActivity with the id chosen from the item's pid
 * or id.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.NotableScenic;
import com.drabenia.ralmefen.root.discover.NotableScenicDetailActivity;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.List;

/**
 * 名胜景点Adapter
 */
public class NotableScenicAdapter extends BasicAdapter<NotableScenic> {
    /**
     * This is the shared singleton loader, used by getView.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The options show pic_default while loading, for an empty URI and on failure. Images are
     * cached in memory and on disk and decoded as RGB_565.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.pic_default).showImageForEmptyUri(R.mipmap.pic_default)
            .showImageOnFail(R.mipmap.pic_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    private RelativeLayout.LayoutParams params;

    public NotableScenicAdapter(Context context, int screenWidth, List<NotableScenic> list) {
        super(context, list);
        // The thumbnail height is screenWidth * 33 / 64 in integer arithmetic, so a width of 720
        // gives 371.
        params = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 33 / 64);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_place, parent, false);
            holder.bigLogoIV = (ImageView) convertView.findViewById(R.id.item_biglogo);
            holder.voicePlayIV = (ImageView) convertView.findViewById(R.id.play_iv);
            holder.placeDescTV = (TextView) convertView.findViewById(R.id.place_desc_tv);
            holder.placeTitleTV = (TextView) convertView.findViewById(R.id.place_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NotableScenic hotSpot = getItem(position);
        // Every row gets the same params instance, so all thumbnails share one size.
        holder.bigLogoIV.setLayoutParams(params);
        holder.placeTitleTV.setText(hotSpot.getName());
        holder.placeDescTV.setText(hotSpot.getIntro());
        // Every bind hands the thumbnail to the loader on the main thread; the loader fetches it in
        // the background.
        imageLoader.displayImage(hotSpot.getThumbImgPath(), holder.bigLogoIV, imageOptions);
        // The play icon is hidden on every bind, so a recycled row never shows it.
        holder.voicePlayIV.setVisibility(View.GONE);
        // A new listener is set per bind so that a recycled thumbnail opens the item now shown in
        // the row.
        holder.bigLogoIV.setOnClickListener(new PlaceItemClickListener(hotSpot));
        return convertView;
    }

    private class ViewHolder {
        ImageView bigLogoIV;
        TextView placeDescTV;
        TextView placeTitleTV;
        ImageView voicePlayIV;
    }

    private class ImageLoaderThread extends Thread {
        NotableScenic hotSpot;
        ViewHolder viewHolder;

        public ImageLoaderThread(NotableScenic hotSpot, ViewHolder viewHolder) {
            this.hotSpot = hotSpot;
            this.viewHolder = viewHolder;
        }

        @Override
        public void run() {
            imageLoader.displayImage(hotSpot.getThumbImgPath(), viewHolder.bigLogoIV, imageOptions);
            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the detail screen for the NotableScenic captured when the row was bound.
     */
    class PlaceItemClickListener implements View.OnClickListener {
        private NotableScenic notableScenic;

        public PlaceItemClickListener(NotableScenic hotSpot) {
            notableScenic = hotSpot;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // A pid of 0 means the item's own id is sent, otherwise the pid is sent. So pid 0 with
            // id 12 sends 12, while pid 5 with id 12 sends 5.
            bundle.putInt("NotableScenicId", (notableScenic.getPid() == 0) ? notableScenic.getId() : notableScenic.getPid());
            // The adapter's context must be an Activity, or this cast throws ClassCastException.
            UIHelper.startActivity((Activity) getContext(), NotableScenicDetailActivity.class, bundle);
        }
    }
}
