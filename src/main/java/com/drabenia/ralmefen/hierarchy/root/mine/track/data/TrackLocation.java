/*
 * Maps one stored track point to an ORMLite table with one column per field, each column named
 * like its field. ORMLite fills the fields by reflection and the accessors only copy values.
 * TrackSegment keeps a list of these in memory.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Changing this table name or any columnName changes the schema, so existing stored rows would no
 * longer match.
 */
@DatabaseTable(tableName = "RALMEFEN_TRACKLOCAITON")
public class TrackLocation {

    /**
     * No field is declared as ORMLite's id column, so rows are found by querying column values
     * rather than through id lookups.
     */
    @DatabaseField(columnName = "AREA")
    private String AREA;

    @DatabaseField(columnName = "SCENEID")
    private int SCENEID;

    @DatabaseField(columnName = "STATUS")
    private int STATUS;

    @DatabaseField(columnName = "USERID")
    private int USERID;
    /**
     * Coordinates are stored as text, so numeric use needs parsing by the caller and the column
     * compares and sorts as text.
     */
    @DatabaseField(columnName = "LATITUDE")
    private String LATITUDE;

    @DatabaseField(columnName = "HOTSPOTID")
    private int HOTSPOTID;

    /**
     * Kept as free text; nothing here checks or converts its value.
     */
    @DatabaseField(columnName = "COORFLAG")
    private String COORFLAG;

    /**
     * Stored as text exactly as set; no time parsing or formatting happens here.
     */
    @DatabaseField(columnName = "CREATETIME")
    private String CREATETIME;

    @DatabaseField(columnName = "TYPE")
    private int TYPE;

    /**
     * Unlike SCENEID, USERID and HOTSPOTID, this identifier is a string column.
     */
    @DatabaseField(columnName = "ID")
    private String ID;

    @DatabaseField(columnName = "LONGITUDE")
    private String LONGITUDE;

    @DatabaseField(columnName = "SCENENAME")
    private String SCENENAME;

    @DatabaseField(columnName = "HOTSPOTNAME")
    private String HOTSPOTNAME;
    public void setAREA(String AREA) {
        this.AREA = AREA;
    }
    public String getAREA() {
        return AREA;
    }

    public void setSCENEID(int SCENEID) {
        this.SCENEID = SCENEID;
    }
    public int getSCENEID() {
        return SCENEID;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public void setUSERID(int USERID) {
        this.USERID = USERID;
    }
    public int getUSERID() {
        return USERID;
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
