package com.cysatro.controlCenter.activities;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to display an array of Clients
 * 
 * <p>
 * Parent activity of ProjectCameraListActivity
 * </p>
 * 
 * When a user selects a client from the array of Clients the list of available
 * Projects for that Client is loaded.
 */
public class ClientListActivity extends ListActivity {
	/**
	 * Used as the log tag for this activity's lifecycle messages.
	 */
	private static final String TAG = "ClientListActivity";

	private StringRequest mGetClientListReq;
	private List<HashMap<String, String>> mClientInfo;
	private ProgressBar mClientListProgress;

	private String mSid;
	private String mUserId;
	private String mUsername;
	private String mTitle;
	private String mSearchURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ControlCenter.log(TAG, "onCreate");

		setContentView(R.layout.activity_client);

		mSid = getIntent().getExtras().getString("sid");
		mUserId = getIntent().getExtras().getString("userid");
		mUsername = getIntent().getExtras().getString("username");
		mSearchURL = getIntent().getExtras().getString("search_url");

		mClientListProgress = (ProgressBar) findViewById(R.id.client_list_progress);
		// Shown as the list header text once the client list loads.
		mTitle = getIntent().getExtras().getString("title");

		// Get Client List from server
		String redirectURL = getIntent().getExtras().getString("redirect_url");
		// The list is loaded from the redirect URL passed in by the launching activity; success
		// and failure are both handled on the callbacks below.
		mGetClientListReq = new StringRequest(redirectURL, mGetListResponse,
				mGetListError);
		ControlCenter.getInstance().addToRequestQueue(mGetClientListReq,
				"get_client_list");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		ControlCenter.log(TAG, "onStart");

		// A list request cancelled on stop before its answer came is sent again
		if (mGetClientListReq.isCanceled() && mClientListProgress.getVisibility() == View.VISIBLE) {
			mGetClientListReq = new StringRequest(mGetClientListReq.getUrl(), mGetListResponse,
					mGetListError);
			ControlCenter.getInstance().addToRequestQueue(mGetClientListReq,
					"get_client_list");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		ControlCenter.log(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		ControlCenter.log(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		ControlCenter.log(TAG, "onStop");

		// Cancel the request if client list activity is stopped
		if (mGetClientListReq != null) {
			// Cancels the request when the activity is stopped so a late response does not build
			// the list for an activity that is no longer shown. onStart sends it again.
			mGetClientListReq.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ControlCenter.log(TAG, "onDestroy");
	}

	@Override
	public void startActivity(Intent intent) {
		// Every activity started from here inherits the session and user extras, so callers only
		// need to add activity-specific ones such as "redirect_url".
		intent.putExtra("sid", mSid);
		intent.putExtra("userid", mUserId);
		intent.putExtra("username", mUsername);
		intent.putExtra("search_url", mSearchURL);
		super.startActivity(intent);
	}

	/**
	 * Inflate menu bar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list_menu, menu);

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		// ProjectCameraListActivity handles the search
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(new ComponentName(this,
						ProjectCameraListActivity.class)));

		return true;
	}

	/**
	 * {@inheritDoc} Start ProjectCameraListActivity when the user clicks on an
	 * item on the list.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		ControlCenter.log(TAG, "onListItemClick");

		Intent intent = new Intent(this, ProjectCameraListActivity.class);

		// Adjust position by taking header into account
		intent.putExtra("redirect_url",
				mClientInfo.get(position - 1).get("redirect_url"));
		startActivity(intent);
	}

	/**
	 * If there is a problem displays error message and finishes activity
	 */
	public void handleError() {
		ControlCenter.showErrorMessage(ClientListActivity.this, "Failed to load data");
		finish();
	}

	/**
	 * The success response builds the clients array list, adds the header, hides
	 * the progress bar and set the list adapter.
	 */
	private Response.Listener<String> mGetListResponse = new Response.Listener<String>() {
		@Override
		public void onResponse(String responseInStr) {
			// Get client list as a JSON Object
			try {
				// Get response JSON Object
				JSONObject data = (new JSONObject(responseInStr))
						.getJSONObject("data");

				// Get the array of objects for clients
				JSONArray clients = data.getJSONArray(data.names().getString(0));
				mClientInfo = new ArrayList<HashMap<String, String>>();

				// For each client get the title, location and URL and put in
				// the HashMap
				for (int i = 0; i < clients.length(); i++) {
					// Each client must have title, location and url, or getString throws and the
					// whole list fails to load.
					JSONObject clientData = clients.getJSONObject(i);
					HashMap<String, String> client = new HashMap<String, String>();
					client.put("title", clientData.getString("title"));
					client.put("location", clientData.getString("location"));
					client.put("redirect_url", clientData.getString("url"));
					mClientInfo.add(client);
				}

				// Get Client List Header View and the TextView it contains
				View headerView = getLayoutInflater().inflate(
						R.layout.client_list_header, null);
				TextView header = (TextView) headerView.findViewById(R.id.header);
				header.setText(mTitle);

				// The header is added with isSelectable false so tapping it never reaches
				// onListItemClick with position 0.
				getListView().addHeaderView(headerView, null, false);

				// The data is loaded so the progress bar is no longer visible
				mClientListProgress.setVisibility(View.GONE);

				// Use simple adapter to display data from ArrayList
				ListAdapter adapter = new SimpleAdapter(ClientListActivity.this,
						mClientInfo, R.layout.client_list_item, new String[] {
								"title", "location" }, new int[] { R.id.title,
								R.id.location });
				// The header is added before the adapter is set, as ListView requires on older
				// platforms.
				setListAdapter(adapter);
			} catch (JSONException e) {
				// Failed to get response data
				handleError();
			}
		}
	};

	/**
	 * This error listener displays an error message to the user
	 */
	private Response.ErrorListener mGetListError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			handleError();
		}
	};
}
