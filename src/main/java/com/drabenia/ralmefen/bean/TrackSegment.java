/*
 * Maps a segment's id, name, theme and status to the RALMEFEN_TRACKSEGMENT table through ORMLite,
 * and keeps its list of TrackLocation points alongside in memory only.
 */
package com.drabenia.ralmefen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 *  轨迹段
 */
@DatabaseTable(tableName = "RALMEFEN_TRACKSEGMENT")
public class TrackSegment {

    @DatabaseField(columnName = "ID")
    private String ID;
    @DatabaseField(columnName = "NAME")
    private String NAME;
    @DatabaseField(columnName = "THEME")
    private String THEME;
    /**
     * STATUS is a String column here, unlike TrackLocation's int STATUS.
     */
    @DatabaseField(columnName = "STATUS")
    private String STATUS;
    /**
     * Has no DatabaseField annotation, so ORMLite neither saves nor loads it; after a query it
     * stays null until setLOCATIONS is called.
     */
    private List<TrackLocation> LOCATIONS;
    public void setID(String ID) {
        this.ID = ID;
    }
    public String getID() {
        return ID;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
    public String getNAME() {
        return NAME;
    }

    public void setTHEME(String THEME) {
        this.THEME = THEME;
    }
    public String getTHEME() {
        return THEME;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
    public String getSTATUS() {
        return STATUS;
    }
    public void setLOCATIONS(List<TrackLocation> LOCATIONS) {
        this.LOCATIONS = LOCATIONS;
    }
    public List<TrackLocation> getLOCATIONS() {
        return LOCATIONS;
    }


}
