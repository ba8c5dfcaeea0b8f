/*
 * Shows a chat group's details and members, and lets the owner edit or dissolve the group or a
 * member leave it. onResume fetches the group with code 2030 each time. onSuccess fills the
 * picture, name, code, date range, cities and notice, builds a row of member avatar tiles, and
 * stores jGroup, masterId, groupId and members for the click handlers. The exit button sends a
 * quit request with code 2029 that says whether the current user is the owner, and a successful
 * answer opens the root screen. A group change listener is registered with the chat SDK in
 * onCreate and removed in onDestroy.
 */
package com.drabenia.ralmefen.root.maiquan.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.EaseGroupRemoveListener;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.net.CoreService;
import com.drabenia.ralmefen.net.Net;
import com.drabenia.ralmefen.hierarchy.RootActivity;
import com.drabenia.ralmefen.root.maiquan.expand.createGroup.CreateGroupActivity;
import com.drabenia.ralmefen.ui.BaseActivity;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.util.StringHelper;
import com.drabenia.ralmefen.util.TokenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class GroupDetailActivity extends BaseActivity implements Net.OnResponse, View.OnClickListener {

    Net net;
    CoreService service;
    private GroupListener groupListener;

    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    JGroup jGroup;
    /**
     * Stays -1 until a 2030 response sets it from the group's owner field.
     */
    int masterId = -1;
    ArrayList<JMember> members = new ArrayList<>();

    ImageView back;
    CustomShapeImageView header;
    TextView groupName;
    TextView groupCode;
    TextView edit;
    TextView alreadJoinMember;
    LinearLayout membersHeaderContainer;
    TextView goBackDate;
    TextView destCities;
    TextView board;
    TextView exit;

    /**
     * Set from the 2030 response rather than the intent; the member-list and exit actions read
     * this value.
     */
    String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        back = (ImageView) findViewById(R.id.back);
        header = (CustomShapeImageView) findViewById(R.id.header);
        groupName = (TextView) findViewById(R.id.group_name);
        groupCode = (TextView) findViewById(R.id.group_code);
        edit = (TextView) findViewById(R.id.edit);
        alreadJoinMember = (TextView) findViewById(R.id.already_join_member);
        membersHeaderContainer = (LinearLayout) findViewById(R.id.members_header_container);
        goBackDate = (TextView) findViewById(R.id.go_back_date);
        destCities = (TextView) findViewById(R.id.dest_citys);
        board = (TextView) findViewById(R.id.board);
        exit = (TextView) findViewById(R.id.exit);

        back.setOnClickListener(this);
        header.setOnClickListener(this);
        edit.setOnClickListener(this);
        alreadJoinMember.setOnClickListener(this);
        exit.setOnClickListener(this);

        net = new Net(this);
        service = net.coreService();

        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.head1)
                .showImageForEmptyUri(R.mipmap.head1)
                .showImageOnFail(R.mipmap.head1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // 监听群组变化
        groupListener = new GroupListener();
        EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the screen show current data after returning from the
        // edit or member screens.
        net.call(service.groupDetail(getIntent().getStringExtra("groupId")), 2030);
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                Intent intent = new Intent(this, CreateGroupActivity.class);
                intent.putExtra("update", true);
                intent.putExtra("groupinfo", jGroup);
                intent.putParcelableArrayListExtra("members", members);
                startActivity(intent);
                break;
            case R.id.already_join_member:
                Intent intent2 = new Intent(this, GroupMemberActivity.class);
                intent2.putExtra("owner", masterId);
                intent2.putExtra("groupId", groupId);
                intent2.putParcelableArrayListExtra("members", members);
                startActivity(intent2);
                break;
            case R.id.exit:
                // The last argument is true only when the signed-in user's id equals masterId.
                net.call(service.quitGroup(groupId, String.valueOf(TokenUtils.user().getId()), TokenUtils.user().getId() == masterId ? true : false), 2029);
                break;
        }
    }

    View.OnClickListener membersHeaderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add tile keeps the tag "new". Member tiles are re-tagged with their ease code,
            // so their taps fall to the default case and do nothing.
            String tag = (String) v.getTag();
            switch (tag) {
                case "new":
                    Intent intent = new Intent(GroupDetailActivity.this, GroupShareActivity.class);
                    // Searches for the owner to pass a display name, using the nickname if it is
                    // non-empty and the real name otherwise. If no member matches, no nickname
                    // extra is sent.
                    for (JMember member : members) {
                        if (member.getEaseCode().equals(jGroup.getOwner())) {
                            intent.putExtra("nickname", member.getNickName() != null && member.getNickName().length() > 0 ? member.getNickName() : member.getRealName());
                        }
                    }
                    intent.putExtra("groupname", jGroup.getGroupName());
                    intent.putExtra("groupcode", jGroup.getGroup_code());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void addMemberHeader() {
        // Every tile starts with the add image, a fixed square size, a right margin and the shared
        // click listener.
        CustomShapeImageView header = new CustomShapeImageView(this, R.mipmap.add, 1, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.group_detail_wh), (int) getResources().getDimension(R.dimen.group_detail_wh));
        layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.group_detail_margin_lr), 0);
        header.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.setLayoutParams(layoutParams);
        header.setOnClickListener(membersHeaderOnClickListener);
        header.setTag("new");
        membersHeaderContainer.addView(header);
    }

    @Override
    public void onSuccess(String data, int whichRS) {

        JSONObject jsonData = null;
        JSONObject info = JSON.parseObject(data);
        // Responses whose result is not "success" are ignored for both request codes.
        if(info.get("result").equals("success")){
            switch (whichRS){
                case 2029:
                    if (info.getJSONObject("data").getBoolean("ret")) {
                        startActivity(new Intent(this, RootActivity.class));
                    }
                    break;
                case 2030:
                    jsonData = info.getJSONObject("data");
                    Boolean ret = jsonData.getBoolean("ret");
                    if (ret){
                        jGroup = jsonData.getObject("chatGroup", JGroup.class);
                        if (jGroup.getBigImg() != null && jGroup.getBigImg().length() > 0) {
                            imageLoader.displayImage(AppConfig.getHost() + jGroup.getBigImg(), header, imageOptions);
                        }
                        groupName.setText(jGroup.getGroupName());
                        groupCode.setText("ID: " + jGroup.getGroup_code());
                        GregorianCalendar beginDate = StringHelper.timeFormat1(jGroup.getBeginDate());
                        GregorianCalendar endDate = StringHelper.timeFormat1(jGroup.getEndDate());
                        // Calendar.MONTH 从 0 开始
                        goBackDate.setText(String.format("%d年%d月%d日", beginDate.get(Calendar.YEAR), beginDate.get(Calendar.MONTH) + 1, beginDate.get(Calendar.DAY_OF_MONTH)) + " - " +
                                String.format("%d年%d月%d日", endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH)));
                        destCities.setText(jGroup.getToCitys());
                        board.setText(jGroup.getDescription());
                        // The owner field is parsed as an integer user id so it can be compared
                        // with the signed-in user's id.
                        masterId = Integer.valueOf(jGroup.getOwner());
                        groupId = jGroup.getGroupid();

                        // 群主才有编辑权限
                        if (masterId == TokenUtils.user().getId()) {
                            // The owner keeps the edit button and sees the dissolve label on exit;
                            // every other user has edit hidden.
                            exit.setText("解散该群");
                        } else {
                            edit.setVisibility(View.GONE);
                        }

                        // Clearing both the list and the tiles stops repeated resumes from
                        // stacking duplicates.
                        members.clear();
                        membersHeaderContainer.removeAllViews();

                        // One extra tile is added before the loop, so there is always one tile
                        // more than members. For example, 3 members give 4 tiles.
                        addMemberHeader();

                        JSONArray jMembers = jsonData.getJSONArray("chatUserses");
                        for(int i = 0 ; i < jMembers.size();i++){
                            JMember member = jMembers.getObject(i,JMember.class);
                            // 把群主添加到列表的第一个
                            if (masterId == Integer.valueOf(member.getEaseCode())){
                                members.add(0, member);
                            }else {
                                members.add(member);
                            }
                            addMemberHeader();
                        }

                        // Only the first members.size() tiles get avatars and ease-code tags, so
                        // the last tile keeps the add image and the tag "new"; with 3 members,
                        // tiles 0 to 2 show members and tile 3 is the add tile.
                        for (int i = 0; i < members.size(); i++){
                            imageLoader.displayImage(AppConfig.getHost() + members.get(i).getBigImg(), (ImageView) membersHeaderContainer.getChildAt(i), imageOptions);
                            membersHeaderContainer.getChildAt(i).setTag(members.get(i).getEaseCode());
                        }

                        // The count is the size of the response array, which includes the owner.
                        alreadJoinMember.setText(String.format("%d人已经加入", jMembers.size()));

                    }
                    break;
            }
        }
    }

    @Override
    public void onFailed(String msg, int whichRS) {

    }

    /**
     * Only logs when a user is removed or the group is destroyed; it changes no screen state.
     */
    class GroupListener extends EaseGroupRemoveListener {
        @Override
        public void onUserRemoved(final String groupId, String groupName) {
            UIHelper.log(String.format("[onUserRemoved] groupId:%s  groupName:%s", groupId, groupName));
        }

        @Override
        public void onGroupDestroy(final String groupId, String groupName) {
            // 群被解散
            UIHelper.log(String.format("[onGroupDestroy] groupId:%s  groupName:%s", groupId, groupName));
        }
    }

}
