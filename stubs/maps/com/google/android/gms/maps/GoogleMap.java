/*
 * Stand-in for Google Maps, which needs Google Play services (they don't run here). It draws no
 * map: it keeps the marker and the position it is given. It holds only what MapActivity calls,
 * and a way for tests to read back the marker and position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCameraPosition;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		mCameraPosition = new CameraPosition(update.mTarget, update.mZoom);
	}

	/**
	 * Where the last moveCamera put the map; null before any.
	 */
	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	/**
	 * The markers added so far (the stand-in's own accessor, for tests).
	 */
	public List<Marker> getMarkers() {
		return mMarkers;
	}
}
