/*
 * A Serializable holder for one comment, with the author's nickname and picture, the text and the
 * creation time, each set and read through plain getters and setters.
 */
package com.drabenia.ralmefen.bean;

import java.io.Serializable;

/**
 * A comment that a member left on a guide, a tourist or a place.
 */
public class Comment implements Serializable {
    private String memberNickName;
    private String memberImg;
    private String content;
    /**
     * 0 until a value is set.
     */
    private long createDate;

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public String getMemberImg() {
        return memberImg;
    }

    public void setMemberImg(String memberImg) {
        this.memberImg = memberImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Milliseconds since 1970.
     */
    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
