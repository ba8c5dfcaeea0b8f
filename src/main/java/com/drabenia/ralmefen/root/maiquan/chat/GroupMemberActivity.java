/*
 * Lists the members of a group handed in through the launching intent and lets the group owner
 * remove members. The owner id comes from the "owner" extra and is compared with each member's
 * ease code read as an int. The edit button only appears when that id equals the signed-in user's
 * id. Tapping edit flags every non-owner member, tapping a flagged row opens a confirm dialog, and
 * confirming drops the row at once and sends a quit-group request tagged 2029. The reply either
 * commits the removal or puts the member back at its old position through restoreRemoved.
 */
package com.drabenia.ralmefen.root.maiquan.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;

/**
 * 用于显示出游群中的成员.
 */
public class GroupMemberActivity extends BaseActivity implements Net.OnResponse, View.OnClickListener, AdapterView.OnItemClickListener {
    ListView listView;
    CoreService service;
    ImageView back, edit;
    Net net;
    /**
     * masterId is the owner id from the intent, 0 when the extra is absent; it is compared with
     * the int value of each member's ease code.
     */
    int masterId, beDelete;
    String groupId;
    ArrayList<JMember> members = new ArrayList<>();
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    AlertDialog dialog;
    TextView content, sure, cancel;
    /**
     * Position of the last tapped row, set by onItemClick before the dialog opens and read by the
     * sure button to pick the member to drop.
     */
    int willBeRemoveIdx;
    /**
     * Member taken out of the list while its quit-group request is in flight, together with its
     * old position; cleared on success so a later failure callback cannot reinsert it.
     */
    private JMember pendingRemoved;
    private int pendingRemovedIdx;

    /**
     * Reads straight from members, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when no old row is handed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupMemberActivity.this).inflate(R.layout.activity_group_member_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.header = (ImageView) convertView.findViewById(R.id.header);
                viewHolder.member = (TextView) convertView.findViewById(R.id.member);
                viewHolder.master = (TextView) convertView.findViewById(R.id.master);
                viewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JMember member = members.get(position);
            imageLoader.displayImage(AppConfig.getHost() + member.getBigImg(),
                    viewHolder.header, imageOptions);
            // Falls back to the real name only when the nickname is null; an empty nickname is
            // shown as is.
            viewHolder.member.setText(member.getNickName() == null ? member.getRealName() : member.getNickName());

            // Shows the remove marker for flagged non-owner rows; Integer.valueOf throws
            // NumberFormatException if an ease code is not numeric.
            if (member.isRemoveIndicator() && Integer.valueOf(member.getEaseCode()) != masterId) {
                viewHolder.indicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.indicator.setVisibility(View.GONE);
            }

            // Runs after the marker check, so the owner's row always shows the owner label and
            // never the marker.
            if (masterId == Integer.valueOf(member.getEaseCode())) {
                viewHolder.master.setVisibility(View.VISIBLE);
                viewHolder.indicator.setVisibility(View.GONE);
            } else {
                viewHolder.master.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView master;
            ImageView header;
            ImageView indicator;
            TextView member;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        net = new Net(this);
        service = net.coreService();
        masterId = getIntent().getIntExtra("owner", 0);
        groupId = getIntent().getStringExtra("groupId");
        back = (ImageView) findViewById(R.id.back);
        edit = (ImageView) findViewById(R.id.edit);
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.head1)
                .showImageForEmptyUri(R.mipmap.head1).showImageOnFail(R.mipmap.head1).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The members extra must be present; its entries are copied into the list the adapter
        // reads.
        ArrayList<JMember> tlist = getIntent().getParcelableArrayListExtra("members");
        members.addAll(tlist);
        adapter.notifyDataSetChanged();

        // Only the owner sees the edit button that starts removal mode.
        if (masterId == TokenUtils.user().getId()) {
            edit.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
        }
        // Built once here and reused for every removal, so onItemClick can show it at any time
        // after onCreate.
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remove_member, null);
        content = (TextView) view.findViewById(R.id.content);
        sure = (TextView) view.findViewById(R.id.sure);
        cancel = (TextView) view.findViewById(R.id.cancel);
        // Both dialog buttons route into onClick, alongside back and edit.
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                // Turns on removal mode for every member except the owner. The owner's row still hides the
                // indicator in getView. Nothing on this screen turns the mode off again.
                for (JMember member : members) {
                    member.setRemoveIndicator(Integer.valueOf(member.getEaseCode()) != masterId);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.sure:
                // Removes the row before the server answers. Example: confirming position 3 of 5
                // rows leaves 4 rows and records 3, so a failed reply can put the member back
                // there.
                JMember removed = members.remove(willBeRemoveIdx);
                pendingRemoved = removed;
                pendingRemovedIdx = willBeRemoveIdx;
                adapter.notifyDataSetChanged();
                // The request code 2029 is how onSuccess and onFailed tell this reply apart.
                net.call(service.quitGroup(groupId, removed.getEaseCode(), false), 2029);
                dialog.cancel();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Recorded for every tap, but the dialog only opens for rows flagged by the edit button,
        // so taps outside removal mode do nothing else.
        willBeRemoveIdx = position;
        JMember member = members.get(position);
        if (member.isRemoveIndicator()) {
            dialog.show();
        }
    }

    @Override
    public void onSuccess(String result, int what) {
        JSONObject jo = JSON.parseObject(result);
        // A result of "success" commits the removal by forgetting the held member; any other
        // result value for request 2029 undoes it.
        if (jo.getString("result").equals("success")) {
            if (what == 2029) {
                pendingRemoved = null;
            }
        } else if (what == 2029) {
            restoreRemoved();
        }
    }

    @Override
    public void onFailed(String msg, int what) {
        // A network failure for request 2029 also undoes the removal.
        if (what == 2029) {
            restoreRemoved();
        }
    }

    private void restoreRemoved() {
        // Returns at once when nothing is held, for example after a success or on a second failure
        // callback.
        if (pendingRemoved == null) {
            return;
        }
        // Clamps the index to the current size: with pendingRemovedIdx 4 and 3 rows left, the
        // member goes back at index 3, the end of the list.
        members.add(Math.min(pendingRemovedIdx, members.size()), pendingRemoved);
        pendingRemoved = null;
        adapter.notifyDataSetChanged();
    }
}
