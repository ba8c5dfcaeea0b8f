/*
 * An ORMLite table row that holds the signed-in member's profile, with its id as primary key. Most
 * fields are strings just as the server sends them; sexId, areaId and loginType are numbers.
 */
package com.drabenia.ralmefen.hierarchy.gate;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in member (data.member of a login reply), kept as the one row of its table.
 */
@DatabaseTable
public class DBUser {

    /**
     * Primary key, so a second insert for the same member fails; an existing row is changed
     * through DBHelper.update.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String nickName;
    /**
     * Address of the member's picture.
     */
    @DatabaseField
    private String midImg;
    /**
     * Address of the profile's cover picture.
     */
    @DatabaseField
    private String cover;
    @DatabaseField
    private String sign;
    /** Comma-separated tag names. */
    @DatabaseField
    private String tags;
    @DatabaseField
    private String decade;
    /** "0" is male. */
    @DatabaseField
    private String sex;
    /**
     * The numeric form of the sex, kept next to the string form.
     */
    @DatabaseField
    private int sexId;
    /**
     * Kept as text; it is not parsed here.
     */
    @DatabaseField
    private String birthday;
    /**
     * Integer rather than int, so a member without an area is stored as null instead of 0.
     */
    @DatabaseField
    private Integer areaId;
    /** 2044 for a phone login, 2045 for a QQ or WeChat login. */
    @DatabaseField
    private int loginType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDecade() {
        return decade;
    }

    public void setDecade(String decade) {
        this.decade = decade;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getSexId() {
        return sexId;
    }

    public void setSexId(int sexId) {
        this.sexId = sexId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        // Prints only id, nickname and login type, so logging this object leaves the other profile
        // fields out.
        return "DBUser{id=" + id + ", nickName=" + nickName + ", loginType=" + loginType + "}";
    }
}
