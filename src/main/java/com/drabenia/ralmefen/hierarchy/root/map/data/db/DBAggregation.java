/*
 * Holds one row of the DBAggregation table, mapped by ORMLite annotations: a sync date string, a
 * zoom level, an adcode string and a JSON text payload, filled by the four-argument constructor or
 * by the setters.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DBAggregation")
public class DBAggregation
{
	@DatabaseField
	private String syncDate;
	@DatabaseField
	private int zoom;
	@DatabaseField
	private String adcode;
	@DatabaseField
	private String json;
	public DBAggregation()
	{
		
	}
	
	public DBAggregation(String syncDate, int zoom, String adcode,
			String jhResults) {
		this.syncDate = syncDate;
		this.zoom = zoom;
		this.adcode = adcode;
		this.json = jhResults;
	}

	public String getSyncDate() {
		return syncDate;
	}
	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}
	public int getZoom() {
		return zoom;
	}
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	public String getAdcode() {
		return adcode;
	}
	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}
	public String getJson() {
		// Null or empty stored text reads back as "[]", so code that parses the result as a JSON
		// array always gets input, while the field itself keeps its raw value.
		return json==null||json.length()==0?"[]":json;
	}
	public void setJson(String json) {
		this.json = json;
	}
}
