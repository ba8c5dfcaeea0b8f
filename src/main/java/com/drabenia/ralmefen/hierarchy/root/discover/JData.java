/*
 * Groups the three parts of one detail response: info, comments and hotspots. DetailScenicActivity
 * reads info and hotspots, and treats hotspots as possibly null.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

public class JData {
	private JDataInfo dataInfo;

	private JComments comments;

	private JHotspots hotspots;

	public void setDataInfo(JDataInfo dataInfo) {
		this.dataInfo = dataInfo;
	}

	public JDataInfo getDataInfo() {
		return dataInfo;
	}

	public void setComments(JComments comments) {
		this.comments = comments;
	}

	public JComments getComments() {
		return comments;
	}

	public void setHotspots(JHotspots hotspots) {
		this.hotspots = hotspots;
	}

	public JHotspots getHotspots() {
		return hotspots;
	}

}
