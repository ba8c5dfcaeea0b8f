/*
 * Lists the user's favourite places, each row showing a thumbnail, name and intro plus a favourite
 * icon. Tapping the icon sends a cancel request through a fresh CancelFaveRequest. When the server
 * answers success, that request deletes the matching entry from hotspotList and calls
 * notifyDataSetChanged, so the inner class and the adapter share the list. Rows are recycled
 * through a ViewHolder, and the item's position and id are stored as tags on the icon, so the
 * click handler reads the values bound most recently.
 */
package com.drabenia.ralmefen.hierarchy.root.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.map.data.json.JPOI;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.MapImageBitmapDisplayer;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.List;

public class MineFavorListAdapter extends BasicAdapter<JPOI> {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * The same list object given to the constructor; CancelFaveRequest removes entries from it
     * directly.
     */
    private List<JPOI> hotspotList;

    public MineFavorListAdapter(Context context, List<JPOI> objects) {
        super(context, objects);
        this.context = context;
        hotspotList = objects;
        imageLoader = ImageLoader.getInstance();
        // Loading, empty-URI and failed images all fall back to the same default picture; RGB_565
        // stores two bytes per pixel instead of four, halving bitmap memory but dropping alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.pic_default) // resource or drawable
                .showImageForEmptyUri(R.mipmap.pic_default) // resource or drawable
                .showImageOnFail(R.mipmap.pic_default) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new MapImageBitmapDisplayer(20))
                .build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views cached in a ViewHolder only when no recycled view
        // is available to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_place, parent, false);
            holder.imageIV = (ImageView) convertView.findViewById(R.id.image_iv);
            holder.titleTV = (TextView) convertView.findViewById(R.id.title_tv);
            holder.descTV = (TextView) convertView.findViewById(R.id.desc_tv);
            holder.ImageCollection = (ImageView) convertView.findViewById(R.id.item_im_collection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // recycled rows must carry the current item's position and id
        holder.ImageCollection.setTag(R.id.tag_position, position);
        holder.ImageCollection.setTag(R.id.tag_id, hotspotList.get(position).getId());

        JPOI spot = getItem(position);
        imageLoader.displayImage(spot.getThumbImg(), holder.imageIV, imageOptions);
        holder.titleTV.setText(spot.getName());
        holder.descTV.setText(spot.getIntro());
        // Each bind replaces the previous listener, and the listener reads position and id from
        // the view's tags at tap time.
        holder.ImageCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap gets its own request, so tHotspotId belongs to that tap alone.
                CancelFaveRequest tCancelFaveRequest = new CancelFaveRequest(context);
                int position = (Integer)v.getTag(R.id.tag_position);
                int hotspotId = (Integer)v.getTag(R.id.tag_id);
                tCancelFaveRequest.cancelFave(hotspotId, position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageIV;
        TextView titleTV;
        TextView descTV;
        ImageView ImageCollection;
    }

    class CancelFaveRequest implements ObjRequest{

        private Context context;
        private ObjRequestManager manager;
        private int tPosition = 0;
        /**
         * Id of the place this request cancels; cancelFave sets it and onSuccess matches against
         * it.
         */
        private int tHotspotId;

        public CancelFaveRequest(Context context){
            this.context = context;
            manager = new ObjRequestManager(this);
        }

        @Override
        public void showCacheData() {

        }

        @Override
        public void showDefaultData() {

        }

        @Override
        public String resetData() {
            return null;
        }

        @Override
        public void onSuccess(int what, String data) {
            switch (what) {
                // 1004 is the request code cancelFave passes to doGet, so only that reply is
                // handled here.
                case 1004:
                    ParseUtil parseUtil = new ParseUtil(data);
                    // Only a "success" result removes the row. The row is found by its id, since
                    // its index may have shifted since it was tapped.
                    if (parseUtil.getString("result").equals("success"))
                    {
                        // Only the first entry with that id is removed; if none matches, the list
                        // stays unchanged but the adapter is still refreshed.
                        for (int i = 0; i < hotspotList.size(); i++) {
                            if (hotspotList.get(i).getId() == tHotspotId) {
                                hotspotList.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                    // The toast is shown whether or not the result was success.
                    String message = parseUtil.getString("message", parseUtil.getString("data"));
                    UIHelper.showToastShort(context, message);
                    break;
            }
        }

        @Override
        public void onError(int what, int errorCode, String errorMsg) {

        }

        /**
         * Records the target, then sends a GET to the fav!cancel endpoint with the logged-in
         * user's id as memberId, the place id as targetId and targetType 1.
         */
        public void cancelFave(int hotpotId, int position){
            tPosition = position;
            tHotspotId = hotpotId;
            String url = AppConfig.getURL("fav!cancel");
            String value = ParameterUtil.getParamsStr(
                    "memberId", TokenUtils.user().getId() + "",
                    "targetId", hotpotId + "",
                    "targetType", "1"
            );
            manager.doGet(url + value, 1004);
        }
    }
}
