package com.drabenia.ralmefen.root.maiquan.groupFragment;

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

public class GroupAdapter extends BaseAdapter {

    private Context context;
    private List<JAttentionGroup> attentionGroups;

    public GroupAdapter(Context context, List<JAttentionGroup> attentionGroups){
        this.context = context;
        this.attentionGroups = attentionGroups;
    }

    @Override
    public int getCount() {
        return attentionGroups.size();
    }

    @Override
    public Object getItem(int i) {
        return attentionGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {

        final ViewHolder holder;

        if (v == null){
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.maiquan_item1, viewGroup, false);
            holder.header = (ImageView)v.findViewById(R.id.header);
            holder.title = (TextView)v.findViewById(R.id.title);
            v.setTag(holder);
        }else{
            holder = (ViewHolder)v.getTag();
        }

        JAttentionGroup attentionGroup = attentionGroups.get(i);
        Glide.with(context).load(attentionGroup.getBigImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.header) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.header.setImageDrawable(circularBitmapDrawable);
            }
        });
        holder.title.setText(attentionGroup.getGroupName());

        return v;
    }

    class ViewHolder {
        ImageView header;
        TextView title;
    }
}
