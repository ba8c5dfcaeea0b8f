package com.drabenia.ralmefen.hierarchy.root.discover;

import java.util.List;

/**
 * Hot spots of a scenic area: data.hotspots of a detail reply or of index!FindHotspotPage. total
 * counts every spot, rows holds those sent.
 */
public class JHotspots {
	private int total;
	private List<JHotspotRow> rows;

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public void setRows(List<JHotspotRow> rows) {
		this.rows = rows;
	}

	public List<JHotspotRow> getRows() {
		return rows;
	}
}
