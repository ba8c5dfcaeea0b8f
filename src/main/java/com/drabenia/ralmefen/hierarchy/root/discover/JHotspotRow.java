/*
 * Data holder for one hotspot tile. DetailScenicActivity uses its id to open the spot screen, its
 * name as the caption and its thumbImg as the image.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

public class JHotspotRow {

	private int id;
	private double latitudeGCJ;
	private String audio;
	private double longitudeGCJ;
	private int curPage;
	private String name;
	private int shownum;
	private String thumbImg;
	private int page_view;
	private String intro;
	/**
	 * Starts false and changes only through setPlaying; it is not tied to Commentator's state.
	 */
	private boolean playing = false;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setLatitudeGCJ(double latitudeGCJ) {
		this.latitudeGCJ = latitudeGCJ;
	}

	public double getLatitudeGCJ() {
		return latitudeGCJ;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudio() {
		return audio;
	}

	public void setLongitudeGCJ(double longitudeGCJ) {
		this.longitudeGCJ = longitudeGCJ;
	}

	public double getLongitudeGCJ() {
		return longitudeGCJ;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setShownum(int shownum) {
		this.shownum = shownum;
	}

	public int getShownum() {
		return shownum;
	}

	public void setThumbImg(String thumbImg) {
		// Prefixes the fixed host, as JDataInfo does, so the value Glide loads is absolute; pass
		// the relative path only.
		this.thumbImg = "http://tour.example/" + thumbImg;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setPage_view(int page_view) {
		this.page_view = page_view;
	}

	public int getPage_view() {
		return page_view;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

}
