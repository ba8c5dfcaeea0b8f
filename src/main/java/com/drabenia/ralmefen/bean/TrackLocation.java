/*
 * Maps one track point to a row of the RALMEFEN_TRACKLOCAITON table through ORMLite annotations,
 * each annotated field becoming a column with the same upper-case name. ORMLite builds instances
 * with the implicit no-argument constructor and fills the fields itself. The getters and setters
 * only move values in and out, with no checks.
 */
package com.drabenia.ralmefen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 轨迹点位置
 */
@DatabaseTable(tableName = "RALMEFEN_TRACKLOCAITON")
public class TrackLocation {
    /**
     * A String column that is not marked id or generatedId, so ORMLite handles it like any other
     * field and the caller supplies every value.
     */
    @DatabaseField(columnName = "ID")
    private String ID;
    @DatabaseField(columnName = "STATUS")
    private int STATUS;
    @DatabaseField(columnName = "AREA")
    private String AREA;
    /**
     * LATITUDE and LONGITUDE are stored as String columns, not numbers, so callers must parse
     * them, and a malformed value is saved exactly as given.
     */
    @DatabaseField(columnName = "LATITUDE")
    private String LATITUDE;
    @DatabaseField(columnName = "CREATETIME")
    private String CREATETIME;
    /**
     * HOTSPOTID, TYPE, SCENEID, USERID and STATUS are int columns that default to 0, so a row
     * saved without setting them stores 0, not NULL.
     */
    @DatabaseField(columnName = "HOTSPOTID")
    private int HOTSPOTID;
    @DatabaseField(columnName = "COORFLAG")
    private String COORFLAG;
    @DatabaseField(columnName = "TYPE")
    private int TYPE;
    @DatabaseField(columnName = "SCENEID")
    private int SCENEID;
    @DatabaseField(columnName = "USERID")
    private int USERID;
    @DatabaseField(columnName = "LONGITUDE")
    private String LONGITUDE;
    @DatabaseField(columnName = "SCENENAME")
    private String SCENENAME;
    @DatabaseField(columnName = "HOTSPOTNAME")
    private String HOTSPOTNAME;


    public void setUSERID(int USERID) {
        this.USERID = USERID;
    }

    public int getUSERID() {
        return USERID;
    }

    public void setAREA(String AREA) {
        this.AREA = AREA;
    }

    public String getAREA() {
        return AREA;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setHOTSPOTID(int HOTSPOTID) {
        this.HOTSPOTID = HOTSPOTID;
    }

    public int getHOTSPOTID() {
        return HOTSPOTID;
    }

    public void setCOORFLAG(String COORFLAG) {
        this.COORFLAG = COORFLAG;
    }

    public String getCOORFLAG() {
        return COORFLAG;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    public int getTYPE() {
        return TYPE;
    }

    public void setSCENEID(int SCENEID) {
        this.SCENEID = SCENEID;
    }

    public int getSCENEID() {
        return SCENEID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public String getSCENENAME() {
        return SCENENAME;
    }

    public void setSCENENAME(String SCENENAME) {
        this.SCENENAME = SCENENAME;
    }

    public String getHOTSPOTNAME() {
        return HOTSPOTNAME;
    }

    public void setHOTSPOTNAME(String HOTSPOTNAME) {
        this.HOTSPOTNAME = HOTSPOTNAME;
    }
}
