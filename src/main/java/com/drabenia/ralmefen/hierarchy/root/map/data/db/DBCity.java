/*
 * Maps one city package both to an ORMLite table and to fastjson. The same object can be parsed
 * from the reply and saved as it is. It keeps the polygons as raw JSON text rather than parsed
 * points.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data.db;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city package (map_view!FindSecentScopeByAreaId, data): the city, its default position and the
 * polygons of its scenic areas as JSON text. The short city name is the key.
 */
@DatabaseTable
public class DBCity {

    /**
     * id = true makes the short city name the primary key, so two rows cannot share a name.
     */
    @DatabaseField(id = true)
    private String city;
    @DatabaseField
    private String now;
    @DatabaseField
    private String province;
    /**
     * The column keeps the server's name "default", while the field takes another name because
     * default is a Java keyword.
     */
    @DatabaseField(columnName = "default")
    private String defaultScenic;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    /**
     * Stored as text and not parsed here, so a malformed value is only found by whoever reads it.
     */
    @DatabaseField
    private String mapPolygons;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * fastjson would derive the key "default" from getDefault anyway; the annotation fixes it so
     * renaming the methods cannot break the mapping.
     */
    @JSONField(name = "default")
    public String getDefault() {
        return defaultScenic;
    }

    @JSONField(name = "default")
    public void setDefault(String defaultScenic) {
        this.defaultScenic = defaultScenic;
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

    public String getMapPolygons() {
        return mapPolygons;
    }

    public void setMapPolygons(String mapPolygons) {
        this.mapPolygons = mapPolygons;
    }
}
