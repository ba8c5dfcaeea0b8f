package com.drabenia.ralmefen.root.maiquan.attentionFragment;

/**
 * A followed scenic area, one of a province's "secents" in chat!GetFriendAndGroup: its id, name,
 * picture URL and the id of its chat group (ease_groupid, empty when it has none).
 */
public class JAttentionScenic {

    private int id;
    private String name;
    private String thumbImg;
    private String ease_groupid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getEase_groupid() {
        return ease_groupid;
    }

    public void setEase_groupid(String ease_groupid) {
        this.ease_groupid = ease_groupid;
    }
}
