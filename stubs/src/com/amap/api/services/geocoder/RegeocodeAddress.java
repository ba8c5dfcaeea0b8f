/*
 * Stand-in of AMap's search SDK: the region a point lies in. The city is "" in the four municipalities;
 * the adcode is the district's.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String province;
    private final String city;
    private final String adCode;

    public RegeocodeAddress(String province, String city, String adCode) {
        this.province = province;
        this.city = city;
        this.adCode = adCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }
}
