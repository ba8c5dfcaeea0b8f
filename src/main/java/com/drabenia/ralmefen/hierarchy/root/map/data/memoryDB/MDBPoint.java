package com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB;

import com.amap.api.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One point of an outline or a route. id names the owner, so many rows share it: a scenic area (type 1),
 * a POI (type 2) or a route (type 3). A route point with a poiId is a stop, 0 a shape point. Rows keep
 * their insertion order through the generated key.
 */
@DatabaseTable(tableName = "MDBPoint")
public class MDBPoint {

    @DatabaseField(generatedId = true, columnName = "_key")
    private int key;
    @DatabaseField(index = true)
    private int id;
    @DatabaseField
    private int type;
    @DatabaseField
    private int poiId;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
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
}
