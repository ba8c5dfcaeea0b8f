/*
 * Groups tracks under one name and counts the distinct hotspot names they pass through. Each
 * addTracks call appends the track and folds its detail entries' hotspot names into a set, so
 * getScenicSpots reports distinct names across every track added so far.
 */
package com.drabenia.ralmefen.hierarchy.root.mine.track.data;

import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.TrackDetailList;
import com.drabenia.ralmefen.hierarchy.root.mine.track.data.GetTrackList.Tracks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetTrackListProvinceTrack {
    private String name; //省名
    private List<Tracks> tracksList = new ArrayList<>(); //该省下的路径列表
    private Set<String> passBySpots = new HashSet<>(); //路径总共经过的几个景点

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getScenicSpots() {
        return passBySpots.size();
    }

    public void addTracks(Tracks track) {
        this.tracksList.add(track);
        // A name shared by several tracks or detail entries is counted once, and a null name
        // counts as one entry.
        for (TrackDetailList detail: track.getTrackDetailList()) {
            passBySpots.add(detail.getHotspotname());
        }
    }

    public List<Tracks> getTracksList() {
        return this.tracksList;
    }

}
