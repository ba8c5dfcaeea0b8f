/*
 * Holds one flat row that ties a scenic spot to its city and province. The same fields serve as
 * ORMLite columns and as fastjson keys, and the JSON keys often differ from the column names. The
 * in-memory table built from these rows is read by ScenicRetrievalActivity in three ways: distinct
 * provinces, then distinct cities of a province, then the spots of a city. Because every row
 * repeats its province and city columns, those levels are rebuilt with distinct queries rather
 * than read from separate tables.
 */
package com.drabenia.ralmefen.hierarchy.root.map.SearchScenic;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ScenicHierarchy")
public class ScenicHierarchy {
	/**
	 * The retrieval screen reads this column with provinceName and provinceLetter through a
	 * distinct query, so rows of one province should agree on all three or the province appears
	 * more than once.
	 */
	@DatabaseField(columnName="provinceId")
	@JSONField(name="pid")
	private int provinceId;
	@DatabaseField(columnName="provinceLetter")
	@JSONField(name="aLetter")
	private String provinceLetter;
	@DatabaseField(columnName="provinceName")
	@JSONField(name="aName")
	private String provinceName;
	/**
	 * The JSON key for the city id is "area_id", while the column keeps the name cityId, which the
	 * retrieval screen filters on.
	 */
	@DatabaseField(columnName="cityId")
	@JSONField(name="area_id")
	private int cityId;
	@DatabaseField(columnName="cityLetter")
	@JSONField(name="cLetter")
	private String cityLetter;
	@DatabaseField(columnName="cityName")
	@JSONField(name="cName")
	private String cityName;
	/**
	 * The spot's own id is read from the plain JSON key "id", unlike the prefixed ids of province
	 * and city.
	 */
	@DatabaseField(columnName="scenicId")
	@JSONField(name="id")
	private int scenicId;
	/**
	 * The first character of this value becomes the spot's section in the lettered list. A null or
	 * empty value keeps the spot out of the city list, though it can still match a name search.
	 */
	@DatabaseField(columnName="scenicLetter")
	@JSONField(name="hLetter")
	private String scenicLetter;
	@DatabaseField(columnName="scenicName")
	@JSONField(name="name")
	private String scenicName;
	/**
	 * Latitude and longitude are passed unchanged as extras when a spot is opened on the map.
	 */
	@DatabaseField(columnName="latitude")
	@JSONField(name="latitude")
	private double latitude;
	@DatabaseField(columnName="longitude")
	@JSONField(name="longitude")
	private double longitude;
	/**
	 * Filled from the JSON key "favnums". The shown code only stores and returns it.
	 */
	@DatabaseField(columnName="indicator")
	@JSONField(name="favnums")
	private int indicator;
	/**
	 * Any value set through setUpdateDate is held without separators, so reads return the
	 * compacted form.
	 */
	@DatabaseField(columnName="updateDate")
	@JSONField(name="updateDate")
	private String updateDate;
	/**
	 * Filled from the JSON key "member_id". The shown code only stores and returns it.
	 */
	@DatabaseField(columnName="attentionUID")
	@JSONField(name="member_id")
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
	 * Strips every ':', 'T' and '-'; all other characters are kept. For example, "1-2T3:4" is
	 * stored as "1234". A null argument leaves the field null.
	 */
	public void setUpdateDate(String updateDate) {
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
