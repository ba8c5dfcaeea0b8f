/*
 * Binds TrackData entries to rows that show a background image, a name, a spelling, a comment, and
 * the scene and track counts. A check mark appears only when the track count is positive. getView
 * reads items straight from the list passed to the constructor and caches child views in a
 * ViewHolder kept in the row's tag.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.json.GetTracksByUser.TrackData;
import com.drabenia.ralmefen.ui.BasicAdapter;

import java.util.List;

/**
 * 足迹数据适配器
 */
public class TrackDataAdapter extends BasicAdapter<TrackData> {

    /**
     * This is the same list reference given to super, and getView reads rows from it.
     */
    private List<TrackData> trackDatas;

    public TrackDataAdapter(Context context, List<TrackData> list) {
        super(context, list);
        this.trackDatas = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_track_data, parent, false);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            holder.area = (RelativeLayout) convertView.findViewById(R.id.area);
            holder.pname = (TextView) convertView.findViewById(R.id.pname);
            holder.spelling = (TextView) convertView.findViewById(R.id.spelling);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.sceneCount = (TextView) convertView.findViewById(R.id.scene_count_txt);
            holder.trackCount = (TextView) convertView.findViewById(R.id.track_count_txt);
            holder.unbeenValue = (TextView) convertView.findViewById(R.id.unbeen_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrackData trackData = trackDatas.get(position);
        // getRes supplies a drawable resource id that becomes the area's background.
        holder.area.setBackgroundResource(trackData.getRes());
        holder.pname.setText(trackData.getPname());
        holder.spelling.setText(trackData.getSpelling());
        holder.comment.setText(trackData.getComment());
        // String.valueOf makes setText display the number itself instead of looking up a resource
        // with that id.
        holder.sceneCount.setText(String.valueOf(trackData.getSceneCount()));
        holder.trackCount.setText(String.valueOf(trackData.getTrackCount()));
        // A count of 0 or less makes the check INVISIBLE rather than GONE, so it still takes up
        // space and the row layout does not shift.
        if (trackData.getTrackCount() > 0) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView check;
        RelativeLayout area;
        TextView pname;
        TextView spelling;
        TextView comment;
        TextView sceneCount;
        TextView trackCount;
        TextView unbeenValue;
    }

}
