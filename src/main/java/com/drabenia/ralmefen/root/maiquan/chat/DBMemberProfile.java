package com.drabenia.ralmefen.root.maiquan.chat;

import com.hyphenate.easeui.domain.EaseUser;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The profile of a member of the open chat's group (a "mapList" value of
 * chat!GetAllMembersByGroupId), kept in a table so that the chat can name each sender: id is the
 * member id, which is also the sender's chat user name.
 */
@DatabaseTable(tableName = "DBMemberProfile")
public class DBMemberProfile extends EaseUser {

    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField(columnName = "nickName")
    private String nickName;

    @DatabaseField(columnName = "midImg")
    private String midImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMidImg() {
        return midImg;
    }

    public void setMidImg(String midImg) {
        this.midImg = midImg;
    }
}
