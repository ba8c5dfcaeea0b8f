/*
 * Holds seven public static String constants of Chinese text in three groups, so other code can
 * share the same values.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data;

public class MapTab {
    public static final String TT_SYNTHESIZE = "游客服务";
    public static final String TT_GUIDE = "导游";

    public static final String TT_FOOD = "餐饮";
    public static final String TT_HOTEL = "住宿";
    public static final String TT_SHOP = "购物";

    public static final String TT_TOILET = "卫生间";
    public static final String TT_PARK = "停车场";
}
