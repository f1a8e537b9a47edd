package com.cysatro.controlCenter.activities;

import android.app.Activity;
import android.os.Bundle;

import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a camera's position on a map, with a marker titled with the camera's name.
 *
 * <p>
 * The map fragment of activity_map is a framework Fragment, so this is a framework Activity.
 * </p>
 */
public class MapActivity extends Activity {
	private static final String TAG = "MapActivity";

	// Street level
	private static final float ZOOM = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ControlCenter.log(TAG, "onCreate");

		setContentView(R.layout.activity_map);

		String cameraName = getIntent().getExtras().getString("camera_name");
		LatLng latLng = new LatLng(getIntent().getExtras().getDouble("latitude"),
				getIntent().getExtras().getDouble("longitude"));

		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map_fragment);
		// No map when Google Play services are unavailable
		GoogleMap map = mapFragment.getMap();
		if (map != null) {
			map.addMarker(new MarkerOptions().position(latLng).title(cameraName));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
		}
	}
}
