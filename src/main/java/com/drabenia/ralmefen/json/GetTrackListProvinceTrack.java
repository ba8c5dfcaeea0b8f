/*
 * Groups tracks under one named province. Each added track is appended to the list, and the
 * hotspot names of its detail points go into a set, so getScenicSpots counts each distinct name
 * once. For example, two tracks passing A, B and B, C give a count of 3.
 */
package com.drabenia.ralmefen.json;

import com.drabenia.ralmefen.json.GetTrackList.TrackDetailList;
import com.drabenia.ralmefen.json.GetTrackList.Tracks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 省份及下属的风景点
 */
public class GetTrackListProvinceTrack {
    private String name;
    private Set<String> passBySpots;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    private List<Tracks> tracksList = new ArrayList<>();

    public GetTrackListProvinceTrack() {
        passBySpots = new HashSet<>();
    }

    public int getScenicSpots() {
        return passBySpots.size();
    }

    public void addTracks(Tracks tracks) {
        tracksList.add(tracks);

        // A track with a null detail list throws here.
        for (TrackDetailList trackDetail : tracks.getTrackDetailList()) {
            passBySpots.add(trackDetail.getHotspotname());
        }
    }

    public List<Tracks> getTracksList() {
        return tracksList;
    }
}
