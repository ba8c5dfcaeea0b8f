/*
 * Bean for a summary keyed by pname, holding track and scene counts, a comment, a flag and a
 * spelling string; fastjson reads and writes it through these setters and getters.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTracksByUser;

import com.alibaba.fastjson.annotation.JSONField;

public class TrackData {
    private String comment;

    /**
     * Defaults to false when never set.
     */
    private boolean isokay;

    private String pname;

    /**
     * fastjson leaves res out when writing this object as JSON; deserialization is left at its
     * default, and getRes and setRes still work in code.
     */
    @JSONField(serialize = false)
    private int res;

    /**
     * Both counts default to 0 until set; nothing here derives them from other fields.
     */
    private int sceneCount;

    private String spelling;

    private int trackCount;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setIsokay(boolean isokay) {
        this.isokay = isokay;
    }

    public boolean getIsokay() {
        return isokay;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPname() {
        return pname;
    }

    public void setSceneCount(int sceneCount) {
        this.sceneCount = sceneCount;
    }

    public int getSceneCount() {
        return sceneCount;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }

}
