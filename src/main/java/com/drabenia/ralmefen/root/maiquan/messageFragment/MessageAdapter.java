package com.drabenia.ralmefen.root.maiquan.messageFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.drabenia.ralmefen.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    Context context;
    List<JMessage> messageList;

    public MessageAdapter(Context context, List<JMessage> messageList){
        this.context = context;
        this.messageList = messageList;
    }
    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int i) {
        return messageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup group) {

        final ViewHolder holder;
        if (null == v){
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.maiquan_item0, group, false);
            holder.indicator = (ImageView)v.findViewById(R.id.indicator);
            holder.header = (ImageView)v.findViewById(R.id.header);
            holder.amounts = (TextView)v.findViewById(R.id.amounts);
            holder.title = (TextView)v.findViewById(R.id.title);
            holder.current = (TextView)v.findViewById(R.id.current);
            holder.recent = (TextView)v.findViewById(R.id.recent);
            holder.time = (TextView)v.findViewById(R.id.time);
            holder.mute = (ImageView) v.findViewById(R.id.mute);
            v.setTag(holder);
        }else{
            holder = (ViewHolder)v.getTag();
        }

        final JMessage message = (JMessage) getItem(i);
        holder.indicator.setBackgroundResource(message.getColorResId());
        Glide.with(context).load(message.getIcon()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.header) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.header.setImageDrawable(circularBitmapDrawable);
            }
        });
        if (message.getUnreadAmounts() == 0){
            holder.amounts.setVisibility(View.GONE);
        }else{
            holder.amounts.setVisibility(View.VISIBLE);
            holder.amounts.setText(String.valueOf(message.getUnreadAmounts()));
        }
        holder.title.setText(message.getGroupName());

        holder.recent.setText(message.getRecentContent());
        holder.time.setText(message.getTime());
        if (message.isMute()){
            holder.mute.setVisibility(View.VISIBLE);
        }else{
            holder.mute.setVisibility(View.GONE);
        }

        return v;
    }

    class ViewHolder {

        ImageView indicator;
        ImageView header;
        TextView amounts;
        TextView title;
        TextView current;
        TextView recent;
        TextView time;
        ImageView mute;
    }
}
