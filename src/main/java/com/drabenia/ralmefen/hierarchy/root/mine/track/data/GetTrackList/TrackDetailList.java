package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList;

import java.io.Serializable;

/**
 * One hotspot a track passed (Tracks.trackDetailList[]). Serializable, as Tracks travels in a Bundle.
 */
public class TrackDetailList implements Serializable {
	private String hotspotname;
	public void setHotspotname(String hotspotname){
		this.hotspotname = hotspotname;
	}
	public String getHotspotname(){
		return this.hotspotname;
	}
}
