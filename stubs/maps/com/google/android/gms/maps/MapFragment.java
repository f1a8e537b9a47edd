/*
 * Stand-in for Google Maps, which needs Google Play services (they don't run here). It draws no
 * map: it keeps the marker and the position it is given. It holds only what MapActivity calls,
 * and a way for tests to read back the marker and position.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private final GoogleMap mMap = new GoogleMap();

	/**
	 * A plain empty view in place of the map.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	public GoogleMap getMap() {
		return mMap;
	}
}
