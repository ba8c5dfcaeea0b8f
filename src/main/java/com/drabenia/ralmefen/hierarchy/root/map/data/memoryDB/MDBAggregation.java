package com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB;

import com.amap.api.maps.model.LatLng;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cluster marker for a zoom band and area code: a region's scenic areas (hid 0, numString counts them)
 * or one scenic area (hid = its id). The same cluster id can come back for several bands, so it is no key.
 */
@DatabaseTable(tableName = "MDBAggregation")
public class MDBAggregation {

    @DatabaseField(generatedId = true, columnName = "_key")
    private int key;
    @DatabaseField(index = true)
    private int id;
    @DatabaseField
    private int hid;
    @DatabaseField
    private int zoom;
    @DatabaseField
    private String adcode;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private String numString;
    @DatabaseField
    private String showName;
    @DatabaseField
    private String thumb_img;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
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

    public String getNumString() {
        return numString;
    }

    public void setNumString(String numString) {
        this.numString = numString;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * The local copy of the thumbnail if an offline package brought one, else its address; null when
     * the cluster has none.
     */
    public String getThumb_img() {
        return DBResMap.getPath(thumb_img);
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }
}
