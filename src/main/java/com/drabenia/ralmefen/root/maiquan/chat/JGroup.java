/*
 * Holds one chat group's details and lets them travel between screens inside an Intent through
 * Parcelable. writeToParcel and CREATOR handle the 26 fields in the same order, with the 7 int
 * fields written as ints and all others as strings. Adding or moving a field therefore means
 * changing both lists at the same position. Besides plain getters and setters, getToCityList
 * splits the comma-separated toCitys string into a list.
 */
package com.drabenia.ralmefen.root.maiquan.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/**
 * 快速聊天群bean
 */
public class JGroup implements Parcelable {
    /**
     * Numeric flags and counts are ints; every other field, including dates and user ids, is
     * stored as a String.
     */
    private int approval;
    private String beginDate;
    private String bigImg;
    private String createDate;
    private String createUserId;
    private int curPage;
    private String description;
    private String endDate;
    private String focus;
    private String groupName;
    private String group_code;
    private String groupid;
    private int id;
    private int maxusers;
    /**
     * Kept as a single string, not a list; nothing in this class splits it.
     */
    private String members;
    private String midImg;
    private String owner;
    private String pagination;
    private int publi;
    private int shownum;
    private String smaImg;
    /**
     * Comma-separated city list; getToCityList is the only member that parses it.
     */
    private String toCitys;
    private int totalDays;
    private String updateDate;
    private String updateUserId;
    private String valid;

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null, since Parcel writes and reads back null strings. The order here
        // defines the layout that createFromParcel reads.
        dest.writeInt(this.approval);
        dest.writeString(this.beginDate);
        dest.writeString(this.bigImg);
        dest.writeString(this.createDate);
        dest.writeString(this.createUserId);
        dest.writeInt(this.curPage);
        dest.writeString(this.description);
        dest.writeString(this.endDate);
        dest.writeString(this.focus);
        dest.writeString(this.groupName);
        dest.writeString(this.group_code);
        dest.writeString(this.groupid);
        dest.writeInt(this.id);
        dest.writeInt(this.maxusers);
        dest.writeString(this.members);
        dest.writeString(this.midImg);
        dest.writeString(this.owner);
        dest.writeString(this.pagination);
        dest.writeInt(this.publi);
        dest.writeInt(this.shownum);
        dest.writeString(this.smaImg);
        dest.writeString(this.toCitys);
        dest.writeInt(this.totalDays);
        dest.writeString(this.updateDate);
        dest.writeString(this.updateUserId);
        dest.writeString(this.valid);
    }

    /**
     * Static field the Android framework looks up by name to rebuild JGroup instances from a
     * parcel.
     */
    public static final Parcelable.Creator<JGroup> CREATOR = new Parcelable.Creator<JGroup>() {
        @Override
        public JGroup createFromParcel(Parcel source) {
            // Builds an empty JGroup and fills fields directly, reading in exactly the order
            // writeToParcel wrote them; a mismatch would shift every later value into the wrong
            // field.
            JGroup group = new JGroup();
            group.approval = source.readInt();
            group.beginDate = source.readString();
            group.bigImg = source.readString();
            group.createDate = source.readString();
            group.createUserId = source.readString();
            group.curPage = source.readInt();
            group.description = source.readString();
            group.endDate = source.readString();
            group.focus = source.readString();
            group.groupName = source.readString();
            group.group_code = source.readString();
            group.groupid = source.readString();
            group.id = source.readInt();
            group.maxusers = source.readInt();
            group.members = source.readString();
            group.midImg = source.readString();
            group.owner = source.readString();
            group.pagination = source.readString();
            group.publi = source.readInt();
            group.shownum = source.readInt();
            group.smaImg = source.readString();
            group.toCitys = source.readString();
            group.totalDays = source.readInt();
            group.updateDate = source.readString();
            group.updateUserId = source.readString();
            group.valid = source.readString();
            return group;
        }

        @Override
        public JGroup[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill when
            // unparceling JGroup arrays.
            return new JGroup[size];
        }
    };

    public int getApproval() {
        return approval;
    }

    public void setApproval(int approval) {
        this.approval = approval;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(int maxusers) {
        this.maxusers = maxusers;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMidImg() {
        return midImg;
    }

    public void setMidImg(String midImg) {
        this.midImg = midImg;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPagination() {
        return pagination;
    }

    public void setPagination(String pagination) {
        this.pagination = pagination;
    }

    public int getPubli() {
        return publi;
    }

    public void setPubli(int publi) {
        this.publi = publi;
    }

    public int getShownum() {
        return shownum;
    }

    public void setShownum(int shownum) {
        this.shownum = shownum;
    }

    public String getSmaImg() {
        return smaImg;
    }

    public void setSmaImg(String smaImg) {
        this.smaImg = smaImg;
    }

    public String getToCitys() {
        return toCitys;
    }

    public List<String> getToCityList() {
        // Splits on commas with String.split, which drops trailing empty entries: "a,b," gives
        // ["a","b"]. The list comes from Arrays.asList, so it cannot grow or shrink, and toCitys
        // must be set before calling.
        return Arrays.asList(toCitys.split(","));
    }

    public void setToCitys(String toCitys) {
        this.toCitys = toCitys;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
