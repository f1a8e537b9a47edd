/*
 * Stand-in for Google Maps, which needs Google Play services (they don't run here). It draws no
 * map: it keeps the marker and the position it is given. It holds only what MapActivity calls,
 * and a way for tests to read back the marker and position.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
