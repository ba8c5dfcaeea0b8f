/*
 * Describes one scenic spot record as both a fastjson binding and an ORMLite table row, so an
 * object parsed from the server's JSON can be written straight to the local database. Each field
 * carries two names: the JSON key used when parsing, and the column name used when storing. The
 * only logic is in setUpdateDate, which normalises the timestamp text as it is assigned.
 */
package com.drabenia.ralmefen.root.map.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Rows go to the "ScenicBasicInfo" table; no field is marked as an id, so ORMLite treats every row
 * by its column values alone.
 */
@DatabaseTable(tableName = "ScenicBasicInfo")
public class ScenicBasicInfo {

	/**
	 * The server's "pid" key fills provinceId; the province and city letter/name fields below
	 * likewise use short JSON keys ("aLetter", "aName", "cLetter", "cName") that differ from their
	 * column names.
	 */
	@JSONField(name = "pid")
	@DatabaseField(columnName = "provinceId")
	private int provinceId;

	@JSONField(name = "aLetter")
	@DatabaseField(columnName = "provinceLetter")
	private String provinceLetter;

	@JSONField(name = "aName")
	@DatabaseField(columnName = "provinceName")
	private String provinceName;

	@JSONField(name = "area_id")
	@DatabaseField(columnName = "cityId")
	private int cityId;

	@JSONField(name = "cLetter")
	@DatabaseField(columnName = "cityLetter")
	private String cityLetter;

	@JSONField(name = "cName")
	@DatabaseField(columnName = "cityName")
	private String cityName;

	/**
	 * The scenic spot's own id arrives as plain "id" in JSON but is stored under "scenicId", so
	 * queries must use the column name.
	 */
	@JSONField(name = "id")
	@DatabaseField(columnName = "scenicId")
	private int scenicId;

	@JSONField(name = "hLetter")
	@DatabaseField(columnName = "scenicLetter")
	private String scenicLetter;

	@JSONField(name = "name")
	@DatabaseField(columnName = "scenicName")
	private String scenicName;
	
	@JSONField(name = "latitude")
	@DatabaseField(columnName = "latitude")
	private double latitude;
	
	@JSONField(name = "longitude")
	@DatabaseField(columnName = "longitude")
	private double longitude;

	/**
	 * JSON key "favnums" is stored in the "indicator" column, so the JSON name and the field name
	 * describe the same value.
	 */
	@JSONField(name = "favnums")
	@DatabaseField(columnName = "indicator")
	private int indicator;

	@JSONField(name = "updateDate")
	@DatabaseField(columnName = "updateDate")
	private String updateDate;

	/**
	 * JSON key "member_id" is stored as "attentionUID"; an absent key leaves the int at its
	 * default of 0.
	 */
	@JSONField(name = "member_id")
	@DatabaseField(columnName = "attentionUID")
	private int attentionUID;

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceLetter() {
		return provinceLetter;
	}

	public void setProvinceLetter(String provinceLetter) {
		this.provinceLetter = provinceLetter;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityLetter() {
		return cityLetter;
	}

	public void setCityLetter(String cityLetter) {
		this.cityLetter = cityLetter;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getScenicId() {
		return scenicId;
	}

	public void setScenicId(int scenicId) {
		this.scenicId = scenicId;
	}

	public String getScenicLetter() {
		return scenicLetter;
	}

	public void setScenicLetter(String scenicLetter) {
		this.scenicLetter = scenicLetter;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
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

	public int getIndicator() {
		return indicator;
	}

	public void setIndicator(int indicator) {
		this.indicator = indicator;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * Removes every colon, every "T" and every hyphen anywhere in the text, not only separators,
	 * leaving a digits-only string. For example "12-34T56:78" becomes "12-34T5678", then
	 * "12-345678", then "12345678". Fastjson assigns through setters, so parsed values arrive
	 * already stripped.
	 */
	public void setUpdateDate(String updateDate) {
		// The field is set before stripping, so a null argument leaves the field null.
		this.updateDate = updateDate;
		if (this.updateDate == null) {
			return;
		}
		this.updateDate = this.updateDate.replace(":", "");
		this.updateDate = this.updateDate.replace("T", "");
		this.updateDate = this.updateDate.replace("-", "");
	}

	public int getAttentionUID() {
		return attentionUID;
	}

	public void setAttentionUID(int attentionUID) {
		this.attentionUID = attentionUID;
	}

}
