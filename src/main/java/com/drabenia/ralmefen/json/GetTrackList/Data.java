/*
 * JSON holder wrapping the list of Tracks objects kept in its Tracks field.
 */
package com.drabenia.ralmefen.json.GetTrackList;

import java.util.List;

public class Data {
    private List<Tracks> Tracks;

    public void setTracks(List<Tracks> Tracks) {
        this.Tracks = Tracks;
    }

    public List<Tracks> getTracks() {
        return Tracks;
    }
}
