/*
 * Opens the park-view camera screen and taps the Info tab's map image, which should start
 * MapActivity. It builds that activity and reads back, from the GoogleMap the MapFragment exposes,
 * the single marker and the map's camera target. Both must sit at the camera's coordinates, with
 * the camera's title on the marker.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cysatro.controlCenter.activities.CameraActivity;
import com.cysatro.controlCenter.activities.MapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Info tab's map image opens MapActivity with a marker at the camera. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void tappingTheMapImageOpensTheMapWithAMarkerAtTheCamera() throws Exception {
		// park-view: info only, so its Weather tab is the one page
		CameraActivity camera = StandIn.openCamera("park-view", "Park View", "admin", "101").get();
		// The view may not exist yet, so the null check guards the visibility read on every poll.
		StandIn.idleUntil("the map image", () -> camera.findViewById(R.id.map_container) != null
				&& camera.findViewById(R.id.map_container).getVisibility() == View.VISIBLE);
		// A single tab shows this camera offers only one page.
		assertEquals(1, camera.getActionBar().getTabCount());

		camera.findViewById(R.id.map).performClick();
		Intent intent = shadowOf(camera).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		// getMap returns the fragment's GoogleMap, which records addMarker and moveCamera calls
		// instead of drawing anything.
		GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map_fragment)).getMap();
		assertEquals(1, googleMap.getMarkers().size());
		Marker marker = googleMap.getMarkers().get(0);
		assertEquals("Park View", marker.getTitle());
		// Coordinates are doubles, so they are compared within 1e-9.
		assertEquals(43.025, marker.getPosition().latitude, 1e-9);
		assertEquals(-108.38, marker.getPosition().longitude, 1e-9);
		assertEquals(43.025, googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(-108.38, googleMap.getCameraPosition().target.longitude, 1e-9);
	}
}
