package com.drabenia.ralmefen.hierarchy.root.discover;

import java.util.List;

public class JDataInfo {
	private int activeid;
	private String address;
	private String area_name;
	private String audio;
	private int collect;
	/**
	 * This is a count of comments, not the comments object held by JData.
	 */
	private int comments;
	private String description;
	private String exturl;
	/**
	 * Shown through "%d人", so it must stay integral.
	 */
	private int hits;
	private int id;
	private List<JImg> imgList;
	private int imgs;
	private String intro;
	private int is_choose;
	private boolean is_fav;
	private double latitude;
	private int level;
	private double longitude;
	/**
	 * DetailScenicActivity compares this with the Commentator's current track name to decide the
	 * play icon.
	 */
	private String name;
	private String opentime;
	private int page_view;
	private int pid;
	/**
	 * Kept as text and shown as is, with no numeric formatting.
	 */
	private String price;
	private int radius;
	private String shareImg;

	private String sub_title;
	private String tag_names;
	private List<String> tags;
	private String thumbImg;
	private String agreeWith;
	private String area_id;
	private String content;
	private String cover;
	private String digest;
	private String icon;
	private String pub_date;
	private String public_name;

	private String shareUrl;
	private String tag_ids;
	private String tag_name;
	private String title;
	private int type;
	private String wx_code;
	private String wx_name;
	private String wx_type;

	public void setActiveid(int activeid) {
		this.activeid = activeid;
	}

	public int getActiveid() {
		return activeid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudio() {
		return audio;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public int getCollect() {
		return collect;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getComments() {
		return comments;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setExturl(String exturl) {
		this.exturl = exturl;
	}

	public String getExturl() {
		return exturl;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getHits() {
		return hits;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setImgList(List<JImg> imgList) {
		this.imgList = imgList;
	}

	public List<JImg> getImgList() {
		return imgList;
	}

	public void setImgs(int imgs) {
		this.imgs = imgs;
	}

	public int getImgs() {
		return imgs;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

	public void setIs_choose(int is_choose) {
		this.is_choose = is_choose;
	}

	public int getIs_choose() {
		return is_choose;
	}

	public void setIs_fav(boolean is_fav) {
		this.is_fav = is_fav;
	}

	/**
	 * Returns the same field as is_fav(); both getters must stay in step.
	 */
	public boolean getIs_fav() {
		return is_fav;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setPage_view(int page_view) {
		this.page_view = page_view;
	}

	public int getPage_view() {
		return page_view;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPid() {
		return pid;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRadius() {
		return radius;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = "http://tour.example/" + shareImg;
	}

	public String getShareImg() {
		return shareImg;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setTag_names(String tag_names) {
		this.tag_names = tag_names;
	}

	public String getTag_names() {
		return tag_names;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	/**
	 * @return the tags
	 */
	public List<String> getTags() {
		return tags;
	}

	/**
	 * @param thumbImg
	 *            the thumbImg to set
	 */
	public void setThumbImg(String thumbImg) {
		// Same prefix rule. The detail screen loads the result straight into the top image.
		this.thumbImg = "http://tour.example/" + thumbImg;
	}

	/**
	 * @return the thumbImg
	 */
	public String getThumbImg() {
		return thumbImg;
	}

	/**
	 * @return the is_fav
	 */
	public boolean is_fav() {
		return is_fav;
	}

	/**
	 * @return the agreeWith
	 */
	public String getAgreeWith() {
		return agreeWith;
	}

	/**
	 * @param agreeWith
	 *            the agreeWith to set
	 */
	public void setAgreeWith(String agreeWith) {
		this.agreeWith = agreeWith;
	}

	/**
	 * @return the area_id
	 */
	public String getArea_id() {
		return area_id;
	}

	/**
	 * @param area_id
	 *            the area_id to set
	 */
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		// Prefixed like an address. The description, by contrast, is stored unchanged and loaded
		// as HTML.
		this.content = "http://tour.example/" + content;
	}

	/**
	 * @return the cover
	 */
	public String getCover() {
		return cover;
	}

	/**
	 * @param cover
	 *            the cover to set
	 */
	public void setCover(String cover) {
		// Same prefix rule as shareImg.
		this.cover = "http://tour.example/" + cover;
	}

	/**
	 * @return the digest
	 */
	public String getDigest() {
		return digest;
	}

	/**
	 * @param digest
	 *            the digest to set
	 */
	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		// Same prefix rule as shareImg.
		this.icon = "http://tour.example/" + icon;
	}

	/**
	 * @return the pub_date
	 */
	public String getPub_date() {
		return pub_date;
	}

	/**
	 * @param pub_date
	 *            the pub_date to set
	 */
	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

	/**
	 * @return the public_name
	 */
	public String getPublic_name() {
		return public_name;
	}

	/**
	 * @param public_name
	 *            the public_name to set
	 */
	public void setPublic_name(String public_name) {
		this.public_name = public_name;
	}

	/**
	 * @return the shareUrl
	 */
	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * @param shareUrl
	 *            the shareUrl to set
	 */
	public void setShareUrl(String shareUrl) {
		// Prefixed when set. The share button in DetailScenicActivity builds its own URL from the
		// screen id and does not read this.
		this.shareUrl = "http://tour.example/" + shareUrl;
	}

	/**
	 * @return the tag_ids
	 */
	public String getTag_ids() {
		return tag_ids;
	}

	/**
	 * @param tag_ids
	 *            the tag_ids to set
	 */
	public void setTag_ids(String tag_ids) {
		this.tag_ids = tag_ids;
	}

	/**
	 * @return the tag_name
	 */
	public String getTag_name() {
		return tag_name;
	}

	/**
	 * @param tag_name
	 *            the tag_name to set
	 */
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the wx_code
	 */
	public String getWx_code() {
		return wx_code;
	}

	/**
	 * @param wx_code
	 *            the wx_code to set
	 */
	public void setWx_code(String wx_code) {
		this.wx_code = wx_code;
	}

	/**
	 * @return the wx_name
	 */
	public String getWx_name() {
		return wx_name;
	}

	/**
	 * @param wx_name
	 *            the wx_name to set
	 */
	public void setWx_name(String wx_name) {
		this.wx_name = wx_name;
	}

	/**
	 * @return the wx_type
	 */
	public String getWx_type() {
		return wx_type;
	}

	/**
	 * @param wx_type
	 *            the wx_type to set
	 */
	public void setWx_type(String wx_type) {
		this.wx_type = wx_type;
	}

}
