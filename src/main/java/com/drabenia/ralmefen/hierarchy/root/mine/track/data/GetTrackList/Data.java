/*
 * Wraps a list of Tracks records; the setter stores the caller's list itself and the getter hands
 * the same reference back.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList;

import java.util.List;

public class Data{
	private List<Tracks> Tracks;
	public void setTracks(List<Tracks> Tracks){
		this.Tracks = Tracks;
	}
	public List<Tracks> getTracks(){
		return this.Tracks;
	}
}
