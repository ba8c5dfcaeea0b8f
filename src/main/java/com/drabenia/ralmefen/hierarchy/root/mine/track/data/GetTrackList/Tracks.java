/*
 * Carries one track's attributes as a Serializable bean: begin, end, create and update dates,
 * duration, mileage, naming, status and audit fields, plus a list of detail entries. Every member
 * is a plain field with a matching setter and getter, with no validation or conversion.
 * GetTrackListProvinceTrack.addTracks reads getTrackDetailList to collect the hotspot names a
 * track passes through, so the detail list is the one field other code here depends on.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList;

import java.io.Serializable;
import java.util.List;

public class Tracks implements Serializable {
	/**
	 * Dates are kept as strings exactly as given; nothing here parses or compares them, so any
	 * format checks belong to the caller.
	 */
	private String begDate;
	private String createDate;
	/**
	 * Numeric ids and counters default to 0 when never set, and that default cannot be told apart
	 * from a real 0 value.
	 */
	private int createUserId;
	private int curPage;
	/**
	 * Duration and mileage default to 0.0 until set; no unit conversion happens in this class.
	 */
	private double duration;
	private String endDate;
	private String fileurl;
	private int hid;
	private String hotName;
	private int id;
	private double mileage;
	private String name;
	private String reserved1;
	private String reserved2;
	private String sceneId;
	private int shownum;
	private String status;
	private String theme;
	/**
	 * Starts as null; GetTrackListProvinceTrack.addTracks loops over this list, so any track
	 * passed there must have it set, even to an empty list, or that loop throws
	 * NullPointerException.
	 */
	private List<TrackDetailList> trackDetailList;
	private String updateDate;
	private int updateUserId;
	private String updateuser;
	private String valid;
	private String weather;
	public void setBegDate(String begDate){
		this.begDate = begDate;
	}
	public String getBegDate(){
		return this.begDate;
	}
	public void setCreateDate(String createDate){
		this.createDate = createDate;
	}
	public String getCreateDate(){
		return this.createDate;
	}
	public void setCreateUserId(int createUserId){
		this.createUserId = createUserId;
	}
	public int getCreateUserId(){
		return this.createUserId;
	}
	public void setCurPage(int curPage){
		this.curPage = curPage;
	}
	public int getCurPage(){
		return this.curPage;
	}
	public void setDuration(double duration){
		this.duration = duration;
	}
	public double getDuration(){
		return this.duration;
	}
	public void setEndDate(String endDate){
		this.endDate = endDate;
	}
	public String getEndDate(){
		return this.endDate;
	}
	public void setFileurl(String fileurl){
		this.fileurl = fileurl;
	}
	public String getFileurl(){
		return this.fileurl;
	}
	public void setHid(int hid){
		this.hid = hid;
	}
	public int getHid(){
		return this.hid;
	}
	public void setHotName(String hotName){
		this.hotName = hotName;
	}
	public String getHotName(){
		return this.hotName;
	}
	public void setId(int id){
		this.id = id;
	}
	public int getId(){
		return this.id;
	}
	public void setMileage(double mileage){
		this.mileage = mileage;
	}
	public double getMileage(){
		return this.mileage;
	}
	public void setName(String name){
		this.name = name;
	}
	public String getName(){
		return this.name;
	}
	public void setReserved1(String reserved1){
		this.reserved1 = reserved1;
	}
	public String getReserved1(){
		return this.reserved1;
	}
	public void setReserved2(String reserved2){
		this.reserved2 = reserved2;
	}
	public String getReserved2(){
		return this.reserved2;
	}
	public void setSceneId(String sceneId){
		this.sceneId = sceneId;
	}
	public String getSceneId(){
		return this.sceneId;
	}
	public void setShownum(int shownum){
		this.shownum = shownum;
	}
	public int getShownum(){
		return this.shownum;
	}
	public void setStatus(String status){
		this.status = status;
	}
	public String getStatus(){
		return this.status;
	}
	public void setTheme(String theme){
		this.theme = theme;
	}
	public String getTheme(){
		return this.theme;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getTrackDetailList and through any holder that iterates it.
	 */
	public void setTrackDetailList(List<TrackDetailList> trackDetailList){
		this.trackDetailList = trackDetailList;
	}
	public List<TrackDetailList> getTrackDetailList(){
		return this.trackDetailList;
	}
	public void setUpdateDate(String updateDate){
		this.updateDate = updateDate;
	}
	public String getUpdateDate(){
		return this.updateDate;
	}
	public void setUpdateUserId(int updateUserId){
		this.updateUserId = updateUserId;
	}
	public int getUpdateUserId(){
		return this.updateUserId;
	}
	public void setUpdateuser(String updateuser){
		this.updateuser = updateuser;
	}
	public String getUpdateuser(){
		return this.updateuser;
	}
	public void setValid(String valid){
		this.valid = valid;
	}
	public String getValid(){
		return this.valid;
	}
	public void setWeather(String weather){
		this.weather = weather;
	}
	public String getWeather(){
		return this.weather;
	}
}
