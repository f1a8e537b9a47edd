/*
 * Shows projects and their cameras as a sectioned list, loaded from the "redirect_url" extra or,
 * for a search intent, from the search URL with the query appended. handleIntent resets the list,
 * shows the progress bar and sends one request. The listener turns each key of the "data" object
 * into a Project holding Camera entries, and buildList then adds one section per project. An empty
 * answer shows a message, while failures show an error and close the screen. Each new intent
 * reloads the list; onStop cancels a pending request and onStart resends it.
 */
package com.cysatro.controlCenter.activities;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.adapters.ProjectCameraAdapter;
import com.cysatro.controlCenter.adapters.SeparatedListAdapter;
import com.cysatro.controlCenter.models.Camera;
import com.cysatro.controlCenter.models.Project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCameraListActivity extends ListActivity {
	private static final String TAG = "ProjectCameraListActivity";
	private StringRequest mGetProjCamListReq;
	private SeparatedListAdapter mAdapter;
	/**
	 * Rebuilt for each load: handleIntent clears it and the adapter sections before every request,
	 * so sections never pile up across searches.
	 */
	private List<Project> mProjects;
	private String mSid;
	private String mUserId;
	private String mUsername;
	private String mSearchURL;
	private TextView mErrorMessageView;
	private ProgressBar mLoadingProgressView;
	private Response.Listener<String> mGetListResponse = new Response.Listener<String>() {

		@Override
		public void onResponse(String responseInStr) {

			// The progress bar is hidden before parsing, so onStart will not resend this request
			// even when parsing then fails.
			mLoadingProgressView.setVisibility(View.GONE);

			try {
				JSONObject responseInJSON = new JSONObject(responseInStr);
				JSONObject data = responseInJSON.optJSONObject("data");
				
				// An absent or empty "data" object counts as no results, not as an error.
				if (data != null && data.length() > 0) {
					Iterator<String> elements = data.keys();
					JSONArray servers;
					JSONObject serverInfo;
					Project project;
					ArrayList<Camera> cameras;

					while (elements.hasNext()) {
						project = new Project();
						cameras = new ArrayList<Camera>();
						String projName = elements.next();
						project.setName(projName);
						// Each key is a project name whose value is an array of camera objects;
						// any of the six fields missing throws and sends the whole load to
						// handleError.
						servers = data.getJSONArray(projName);
						for (int i = 0; i < servers.length(); i++) {
							serverInfo = servers.getJSONObject(i);
							Camera cam = new Camera();
							cam.setName(serverInfo.getString("title"));
							cam.setLocation(serverInfo.getString("location"));
							cam.setAccessURL(serverInfo.getString("url"));
							cam.setImageURL(serverInfo.getString("image"));
							cam.setStatus(serverInfo.getString("status"));
							cam.setPostVars(serverInfo.getString("postvars"));
							cameras.add(cam);
						}
						project.setServers(cameras);
						mProjects.add(project);
					}
					buildList();
				} else {
					// The query is read from the current intent, which onNewIntent replaces before
					// reloading; a search for "gate" with no matches shows No Results found for
					// "gate".
					if (getIntent().getExtras().getString("query") != null)
						mErrorMessageView.setText("No Results found for \""
								+ getIntent().getExtras().getString("query")
								+ "\"");
					else
						mErrorMessageView
								.setText(R.string.no_projects_and_cameras);
					mErrorMessageView.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				handleError();
			}

		}

	};

	private Response.ErrorListener mGetListError = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			handleError();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlCenter.log(TAG, "onCreate");
		setContentView(R.layout.activity_project_camera);
		mSid = getIntent().getExtras().getString("sid");
		mUserId = getIntent().getExtras().getString("userid");
		mUsername = getIntent().getExtras().getString("username");
		mSearchURL = getIntent().getExtras().getString("search_url");

		mErrorMessageView = (TextView) findViewById(R.id.error_message);
		mLoadingProgressView = (ProgressBar) findViewById(R.id.loading_progress);

		// One adapter lives for the screen's lifetime; handleIntent clears its sections instead of
		// making a new one.
		mAdapter = new SeparatedListAdapter(this);
		mProjects = new ArrayList<Project>();
		handleIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		// Searches started from this screen are sent to this same activity.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ControlCenter.log(TAG, "onNewIntent");
		// setIntent is needed because handleIntent reads the query and redirect URL through
		// getIntent(), not through its argument.
		setIntent(intent);
		handleIntent(intent);
	}

	public void handleIntent(Intent intent) {
		ControlCenter.log(TAG, "handleIntent()");
		mProjects.clear();
		mAdapter.clearSections();

		if (mErrorMessageView.getVisibility() == View.VISIBLE)
			mErrorMessageView.setVisibility(View.GONE);

		if (mLoadingProgressView.getVisibility() == View.GONE)
			mLoadingProgressView.setVisibility(View.VISIBLE);

		String url;
		// The parameter is joined with "&", so the search URL must already hold a query string;
		// for query "north gate" the request URL ends in "&search[text]=north%20gate".
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
			url = mSearchURL + "&search[text]="
					+ Uri.encode(getIntent().getExtras().getString("query"));
		else
			url = getIntent().getExtras().getString("redirect_url");

		// An earlier list still loading would add its projects to this one's
		if (mGetProjCamListReq != null)
			mGetProjCamListReq.cancel();
		mGetProjCamListReq = new StringRequest(url, mGetListResponse,
				mGetListError);
		ControlCenter.getInstance().addToRequestQueue(mGetProjCamListReq,
				"get_project_camera_list");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlCenter.log(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		ControlCenter.log(TAG, "onStart");
		// A list request cancelled on stop before its answer came is sent again
		if (mGetProjCamListReq.isCanceled() && mLoadingProgressView.getVisibility() == View.VISIBLE)
			handleIntent(getIntent());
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
		// Stop the list request if it is in progress; onStart sends it again
		if (mGetProjCamListReq != null)
			mGetProjCamListReq.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ControlCenter.log(TAG, "onDestroy");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The row is looked up through the sectioned adapter, which maps the list position to its
		// Camera.
		Camera cam = (Camera) l.getItemAtPosition(position);

		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("title", cam.getName());
		intent.putExtra("url", cam.getAccessURL());
		intent.putExtra("postvars", cam.getPostVars());

		startActivity(intent);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Every activity started here, including CameraActivity, receives the same session id,
		// user and search URL this screen was given.
		intent.putExtra("sid", mSid);
		intent.putExtra("userid", mUserId);
		intent.putExtra("username", mUsername);
		intent.putExtra("search_url", mSearchURL);
		super.startActivity(intent);
	}

	public void buildList() {
		// Sections follow the order of mProjects, each backed by its own ProjectCameraAdapter over
		// that project's cameras.
		for (int i = 0; i < mProjects.size(); i++)
			mAdapter.addSection(mProjects.get(i).getName(),
					new ProjectCameraAdapter(this, mProjects.get(i)
							.getServers()));
		setListAdapter(mAdapter);
	}

	/**
	 * Shared failure path for network and parse errors: it shows a fixed message and closes the
	 * screen.
	 */
	public void handleError() {
		ControlCenter.showErrorMessage(this, "Failed to load data");
		finish();
	}
}
