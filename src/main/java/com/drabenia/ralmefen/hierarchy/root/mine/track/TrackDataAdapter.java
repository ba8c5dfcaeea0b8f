/*
 * Renders each TrackData in the list it was given as a row. Each row shows a background image,
 * name, spelling, comment, scene and track counts, and a check mark. The adapter keeps its own
 * reference to the same list passed to the base adapter, so rows that TrackDataActivity appends
 * appear after notifyDataSetChanged. A ViewHolder stored as each row view's tag caches the child
 * views, so recycled rows skip the findViewById lookups.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTracksByUser.TrackData;
import com.drabenia.ralmefen.ui.BasicAdapter;

import java.util.List;

public class TrackDataAdapter extends BasicAdapter<TrackData> {
    
    /**
     * Same instance as the list given to super, and getView reads rows from it directly.
     */
    private List<TrackData> trackDatas;
    
    public TrackDataAdapter(Context context, List<TrackData> objects) {
        super(context, objects);
        trackDatas = objects;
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
            // The holder travels with the row view, so a recycled view brings its cached children
            // along.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Everything below runs for both new and recycled views, so every field must be set each
        // time to overwrite the old row's values.
        TrackData trackData = trackDatas.get(position);
        // Uses the image id chosen in processGetTracksByUserJSON, which is 0 (no background) for
        // provinces outside the image maps.
        holder.area.setBackgroundResource(trackData.getRes());
        holder.pname.setText(trackData.getPname());
        holder.spelling.setText(trackData.getSpelling());
        holder.comment.setText(trackData.getComment());
        holder.sceneCount.setText(String.valueOf(trackData.getSceneCount()));
        holder.trackCount.setText(String.valueOf(trackData.getTrackCount()));
        // The check mark appears only when the province has at least one track, the same rule
        // TrackDataActivity uses to allow opening the detail screen. INVISIBLE keeps the mark's
        // space, so the row layout does not shift.
        if(trackData.getTrackCount() > 0) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    
    /**
     * Created once per inflated row and kept in that row's tag.
     */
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
