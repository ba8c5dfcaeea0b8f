/*
 * Screen that lists all comments for one item, identified by the "id" and "type" intent extras,
 * with an input box for posting a new comment. The list view, title and network helper come from
 * AllListActivity. Each request is tagged with a request code, and onSuccess routes the reply by
 * that code. Loading the list uses 2048 and posting uses 2049. A response to a post triggers a
 * fresh load, so the new comment appears in the list.
 */
package com.drabenia.ralmefen.root.discover_new;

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
import com.drabenia.ralmefen.root.gate.GateActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class AllCommentActivity extends AllListActivity{
    EditText editText;
    int id;
    int type;
    TextView send;
    List<JCommentRow> rows = new ArrayList<>();
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        title.setText("评论");
        listView.setAdapter(adapter);
        findViewById(R.id.input_layout).setVisibility(View.VISIBLE);
        editText = (EditText)findViewById(R.id.edittext);
        send = (TextView)findViewById(R.id.send);
        send.setOnClickListener(this);
        editText.clearFocus();
        // Missing extras default to 0.
        id = getIntent().getIntExtra("id",0);
        type = getIntent().getIntExtra("type",0);
        net.call(service.discoverAllComment(id, type, null), 2048);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.send:
                // Posting requires login; otherwise the user is sent to GateActivity and the typed
                // text stays in the box.
                if(TokenUtils.isLogin()){
                    // An empty box only shows a toast and sends nothing.
                    if(editText.getText().length() == 0){
                        UIHelper.toast(AllCommentActivity.this, "请输入评论内容");
                    }else{
                        net.call(service.sendComment(id, type, TokenUtils.user().getId(), 0, editText.getText().toString()), 2049);
                    }
                }else{
                    startActivity(new Intent(this, GateActivity.class));
                }
                break;
        }
    }

    @Override
    public void onSuccess(String json, int requestCode) {
        switch (requestCode){
            // The box is cleared here, when the response to the post arrives, not when Send is
            // tapped.
            case 2049:
                net.call(service.discoverAllComment(id, type, null), 2048);
                editText.setText("");
                break;
            case 2048:
                JSONObject jsonObject = JSON.parseObject(json);
                // A response whose result is not "success" leaves the list as it was.
                if(jsonObject.getString("result").equals("success")){
                    // Clearing before adding makes each reload replace the list instead of
                    // appending duplicate rows.
                    rows.clear();
                    // The comment rows sit as a JSON string under data.comment and are parsed into
                    // JComments.
                    JComments jComments = JSON.parseObject(jsonObject.getJSONObject("data").getString("comment"), JComments.class);
                    rows.addAll(jComments.getRows());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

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
            // Holder pattern: each row view is inflated once, its children are looked up once, and
            // the holder is kept in the view's tag for reuse at later positions.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AllCommentActivity.this).inflate(R.layout.fragment_discover_comment_item_container, null);
                holder.header = (ImageView)convertView.findViewById(R.id.header);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.content = (TextView)convertView.findViewById(R.id.comment_content);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            JCommentRow comment = rows.get(position);
            // The avatar is loaded as a bitmap, center-cropped, and drawn through a circular
            // drawable so that it shows as a round image.
            Glide.with(AllCommentActivity.this).load(comment.getMemberImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.header) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.header.setImageDrawable(circularBitmapDrawable);
                }
            });
            holder.title.setText(comment.getMemberNickName());
            holder.time.setText(StringHelper.getTimeString(comment.getCreateDate()));
            holder.content.setText(comment.getContent());
            return convertView;
        }
        class ViewHolder {
            ImageView header;
            TextView title;
            TextView time;
            TextView content;
        }
    };
}
