/*
 * Holds the detail record for one scenic point: some fields are ORMLite columns of the
 * "ScenicDetailInfo" table, while routes, polygonCoordinates, opentime, price and description
 * carry no column annotation and live only on the object. Plain getters and setters expose each
 * value. getAudio is the one derived value: it turns the stored audio path into a local file URL
 * when a downloaded copy exists, or a server URL otherwise.
 */
package com.drabenia.ralmefen.root.map.json;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.AppConfig;

import java.io.File;
import java.util.List;

@DatabaseTable(tableName = "ScenicDetailInfo")
public class ScenicDetailInfo {
	@DatabaseField(columnName = "name")
	private String name;

	@DatabaseField(columnName = "cname")
	private String cname;

	/**
	 * Coordinates here are floats, unlike the doubles in ScenicBasicInfo, so values copied between
	 * the two lose precision.
	 */
	@DatabaseField(columnName = "latitude")
	private float latitude;

	@DatabaseField(columnName = "longitude")
	private float longitude;

	/**
	 * Not annotated with a column, so ORMLite never stores or loads it; it survives only as long
	 * as this object.
	 */
	private List<Route> routes;

	private List<POIPolygonCoordinate> polygonCoordinates;

	/**
	 * Boxed Integer columns, unlike primitives, can hold null when the value is absent.
	 */
	@DatabaseField(columnName = "pid", canBeNull = true)
	private Integer pid;

	@DatabaseField(columnName = "type")
	private Integer type;

	@DatabaseField(columnName = "hid")
	private Integer hid;

	@DatabaseField(columnName = "chs_name")
	private String chs_name;

	@DatabaseField(columnName = "max_zoom")
	private Integer max_zoom;

	@DatabaseField(columnName = "min_zoom")
	private Integer min_zoom;

	@DatabaseField(columnName = "exturl")
	private String exturl;

	@DatabaseField(columnName = "audio")
	private String audio;

	@DatabaseField(columnName = "thumbImg")
	private String thumbImg;

	@DatabaseField(columnName = "now")
	private String now;

	@DatabaseField(columnName = "intro")
	private String intro;

	@DatabaseField(columnName = "address")
	private String address;

	/**
	 * These three fields have no column mapping either, so they are empty on any object loaded
	 * from the table.
	 */
	private String opentime;

	private String price;

	private String description;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getChs_name() {
		return chs_name;
	}

	public void setChs_name(String chs_name) {
		this.chs_name = chs_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public Integer getHid() {
		return hid;
	}

	public void setHid(Integer hid) {
		this.hid = hid;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getMin_zoom() {
		return min_zoom;
	}

	public void setMin_zoom(Integer min_zoom) {
		this.min_zoom = min_zoom;
	}

	public Integer getMax_zoom() {
		return max_zoom;
	}

	public void setMax_zoom(Integer max_zoom) {
		this.max_zoom = max_zoom;
	}

	public String getExturl() {
		return exturl;
	}

	public void setExturl(String exturl) {
		this.exturl = exturl;
	}

	public String getAudio() {
		try {
			if (audio != null) {
				String audioName = audio.substring(audio.lastIndexOf("/") + 1);
				String audioPath = AppConfig.VOICEPATH + audioName;
				File file = new File(audioPath);
				if (file.exists()) {
					return "file://" + audioPath;
				} else {
					return AppConfig.getHost() + audio;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
