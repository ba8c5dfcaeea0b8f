/*
 * Binds map entries to download rows, pairing the map at each position with the DownloadItem at
 * the same position in a second list. Each row shows the map's name and file size. When a download
 * item exists, the row also shows a progress bar, progress text and an action button whose label
 * follows the item's state. Tapping the button moves the item to its next state, stores it on the
 * application object and starts DownloadService1 with a servicetype extra.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.HandMap;
import com.drabenia.ralmefen.download.ContentValue;
import com.drabenia.ralmefen.download.DownloadItem;
import com.drabenia.ralmefen.download.DownloadService1;

import java.util.List;

public class AreaListChildAdapter extends BaseAdapter implements ContentValue {
	private Context context;
	private ListView mListView;
	private List<HandMap> data;
	private List<DownloadItem> mDownloadItemList;
	private AppContext app;

	public AreaListChildAdapter(Context context, ListView mListView, List<HandMap> data, List<DownloadItem> mDownloadItemList) {
		this.context = context;
		this.data = data;
		this.mListView = mListView;
		// The adapter attaches itself to the given ListView, so constructing it is enough to show
		// the rows.
		this.mListView.setAdapter(this);
		this.mDownloadItemList = mDownloadItemList;
		app = (AppContext) context.getApplicationContext();
	}

	public void setDownloadList(List<DownloadItem> mDownloadItemList) {
		// Clicks re-read this list by position, so a replacement list takes effect on the next
		// tap, even for rows already drawn.
		this.mDownloadItemList = mDownloadItemList;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_child_handmap, viewGroup, false);
			viewHolder.handmap_name = (TextView) convertView.findViewById(R.id.handmap_name);
			viewHolder.handmap_file_size = (TextView) convertView.findViewById(R.id.handmap_file_size);
			viewHolder.current_progress = (TextView) convertView.findViewById(R.id.current_progress);
			viewHolder.download_progressBar = (ProgressBar) convertView.findViewById(R.id.download_progressBar);
			viewHolder.stop_download_bt = (Button) convertView.findViewById(R.id.stop_download_bt);
			viewHolder.defaultProgressColors = viewHolder.current_progress.getTextColors();
			viewHolder.defaultButtonColors = viewHolder.stop_download_bt.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HandMap handMap = data.get(position);
		// The two lists run in parallel, so mDownloadItemList must hold at least as many entries
		// as data. A null entry skips all progress and button-label binding for that row.
		DownloadItem downloadItem = mDownloadItemList.get(position);
		viewHolder.handmap_name.setText(handMap.getHotspotName());
		String fileSize;
		// A missing size is shown as 0.0MB and hides the button, and so does a size whose text is
		// exactly 0.0. A size of 12.5 shows 12.5MB with the button visible.
		if (handMap.getDownFileSize()== null){
			fileSize = "0.0";
		}else {
			fileSize = ""+handMap.getDownFileSize();
		}
		viewHolder.handmap_file_size.setText(fileSize + "MB");
		if (fileSize.equals("0.0")){
			viewHolder.stop_download_bt.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.stop_download_bt.setVisibility(View.VISIBLE);
		}
		if(downloadItem!=null)
		{
			// Colors are reset on every bind because a reused row may still carry the failure
			// colors set for state 5.
			viewHolder.current_progress.setTextColor(viewHolder.defaultProgressColors);
			viewHolder.stop_download_bt.setTextColor(viewHolder.defaultButtonColors);
			viewHolder.current_progress.setVisibility(View.VISIBLE);
			viewHolder.download_progressBar.setVisibility(View.VISIBLE);
			// State 2 shows 暂停 with the percentage, and 3 shows 开始 with the percentage. States 4
			// and 8 show 开始 with empty text, 5 shows 重试 and 下载失败 in highlight colors, 6 shows 已下载
			// and hides progress, and 12 shows 取消 and 等待中. Any other value leaves the labels as
			// they were.
			switch (downloadItem.getDownloadState()) {
				case 2:// 下载中
                    viewHolder.stop_download_bt.setText("暂停");
					viewHolder.current_progress.setText(downloadItem.getPercentage());
					break;
				case 3:
                    viewHolder.stop_download_bt.setText("开始");
					viewHolder.current_progress.setText(downloadItem.getPercentage());
					break;
				case 4:
                    viewHolder.stop_download_bt.setText("开始");
                    viewHolder.current_progress.setText("");
					break;
				case 5:// 下载失败
                    viewHolder.stop_download_bt.setText("重试");
                    viewHolder.stop_download_bt.setTextColor(Color.parseColor("#333333"));
					viewHolder.current_progress.setTextColor(Color.parseColor("#f39801"));
					viewHolder.current_progress.setText("下载失败");
					break;
				case 6:// 已下载
					viewHolder.current_progress.setText(downloadItem.getPercentage());
					viewHolder.stop_download_bt.setText("已下载");
					viewHolder.current_progress.setVisibility(View.INVISIBLE);
					viewHolder.download_progressBar.setVisibility(View.INVISIBLE);
					break;
				case 8:
                    viewHolder.stop_download_bt.setText("开始");
					viewHolder.current_progress.setText("");
					break;
				case 12:// 等待中
                    viewHolder.stop_download_bt.setText("取消");
					viewHolder.current_progress.setText("等待中");
					break;
				default:
					break;
			}
			int all = 0;
			int current = 0;
			// Null or empty counts become 0, and other non-numeric text makes parseInt throw. With
			// ProgressCount 200 and CurrentProgress 50, the bar gets max 200 and is a quarter
			// full.
			if(downloadItem.getProgressCount() !=null && !downloadItem.getProgressCount().equals("")){
				all = Integer.parseInt(downloadItem.getProgressCount());
			}
			if(downloadItem.getCurrentProgress() !=null && !downloadItem.getCurrentProgress().equals("")){
				current =  Integer.parseInt(downloadItem.getCurrentProgress());
			}
			viewHolder.download_progressBar.setMax(all);
			viewHolder.download_progressBar.setProgress(current);
			// isDelete is always false when the listener is created here, so a click goes through
			// the state switch unless the item is in state 6.
			viewHolder.stop_download_bt.setOnClickListener(new DownBtClick(downloadItem, false, position));
		}
		return convertView;
	}

	class ViewHolder {
		TextView handmap_name;
		TextView handmap_file_size;
		TextView current_progress;
		ProgressBar download_progressBar;
		Button stop_download_bt;
		ColorStateList defaultProgressColors;
		ColorStateList defaultButtonColors;
	}

	class DownBtClick implements View.OnClickListener {
		private DownloadItem dmi;
		private boolean isDelete;
		private int position;

		public DownBtClick(DownloadItem dmi, boolean isDelete, int position) {
			this.dmi = dmi;
			this.isDelete = isDelete;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			Log.d("download", "点击下载");
			// The item is re-read by position, which replaces the one captured at bind time.
			dmi = mDownloadItemList.get(position);
			Intent i = new Intent(context, DownloadService1.class);
			int code = dmi.getDownloadState();
			// 已下载的条目不再改变状态
			if (!isDelete && code != 6) {
				// The transitions are 0 to 4, 2 to 3, 3 to 4, 5 to 4 with a toast, and 12 to 8.
				// States 4 and 8 keep their state and pass the item itself as downloadurl.
				switch (code) {
					case 0:
						i.putExtra("servicetype", 99);
						dmi.setDownloadState(4);
						break;
					case 2:// 下载中
						dmi.setDownloadState(3);
						i.putExtra("servicetype", 3);
						break;
					case 3:
						i.putExtra("servicetype", 7);
						dmi.setDownloadState(4);
						break;
					case 4:
						i.putExtra("servicetype", 99);
						i.putExtra("downloadurl", dmi);
						break;
					case 5:// 下载失败
						dmi.setDownloadState(4);
						i.putExtra("servicetype", 7);
						Toast.makeText(context, "重新下载：" + dmi.getFileName(), Toast.LENGTH_SHORT).show();
						break;
					case 8:
						i.putExtra("servicetype", 99);
						i.putExtra("downloadurl", dmi);
						break;
					case 12:// 等待中
						dmi.setDownloadState(8);
						i.putExtra("servicetype", 8);
						break;
					default:
						break;
				}
			}
			app.setStopOrStartDownloadFileItem(dmi);//这句是为了Receiver接收时取item的状态
			context.startService(i);
		}
	}
}
