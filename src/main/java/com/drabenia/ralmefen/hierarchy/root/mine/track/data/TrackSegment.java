/*
 * Maps a segment to an ORMLite table with ID, NAME, THEME and STATUS columns, and also holds the
 * segment's track points in memory only. Every accessor copies a value with no checks.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 *  路径片段类，一个路径片段包含多个路径点，属于独立的逻辑模型，生成ORMLite框架的数据表MAIPU_TRACKSEGMENT
 */
@DatabaseTable(tableName = "RALMEFEN_TRACKSEGMENT")
public class TrackSegment {
    @DatabaseField(columnName = "STATUS")
    private String STATUS;

    /**
     * LOCATIONS has no DatabaseField annotation, so ORMLite neither stores nor loads it; after a
     * segment is read its list stays null until code sets it.
     */
    private List<TrackLocation> LOCATIONS;

    @DatabaseField(columnName = "THEME")
    private String THEME;

    @DatabaseField(columnName = "NAME")
    private String NAME;

    /**
     * ID is a plain column, not declared as ORMLite's id, so rows are found by querying column
     * values.
     */
    @DatabaseField(columnName = "ID")
    private String ID;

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

    /**
     * Stores the caller's list itself, so later edits to that list show through getLOCATIONS.
     */
    public void setLOCATIONS(List<TrackLocation> LOCATIONS) {
        this.LOCATIONS = LOCATIONS;
    }
    public List<TrackLocation> getLOCATIONS() {
        return LOCATIONS;
    }
}
