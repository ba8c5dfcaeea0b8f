/*
 * Lists popular spots for one id and lets the user play each spot's audio through the shared
 * Commentator. Rows carry a playing flag that drives the play or pause icon. The play buttons set
 * it on one row and clear the rest, onCompletion clears it when audio ends, and both onResume and
 * a finished load rebuild it from Commentator's current name. The listener is bound only between
 * onResume and onPause, so endings that happen while paused are caught by the onResume rebuild.
 * Tapping elsewhere on a row opens its detail page.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.util.audio.Commentator;

import java.util.ArrayList;
import java.util.List;

public class AllSpotActivity extends AllListActivity implements AdapterView.OnItemClickListener, Commentator.OnCommentatorListener {
    List<JHotspotRow> hotspotRowList = new ArrayList<>();
    int id;
    /**
     * Shared by the thumbnail and the play icon of every row; the row is found through the
     * position tag, not through the view itself.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag(R.integer.item);
            JHotspotRow row = hotspotRowList.get(position);
            // A row lacking audio or a name is ignored, because the name is what later matches the
            // row against Commentator. Otherwise every flag is cleared first, so the tapped row is
            // the only one this listener marks.
            if (row.getAudio() != null && row.getName() != null) {
                for (JHotspotRow otherRow : hotspotRowList) {
                    otherRow.setPlaying(false);
                }
                Commentator.getInstance().play(row.getAudio(), row.getName(), null);
                row.setPlaying(true);
                adapter.notifyDataSetChanged();
            }
        }
    };
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return hotspotRowList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotspotRowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AllSpotActivity.this).inflate(R.layout.fragment_discover_all_spot_item, parent, false);
                holder.playbg = (ImageView) convertView.findViewById(R.id.playbg);
                holder.play = (ImageView) convertView.findViewById(R.id.play);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.comeon = (TextView) convertView.findViewById(R.id.comeon);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                // Made once per holder and reused for every bind of that row view; it writes the
                // bitmap straight into playbg.
                holder.target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        holder.playbg.setImageBitmap(resource);
                        holder.playbg.postInvalidate();
                    }
                };
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JHotspotRow row = hotspotRowList.get(position);
            Glide.with(AllSpotActivity.this)
                    .load(row.getThumbImg())
                    .asBitmap()
                    .centerCrop()
                    .into(holder.target);
            holder.playbg.setOnClickListener(onClickListener);
            holder.play.setOnClickListener(onClickListener);
            holder.title.setText(row.getName());
            // page_view fills the %d, giving the visit count.
            holder.comeon.setText(String.format("%d人来过", row.getPage_view()));
            holder.content.setText(row.getIntro());

            // Rewritten on every bind because recycled views move between rows, and the click
            // listener reads these tags to find its row.
            holder.playbg.setTag(R.integer.item, position);
            holder.play.setTag(R.integer.item, position);

            // The icon follows only the row's flag, so a flag change shows only after
            // notifyDataSetChanged.
            if (row.isPlaying()) {
                holder.play.setImageDrawable(getResources().getDrawable(R.drawable.svg_a_pause));
            } else {
                holder.play.setImageDrawable(getResources().getDrawable(R.drawable.svg_a_play));
            }

            return convertView;
        }

        class ViewHolder {
            ImageView playbg;
            ImageView play;
            TextView title;
            TextView comeon;
            TextView content;
            SimpleTarget target;
        }
    };
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        title.setText("热门景点列表");

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        id = getIntent().getIntExtra("id", 0);
        net.call(service.discoverAllSpot(id, null), 2054);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While unbound, onCompletion does not run; onResume makes up for any ending missed in
        // that time.
        Commentator.getInstance().unbindCommentatorListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Commentator.getInstance().bindCommentatorListener(this);
        // A row is marked playing only if audio is playing and its name equals Commentator's
        // current name; if the clip ended in the background, every row is cleared.
        for (JHotspotRow row : hotspotRowList) {
            if (Commentator.getInstance().isPlaying() &&
                    Commentator.getInstance().getName().equals(row.getName())) {
                row.setPlaying(true);
            } else {
                row.setPlaying(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int order) {
        switch (order) {
            case 2054:
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getString("result").equals("success")) {
                    JHotspots hotspots = JSON.parseObject(jsonObject.getJSONObject("data").getString("hotspots"), JHotspots.class);
                    // Results are appended to what the list already holds.
                    hotspotRowList.addAll(hotspots.getRows());
                    // When nothing is playing, the flags are left as parsed from the response.
                    if (Commentator.getInstance().isPlaying()) {
                        for (JHotspotRow row : hotspotRowList) {
                            if (row.getName() != null && row.getName().equals(Commentator.getInstance().getName())) {
                                row.setPlaying(true);
                            } else {
                                row.setPlaying(false);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailScenicSpotActivity.class);
        intent.putExtra("id", hotspotRowList.get(position).getId());
        // The intent carries the row's own id, not this method's id parameter, together with type
        // 2.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void onReady(String name, long duration) {

    }

    @Override
    public void onPeriod(long remain) {

    }

    @Override
    public void onCompletion(Bundle bundle) {
        for (JHotspotRow row : hotspotRowList) {
            // Rows are matched by name, so every row sharing the finished clip's name is cleared.
            if (row.getName() != null && row.getName().equals(Commentator.getInstance().getName())) {
                row.setPlaying(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
