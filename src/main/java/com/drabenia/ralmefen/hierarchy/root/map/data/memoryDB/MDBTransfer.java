package com.drabenia.ralmefen.hierarchy.root.map.data.memoryDB;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A response body handed from one RalmefenDataService step to the next: the Intent carries only the key.
 */
@DatabaseTable(tableName = "MDBTransfer")
public class MDBTransfer {

    @DatabaseField(id = true)
    private String id;
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String data;

    public MDBTransfer() {
    }

    public MDBTransfer(String key, String data) {
        this.id = key;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
