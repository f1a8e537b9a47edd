/*
 * Stand-in for Google Maps, which needs Google Play services (they don't run here). It draws no
 * map: it keeps the marker and the position it is given. It holds only what MapActivity calls,
 * and a way for tests to read back the marker and position.
 */
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng mPosition;
	private final String mTitle;

	public Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mTitle = options.getTitle();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}
}
