/*
 * Shows the offline packages of each scenic area in a list and lets the user start downloads or
 * delete packages. Rows come from OfflineManager.getOfflineList(), and the adapter picks icons,
 * colours and visibility from each OfflineInfo's state and download fields. A click on a row's
 * base or full part sets state 5, asks offlineManager for the data and starts the icon animation.
 * While the screen is resumed, local broadcasts then update the progress and, once parsing
 * completes, the final state. A long click enters selection mode, where checkboxes fill
 * willBeDeleteList for the delete button and back leaves the mode.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.widget.FilletImageView;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class OfflineActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener {

    private ListView listView;

    /**
     * Backing list for the adapter; the position tags set on rows and checkboxes index into it, so
     * after any add or remove the adapter must be notified before those tags are read again.
     */
    private List<OfflineInfo> list = new ArrayList<>();
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, a reused view
            // reads it back, and every field below is rebound because the holder may still show
            // another bean's values.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OfflineActivity.this).inflate(R.layout.offline_activity_item, parent, false);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.header = (FilletImageView) convertView.findViewById(R.id.header);
                holder.title = (TextView) convertView.findViewById(R.id.title);

                holder.base = convertView.findViewById(R.id.base);
                holder.baseIcon = (ImageView) holder.base.findViewById(R.id.icon);
                holder.baseSize = (TextView) holder.base.findViewById(R.id._size);
                holder.baseDesc = (TextView) holder.base.findViewById(R.id.desc);

                holder.full = convertView.findViewById(R.id.full);
                holder.fullIcon = (ImageView) holder.full.findViewById(R.id.icon);
                holder.fullSize = (TextView) holder.full.findViewById(R.id._size);
                holder.fullDesc = (TextView) holder.full.findViewById(R.id.desc);

                // One Glide target per row view, created with the holder, so a recycled row can
                // cancel its earlier load through Glide.clear before loading again.
                holder.target = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        holder.header.setImageBitmap(resource);
                        holder.header.postInvalidate();
                    }
                };

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OfflineInfo bean = list.get(position);
            holder.title.setText(bean.name);

            holder.baseDesc.setText("基础包");
            holder.baseSize.setText(bean.baseSize + "MB");
            holder.fullDesc.setText("完整包");
            holder.fullSize.setText(bean.fullSize + "MB");

            // Both parts carry the row position; the click listener looks the bean up in list at
            // click time instead of capturing it.
            holder.base.setTag(position);
            holder.full.setTag(position);

            // click
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int p = (int) v.getTag();
                    OfflineInfo bean = list.get(p);
                    // A nonzero result from retrieveOfflineId makes the click show a toast and do
                    // nothing else.
                    if (OfflineManager.retrieveOfflineId(bean.scenicId) != 0) {
                        UIHelper.toast(OfflineActivity.this, "正在下载该景区离线包");
                        return;
                    }
                    // The base part acts only in state 2 and the full part only in states 4, 1 or
                    // 2; other states leave the click without effect. Each accepted click records
                    // which package is loading in download, sets state 5 and starts the icon
                    // animation directly, since the adapter is not notified here.
                    if (v == holder.base) {
                        if (bean.state == 2) {
                            bean.download = 1;
                            bean.state = 5;
                            offlineManager.updateBaseData(bean.scenicId);

                            startDownloadAnimate(v);
                        }
                    } else if (v == holder.full) {
                        if (bean.state == 4) {
                            bean.download = 2;
                            bean.state = 5;
                            offlineManager.updateFullData(bean.scenicId);
                            startDownloadAnimate(v);
                        } else if (bean.state == 1 || bean.state == 2) {
                            bean.download = 2;
                            bean.state = 5;
                            offlineManager.cleanBaseData(bean.scenicId);
                            offlineManager.offlineData(bean.scenicId, 2);
                            startDownloadAnimate(v);
                        }
                    }
                }
            };
            holder.base.setOnClickListener(clickListener);
            holder.full.setOnClickListener(clickListener);

            // Selection mode swaps the two package parts for the checkbox; states 3 and 4 below
            // hide the base part again in either mode.
            if (bean.canCheck) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.base.setVisibility(View.GONE);
                holder.full.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.base.setVisibility(View.VISIBLE);
                holder.full.setVisibility(View.VISIBLE);
            }

            // Cancels whatever load the recycled row's target still had, so an image meant for an
            // earlier row cannot land in this one.
            Glide.clear(holder.target);
            // State 5 means a download is in progress: on every bind the header is loaded with
            // neither disk nor memory cache, and the size text of the part being downloaded is
            // replaced by a percentage.
            if (bean.state == 5) {
                Glide.with(OfflineActivity.this)
                        .load(bean.header)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(holder.target);
                String pct = "0%";
                if (bean.downloadAll > 0) {
                    // E.g. downloadSofar 512 and downloadAll 2048: 512 / 2048 = 0.25, times 100
                    // gives 25, times 100 over 100 stays 25, printed as "25%". A downloadAll of 0,
                    // as before any progress broadcast, keeps "0%".
                    pct = String.format("%.0f%%", bean.downloadSofar * 1.0f / bean.downloadAll * 100 * 100 / 100);
                }
                View v;
                // download 1 marks the base package; any other value selects the full one.
                if (bean.download == 1) {
                    v = holder.base;
                    holder.baseSize.setText(pct);
                } else {
                    v = holder.full;
                    holder.fullSize.setText(pct);
                }
                startDownloadAnimate(v);
            } else if (bean.state == 1 || bean.state == 2) {
                holder.header.setImageBitmap(BitmapFactory.decodeFile(bean.header));
                holder.fullIcon.setImageResource(R.drawable.svg_a_offline_download);
                holder.fullDesc.setTextColor(getResources().getColor(R.color.common2));
                holder.fullSize.setTextColor(getResources().getColor(R.color.common2));

                if (bean.state == 1) {
                    holder.baseIcon.setImageResource(R.drawable.svg_a_offline_ok);
                    holder.baseDesc.setTextColor(getResources().getColor(R.color.commona2));
                    holder.baseSize.setTextColor(getResources().getColor(R.color.commona2));
                } else {
                    holder.baseIcon.setImageResource(R.drawable.svg_a_offline_new);
                    holder.baseDesc.setTextColor(getResources().getColor(R.color.common2));
                    holder.baseSize.setTextColor(getResources().getColor(R.color.common2));
                }
            } else if (bean.state == 3 || bean.state == 4) {
                holder.header.setImageBitmap(BitmapFactory.decodeFile(bean.header));
                holder.base.setVisibility(View.GONE);

                if (bean.state == 3) {
                    holder.fullIcon.setImageResource(R.drawable.svg_a_offline_ok);
                    holder.fullDesc.setTextColor(getResources().getColor(R.color.commona2));
                    holder.fullSize.setTextColor(getResources().getColor(R.color.commona2));
                } else {
                    holder.fullIcon.setImageResource(R.drawable.svg_a_offline_new);
                    holder.fullDesc.setTextColor(getResources().getColor(R.color.common2));
                    holder.fullSize.setTextColor(getResources().getColor(R.color.common2));
                }
            }

            // Detaching the listener first keeps setChecked during binding from reaching
            // onCheckedChanged and changing willBeDeleteList.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(bean.checked);
            holder.checkBox.setTag(position);
            holder.checkBox.setOnCheckedChangeListener(OfflineActivity.this);
            return convertView;
        }
    };

    /**
     * Both package parts hold an ImageView with id icon; its drawable is swapped for
     * anim_download0, which has to be an AnimationDrawable or the cast throws.
     */
    private void startDownloadAnimate(View v) {
        ImageView imageView = (ImageView) v.findViewById(R.id.icon);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.anim_download0);
            imageView.postInvalidate();
            AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
            if (anim != null) anim.start();
        }
    }

    private class ViewHolder {
        CheckBox checkBox;
        FilletImageView header;
        TextView title;
        View full;
        ImageView fullIcon;
        TextView fullSize;
        TextView fullDesc;
        View base;
        ImageView baseIcon;
        TextView baseSize;
        TextView baseDesc;

        SimpleTarget target;
    }

    private OfflineManager offlineManager;
    /**
     * Beans picked for deletion, held by reference; the long click and the checkboxes fill it, and
     * the delete button reads it.
     */
    private List<OfflineInfo> willBeDeleteList = new ArrayList<>();

    private View checkLayout;

    /**
     * Receives only between onResume and onPause; the action is matched against the two string
     * resources and any other action is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(getString(R.string.action_offline_res_parse_complete))) {
                process_action_offline_res_parse_complete(intent);
            } else if (action.equals(getString(R.string.action_download_progress_info))) {
                process_action_download_progress_info(intent);
            }
        }
    };

    /**
     * Completes a download: the bean's download field decides the final state, 1 for the base
     * package and 3 for the full one, while download 0 leaves the state unchanged. A missing extra
     * reads as scenic id 0.
     */
    private void process_action_offline_res_parse_complete(Intent intent) {
        int scenicId = intent.getIntExtra(getString(R.string.scenic_id), 0);
        for (OfflineInfo offlineInfo : list) {
            if (offlineInfo.scenicId == scenicId) {
                if (offlineInfo.download == 1) {
                    offlineInfo.state = 1;
                } else if (offlineInfo.download == 2) {
                    offlineInfo.state = 3;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies progress into every bean with the broadcast's scenic id and rebinds, which refreshes
     * the percentage shown for state 5 rows; missing extras read as 0.
     */
    private void process_action_download_progress_info(Intent intent) {
        int scenicId = intent.getIntExtra(getString(R.string.scenic_id), 0);
        for (OfflineInfo offlineInfo : list) {
            if (offlineInfo.scenicId == scenicId) {
                offlineInfo.downloadSofar = intent.getIntExtra(getString(R.string.download_so_far), 0);
                offlineInfo.downloadAll = intent.getIntExtra(getString(R.string.download_all), 0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void registBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.action_offline_res_parse_complete));
        intentFilter.addAction(getString(R.string.action_download_progress_info));
        // Registered locally, so it gets the copy DownloadObserver sends through
        // LocalBroadcastManager, not its global broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected int getContextViewID() {
        return R.layout.offline_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        checkLayout = findViewById(R.id.check_layout);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        CheckBox check_all = (CheckBox) findViewById(R.id.all_select);
        check_all.setOnCheckedChangeListener(this);

        listView.setOnItemLongClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Row clicks and the delete button call into this manager, so it is created before the
        // list is filled just below.
        offlineManager = new OfflineManager(this);

        list.addAll(OfflineManager.getOfflineList());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Clears stored data first, chosen by state: base for 1 and 2, full for 3 and 4, and
            // nothing for other states such as 5. The second loop then drops every selected bean
            // from the list, while selection mode and willBeDeleteList stay as they are.
            case R.id.delete:
                for (OfflineInfo offlineInfo : willBeDeleteList) {
                    if (offlineInfo.state == 1 || offlineInfo.state == 2) {
                        offlineManager.cleanBaseData(offlineInfo.scenicId);
                    } else if (offlineInfo.state == 3 || offlineInfo.state == 4) {
                        offlineManager.cleanFullData(offlineInfo.scenicId);
                    }
                }

                for (OfflineInfo offlineInfo : willBeDeleteList) {
                    list.remove(offlineInfo);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Enters selection mode only when it is off: every row becomes checkable and unchecked,
        // and the pressed row is checked and becomes the sole entry in willBeDeleteList. Returning
        // true consumes the long click either way.
        if (checkLayout.getVisibility() == View.GONE) {
            willBeDeleteList.clear();
            checkLayout.setVisibility(View.VISIBLE);
            for (OfflineInfo offlineInfo : list) {
                offlineInfo.canCheck = true;
                offlineInfo.checked = false;
            }
            OfflineInfo offlineInfo = list.get(position);
            offlineInfo.checked = true;
            willBeDeleteList.add(offlineInfo);
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag holds the row position at bind time. Beans are added or removed by
        // identity. The select-all box has no tag: it sets every row and the selection directly.
        if (buttonView.getId() == R.id.all_select) {
            willBeDeleteList.clear();
            for (OfflineInfo offlineInfo : list) {
                offlineInfo.checked = isChecked;
                if (isChecked) willBeDeleteList.add(offlineInfo);
            }
            adapter.notifyDataSetChanged();
        } else if (isChecked) {
            list.get((int) buttonView.getTag()).checked = true;
            willBeDeleteList.add(list.get((int) buttonView.getTag()));
        } else {
            list.get((int) buttonView.getTag()).checked = false;
            willBeDeleteList.remove(list.get((int) buttonView.getTag()));
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode back only hides the checkboxes and brings back the package parts;
        // checked flags and willBeDeleteList are left for the next long click to reset.
        if (checkLayout.getVisibility() == View.VISIBLE) {
            checkLayout.setVisibility(View.GONE);
            for (OfflineInfo offlineInfo : list) {
                offlineInfo.canCheck = false;
            }
            adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }
}
