/*
 * Screen that lists popular spots under one parent id, each with a thumbnail, visit count, intro
 * and a play button for its audio guide. Audio goes through the shared Commentator singleton. Each
 * row keeps a playing flag, which the adapter turns into a pause or play icon. The flags are
 * matched to the player by comparing the Commentator's current name with row names: on data load,
 * on resume, on a play tap and when playback completes. Tapping a row opens
 * DetailScenicSpotActivity for that spot.
 */
package com.drabenia.ralmefen.root.discover_new;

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

public class AllSpotActivity extends AllListActivity implements AdapterView.OnItemClickListener, Commentator.OnCommentatorListener{
    List<JHotspotRow> hotspotRowList = new ArrayList<>();
    int id;
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        title.setText("热门景点列表");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        id = getIntent().getIntExtra("id", 0);
        net.call(service.discoverAllSpot(id, null), 2047);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is bound only while the screen is in the foreground, so onCompletion is not
        // delivered while the screen is paused.
        Commentator.getInstance().unbindCommentatorListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Commentator.getInstance().bindCommentatorListener(this);
        // Playback may have stopped or changed while the screen was away, so every flag is
        // recomputed. It is true only for the row whose name equals the playing name.
        for(JHotspotRow row:hotspotRowList){
            if(Commentator.getInstance().getState() == Commentator.PLAYING &&
                    Commentator.getInstance().getName().equals(row.getName())){
                row.setPlaying(true);
            }else{
                row.setPlaying(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailScenicSpotActivity.class);
        // The position indexes the same list that the adapter shows.
        intent.putExtra("id", hotspotRowList.get(position).getId());
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String json, int requestCode) {
        switch (requestCode){
            case 2047:
                JSONObject jsonObject = JSON.parseObject(json);
                if(jsonObject.getString("result").equals("success")){
                    JHotspots jHotspots = JSON.parseObject(jsonObject.getJSONObject("data").getString("hotspots"), JHotspots.class);
                    // New rows are appended to any rows already in the list.
                    hotspotRowList.addAll(jHotspots.getRows());
                    // Flags are only set here when something is playing; otherwise rows keep the
                    // flag they were parsed with.
                    if(Commentator.getInstance().getState() == Commentator.PLAYING){
                        for(JHotspotRow row: hotspotRowList){
                            if(row.getName() != null && row.getName().equals(Commentator.getInstance().getName())){
                                row.setPlaying(true);
                            }else{
                                row.setPlaying(false);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onCompletion() {
        // Only the row whose name matches the finished track is reset, and its play icon returns
        // after the refresh.
        for(JHotspotRow row: hotspotRowList){
            if(row.getName() != null && row.getName().equals(Commentator.getInstance().getName())){
                row.setPlaying(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPeriod(long period) {
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position is read from the tag set in getView, which the thumbnail and the
            // play icon share.
            int position = (int)v.getTag(R.integer.item);
            JHotspotRow hotspotRow = hotspotRowList.get(position);
            // Rows without audio or a name ignore the tap.
            if(hotspotRow.getAudio() != null && hotspotRow.getName() != null){ // 该景点有音频
                // All flags are cleared first, so only the tapped row shows the pause icon.
                for(JHotspotRow row: hotspotRowList){
                    row.setPlaying(false);
                }
                Commentator.getInstance().play(hotspotRow.getAudio(), hotspotRow.getName(), AllSpotActivity.this);
                hotspotRow.setPlaying(true);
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
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AllSpotActivity.this).inflate(R.layout.fragment_discover_all_spot_item, parent, false);
                holder.playbg = (ImageView)convertView.findViewById(R.id.playbg);
                holder.play = (ImageView)convertView.findViewById(R.id.play);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.comeon = (TextView)convertView.findViewById(R.id.comeon);
                holder.content = (TextView)convertView.findViewById(R.id.content);
                // One target is made per holder, together with the view, so a reused row view
                // loads into the same target object. The bitmap is set directly on the thumbnail.
                holder.target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        holder.playbg.setImageBitmap(resource);
                        holder.playbg.postInvalidate();
                    }
                };
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            JHotspotRow hotspot = hotspotRowList.get(position);
            Glide.with(AllSpotActivity.this).load(hotspot.getThumbImg()).asBitmap().centerCrop()
                    .into(holder.target);
            // Listeners and position tags are set again on every bind, because recycled views move
            // between positions.
            holder.playbg.setOnClickListener(onClickListener);
            holder.play.setOnClickListener(onClickListener);
            holder.title.setText(hotspot.getName());
            // The visit count is shown through a format string, so page_view must be an integer
            // type for %d.
            holder.comeon.setText(String.format("%d人来过", hotspot.getPage_view()));
            holder.content.setText(hotspot.getIntro());
            holder.playbg.setTag(R.integer.item, position);
            holder.play.setTag(R.integer.item, position);
            // The icon follows the row's playing flag: pause while playing, play otherwise.
            if(hotspot.isPlaying()){
                holder.play.setImageDrawable(getResources().getDrawable(R.drawable.svg_a_pause));
            }else{
                holder.play.setImageDrawable(getResources().getDrawable(R.drawable.svg_a_play));
            }
            return convertView;
        }

        class ViewHolder{
            ImageView playbg;
            ImageView play;
            SimpleTarget target;
            TextView title;
            TextView comeon;
            TextView content;
        }
    };
}
