/*
 * Lists favourited NotableScenic items with a rounded thumbnail, a title and an intro, plus a
 * collection icon that cancels the favourite. getView stores the row position and the item id as
 * tags on that icon. Its click handler reads them back and passes them to a new CancelFaveRequest.
 * That request sends a GET with request code 1004. On a "success" result, onSuccess removes the
 * matching entry from hotspotList, refreshes the list, and shows the server message as a toast.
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
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.NotableScenic;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.widget.MapImageBitmapDisplayer;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.util.ParseUtil;
import com.drabenia.ralmefen.util.TokenUtils;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.List;

/**
 * 小的名胜景点Adapter
 */
public class NotableScenicSmallAdapter extends BasicAdapter<NotableScenic> {
    /**
     * This is the same list reference passed to super, and CancelFaveRequest removes entries from
     * it.
     */
    private List<NotableScenic> hotspotList;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private RelativeLayout.LayoutParams params;

    public NotableScenicSmallAdapter(Context context, List<NotableScenic> list) {
        super(context, list);
        this.context = context;
        this.hotspotList = list;
        imageLoader = ImageLoader.getInstance();
        // The options add MapImageBitmapDisplayer(20) to the usual pic_default placeholders,
        // memory and disk caching, and RGB_565 decoding.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.pic_default).showImageForEmptyUri(R.mipmap.pic_default)
                .showImageOnFail(R.mipmap.pic_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new MapImageBitmapDisplayer(20)).build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        // Refresh tags on every bind so recycled rows point at their current item
        holder.ImageCollection.setTag(R.id.tag_position, position);
        // The id comes from hotspotList at this position, while the texts come from
        // getItem(position).
        holder.ImageCollection.setTag(R.id.tag_id, hotspotList.get(position).getId());

        NotableScenic spot = getItem(position);

        imageLoader.displayImage(spot.getThumbImgPath(), holder.imageIV, imageOptions);
        holder.titleTV.setText(spot.getName());
        holder.descTV.setText(spot.getIntro());
        // The handler reads the position and id from the clicked view's tags at tap time, so it
        // uses whatever the latest bind stored.
        holder.ImageCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates its own request object and ObjRequestManager, so the recorded
                // id belongs to that tap only.
                CancelFaveRequest tCancelFaveRequest = new CancelFaveRequest(context);
                int position = (Integer)v.getTag(R.id.tag_position);
                int hotspotId = (Integer)v.getTag(R.id.tag_id);
                tCancelFaveRequest.cancelFave(hotspotId, position);
            }
        });

        return convertView;
    }

    /**
     * Sends the cancel-favourite request. On success it removes the row with the recorded id
     * and refreshes the list.
     */
    class CancelFaveRequest implements ObjRequest{

        private ObjRequestManager _requestManager;
        private Context _context;
        /**
         * This is set by cancelFave before the request is sent.
         */
        private int tPosition = 0;
        /**
         * This is the id that onSuccess looks for when removing the entry from hotspotList.
         */
        private int tCollectionId = 0;

        public CancelFaveRequest(Context context){
            _context = context;
            _requestManager = new ObjRequestManager(this);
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
        public void onSuccess(int what, String json) {
            // 1004 is the request code that cancelFave passes to doGet, so only that response is
            // handled here.
            switch (what){
                case 1004:
                    ParseUtil parseUtil = new ParseUtil(json);
                    // The list is changed only when result is "success", but the toast below is
                    // shown either way.
                    if (parseUtil.getString("result").equals("success")){
                        // The entry is removed by the id recorded in cancelFave, not by index.
                        for (int i = 0; i < hotspotList.size(); i++) {
                            if (hotspotList.get(i).getId() == tCollectionId) {
                                hotspotList.remove(i);
                                break;
                            }
                        }
                        // Refreshes the rows so the removed entry disappears and the following
                        // rows shift up.
                        notifyDataSetChanged();
                    }
                    String data = parseUtil.getString("data");

                    // The toast text comes from "message", with data passed as the second argument
                    // to getString.
                    String message = parseUtil.getString("message", data);
                    UIHelper.showToastShort(_context, message);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onError(int what, int errorCode, String desc) {

        }

        /**
         * Records the id and position, checks certification, and then sends the cancel request.
         */
        public void cancelFave(int collectionId, int position){
            tPosition = position;
            tCollectionId = collectionId;
            // The context is cast to BaseActivity, so the adapter must be created with one. When
            // certificated returns false, no request is sent, although the fields are already set.
            if(!AppContext.getInstance().certificated((BaseActivity)_context)){
                return;
            }
            // The query carries the current user's id as memberId, the item id as targetId, and
            // "1" as targetType.
            String getParams = ParameterUtil.getParamsStr("memberId", TokenUtils.getUser().getId() + "",
                    "targetId", collectionId + "", "targetType", "1");
            // The URL for "fav!cancel" is combined with the query string, and 1004 tags the
            // response for onSuccess.
            _requestManager.doGet(AppConfig.getURL("fav!cancel") + getParams, 1004);
        }
    }

    private class ViewHolder {
        ImageView imageIV;
        TextView titleTV;
        TextView descTV;
        ImageView ImageCollection;
    }

}
