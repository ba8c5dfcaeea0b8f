package com.drabenia.ralmefen.hierarchy.root.map.data.json;

/**
 * One point of an outline in the server's JSON: {"latitude":..,"longitude":..}.
 */
public class JPoint {

    private double latitude;
    private double longitude;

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
}
