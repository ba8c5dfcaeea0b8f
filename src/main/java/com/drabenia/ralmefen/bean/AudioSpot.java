package com.drabenia.ralmefen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.AppConfig;

import java.io.File;
import java.io.Serializable;

/**
 * 语音导览点
 *
 */
@DatabaseTable(tableName="SM_T_SPOTAUDIO")
public class AudioSpot implements Serializable {
    @DatabaseField(columnName="ID",id=true)
    private Integer id;
    @DatabaseField(columnName="AREAID")
    private Integer areaId;	// 所属景区/区域ID
    @DatabaseField(columnName="LATITUDE")
    private Double latitude; // 纬度
    @DatabaseField(columnName="LONGITUDE")
    private Double longitude;	// 经度
    /**
     * hasEntered compares this against currentDistance and unboxes it, so it must be non-null
     * before that call.
     */
    @DatabaseField(columnName = "RADIUS")
    private Double radius;	// 语音播放半径

    /**
     * The fields from here down have no DatabaseField annotation, so they are lost when the object
     * is saved and reloaded through ORMLite.
     */
    private Integer pid;	// 父节点ID
    private String thumbImg;	// 点标识图
    private String name;	// 点名称
    private String audio;	// 点讲解音频
    private int scenicAreaId;//所属景区ID
    private String scenicName;//景区名称
    private Float lastDistance;	//上一次距离
    private Float currentDistance;	//当前距离
    private String opentime;
    private String intro;
    private String description;
    private Double longitudeGCJ;//高德地图经度
    private Double latitudeGCJ;//高德地图纬度

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public Integer getPid() {
        return pid;
    }
    public void setPid(Integer pid) {
        this.pid = pid;
    }
    public Integer getAreaId() {
        return areaId;
    }
    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }
    public String getAudio() {
        return audio;
    }
    public void setAudio(String audio) {
        this.audio = audio;
    }
    public String getAudioPath() {
        try {
            String audioName = audio.substring(audio.lastIndexOf("/") + 1);
            String audioPath = AppConfig.VOICEPATH + audioName;
            File file = new File(audioPath);
            if (file.exists()) {
                return "file://" + audioPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audio != null ? (AppConfig.getHost() + audio) : null;

    }
    public Double getLatitude() {
        return latitude;
    }
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
    public Double getLongitude() {
        return longitude;
    }
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
    public Double getRadius() {
        return radius;
    }
    public void setRadius(Double radius) {
        this.radius = radius;
    }
    public String getThumbImg() {
        return thumbImg;
    }
    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    /**
     * Same lookup as getAudioPath, but under AppConfig.IMAGEPATH. Two thumbnails whose paths end
     * in the same file name therefore resolve to the same local file.
     */
    public String getThumbImgPath() {
        try {
            String thumbImgName = thumbImg.substring(thumbImg.lastIndexOf("/") + 1);
            String thumbImgPath = AppConfig.IMAGEPATH + thumbImgName;
            File file = new File(thumbImgPath);
            if (file.exists()) {
                return "file://" + thumbImgPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.getHost() + thumbImg;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getScenicName() {
        return scenicName;
    }
    public void setScenicName(String scenicName) {
        this.scenicName = scenicName;
    }
    public int getScenicAreaId() {
        return scenicAreaId;
    }
    public void setScenicAreaId(int scenicAreaId) {
        this.scenicAreaId = scenicAreaId;
    }
    public Float getLastDistance() {
        return lastDistance;
    }
    /**
     * Private, so lastDistance changes only as a side effect of setCurrentDistance.
     */
    private void setLastDistance(Float lastDistance) {
        this.lastDistance = lastDistance;
    }
    public Float getCurrentDistance() {
        return currentDistance;
    }
    /**
     * Shifts the old current distance into lastDistance before storing the new one. On the first
     * call current is still null, so it is set first and lastDistance equals the new value.
     * Feeding 50 gives last 50 and current 50; then feeding 30 gives last 50 and current 30.
     */
    public void setCurrentDistance(Float currentDistance) {
        if(null==this.currentDistance){
            this.currentDistance = currentDistance;
        }
        this.setLastDistance(this.currentDistance);
        this.currentDistance = currentDistance;
    }
    public String toString(){
        return "name: "+this.getName()+" latitude: "+this.getLatitude()+" longitude: "+this.getLongitude()+" lastDistance: "+this.getLastDistance()+" distance: "+this.getCurrentDistance()+" radius: "+this.getRadius();
    }
    /**
     * Throws NullPointerException if no distance or no radius has been set, because both are
     * unboxed.
     */
    public boolean hasEntered(){
        return this.currentDistance<this.radius;
    }
    /**
     * Uses a strict comparison, so it returns false right after the first distance or whenever the
     * distance is unchanged.
     */
    public boolean isApproaching(){
        return this.currentDistance<this.lastDistance;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLatitudeGCJ() {
        return latitudeGCJ;
    }

    public void setLatitudeGCJ(Double latitudeGCJ) {
        this.latitudeGCJ = latitudeGCJ;
    }

    public Double getLongitudeGCJ() {
        return longitudeGCJ;
    }

    public void setLongitudeGCJ(Double longitudeGCJ) {
        this.longitudeGCJ = longitudeGCJ;
    }
}
