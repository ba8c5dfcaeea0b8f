/*
 * Integer codes for ScenicDetailInfo's type field; MapPOIMarkerManager.drawPoi chooses a marker
 * layout for each of the ten codes, 1 through 10, and draws nothing for any other value.
 */
package com.drabenia.ralmefen.root.map.data;

/**
 * POI类型常量
 */
public class POIType {

    public static final int POI_TYPE_JingQu = 1; // 景区
    public static final int POI_TYPE_JingDian = 2; // 景点
    public static final int POI_TYPE_YinHang = 3; // 银行
    public static final int POI_TYPE_CheZhan = 4; // 车站
    public static final int POI_TYPE_ZhuSu = 5;// 住宿
    public static final int POI_TYPE_CeSuo = 6; // 厕所
    public static final int POI_TYPE_YiYuan = 7; // 医院
    public static final int POI_TYPE_MeiShi = 8; // 美食
    public static final int POI_TYPE_TingCheChang = 9; // 停车场
    public static final int POI_TYPE_FuWu = 10; // 服务

}
