/*
 * Carries one group member between screens as a Parcelable: writeToParcel writes the four strings
 * and the removal flag in a fixed order, and CREATOR reads them back in that same order into a
 * fresh instance made by the no-argument constructor.
 */
package com.drabenia.ralmefen.root.maiquan.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a group, one of the "chatUserses" of chat!GetChatGroupByCode: the chat user name
 * (easeCode, the member id as text), nickname, real name and picture path. removeIndicator is
 * local: GroupMemberActivity's edit mode sets it to offer removal.
 */
public class JMember implements Parcelable {

    private String easeCode;
    private String nickName;
    private String realName;
    private String bigImg;
    private boolean removeIndicator;

    public JMember() {
    }

    public String getEaseCode() {
        return easeCode;
    }

    public void setEaseCode(String easeCode) {
        this.easeCode = easeCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public boolean isRemoveIndicator() {
        return removeIndicator;
    }

    public void setRemoveIndicator(boolean removeIndicator) {
        this.removeIndicator = removeIndicator;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel field for field;
        // swapping two writes would silently swap two values, such as nickName and realName. A
        // null string is written and read back as null.
        dest.writeString(easeCode);
        dest.writeString(nickName);
        dest.writeString(realName);
        dest.writeString(bigImg);
        // The flag goes as one byte, 1 for true and 0 for false, and comes back true for any
        // non-zero byte.
        dest.writeByte((byte) (removeIndicator ? 1 : 0));
    }

    /**
     * Android looks up this public static field by name when it rebuilds a JMember or an array of
     * them from a Parcel.
     */
    public static final Parcelable.Creator<JMember> CREATOR = new Parcelable.Creator<JMember>() {
        @Override
        public JMember createFromParcel(Parcel source) {
            JMember member = new JMember();
            member.easeCode = source.readString();
            member.nickName = source.readString();
            member.realName = source.readString();
            member.bigImg = source.readString();
            member.removeIndicator = source.readByte() != 0;
            return member;
        }

        @Override
        public JMember[] newArray(int size) {
            return new JMember[size];
        }
    };
}
