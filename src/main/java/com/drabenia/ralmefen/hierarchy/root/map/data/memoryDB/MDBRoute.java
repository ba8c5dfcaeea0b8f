package com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A recommended route of a scenic area (hid). Its points arrive as coordinateList and are kept as
 * MDBPoint rows of type 3.
 */
@DatabaseTable(tableName = "MDBRoute")
public class MDBRoute {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField(index = true)
    private int hid;
    @DatabaseField
    private String lineName;
    /** the suggestion text */
    @DatabaseField
    private String reserved3;
    /** the text of the number of stops */
    @DatabaseField
    private String reserved4;
    private String coordinateList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public String getReserved4() {
        return reserved4;
    }

    public void setReserved4(String reserved4) {
        this.reserved4 = reserved4;
    }

    public String getCoordinateList() {
        return coordinateList;
    }

    public void setCoordinateList(String coordinateList) {
        this.coordinateList = coordinateList;
    }
}
