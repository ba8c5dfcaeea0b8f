/*
 * Holds one row of the SM_T_AREA table through ORMLite annotations, plus two in-memory lists that
 * link an area to its child areas and its hand-drawn maps. Areas form a tree: pid points at a
 * parent id, and level holds the depth as stored. childAreas and handMaps have no DatabaseField
 * annotation, so ORMLite neither reads nor writes them, and the caller must fill them after a
 * load. The getters for syncDate and the two lists return fallbacks instead of null.
 */
package com.drabenia.ralmefen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区（景区，城市，省等）
 *
 */
@DatabaseTable(tableName = "SM_T_AREA")
public class Area implements Serializable {

    /**
     * Primary key; ORMLite updates and looks up rows by it, so two Area objects with the same id
     * refer to the same row.
     */
    @DatabaseField(columnName = "ID", id = true)
    private Integer id;//地区ID
    @DatabaseField(columnName = "PID")
    private Integer pid;//父级地区id
    @DatabaseField(columnName = "NAME")
    private String name;//地区名称
    @DatabaseField(columnName = "LEVEL")
    private Integer level;//层级
    @DatabaseField(columnName = "AREACODE")
    private String areaCode;//地区代码
    @DatabaseField(columnName = "LONGITUDE")
    private Double longitude;//地区经度
    @DatabaseField(columnName = "LATITUDE")
    private Double latitude;//地区纬度
    @DatabaseField(columnName = "SYNCDATE")
    private String syncDate;//最后同步时间(注意格式:yyyyMMddHHmmss)

    @DatabaseField(columnName = "DOWNSTATUS")
    private Integer downStatus;//离线包下载状态
    @DatabaseField(columnName = "DOWNFILESIZE")
    private Double downfileSize;//离线包大小
    @DatabaseField(columnName = "HOTSPOTID")
    private Integer hotspotId;

    /**
     * Not a column, so it stays null after a database load until setChildAreas is called.
     */
    private List<Area> childAreas;//本景区下的子点列表
    private List<HandMap> handMaps;//本级地区提供的手绘地图列表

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * A missing value is reported as a fixed 14-digit string in the yyyyMMddHHmmss layout, so
     * callers that compare or send it never see null; the field itself stays null.
     */
    public String getSyncDate() {
        return syncDate == null ? "20141231000000" : syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public Integer getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(Integer downStatus) {
        this.downStatus = downStatus;
    }

    public Double getDownfileSize() {
        return downfileSize;
    }

    public void setDownfileSize(Double downfileSize) {
        this.downfileSize = downfileSize;
    }

    /**
     * With no list set, each call returns a new empty list without storing it, so adding to it
     * attaches nothing; use setChildAreas instead. getHandMaps behaves the same way.
     */
    public List<Area> getChildAreas() {
        return childAreas == null ? new ArrayList<Area>() : childAreas;
    }

    public void setChildAreas(List<Area> childAreas) {
        this.childAreas = childAreas;
    }

    public List<HandMap> getHandMaps() {
        return handMaps == null ? new ArrayList<HandMap>() : handMaps;
    }

    public void setHandMaps(List<HandMap> handMaps) {
        this.handMaps = handMaps;
    }

    public Integer getHotspotId() {
        return hotspotId;
    }

    public void setHotspotId(Integer hotspotId) {
        this.hotspotId = hotspotId;
    }
}
