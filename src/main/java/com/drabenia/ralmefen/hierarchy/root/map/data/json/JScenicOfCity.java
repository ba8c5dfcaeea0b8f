/*
 * Carries a scenic area's id and name together with its boundary, held either as JPoint vertices
 * or as a polygon string, and converts the vertices into map LatLng values.
 */
package com.drabenia.ralmefen.hierarchy.root.map.data.json;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class JScenicOfCity
{
	private int id;
	private String name;
	private List<JPoint> polygons;
	private String polygonString;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Unlike JPOI's version, this always returns a list, which is empty when no points are held.
	 * The source list is cleared and dropped, so later calls return an empty list and getPolygons
	 * returns null.
	 */
	public List<LatLng> pickPolygonPoints() {
		List<LatLng> ret = new ArrayList<>();
		if (polygons != null) {
			for (JPoint point : polygons) {
				ret.add(new LatLng(point.getLatitude(), point.getLongitude()));
			}
			polygons.clear();
			polygons = null;
		}
		return ret;
	}
	
	public void setPolygons(List<JPoint> polygons) {
		this.polygons = polygons;
	}
	
	public List<JPoint> getPolygons() {
		return polygons;
	}
	public String getPolygonString() {
		return polygonString;
	}
	public void setPolygonString(String polygonString) {
		this.polygonString = polygonString;
	}
}
