/*
 * Stand-in for Google Maps, which needs Google Play services (they don't run here). It draws no
 * map: it keeps the marker and the position it is given. It holds only what MapActivity calls,
 * and a way for tests to read back the marker and position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final LatLng mTarget;
	final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
