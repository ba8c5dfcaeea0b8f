package com.drabenia.ralmefen.hierarchy.root.map.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A scenic area's detail as the server sent it (map_view!GetSingleSecent, data.scenic), kept as JSON text.
 */
@DatabaseTable
public class DBScenic {

    @DatabaseField(id = true)
    private Integer id;
    @DatabaseField(dataType = com.j256.ormlite.field.DataType.LONG_STRING)
    private String json;

    public DBScenic() {
    }

    public DBScenic(int id, String json) {
        this.id = id;
        this.json = json;
    }

    public Integer getId() {
        return id;
    }

    public String getJson() {
        return json;
    }
}
