package com.drabenia.ralmefen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.drabenia.ralmefen.AppConfig;

import java.io.File;

/**
 * 手绘地图
 *
 */
@DatabaseTable(tableName="SM_T_HANDMAP")
public class HandMap extends HotSpot{
    /**
     * Unique column: storing a second map with the same hotspotId violates the constraint, so
     * there is at most one row per hotspot.
     */
    @DatabaseField(columnName = "HOTSPOTID", unique =true)
    private Integer hotspotId;//景区编号
    @DatabaseField(columnName = "HOTSPOTNAME")
    private String hotspotName;//景区名称
    @DatabaseField(columnName = "MAPURL")
    private String mapUrl;//地图地址
    @DatabaseField(columnName = "SOUTHWESTLONGITUDE")
    private Float southWestLongitude;//西南角坐标经度
    @DatabaseField(columnName = "SOUTHWESTLATITUDE")
    private Float southWestLatitude;//西南角坐标纬度
    @DatabaseField(columnName = "NORTHEASTLONGITUDE")
    private Float northEastLongitude;//东北角坐标经度
    @DatabaseField(columnName = "NORTHEASTLATITUDE")
    private Float northEastLatitude;//东北角坐标纬度

    @DatabaseField(columnName = "DOWNFILE")
    private String downFile;//下载地址
    @DatabaseField(columnName = "DOWNSTATUS")
    private Integer downStatus;//下载状态
    @DatabaseField(columnName = "DOWNFILESIZE")
    private Double downFileSize;//下载文件大小
    @DatabaseField(columnName = "PERCENTAGE")
    private Float percentage;//下载进度

    /**
     * Not annotated, so it is not persisted and exists only in memory.
     */
    private Integer shownum;

    public Integer getHotspotId() {
        return hotspotId;
    }

    public void setHotspotId(Integer hotspotId) {
        this.hotspotId = hotspotId;
    }

    public String getHotspotName() {
        return hotspotName;
    }

    public void setHotspotName(String hotspotName) {
        this.hotspotName = hotspotName;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    /**
     * Matches the download by file name alone: mapUrl "/maps/x/park.png" is looked up as
     * AppConfig.IMAGEPATH + "park.png", so two URLs ending in the same name share one local file.
     * Any exception during the lookup is printed, and the host URL is returned.
     */
    public String getMapPath() {
        try {
            String imgName = mapUrl.substring(mapUrl.lastIndexOf("/") + 1);
            String imgPath = AppConfig.IMAGEPATH + imgName;
            File file = new File(imgPath);
            if (file.exists()) {
                return "file://" + imgPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConfig.getHost() + mapUrl;

    }

    public Integer getShownum() {
        return shownum;
    }

    public void setShownum(Integer shownum) {
        this.shownum = shownum;
    }

    public Float getSouthWestLongitude() {
        return southWestLongitude;
    }

    public void setSouthWestLongitude(Float southWestLongitude) {
        this.southWestLongitude = southWestLongitude;
    }

    public Float getSouthWestLatitude() {
        return southWestLatitude;
    }

    public void setSouthWestLatitude(Float southWestLatitude) {
        this.southWestLatitude = southWestLatitude;
    }

    public Float getNorthEastLongitude() {
        return northEastLongitude;
    }

    public void setNorthEastLongitude(Float northEastLongitude) {
        this.northEastLongitude = northEastLongitude;
    }

    public Float getNorthEastLatitude() {
        return northEastLatitude;
    }

    public void setNorthEastLatitude(Float northEastLatitude) {
        this.northEastLatitude = northEastLatitude;
    }

    public String getDownFile() {
        return downFile;
    }

    public void setDownFile(String downFile) {
        this.downFile = downFile;
    }

    /**
     * Null means no download status was recorded, and it is reported as 0.
     */
    public Integer getDownStatus() {
        return downStatus == null ? 0 : downStatus;
    }

    public void setDownStatus(Integer downStatus) {
        this.downStatus = downStatus;
    }

    public Double getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(Double downFileSize) {
        this.downFileSize = downFileSize;
    }

    /**
     * Null becomes 0f, so a fresh row shows no progress.
     */
    public Float getPercentage() {
        return percentage == null ? 0f : percentage;
    }

    public void setPercentage(Float percentage) {
        this.percentage = percentage;
    }

    @Override
    public String toString() {
        // Radius and distance come from inherited getters. The download fields are printed raw, so
        // null appears here even where their getters return 0.
        return "HandMap{" +
                "hotspotId=" + hotspotId +
                ", hotspotName='" + hotspotName + '\'' +
                ", mapUrl='" + mapUrl + '\'' +
                ", southWestLongitude=" + southWestLongitude +
                ", southWestLatitude=" + southWestLatitude +
                ", northEastLongitude=" + northEastLongitude +
                ", northEastLatitude=" + northEastLatitude +
                ", radius=" + this.getRadius() +
                ", distance=" + this.getCurrentDistance() +
                ", downStatus=" + downStatus +
                ", downFile='" + downFile + '\'' +
                ", downFileSize=" + downFileSize +
                ", percentage=" + percentage +
                '}';
    }
}
