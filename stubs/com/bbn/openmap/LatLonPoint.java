/*
 * Stand-in for OpenMap's LatLonPoint, which no package registry serves: only the constructor that
 * XmsMessageFunctions.location calls, and the getters that MGRSPoint reads.
 */
package com.bbn.openmap;

public class LatLonPoint {
	private final float lat;
	private final float lon;

	public LatLonPoint(float lat, float lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public float getLatitude() {
		return lat;
	}

	public float getLongitude() {
		return lon;
	}
}
