package com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTracksByUser;

/**
 * Reply of track!GetTracksByUser: the per-province summary under data.
 */
public class Root {
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }
}
