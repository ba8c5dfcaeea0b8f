/*
 * Mutable tag attached to each map Marker through setObject, recording its kind, the POI or
 * aggregation id it belongs to, and its sequence index.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data;

public class MarkerProperty {
    public int type;    // 普通POI、路线节点或集合点
    public int id;      // POI或集合点的ID
    public int idx;     // 索引（如路线节点的序号）

    public static final int NORMAO_POI = 1;
    public static final int ROUTE_NODE = 2;
    public static final int AGGREGATION = 3;  // 集合

    public MarkerProperty(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
