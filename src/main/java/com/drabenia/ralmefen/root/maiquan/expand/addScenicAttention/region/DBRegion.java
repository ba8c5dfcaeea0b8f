/*
 * Flat record for one scenic spot that also repeats the province and city it belongs to. fastjson
 * maps it from the server's JSON keys, and ORMLite maps it to the DBRegion table. Province tabs,
 * city lists and the scenic lists all come from queries over these same rows, and partial-column
 * queries return objects with only the selected fields set. scenicId is the primary key for both
 * ORMLite and the afinal annotation.
 */
package com.drabenia.ralmefen.root.maiquan.expand.addScenicAttention.region;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.tsz.afinal.annotation.sqlite.Id;

@DatabaseTable(tableName = "DBRegion")
public class DBRegion {

    /**
     * The JSON keys differ from the field names, so renaming a field does not affect parsing, but
     * changing a JSONField name does.
     */
    @DatabaseField(columnName = "provinceId")
    @JSONField(name = "pid")
    private int provinceId;

    @DatabaseField(columnName = "provinceLetter")
    @JSONField(name = "aLetter")
    private String provinceLetter;

    @DatabaseField(columnName = "provinceName")
    @JSONField(name = "aName")
    private String provinceName;

    @DatabaseField(columnName = "cityId")
    @JSONField(name = "area_id")
    private int cityId;

    @DatabaseField(columnName = "cityLetter")
    @JSONField(name = "cLetter")
    private String cityLetter;

    @DatabaseField(columnName = "cityName")
    @JSONField(name = "cName")
    private String cityName;

    @Id
    @DatabaseField(columnName = "scenicId", id = true)
    @JSONField(name = "id")
    private int scenicId;

    /**
     * The first character is used as the alphabetical section key when scenic spots are grouped;
     * an empty or null value makes that grouping throw.
     */
    @DatabaseField(columnName = "scenicLetter")
    @JSONField(name = "hLetter")
    private String scenicLetter;

    @DatabaseField(columnName = "scenicName")
    @JSONField(name = "name")
    private String scenicName;

    @DatabaseField(columnName = "latitude")
    @JSONField(name = "latitude")
    private double latitude;

    @DatabaseField(columnName = "longitude")
    @JSONField(name = "longitude")
    private double longitude;

    /**
     * Filled from the JSON key favnums.
     */
    @DatabaseField(columnName = "indicator")
    @JSONField(name = "favnums")
    private int indicator;

    @DatabaseField(columnName = "updateDate")
    @JSONField(name = "updateDate")
    private String updateDate;

    /**
     * Holds the id of the user who attends the spot, or 0 after a disregard; RegionSubFragment
     * compares it with the current user's id to decide which way a tap toggles.
     */
    @DatabaseField(columnName = "attentionUID")
    @JSONField(name = "member_id")
    private int attentionUID;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceLetter() {
        return provinceLetter;
    }

    public void setProvinceLetter(String provinceLetter) {
        this.provinceLetter = provinceLetter;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityLetter() {
        return cityLetter;
    }

    public void setCityLetter(String cityLetter) {
        this.cityLetter = cityLetter;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getScenicId() {
        return scenicId;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public String getScenicLetter() {
        return scenicLetter;
    }

    public void setScenicLetter(String scenicLetter) {
        this.scenicLetter = scenicLetter;
    }

    public String getScenicName() {
        return scenicName;
    }

    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * Strips ':', 'T' and '-', so a value shaped "yyyy-MM-ddTHH:mm:ss" becomes "yyyyMMddHHmmss". A
     * null argument throws NullPointerException at the first replace.
     */
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;

        this.updateDate = this.updateDate.replace(":", "");
        this.updateDate = this.updateDate.replace("T", "");
        this.updateDate = this.updateDate.replace("-", "");
    }

    public int getAttentionUID() {
        return attentionUID;
    }

    public void setAttentionUID(int attentionUID) {
        this.attentionUID = attentionUID;
    }
}
