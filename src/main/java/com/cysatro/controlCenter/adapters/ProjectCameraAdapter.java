/*
 * Fills camera_list_item rows from a list of Camera objects. Each row shows the name, the
 * location, a thumbnail loaded through the app's shared image loader, and a border drawable chosen
 * from the camera's status string. Rows are reused through convertView, so every view is set again
 * on each call to avoid showing the previous camera's values.
 */
package com.cysatro.controlCenter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.models.Camera;

import java.util.List;

/**
 * The camera rows of one project: name, location, thumbnail and a border coloured by the
 * camera's status.
 */
public class ProjectCameraAdapter extends ArrayAdapter<Camera> {

	public ProjectCameraAdapter(Context context, List<Camera> cameras) {
		super(context, R.layout.camera_list_item, cameras);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflates only when there is no row to reuse; attachToRoot is false because the list
			// adds the row itself.
			row = LayoutInflater.from(getContext()).inflate(
					R.layout.camera_list_item, parent, false);
		}

		Camera camera = getItem(position);

		TextView nameView = (TextView) row.findViewById(R.id.cameraNameView);
		nameView.setText(camera.getName());

		TextView locationView = (TextView) row.findViewById(R.id.locationView);
		locationView.setText(camera.getLocation());

		NetworkImageView imageView = (NetworkImageView) row.findViewById(R.id.imageView);
		// On a reused row this replaces the earlier camera's image request with this camera's URL.
		imageView.setImageUrl(camera.getImageURL(), ControlCenter.getInstance()
				.getImageLoader());

		RelativeLayout statusLayout = (RelativeLayout) row
				.findViewById(R.id.server_relative_layout);
		statusLayout.setBackgroundResource(getStatusBorder(camera.getStatus()));

		return row;
	}

	/**
	 * online: green, warning: yellow, offline: red (case ignored); any other status, or none,
	 * is blue.
	 */
	private static int getStatusBorder(String status) {
		// The constant is the receiver, so a null status reaches the blue default instead of
		// throwing.
		if ("online".equalsIgnoreCase(status)) {
			return R.drawable.status_border_green;
		} else if ("warning".equalsIgnoreCase(status)) {
			return R.drawable.status_border_yellow;
		} else if ("offline".equalsIgnoreCase(status)) {
			return R.drawable.status_border_red;
		}
		return R.drawable.status_border_blue;
	}
}
