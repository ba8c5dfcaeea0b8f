/*
 * Binds each Comment of the list to an item_comment row, reusing recycled rows through a
 * ViewHolder kept in the row's tag, so each row looks up its four views only once.
 */
package com.drabenia.ralmefen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.bean.Comment;
import com.drabenia.ralmefen.ui.BasicAdapter;
import com.drabenia.ralmefen.util.StringHelper;

import java.util.List;

/**
 * Rows of comments: the member's picture and name, the time and the text.
 */
public class CommentAdapter extends BasicAdapter<Comment> {

    public CommentAdapter(Context context, List<Comment> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_comment, parent, false);
            holder = new ViewHolder();
            holder.headIV = (ImageView) convertView.findViewById(R.id.comment_head_iv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.comment_name_tv);
            holder.timeTV = (TextView) convertView.findViewById(R.id.comment_time_tv);
            holder.contentTV = (TextView) convertView.findViewById(R.id.comment_content_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder it was given when inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        Comment comment = getItem(position);
        // The default head picture is set first so a recycled row never keeps the previous
        // comment's picture, and it stays when the comment has no picture; the loader then
        // replaces it.
        holder.headIV.setImageResource(R.mipmap.head1);
        if (comment.getMemberImg() != null) {
            // The picture field is a path on the server, so the host is put in front of it.
            imageLoader.displayImage(AppConfig.getHost() + comment.getMemberImg(), holder.headIV);
        }
        holder.nameTV.setText(comment.getMemberNickName());
        holder.timeTV.setText(StringHelper.getTimeString(comment.getCreateDate()));
        holder.contentTV.setText(comment.getContent());
        return convertView;
    }

    /**
     * Static so that a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView headIV;
        TextView nameTV;
        TextView timeTV;
        TextView contentTV;
    }
}
