/*
 * An ORMLite table row for a region. Its columns are named in capitals, and the id column is the
 * primary key.
 */
package com.drabenia.ralmefen.hierarchy.common.selectcity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A region of the country (data!sync, data.root.area): level 2 is a province, level 3 a city of the
 * province with id pid.
 */
@DatabaseTable
public class DBCountry {

    /**
     * Primary key, so inserting a region whose id is already stored fails and is logged by
     * DBHelper.write.
     */
    @DatabaseField(id = true, columnName = "ID")
    private int id;
    /**
     * For a level 3 city this is the id of its province row.
     */
    @DatabaseField(columnName = "PID")
    private int pid;
    @DatabaseField(columnName = "NAME")
    private String name;
    @DatabaseField(columnName = "LEVEL")
    private int level;
    /**
     * Kept as the string the server sends; it is never parsed here.
     */
    @DatabaseField(columnName = "SYNCDATE")
    private String syncDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }
}
