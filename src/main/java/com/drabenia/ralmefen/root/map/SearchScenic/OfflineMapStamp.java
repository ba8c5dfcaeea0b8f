/*
 * Maps one row of the OfflineMapStamp table through ORMLite annotations, pairing an integer area
 * id with a string stamp, and exposes both columns through plain getters and setters.
 */
package com.drabenia.ralmefen.root.map.SearchScenic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OfflineMapStamp")
public class OfflineMapStamp {

	// 区域id
	@DatabaseField(columnName = "areaId")
	private int areaId;

	// 戳
	@DatabaseField(columnName = "stamp")
	private String stamp;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
	
}
