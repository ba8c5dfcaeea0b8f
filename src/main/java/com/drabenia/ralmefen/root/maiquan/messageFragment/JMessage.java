package com.drabenia.ralmefen.root.maiquan.messageFragment;

import com.drabenia.ralmefen.R;

public class JMessage {

    public static final int CT_GROUP = 1;
    public static final int CT_ATTENTION_SCENIC = 2;
    public static final int CT_TEMP_SCENIC = 3;

    String conversationId;
    String groupId;
    String groupName;
    String icon;
    int colorResId;

    int unreadAmounts;
    String recentContent;
    String time;

    int conversationType; //1群组 2景区 3临时景区
    boolean mute = false;

    String name; //景区名
    String city_name; //所在城市名

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        if (conversationType == CT_GROUP){
            return groupName;
        }else if (conversationType == CT_ATTENTION_SCENIC){
            return String.format("[%s] %s", city_name, name);
        }else{
            return "临时景区";
        }
    }

    public String getIcon() {
        return icon;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public int getUnreadAmounts() {
        return unreadAmounts;
    }

    public void setUnreadAmounts(int unreadAmounts) {
        this.unreadAmounts = unreadAmounts;
    }

    public void setEase_groupid(String ease_groupid) {
        this.groupId = ease_groupid;
        this.conversationType = CT_ATTENTION_SCENIC;
        this.colorResId = R.color.message_color_indicator_attention_scenic;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbImg(String thumbImg) {
        this.icon = "http://images.example/"+thumbImg;
    }

    public void setGroupid(String groupid) {
        this.groupId = groupid;
        this.conversationType = CT_GROUP;
        this.colorResId = R.color.message_color_indicator_group;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setBigImg(String bigImg) {
        this.icon = "http://images.example/"+bigImg;
    }

    public String getRecentContent() {
        return recentContent;
    }

    public void setRecentContent(String recentContent) {
        this.recentContent = recentContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
