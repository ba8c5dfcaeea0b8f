package com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB;

import com.alibaba.fastjson.annotation.JSONField;
import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A point of interest of a scenic area (an entry of the scenic detail's "pointses"). The area itself is
 * one of them, with its own id and type 1. type indexes JPOI.POI_NORMAL_RESOURCE; pname is the map tab
 * that shows it; it is drawn while min_zoom <= zoom <= max_zoom. Its outline (polygons) is kept as
 * MDBPoint rows of type 2.
 */
@DatabaseTable(tableName = "MDBPoi")
public class MDBPoi {

    @DatabaseField(id = true)
    private int id;
    /** the scenic area's id, "hid" in the server's JSON */
    @DatabaseField(index = true)
    @JSONField(name = "hid")
    private int scenicId;
    @DatabaseField
    private int type;
    @DatabaseField
    private String chs_name;
    @DatabaseField
    private String pname;
    @DatabaseField
    private int min_zoom;
    @DatabaseField
    private int max_zoom;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private String audio;
    @DatabaseField
    private String thumbImg;
    @DatabaseField
    private String business_url;
    private String polygons;

    /**
     * Trims the names, which the tabs and the guide compare as they are.
     */
    public void Trim() {
        chs_name = chs_name == null ? null : chs_name.trim();
        pname = pname == null ? null : pname.trim();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getScenicId() {
        return scenicId;
    }

    public void setScenicId(int scenicId) {
        this.scenicId = scenicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChs_name() {
        return chs_name;
    }

    public void setChs_name(String chs_name) {
        this.chs_name = chs_name;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public int getMin_zoom() {
        return min_zoom;
    }

    public void setMin_zoom(int min_zoom) {
        this.min_zoom = min_zoom;
    }

    public int getMax_zoom() {
        return max_zoom;
    }

    public void setMax_zoom(int max_zoom) {
        this.max_zoom = max_zoom;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * The audio guide's file name as the server gives it, null when the POI has none. The player finds
     * the offline copy or the address through DBResMap.
     */
    public String getAudio() {
        return audio == null || audio.length() == 0 ? null : audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * The local copy of the picture if an offline package brought one, else its address; null when the
     * POI has none.
     */
    public String getThumbImg() {
        return DBResMap.getPath(thumbImg);
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getBusiness_url() {
        return business_url;
    }

    public void setBusiness_url(String business_url) {
        this.business_url = business_url;
    }

    /** the outline as JSON text, "[]" or an array of {latitude, longitude} */
    public String getPolygons() {
        return polygons;
    }

    public void setPolygons(String polygons) {
        this.polygons = polygons;
    }
}
