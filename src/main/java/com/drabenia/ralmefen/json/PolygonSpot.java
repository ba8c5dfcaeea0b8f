/*
 * Plain data bean holding one coordinate record: latitude and longitude as doubles, a sort value,
 * a hid link, and the usual creation and update audit fields. Each field has a plain setter and
 * getter with no checks. Ints and doubles default to 0 when never set, so an unset point reads as
 * 0, 0.
 */
package com.drabenia.ralmefen.json;

public class PolygonSpot {

    private String createDate;
    private int createUserId;
    private int curPage;
    private int hid;
    private int id;
    /**
     * No range check is made, so out-of-range latitude or longitude values are stored exactly as
     * given.
     */
    private double latitude;
    private double longitude;
    private String reserved1;
    private int shownum;
    /**
     * sort is only stored; any ordering by it has to be done by the caller, since nothing here
     * sorts.
     */
    private int sort;
    private String updateDate;
    private int updateUserId;
    /**
     * valid is a string flag, not a boolean.
     */
    private String valid;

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

    public void setHid(int hid) {
        this.hid = hid;
    }

    public int getHid() {
        return hid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setShownum(int shownum) {
        this.shownum = shownum;
    }

    public int getShownum() {
        return shownum;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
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

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getValid() {
        return valid;
    }

}
