/*
 * Models one point of interest with its text, ids, position, zoom range and media paths, and most
 * fields are plain getter and setter pairs. The PT_ constants give type codes 1 to 16, and the two
 * icon arrays map each code to a normal drawable and a focused drawable. Boundary vertices set as
 * a JPoint list are turned once into map LatLng values by pickPolygonPoints. The map Marker and
 * Polygon drawn for the point can be stored back on it, so one object links the data and its map
 * overlays. Media getters put a fixed asset host in front of stored relative paths.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data.json;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.drabenia.ralmefen.R;

import java.util.ArrayList;
import java.util.List;

public class JPOI
{
	private String address;
	private String audio;
	private String chs_name;
	private String createDate;
	/**
	 * int fields such as this stay 0 until a setter runs, so a value of 0 cannot be told apart
	 * from an unset one.
	 */
	private int createUserId;
	private String csort;
	private int curPage;
	private String description;
	private String exturl;
	private int hid;
	private int hits;
	private int hlid;
	private String hname;
	private int id;
	private String intro;
	private int l_type;
	private double latitude;
	private double longitude;
	private int max_zoom;
	private int min_zoom;
	private String name;
	private String pagination;
	private int pid;
	private int activeid;
	private String pname;
	private int pvs;
	private String show_zoom;
	private int shownum;
	private int sort;
	private String thumb_img;
	private String thumbImg;
	private String title;
	private int type;
	private String type_name;
	private String updateDate;
	private int updateUserId;
	private String updateuser;
	private String valid;
	private String reserved1;
	/**
	 * Integer rather than int, so unlike the other numeric fields this one can hold null and
	 * getReserved2 may return it.
	 */
	private Integer reserved2;
	private String reserved3;
	private String reserved4;
	/**
	 * Type codes run from 1 to 16 and double as indexes into POI_NORMAL_RESOURCE and
	 * POI_FOCUS_RESOURCE; for example PT_HOTEL is 5, which selects map_poibtn_hotel and
	 * map_poibtn_hotel2.
	 */
	public static final int PT_AREA=1;
	public static final int PT_SPOT=2;
	public static final int PT_BANK=3;
	public static final int PT_STATION=4;
	public static final int PT_HOTEL=5;
	public static final int PT_TOILET=6;
	public static final int PT_HOSPITAL=7;
	public static final int PT_CATE=8;
	public static final int PT_PART=9;
	public static final int PT_SERVICE=10;
	public static final int PT_SCHOOL=11;
	public static final int PT_SHOP=12;
	public static final int PT_GOVERNMENT=13;
	public static final int PT_NORAM_POI=14;
	public static final int PT_SIGN=15;
	public static final int PT_CMSH=16;
	/**
	 * Seventeen entries with indexes 0 to 16: index 0 holds 0 rather than a drawable because no
	 * PT_ code is 0, and PT_STATION, PT_SCHOOL and codes 13 to 16 all share the inquiry icon.
	 */
	public static final int[] POI_NORMAL_RESOURCE={
		0,
		R.mipmap.map_poibtn_scenic,
		R.mipmap.map_poibtn_guide,
		R.mipmap.map_poibtn_atm,
		R.mipmap.map_poibtn_inquiry,
		R.mipmap.map_poibtn_hotel,
		R.mipmap.map_poibtn_toilte,
		R.mipmap.map_poibtn_hospital,
		R.mipmap.map_poibtn_food,
		R.mipmap.map_poibtn_park,
		R.mipmap.map_poibtn_ticket,
		R.mipmap.map_poibtn_inquiry,
		R.mipmap.map_poibtn_shop,
		R.mipmap.map_poibtn_inquiry,
		R.mipmap.map_poibtn_inquiry,
		R.mipmap.map_poibtn_inquiry,
		R.mipmap.map_poibtn_inquiry,
	};
	/**
	 * Same order and length as POI_NORMAL_RESOURCE, so one type code picks both icons of a pair;
	 * PT_SHOP, which is 12, gives map_poibtn_shop and map_poibtn_shop2.
	 */
	public static final int[] POI_FOCUS_RESOURCE={
			0,
			R.mipmap.map_poibtn_scenic2,
			R.mipmap.map_poibtn_guide2,
			R.mipmap.map_poibtn_atm2,
			R.mipmap.map_poibtn_inquiry2,
			R.mipmap.map_poibtn_hotel2,
			R.mipmap.map_poibtn_toilte2,
			R.mipmap.map_poibtn_hospital2,
			R.mipmap.map_poibtn_food2,
			R.mipmap.map_poibtn_park2,
			R.mipmap.map_poibtn_ticket2,
			R.mipmap.map_poibtn_inquiry2,
			R.mipmap.map_poibtn_shop2,
			R.mipmap.map_poibtn_inquiry2,
			R.mipmap.map_poibtn_inquiry2,
			R.mipmap.map_poibtn_inquiry2,
			R.mipmap.map_poibtn_inquiry2,
		};
	
	
	public int getActiveid() {
		return activeid;
	}
	public void setActiveid(int activeid) {
		this.activeid = activeid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAudio() {
		// A null path stays null, and any other value, even an empty one, gets the asset host
		// prefix, so "a.mp3" becomes the host followed by a.mp3.
		return audio==null?null:("http://assets.example/"+audio);
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getChs_name() {
		return chs_name;
	}
	public void setChs_name(String chs_name) {
		this.chs_name = chs_name;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}
	public int getCurPage() {
		return curPage;
	}
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getExturl() {
		return exturl;
	}
	public void setExturl(String exturl) {
		this.exturl = exturl;
	}
	public int getHid() {
		return hid;
	}
	public void setHid(int hid) {
		this.hid = hid;
	}
	public int getHits() {
		return hits;
	}
	public void setHits(int hits) {
		this.hits = hits;
	}
	public String getHname() {
		return hname;
	}
	public void setHname(String hname) {
		this.hname = hname;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public int getL_type() {
		return l_type;
	}
	public void setL_type(int l_type) {
		this.l_type = l_type;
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
	public int getMax_zoom() {
		return max_zoom;
	}
	public void setMax_zoom(int max_zoom) {
		this.max_zoom = max_zoom;
	}
	public int getMin_zoom() {
		return min_zoom;
	}
	public void setMin_zoom(int min_zoom) {
		this.min_zoom = min_zoom;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPagination() {
		return pagination;
	}
	public void setPagination(String pagination) {
		this.pagination = pagination;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	
	/**
	 * Raw boundary vertices, held only until pickPolygonPoints converts them.
	 */
	private List<JPoint> polygons;
	/**
	 * True only when a non-empty list is present, so it turns false once pickPolygonPoints has
	 * run.
	 */
	public boolean havePolygonPoints() {
		return polygons != null && polygons.size() > 0;
	}
	
	/**
	 * Builds one LatLng from each JPoint's latitude and longitude, in list order, then empties and
	 * drops the list, so the points can be taken only once. A second call returns null, as does a
	 * call before setPolygons, while an empty list yields an empty result.
	 */
	public List<LatLng> pickPolygonPoints() {
		List<LatLng> ret = null;
		if(polygons != null) {
			ret = new ArrayList<>();
			for(JPoint point : polygons) {
				ret.add(new LatLng(point.getLatitude(), point.getLongitude()));
			}
			// clear() empties the list object itself, so a list handed to setPolygons is also
			// emptied for any other code that still holds it.
			polygons.clear();
			polygons = null;
		}
		return ret;
	}
	
	public void setPolygons(List<JPoint> polygons) {
		this.polygons = polygons;
	}
	
	
	public int getPvs() {
		return pvs;
	}
	public void setPvs(int pvs) {
		this.pvs = pvs;
	}
	public String getShow_zoom() {
		return show_zoom;
	}
	public void setShow_zoom(String show_zoom) {
		this.show_zoom = show_zoom;
	}
	public int getShownum() {
		return shownum;
	}
	public void setShownum(int shownum) {
		this.shownum = shownum;
	}
	public String getThumbImg() {
		// Always joins the asset host to the stored thumbImg path.
		return "http://assets.example/"+thumbImg;
	}
	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public int getUpdateUserId() {
		return updateUserId;
	}
	public void setUpdateUserId(int updateUserId) {
		this.updateUserId = updateUserId;
	}
	
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public String getCsort() {
		return csort;
	}
	public void setCsort(String csort) {
		this.csort = csort;
	}
	public int getHlid() {
		return hlid;
	}
	public void setHlid(int hlid) {
		this.hlid = hlid;
	}
	public String getReserved1() {
		return reserved1;
	}
	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}
	public Integer getReserved2() {
		return reserved2;
	}
	public void setReserved2(Integer reserved2) {
		this.reserved2 = reserved2;
	}
	public String getReserved3() {
		return reserved3;
	}
	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}
	public String getReserved4() {
		return reserved4;
	}
	public void setReserved4(String reserved4) {
		this.reserved4 = reserved4;
	}

	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	/**
	 * thumb_img is a separate field from thumbImg, and each getter prefixes only its own value.
	 */
	public String getThumb_img() {
		return "http://assets.example/"+thumb_img;
	}
	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}
	public String getUpdateuser() {
		return updateuser;
	}
	public void setUpdateuser(String updateuser) {
		this.updateuser = updateuser;
	}
	
	/**
	 * The map marker drawn for this point, kept so map code can reach it from the data object;
	 * this class only sets and reads it.
	 */
	private Marker marker;
	
	public Marker getMarker() {
		return marker;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	/**
	 * The map polygon drawn from this point's boundary, stored and returned the same way as the
	 * marker.
	 */
	private Polygon polygon;
	public Polygon getPolygon() {
		return polygon;
	}
	public void setPolygon(Polygon polygon) {
		this.polygon = polygon;
	}
}
