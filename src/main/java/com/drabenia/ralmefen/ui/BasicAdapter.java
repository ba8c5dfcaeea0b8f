/*
 * ArrayAdapter base that adds bulk replace and bulk append of list data and holds the image loader
 * instance for subclasses' rows.
 */
package com.drabenia.ralmefen.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.util.CollectionUtils;

import java.util.List;

/**
 * 基础适配器
 */

public class BasicAdapter<T> extends ArrayAdapter<T> {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public BasicAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public BasicAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public BasicAdapter(Context context, List<T> objects) {
        // Passes 0 as the row layout id, so the inherited getView has no layout to inflate and
        // rows must come from a subclass.
        super(context, 0, objects);
    }


    public void resetData(List<T> addobjects) {
        // Always clears and notifies, so a null or empty list empties the adapter.
        this.clear();
        if (CollectionUtils.isNonempty(addobjects)) this.addAll(addobjects);

        this.notifyDataSetChanged();
    }

    public void addData(List<T> objectsMore) {
        // Null or empty input leaves the data unchanged and sends no change notice.
        if (CollectionUtils.isNonempty(objectsMore)) {
            this.addAll(objectsMore);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
