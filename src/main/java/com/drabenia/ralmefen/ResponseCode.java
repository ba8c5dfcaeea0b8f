/*
 * Groups the integer codes that tag requests and results, mostly in a 2000 series, together with a
 * 3000-range pair and a string table holding some of the constant names.
 */
package com.drabenia.ralmefen;

public class ResponseCode {

    /**
     * Sits at 3000, outside the 2000–2060 span used by the request constants below.
     */
    public final static int START_ACTIVITY_RESULT_CODE = 3000;
	/**
	 * Lists eight of the constant names as text. The array index does not give the code: NAME[1]
	 * is AREA_OF_CITY (2003), and CHANNEL_IMAGE (2001) and RECOMMONEND_SCENIC (2002) are not
	 * listed.
	 */
	public static final String[] NAME = {
		"CRASH_LOG",
		"AREA_OF_CITY",
		"POI_OF_AREA",
		"LINE_OF_AREA",
		"ACTIVITY_OF_AREA",
		"ACTIVITY_OF_SPOT",
		"INSERT_TRACKS",
		"GET_TRACK_LIST"
	};
    /**
     * Declared ahead of the rest but part of the same series, between RECOMMONEND_SCENIC (2002)
     * and POI_OF_AREA (2004).
     */
    public static final int AREA_OF_CITY = 2003;
    /**
     * Also in the 3000 range, one above START_ACTIVITY_RESULT_CODE.
     */
    public static final int SA_LOGIN = 3001;
	/**
	 * 上传崩溃日志
	 */
	public static final int CRASH_LOG = 2000;
	/**
	 * From here the codes mostly rise by one per constant; the highest in use is
	 * GET_MAP_AGGREGATION (2060).
	 */
	public static final int CHANNEL_IMAGE = 2001;
	public static final int RECOMMONEND_SCENIC = 2002;
	public static final int POI_OF_AREA = 2004;
	public static final int LINE_OF_AREA = 2005;
	public static final int ACTIVITY_OF_AREA = 2006;
	public static final int ACTIVITY_OF_SPOT = 2007;
    public static final int INSERT_TRACKS = 2008;
    public static final int GET_TRACK_LIST = 2009;
    public static final int ALL_PROVINCE = 2010;
    public static final int ALL_CITY = 2011;
    public static final int ALL_SCENIC_AREA = 2012;
    public static final int SEARCH = 2013;
    public static final int SCENIC_HIERARCHY = 2014;
    public static final int COUNTRY_DATA = 2015;
    public static final int SCENIC_DATA = 2016;
	public static final int SCENIC_BASIC_DATA = 2017;
    public static final int SCENIC_DETAIL_DATA = 2018;
	public static final int TILE_INDEX_DATA = 2019;
	public static final int HOTSPOT_DETAIL_DATA = 2020;
	public static final int CURRENT_CITY_DEFAULT_SCENIC = 2021;
	public static final int MAIQUAN_ATTENTION = 2022;
	public static final int MAIQUAN_MESSAGE = 2023;
	public static final int CREATE_GROUP = 2024;
	public static final int MODIFY_GROUP = 2025;
	public static final int ATTENTION_GROUPS = 2026;
	public static final int GROUP_MESSAGE = 2027;
	/**
	 * A separate code (2028) from RECOMMONEND_SCENIC (2002), despite the similar names.
	 */
	public static final int RECOMMEND_SCENIC = 2028;
	public static final int JOIN_GROUP = 2029;
	public static final int QUIT_GROUP = 2030;
	public static final int GROUP_DETAIL = 2031;
	public static final int GROUP_MEMBER_PROFILE = 2032;
	public static final int GROUP_ADD_ATTENTION_NEARBY = 2033;
	public static final int GROUP_ADD_ATTENTION_REGION = 2034;
	public static final int GROUP_ADD_ATTENTION_HOT = 2035;
	public static final int CERTAIN_ATTENTION = 2036;
	public static final int CANCEL_ATTENTION = 2037;
	public static final int BATCH_ATTENTION = 2038;
	public static final int FAVOR_LIST = 2039;
	public static final int OBTAIN_VERIFY_CODE = 2040;
	public static final int CHECK_VERIFY_CODE = 2041;
	public static final int ORDINARY_REGIST = 2042;
	public static final int RESET_PASSWORD = 2043;
	public static final int ORDINARY_LOGIN = 2044;
	public static final int THIRD_LOGIN = 2045;
	public static final int QQ_LOGIN = 2046;
	public static final int WEIXIN_LOGIN = 2047;
	public static final int COMMIT_FEEDBACK = 2048;
    public static final int USER_TAGS = 2049;
	public static final int USER_DECADE = 2050;
	public static final int EDIT_USER_INFO = 2051;
	public static final int RECOMMEND_BANNER = 2052;
	public static final int DISCOVER_DATA = 2053;
	/**
	 * Same value as DISCOVER_DATA, so any test against 2053 matches both.
	 */
	public static final int DISCOVER_DETAIL_INFO = 2053;
	public static final int DISCOVER_ALL_SPOT = 2054;
    public static final int DISCOVER_ALL_COMMENT = 2055;
    public static final int SEND_DISCOVER = 2056;
	public static final int DISCOVER_SEARCH = 2057;
	public static final int GET_MAP_CITY_DATA = 2058;
	public static final int GET_MAP_SCENIC_DATA = 2059;
	/**
	 * Highest code in the 2000 series.
	 */
	public static final int GET_MAP_AGGREGATION = 2060;
}
