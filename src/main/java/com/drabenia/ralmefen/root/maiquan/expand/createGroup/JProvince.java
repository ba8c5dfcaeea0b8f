/*
 * Plain holder pairing a city name with its list of JScenic spots.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

import java.util.List;

public class JProvince {
    List<JScenic> scenics;

    String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<JScenic> getScenics() {
        return scenics;
    }

    public void setScenics(List<JScenic> scenics) {
        this.scenics = scenics;
    }
}
