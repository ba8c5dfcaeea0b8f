/*
 * Describes one scenic area as an ORMLite entity stored in the MDBScenic table: each
 * @DatabaseField member is a column, id is the primary key, and plain getters and setters move
 * values in and out. A few getters shape their result instead of passing the column through: audio
 * turns empty into null, the share image and thumbnail go through DBResMap.getPath, and the
 * hotspot-line list never yields null. The last three fields are held only in memory and are not
 * written to the table.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.hierarchy.root.map.data.db.DBResMap;

/**
 * 景区Entity
 */
@DatabaseTable(tableName = "MDBScenic")
public class MDBScenic {

    @DatabaseField
    private String audio;
    @DatabaseField
    private String base_date;
    @DatabaseField
    private String cname;
    @DatabaseField
    private String exturl;
    @DatabaseField
    private Integer activeid;
    @DatabaseField
    private String full_view_url;
    @DatabaseField
    private String intro;
    /**
     * Primitive columns, so a row can never hold null here and an unset coordinate reads as 0.0,
     * unlike the Integer columns such as activeid and min_zoom, which can be null.
     */
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private String mapUrl;
    @DatabaseField
    private Integer min_zoom;
    @DatabaseField
    private String share_img_url;
    @DatabaseField
    private String thumbImg;
    @DatabaseField
    private String title;
    /**
     * Marked id = true, so ORMLite's id-based Dao calls (queryForId, update, deleteById) key on
     * this value; an object with no id set has a null key.
     */
    @DatabaseField(id = true)
    private Integer id;
    @DatabaseField
    private String name;
    /**
     * Sizes are primitive float columns, so a missing size reads as 0.
     */
    @DatabaseField
    private float downFileSize_base;     // 基础版大小
    @DatabaseField
    private float downFileSize_full;  // 完整版大小
    @DatabaseField
    private String downFile_base;    // 基础版文件
    @DatabaseField
    private String downFile_full; // 完整版文件
    @DatabaseField
    private String full_date;        // 完整版日期
    private String pointses;         // 点标记 未匹配的id
    private String hotspotLinesList; // 视点联系列表 未匹配id
    private String polygons;         // 平面标注

    public Integer getId() {

        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getDownFileSize_base() {
        return downFileSize_base;
    }

    public void setDownFileSize_base(float downFileSize_base) {
        this.downFileSize_base = downFileSize_base;
    }

    public float getDownFileSize_full() {
        return downFileSize_full;
    }

    public void setDownFileSize_full(float downFileSize_full) {
        this.downFileSize_full = downFileSize_full;
    }

    public String getDownFile_base() {
        return downFile_base;
    }

    public void setDownFile_base(String downFile_base) {
        this.downFile_base = downFile_base;
    }

    public String getDownFile_full() {
        return downFile_full;
    }

    public void setDownFile_full(String downFile_full) {
        this.downFile_full = downFile_full;
    }

    public String getBase_date() {
        return base_date;
    }

    public void setBase_date(String base_date) {
        this.base_date = base_date;
    }

    public String getFull_date() {
        return full_date;
    }

    public void setFull_date(String full_date) {
        this.full_date = full_date;
    }

    public Integer getActiveid() {
        return activeid;
    }

    public void setActiveid(Integer activeid) {
        this.activeid = activeid;
    }

    /**
     * Folds an empty stored string into null, so one null check covers both unset and empty audio;
     * any other value comes back exactly as stored.
     */
    public String getAudio() {
        // The bare name, as for a POI: Commentator.play resolves it through DBResMap.getPath.
        if (audio != null && audio.length() != 0) {
            return audio;
        } else {
            return null;
        }
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getExturl() {
        return exturl;
    }

    public void setExturl(String exturl) {
        this.exturl = exturl;
    }

    public String getFull_view_url() {
        return full_view_url;
    }

    public void setFull_view_url(String full_view_url) {
        this.full_view_url = full_view_url;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public Integer getMin_zoom() {
        return min_zoom;
    }

    public void setMin_zoom(Integer min_zoom) {
        this.min_zoom = min_zoom;
    }

    /**
     * Reads convert through DBResMap.getPath on every call while the setter keeps the raw value,
     * so the column holds what was set, not the converted form; getThumbImg below works the same
     * way.
     */
    public String getShare_img_url() {
        return DBResMap.getPath(share_img_url);
    }

    public void setShare_img_url(String share_img_url) {
        this.share_img_url = share_img_url;
    }

    public String getThumbImg() {
        return DBResMap.getPath(thumbImg);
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

    /**
     * A null field comes back as the text "[]", so callers always receive a string; any stored
     * value, even an empty one, is returned unchanged.
     */
    public String getHotspotLinesList() {
        // 未匹配id列表
        return hotspotLinesList == null ? "[]" : hotspotLinesList;
    }

    public void setHotspotLinesList(String hotspotLinesList) {
        this.hotspotLinesList = hotspotLinesList;
    }

    public String getPointses() {
        return pointses;
    }

    public void setPointses(String pointses) {
        this.pointses = pointses;
    }

    public String getPolygons() {
        return polygons;
    }

    public void setPolygons(String polygons) {
        this.polygons = polygons;
    }
}
