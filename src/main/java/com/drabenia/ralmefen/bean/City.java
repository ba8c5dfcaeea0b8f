/*
 * Area subclass that keeps its display name and pinyin name in its own fields; getName and setName
 * are overridden to use cityName, so the inherited field mapped to the NAME column is never read
 * or written through them.
 */
package com.drabenia.ralmefen.bean;

public class City extends Area {
	private String cityName;// 城市名称
	private String cityPinYinName;// 城市拼音名
	
	public City(String cityName) {
		super();
		this.cityName = cityName;
	}
	
	public City(String cityName,String cityPinYinName) {
		super();
		this.cityName = cityName;
		this.cityPinYinName = cityPinYinName;
	}
	
	public String getName() {
		return cityName;
	}
	
	public void setName(String cityName) {
		this.cityName = cityName;
	}

	public String getPinYinName() {
		return cityPinYinName;
	}

	public void setPinYinName(String cityPinYinName) {
		this.cityPinYinName = cityPinYinName;
	}
	
}
