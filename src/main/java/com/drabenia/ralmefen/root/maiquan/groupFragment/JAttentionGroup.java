package com.drabenia.ralmefen.root.maiquan.groupFragment;

/**
 * A group the member belongs to, one of the "groups" of chat!GetFriendAndGroup: its chat group id
 * (groupid), the five-character ID members join by (group_code), name, picture URL and owner's
 * member id.
 */
public class JAttentionGroup {

    private String groupid;
    private String group_code;
    private String groupName;
    private String bigImg;
    private String owner;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
