/*
 * Binds each HandMap to a row showing its name, its file size with an "M" suffix, a download
 * progress bar with a percent label, and a button whose text follows the download status. getView
 * reuses a ViewHolder kept in the row's tag. It switches on getDownStatus to show or hide the
 * progress views and then fills in the progress. Each bind attaches a new DownLoadStartListener
 * for the current item, and a tap on that button starts DownloadService with the item's hotspot
 * id.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.download.DownloadService;
import com.drabenia.ralmefen.ui.BasicAdapter;

import java.util.List;

/**
 * 离线地图Adapter
 */
public class HandmapListAdapter extends BasicAdapter<HandMap> {

    public HandmapListAdapter(Context context, List<HandMap> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder caches the child views so findViewById runs only when a row is first
        // inflated, not on every scroll.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_child_handmap, parent, false);
            holder.nameTV = (TextView) convertView.findViewById(R.id.handmap_name);
            holder.fileSizeTV = (TextView) convertView.findViewById(R.id.handmap_file_size);
            holder.percentTV = (TextView) convertView.findViewById(R.id.current_progress);
            holder.downloadPB = (ProgressBar) convertView.findViewById(R.id.download_progressBar);
            holder.downloadBTN = (Button) convertView.findViewById(R.id.stop_download_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HandMap handMap = getItem(position);
        holder.nameTV.setText(handMap.getHotspotName());
        // The size is concatenated as it is, so a size of 12 shows as "12M".
        holder.fileSizeTV.setText(handMap.getDownFileSize() + "M");

        // Statuses -1, 1 and 2 show the bar and percent label, while 0 and 3 hide them. Any other
        // value leaves the visibility and button text that the recycled row already had.
        switch (handMap.getDownStatus()) {
            case -1: {
                holder.downloadPB.setVisibility(View.VISIBLE);
                holder.percentTV.setVisibility(View.VISIBLE);
                holder.downloadBTN.setText("重新下载");
            }
            break;
            case 0: {
                holder.downloadPB.setVisibility(View.GONE);
                holder.percentTV.setVisibility(View.GONE);
                holder.downloadBTN.setText("开始下载");
            }
            break;
            case 1:
                holder.downloadPB.setVisibility(View.VISIBLE);
                holder.percentTV.setVisibility(View.VISIBLE);
                holder.downloadBTN.setText("正在下载");
                break;
            case 2: {
                holder.downloadPB.setVisibility(View.VISIBLE);
                holder.percentTV.setVisibility(View.VISIBLE);
            }
            break;
            case 3:
                holder.downloadPB.setVisibility(View.GONE);
                holder.percentTV.setVisibility(View.GONE);
                holder.downloadBTN.setText("清除离线包");
                break;
            default:
                break;
        }

        // With a maximum of 100, the percentage can be used directly as the progress value.
        holder.downloadPB.setMax(100);
        // The cast to int drops any fractional part, so a percentage of 37.6 gives a progress of
        // 37.
        int progress = (int) (handMap.getPercentage() / 1.0f);
        holder.downloadPB.setProgress(progress);
        holder.percentTV.setText(handMap.getPercentage() + "%");

        // A new listener is set on every bind so that a recycled button targets the item now in
        // this row. This also restores a listener that an earlier tap cleared.
        holder.downloadBTN.setOnClickListener(new DownLoadStartListener(handMap));

        return convertView;
    }

    /**
     * Starts DownloadService for one HandMap when its row's button is tapped.
     */
    class DownLoadStartListener implements View.OnClickListener {
        private Intent intent;
        private HandMap handMap;

        public DownLoadStartListener(HandMap handMap) {
            this.handMap = handMap;
            // The intent is built once per listener, and the id extra is added only at click time.
            intent = new Intent(getContext(), DownloadService.class);
        }

        @Override
        public void onClick(View v) {
            // Clearing the listener makes further taps on this button do nothing until getView
            // binds the row again.
            v.setOnClickListener(null);
            // The service looks the tapped map up by this hotspot id.
            intent.putExtra("ScenicAreaId", (int) handMap.getHotspotId());
            getContext().startService(intent);
        }
    }

    /**
     * Holds the inflated child views of a row and is stored in the row's tag for reuse.
     */
    class ViewHolder {
        TextView nameTV;
        TextView percentTV;
        ProgressBar downloadPB;
        Button downloadBTN;
        TextView fileSizeTV;
    }

}
