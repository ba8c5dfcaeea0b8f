package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList;

/**
 * Reply of track!GetTrackList: the tracks of a member under data.
 */
public class Root {
	private Data data;
	public void setData(Data data){
		this.data = data;
	}
	public Data getData(){
		return this.data;
	}
}
