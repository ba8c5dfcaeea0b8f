/*
 * Stand-in data of AMap's geocoding server: a few districts and cities as boxes of latitude and
 * longitude, the first box holding the point wins (districts come before the city around them). The
 * cities and adcodes match the stand-in server's map seed (stubs/server/data/map.json).
 */
package com.amap.api.services.geocoder;

final class RegionTable {

    private RegionTable() {
    }

    /** province, city, adcode, south, west, north, east */
    private static final Object[][] REGIONS = {
            {"浙江省", "杭州市", "330106", 30.17, 120.00, 30.32, 120.165},   // 西湖区
            {"浙江省", "杭州市", "330102", 30.17, 120.165, 30.30, 120.23},   // 上城区
            {"浙江省", "杭州市", "330110", 29.18, 118.34, 30.57, 120.72},    // 杭州市, the rest (余杭区)
            {"北京市", "", "110101", 39.85, 116.385, 39.97, 116.45},        // 东城区
            {"北京市", "", "110108", 39.88, 116.05, 40.16, 116.385},        // 海淀区
            {"北京市", "", "110105", 39.44, 115.42, 41.06, 117.51},         // 北京市, the rest (朝阳区)
            {"江苏省", "苏州市", "320508", 31.27, 120.56, 31.35, 120.66},    // 姑苏区
            {"江苏省", "苏州市", "320505", 30.76, 119.92, 32.04, 121.33},    // 苏州市, the rest (虎丘区)
    };

    static RegeocodeAddress find(double latitude, double longitude) {
        for (Object[] region : REGIONS) {
            if ((double) region[3] <= latitude && latitude <= (double) region[5]
                    && (double) region[4] <= longitude && longitude <= (double) region[6]) {
                return new RegeocodeAddress((String) region[0], (String) region[1], (String) region[2]);
            }
        }
        return new RegeocodeAddress("", "", "");
    }
}
