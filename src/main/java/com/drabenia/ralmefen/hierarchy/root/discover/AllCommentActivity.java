/*
 * Lists every comment on one item and lets a logged-in user add one. initData reads the item id
 * and type from the intent and requests the list under tag 2055. onSuccess matches responses by
 * that tag, replacing the rows and refreshing the adapter. Sending posts the text under tag 2056,
 * and its success triggers a fresh 2055 request and clears the input. The new comment therefore
 * appears only after the reloaded list arrives. The title, list view, network caller and service
 * come from AllListActivity.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.hierarchy.gate.GateActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class AllCommentActivity extends AllListActivity {
    EditText editText;
    TextView send;
    /**
     * Item id and type from the intent, both defaulting to 0; the same pair is used for loading
     * and for sending.
     */
    int id;
    int type;
    /**
     * Backs the adapter; it is replaced wholesale on each successful load.
     */
    List<JCommentRow> rows = new ArrayList<>();
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // Holder pattern: the child views are looked up once per inflated row and kept in
                // the tag, so recycled rows skip findViewById.
                convertView = LayoutInflater.from(AllCommentActivity.this).inflate(R.layout.fragment_discover_comment_item_container, null);

                holder.header = (ImageView) convertView.findViewById(R.id.header);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.comment_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            JCommentRow row = rows.get(position);
            // Each bind starts a new Glide load into the recycled header view. The overridden
            // setResource wraps the bitmap in a circular drawable instead of setting it directly,
            // so avatars show round.
            Glide.with(AllCommentActivity.this)
                    .load(row.getMemberImg())
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.header) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.header.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            holder.title.setText(row.getMemberNickName());
            holder.time.setText(StringHelper.getTimeString(row.getCreateDate()));
            holder.content.setText(row.getContent());

            return convertView;
        }

        class ViewHolder {
            ImageView header;
            TextView title;
            TextView time;
            TextView content;
        }
    };
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        title.setText("评论");
        listView.setAdapter(adapter);

        findViewById(R.id.input_layout).setVisibility(View.VISIBLE);
        editText = (EditText) findViewById(R.id.edittext);
        send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(this);
        editText.clearFocus();

        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);

        net.call(service.discoverAllComment(id, type, null), 2055);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.send:
                if (TokenUtils.isLogin()) {
                    // Only an empty field is refused; text made only of spaces is still sent.
                    if (editText.getText().length() == 0) {
                        UIHelper.toast(this, "请输入评论内容");
                    } else {
                        // Arguments are the item id, the type, the logged-in user's id, a fixed 0
                        // and the typed text.
                        net.call(service.sendComment(id, type,
                                TokenUtils.user().getId(), 0, editText.getText().toString()), 2056);
                    }
                } else {
                    // A guest is sent to GateActivity, and the typed text stays in the field.
                    startActivity(new Intent(this, GateActivity.class));
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int order) {
        switch (order) {
            case 2055: {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getString("result").equals("success")) {
                    // Clearing first makes a reload after sending replace the list rather than
                    // append a second copy.
                    rows.clear();
                    // The comment list arrives as a string inside data and is parsed a second time
                    // into JComments.
                    JComments comments = JSON.parseObject(jsonObject.getJSONObject("data").getString("comment"), JComments.class);
                    rows.addAll(comments.getRows());
                    adapter.notifyDataSetChanged();
                }
            }
            break;

            case 2056:
                // The reply to the post is not parsed; the list is simply reloaded and the input
                // emptied.
                net.call(service.discoverAllComment(id, type, null), 2055);
                editText.setText("");
                break;
        }
    }
}
