/*
 * Plain holder for one scenic spot: a name, a numeric hotspot_id and an attention flag.
 */
package com.drabenia.ralmefen.root.maiquan.expand.createGroup;

public class JScenic {
    String name;
    int hotspot_id;
    /**
     * Starts true, so each new instance counts as attended until setAttention(false) is called.
     */
    boolean attention = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHotspot_id() {
        return hotspot_id;
    }

    public void setHotspot_id(int hotspot_id) {
        this.hotspot_id = hotspot_id;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }
}
