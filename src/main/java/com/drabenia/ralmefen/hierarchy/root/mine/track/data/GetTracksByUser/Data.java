package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTracksByUser;

import java.util.List;

/**
 * data of track!GetTracksByUser. result 1 means the list is valid; trackData holds one row per
 * province.
 */
public class Data {
    private int result;

    private List<TrackData> trackData;

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void setTrackData(List<TrackData> trackData) {
        this.trackData = trackData;
    }

    public List<TrackData> getTrackData() {
        return trackData;
    }
}
