package com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB;

import com.amap.api.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city whose package is in memory, keyed by its short name ("杭州"), with the position of its
 * default scenic area.
 */
@DatabaseTable(tableName = "MDBCity")
public class MDBCity {

    @DatabaseField(id = true)
    private String city;
    @DatabaseField
    private String now;
    @DatabaseField
    private String province;
    @DatabaseField(columnName = "default")
    private String defaultScenic;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;

    public MDBCity() {
    }

    public MDBCity(String now, String province, String city, String defaultScenic, double latitude, double longitude) {
        this.now = now;
        this.province = province;
        this.city = city;
        this.defaultScenic = defaultScenic;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
