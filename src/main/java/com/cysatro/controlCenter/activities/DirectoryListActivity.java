/*
 * Loads a list of directory entries from the URL passed in as "redirect_url" and shows each
 * entry's title in a plain list. The request goes out in onCreate through the shared ControlCenter
 * request queue. Its listener parses the "data.Clients" array into mCategories and fills the
 * adapter, while a parse or network failure shows an error and closes the screen. onStop cancels a
 * pending load and onStart resends it, with the visible progress bar marking that no answer has
 * come yet.
 */
package com.cysatro.controlCenter.activities;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryListActivity extends ListActivity {

	private static final String TAG = "DirectoryListActivity";
	private StringRequest mGetDirectoryListReq;
	private String mSid;
	private String mUserId;
	private String mUsername;
	private String mSearchURL;
	private ProgressBar mDirectoryListProgress;
	/**
	 * Parsed "Clients" array, which onListItemClick reads by position; it stays null until a
	 * response has been parsed.
	 */
	private JSONArray mCategories;

	private Response.Listener<String> mGetListResponse = new Response.Listener<String>() {

		@Override
		public void onResponse(String responseInStr) {
			try {
				JSONObject responseInJSON = new JSONObject(responseInStr);
				mCategories = responseInJSON.getJSONObject("data").getJSONArray(
						"Clients");
				// Titles are copied in array order, so list position i maps back to mCategories
				// index i; an entry without "title" throws and sends the whole load to
				// handleError.
				String[] names = new String[mCategories.length()];
				for (int i = 0; i < mCategories.length(); i++)
					names[i] = mCategories.getJSONObject(i).getString("title");
				// Hiding the progress bar also tells onStart that the load finished, so a later
				// stop and start will not resend it.
				mDirectoryListProgress.setVisibility(View.GONE);
				setListAdapter(new ArrayAdapter<String>(
						DirectoryListActivity.this, R.layout.directory_list_item,
						names));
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
		setContentView(R.layout.activity_directory);
		// The starting intent must carry extras; these session values are passed on unchanged by
		// startActivity.
		mSid = getIntent().getExtras().getString("sid");
		mUserId = getIntent().getExtras().getString("userid");
		mUsername = getIntent().getExtras().getString("username");
		mSearchURL = getIntent().getExtras().getString("search_url");
		mDirectoryListProgress = (ProgressBar) findViewById(R.id.directory_list_progress);
		String redirectURL = getIntent().getExtras().getString("redirect_url");
		mGetDirectoryListReq = new StringRequest(redirectURL, mGetListResponse,
				mGetListError);
		ControlCenter.getInstance().addToRequestQueue(mGetDirectoryListReq,
				"get_directory");
	}

	@Override
	protected void onStart() {
		super.onStart();
		ControlCenter.log(TAG, "onStart");
		// A list request cancelled on stop before its answer came is sent again
		if (mGetDirectoryListReq.isCanceled() && mDirectoryListProgress.getVisibility() == View.VISIBLE) {
			// A cancelled request is not reused: a new one is built for the same URL and stored,
			// so onStop cancels the current one.
			mGetDirectoryListReq = new StringRequest(mGetDirectoryListReq.getUrl(), mGetListResponse,
					mGetListError);
			ControlCenter.getInstance().addToRequestQueue(mGetDirectoryListReq,
					"get_directory");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlCenter.log(TAG, "onResume");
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
		// Cancelling on stop drops a pending list load; onStart sends it again on return.
		if (mGetDirectoryListReq != null)
			mGetDirectoryListReq.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ControlCenter.log(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		// Queries typed here go to ProjectCameraListActivity, so a search opens that screen's
		// results rather than filtering this list.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(new ComponentName(this,
						ProjectCameraListActivity.class)));
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			JSONObject singleCategory = mCategories.getJSONObject(position);

			String next = singleCategory.getString("next");
			String nextType = singleCategory.getString("next_type");
			String title = singleCategory.getString("title");
			String url = singleCategory.getString("url");
			Intent intent = new Intent();
			intent.putExtra("redirect_url", url);
			intent.putExtra("title", title);
			
			// Only entries whose "next" is "list" navigate: "list_plain" opens ClientListActivity
			// and "list_grouped" opens ProjectCameraListActivity.
			if (next.equals("list")) {
				if (nextType.equals("list_plain"))
					intent.setClass(DirectoryListActivity.this, ClientListActivity.class);
				else if (nextType.equals("list_grouped"))
					intent.setClass(DirectoryListActivity.this, ProjectCameraListActivity.class);
				startActivity(intent);
			}

		} catch (JSONException e) {
			handleError();
		}
	}

	/**
	 * Common failure path for network, parse and tap errors: it shows a fixed message and closes
	 * the screen.
	 */
	public void handleError() {
		ControlCenter.showErrorMessage(this, "Failed to load data");
		finish();
	}
	
	@Override
	public void startActivity(Intent intent) {
		intent.putExtra("sid", mSid);
		intent.putExtra("userid", mUserId);
		intent.putExtra("username", mUsername);
		intent.putExtra("search_url", mSearchURL);
		super.startActivity(intent);
	}
}
