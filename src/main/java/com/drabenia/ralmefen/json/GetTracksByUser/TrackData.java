/*
 * Fastjson bean for one summary row of a user's tracks: pname, spelling, scene and track counts, a
 * comment and an ok flag. res is filled in by the app after parsing, not taken from the server
 * data.
 */
package com.drabenia.ralmefen.json.GetTracksByUser;

import com.alibaba.fastjson.annotation.JSONField;

public class TrackData {
    private String comment;
    private boolean isokay;
    private String pname;
    /**
     * serialize=false keeps res out of JSON output only; fastjson still allows it to be
     * deserialized.
     */
    @JSONField(serialize=false)
    private int res; // 自定义资源文件，非JSON字段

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

    /**
     * res stays 0 until the app sets it.
     */
    public void setRes(int res) {this.res = res;  }

    public int getRes() {
        return res;
    }
}
