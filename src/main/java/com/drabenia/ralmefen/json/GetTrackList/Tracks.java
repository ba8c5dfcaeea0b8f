/*
 * Serializable data bean for one track record. It holds creation and update audit fields, begin
 * and end dates as strings, duration and mileage as doubles, a hid with its hotName, and a list of
 * per-point details. Each field has a plain setter and getter, and nothing is validated or
 * computed. GetTrackListProvinceTrack iterates getTrackDetailList to collect spot names, so that
 * list must be set on any track passed there.
 */
package com.drabenia.ralmefen.json.GetTrackList;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so any field type added here must also be serializable for default Java
 * serialization to succeed.
 */
public class Tracks implements Serializable{
    /**
     * Primitive ids and counts default to 0 when never set, so 0 cannot be told apart from an
     * absent value.
     */
    private int id;
    /**
     * Dates are kept as raw strings; nothing here parses them or checks their format.
     */
    private String begDate;
    private String createDate;
    private int createUserId;
    /**
     * curPage travels with each record, but no method in this class reads it.
     */
    private int curPage;
    /**
     * duration and mileage are plain doubles with no unit fixed by this class.
     */
    private double duration;
    private String endDate;
    /**
     * hid and hotName are set separately, and nothing here keeps them consistent.
     */
    private int hid;
    private String hotName;
    private double mileage;
    private String name;
    private String reserved1;
    private String reserved2;
    /**
     * sceneId is a String, unlike the int ids above, so it must be compared as text.
     */
    private String sceneId;
    private int shownum;
    /**
     * status and valid are strings rather than numbers or booleans, so checks on them must compare
     * string values.
     */
    private String status;
    private String theme;
    private String updateDate;
    private int updateUserId;
    private String updateuser;
    private String valid;
    private String weather;
    private String fileurl;

    public void setBegDate(String begDate) {
        this.begDate = begDate;
    }

    public String getBegDate() {
        return begDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public int getHid() {
        return hid;
    }

    public void setHotName(String hotName) {
        this.hotName = hotName;
    }

    public String getHotName() {
        return hotName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getMileage() {
        return mileage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setShownum(int shownum) {
        this.shownum = shownum;
    }

    public int getShownum() {
        return shownum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Stays null until set; GetTrackListProvinceTrack.addTracks loops over it without a null
     * check, so it must be filled before a track is added there.
     */
    private List<TrackDetailList> trackDetailList;

    public void setTrackDetailList(List<TrackDetailList> trackDetailList) {
        this.trackDetailList = trackDetailList;
    }

    public List<TrackDetailList> getTrackDetailList() {
        return trackDetailList;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateUserId(int updateUserId) {
        this.updateUserId = updateUserId;
    }

    public int getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }

    public String getUpdateuser() {
        return updateuser;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getValid() {
        return valid;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather() {
        return weather;
    }

}
