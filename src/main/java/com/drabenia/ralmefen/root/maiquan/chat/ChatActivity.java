/*
 * Hosts the library chat fragment for one group conversation and supplies member names and avatars
 * to it. On creation it registers a profile provider with EaseUI, requests the group's members
 * with code 2031, and adds the chat fragment with the launching intent's extras. When the members
 * arrive, they replace the contents of the DBMemberProfile table. The provider queries that table
 * by user id whenever the chat needs a profile. A static field holds the most recently created
 * instance, and the provider is cleared on destroy only while this instance is still that one.
 */
package com.drabenia.ralmefen.root.maiquan.chat;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.db.DBHelper;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.util.ParameterUtil;
import com.drabenia.ralmefen.volley.manager.ObjRequest;
import com.drabenia.ralmefen.volley.manager.ObjRequestManager;

import java.util.Set;

public class ChatActivity extends EaseBaseActivity implements ObjRequest {

    /**
     * Set to the newest instance in onCreate and reset to null in onDestroy.
     */
    public static ChatActivity activityInstance = null;
    private EaseChatFragment chatFragment;
    private DBHelper memdb;
    private ObjRequestManager manager;
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat2);
        activityInstance = this;
        // 设置头像显示
        EaseUI.getInstance().setUserProfileProvider(memberProfileProvider);

        //memdb 读取ui需要的数据
        memdb = AppContext.getInstance().getMemdb();
        // The table is created before truncate, write and query use it below.
        memdb.createTable(DBMemberProfile.class);
        // 请求群成员资料
        manager = new ObjRequestManager(this);
        // The group id arrives in the "userId" extra, as AttentionFragment sends it; this line
        // needs the intent to carry extras.
        mGroupId = getIntent().getExtras().getString("userId");
        String params = ParameterUtil.getParamsStr("ease_groupCode", mGroupId);
        manager.doGet(AppConfig.getURL("chat!GetAllMembersByGroupId") + params, 2031);

        //show conversation
        chatFragment = new EaseChatFragment();
        //pass parameters to chat fragment
        chatFragment.setArguments(getIntent().getExtras());
        chatFragment.setToGroupDetailListener(toGroupDetailListener);

        // The fragment was given the launching intent's extras, so chatType and userId reach it
        // unchanged.
        getFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard stops an older instance, destroyed after a newer one was created, from
        // removing the provider the newer one registered.
        if (activityInstance == this) {
            EaseUI.getInstance().setUserProfileProvider(null);
        }
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        String username = paramIntent.getStringExtra("userId");
        // An intent for the same group is handled normally. An intent for a different group
        // finishes this screen and starts a fresh one, so the members and fragment are rebuilt for
        // the new group.
        if (mGroupId.equals(username))
            super.onNewIntent(paramIntent);
        else {
            finish();
            startActivity(paramIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the chat fragment instead of finishing the activity directly.
        chatFragment.onBackPressed();
    }

    @Override
    public void onError(int what, int code, String message) {

    }

    @Override
    public String resetData() {
        return null;
    }

    @Override
    public void showCacheData() {

    }

    @Override
    public void showDefaultData() {

    }

    @Override
    public void onSuccess(int what, String result) {
        JSONObject object = JSON.parseObject(result);
        if(object.getString("result").equals("success")) {
            switch (what) {
                case 2031:
                    // Truncating first stops members who have left from lingering; every value in
                    // mapList is then stored as one profile row.
                    memdb.truncate(DBMemberProfile.class);
                    JSONObject mapList = object.getJSONObject("data").getJSONObject("mapList");
                    if (mapList != null) {
                        Set<String> keys = mapList.keySet();
                        for (String key : keys) {
                            memdb.write(DBMemberProfile.class, mapList.getObject(key, DBMemberProfile.class));
                        }
                    }
                    break;
            }
        }
    }

    EaseUI.EaseUserProfileProvider memberProfileProvider = new EaseUI.EaseUserProfileProvider() {
        @Override
        public EaseUser getUser(String username) {
            try {
                // The lookup matches the "id" column against the chat username. Any exception
                // yields null, which the caller treats as no profile.
                DBMemberProfile member = memdb.getTable(DBMemberProfile.class).queryBuilder().where().eq("id", username).queryForFirst();
                if (member != null){
                    // Fills the standard avatar and nick fields from the server's image path and
                    // nickName, so the chat UI can read them.
                    member.setAvatar("http://guide.example/" + member.getMidImg());
                    member.setNick(member.getNickName());
                }
                return member;
            } catch (Exception e) {
                return null;
            }
        }
    };

    EaseChatFragment.ToGroupDetailListener toGroupDetailListener = new EaseChatFragment.ToGroupDetailListener() {
        @Override
        public void toGroupDetail(String groupId) {
            // Opens the group detail screen for the id the chat fragment passes in.
            Intent groupActivity = new Intent(ChatActivity.this, GroupDetailActivity.class);
            groupActivity.putExtra("groupId", groupId);
            startActivity(groupActivity);
        }
    };

}
