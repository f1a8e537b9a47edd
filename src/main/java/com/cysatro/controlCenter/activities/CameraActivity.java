package com.cysatro.controlCenter.activities;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.adapters.CameraSectionsAdapter;
import com.cysatro.controlCenter.fragments.ArchivePlayerFragment;
import com.cysatro.controlCenter.fragments.CalendarFragment;
import com.cysatro.controlCenter.fragments.ContactDialogFragment;
import com.cysatro.controlCenter.fragments.InfoFragment;
import com.cysatro.controlCenter.fragments.LiveFragment;
import com.cysatro.controlCenter.fragments.PresetsFragment;
import com.cysatro.controlCenter.fragments.TimePickerFragment;
import com.cysatro.controlCenter.models.Preset;
import com.cysatro.controlCenter.utils.CheckLogin;
import com.cysatro.controlCenter.utils.DateConvertUtils;
import com.cysatro.controlCenter.utils.ExternalStorageUtils;
import com.cysatro.controlCenter.utils.PostImage;
import com.cysatro.controlCenter.views.ECViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a ViewPager with Live, Archive and Info views for a particular
 * Camera.
 */
public class CameraActivity extends FragmentActivity implements
		ActionBar.TabListener, CalendarFragment.onDateSelectedListener,
		TimePickerFragment.onTimeSelectedListener,
		PresetsFragment.onPresetSelectedListener,
		ArchivePlayerFragment.onUpdateArchiveWeatherListener,
		LiveFragment.onUpdateLiveWeatherListener {
	/**
	 * Used as the log tag for every lifecycle message this activity writes through
	 * ControlCenter.log.
	 */
	private static final String TAG = "CameraActivity";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * camera capture from a gallery pick, so the two values must stay distinct.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_SELECT_PHOTO = 2;

	private ArchivePlayerFragment mArchivePlayerFragment;
	private LiveFragment mLiveFragment;
	private InfoFragment mInfoFragment;

	private ECViewPager mECViewPager;
	private CameraSectionsAdapter mCameraSectionsAdapter;
	private ProgressBar mProgressBar;
	private List<Fragment> mFragments;

	private String mUsername;
	private String mUserId;
	private String mSid;
	private String mSearchURL;
	private String mPostVars;
	private String mCameraName;
	
	/**
	 * Name of the file the camera app is asked to write into. Captured before launching the camera
	 * because the result intent for EXTRA_OUTPUT captures carries no file path.
	 */
	private String mCurrentImageName = "";

	private ContactDialogFragment mContactsDialogFragment;
	private StringRequest mGetCameraConfigReq;

	public CheckLogin mCheckLogin;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ControlCenter.log(TAG, "onCreate");
		
		// Keeps the display on while the camera's live or archive views are open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_camera);

		// All extras are read without null checks on the bundle, so the launching intent must
		// carry them; a missing "username" makes the later "demo" comparisons throw.
		mSid = getIntent().getExtras().getString("sid");
		mUserId = getIntent().getExtras().getString("userid");
		mUsername = getIntent().getExtras().getString("username");
		mSearchURL = getIntent().getExtras().getString("search_url");
		mCameraName = getIntent().getExtras().getString("title");
		if (savedInstanceState != null) {
			mCurrentImageName = savedInstanceState.getString("current_image_name");
		}

		mProgressBar = (ProgressBar) findViewById(R.id.camera_progress);
		mECViewPager = (ECViewPager) findViewById(R.id.pager);
		// With at most three pages, a limit of 2 keeps every fragment alive while swiping.
		mECViewPager.setOffscreenPageLimit(2);
		mFragments = new ArrayList<Fragment>();

		mContactsDialogFragment = new ContactDialogFragment();

		// Tabs are built only when this config request answers; until then the progress bar is
		// shown and the pager has no adapter.
		String url = getIntent().getExtras().getString("url");
		mGetCameraConfigReq = new StringRequest(url,
				mGetCameraConfigResponse, mGetCameraConfigError);
		ControlCenter.getInstance().addToRequestQueue(mGetCameraConfigReq,
				"get_camera_config");

		mPostVars = getIntent().getExtras().getString("postvars");
		// The demo account gets no login-check thread, so mCheckLogin stays null and must be
		// null-checked wherever it is used.
		if (!mUsername.equals("demo")) {
			mCheckLogin = new CheckLogin(mPostVars, mUserId, mUsername);
			mCheckLogin.setName("Check Login Thread");
			mCheckLogin.start();
		}
	}

	/**
	 * Inflate menu bar
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_camera_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Camera option is only added when device has a back or front facing
		// camera
		PackageManager pm = getPackageManager();
		// The menu item is left hidden unless a back or front camera exists, so the capture branch
		// below only runs on devices that report one.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			MenuItem postToNotesFromCameraItem = menu
					.findItem(R.id.action_post_to_notes_from_camera);
			postToNotesFromCameraItem.setVisible(true);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_post_to_notes_from_camera:

			// Demo users cannot post; both post actions show the contact dialog instead.
			if (!mUsername.equals("demo")) {
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Ensure that there's a camera activity to handle the intent
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					// The image file is named after the camera plus the current date, e.g.
					// "Lobby_" followed by the date string; with no camera name only the date is
					// used.
					try {
						String imageName = "";
						String curDate = DateConvertUtils.dateToStr(new Date(),
								true);
						if (mCameraName != null) {
							imageName = mCameraName + "_";
						}

						photoFile = ExternalStorageUtils
								.createImageFile(imageName + curDate);
						// Stored so onActivityResult can locate the same file once the camera app
						// returns.
						mCurrentImageName = photoFile.getName();
					} catch (IOException ex) {
						// Error occurred while creating the File
						ex.printStackTrace();
					}

					// Continue only if the File was successfully created
					if (photoFile != null) {
						// Only reached when the file was created; if createImageFile threw,
						// photoFile stays null and no camera is launched.
						takePictureIntent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
						startActivityForResult(takePictureIntent,
								REQUEST_TAKE_PHOTO);
					}
				}
			} else {
				mContactsDialogFragment.show(getFragmentManager(),
						"contact_dialog_fragment");
			}
			break;
		case R.id.action_post_to_notes_from_gallery:

			if (!mUsername.equals("demo")) {
				// Create an intent to take pictures from the gallery
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, REQUEST_SELECT_PHOTO);
			} else {
				mContactsDialogFragment.show(getFragmentManager(),
						"contact_dialog_fragment");
			}

			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);

		// Cancelled or failed results are ignored, so nothing is uploaded.
		if (resultCode == RESULT_OK) {
			String curDate = DateConvertUtils.dateToStr(new Date(), true);
			String formattedCurrentDate = DateConvertUtils.formatDate(curDate,
					true);

			switch (requestCode) {
			case REQUEST_TAKE_PHOTO: {
				// Relies on mCurrentImageName having been set when the capture was started.
				File cameraImageFile = ExternalStorageUtils.getPictureFile(mCurrentImageName);

				// Upload camera image
				PostImage postImage = new PostImage(mCameraName, mPostVars,
						formattedCurrentDate, mOnPostImageCompleteListener);
				postImage.execute(cameraImageFile);
			}
				break;
			case REQUEST_SELECT_PHOTO:
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column so PostImage can be handed a File.
				Uri selectedImage = returnIntent.getData();
				String[] filePathColumn = { Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// A provider that gives no cursor, row or path has no file to post: that is reported
				// as a failed post.
				String filePath = null;
				if (cursor != null) {
					// Reads only the first row; the pick returns a single image.
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						filePath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
				if (filePath == null) {
					mOnPostImageCompleteListener.onPostImageCompleted(false);
					break;
				}

				File galleryImageFile = new File(filePath);

				// Upload gallery image
				PostImage postImage = new PostImage(mCameraName, mPostVars,
						formattedCurrentDate, mOnPostImageCompleteListener);
				postImage.execute(galleryImageFile);

				break;
			}
		}
	}

	/**
	 * Reports the upload outcome with a short toast; uses the application context so the toast
	 * does not depend on this activity still being shown. ShareLiveImageActivity reports with it too.
	 */
	static PostImage.onPostImageCompleteListener mOnPostImageCompleteListener = new PostImage.onPostImageCompleteListener() {
		@Override
		public void onPostImageCompleted(boolean isSuccessfull) {
			if (isSuccessfull) {
				Toast.makeText(ControlCenter.getInstance(),
						"Image posted to notes", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ControlCenter.getInstance(),
						"Failed to post image to notes", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this activity; its result needs the file name again.
		outState.putString("current_image_name", mCurrentImageName);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ControlCenter.log(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		ControlCenter.log(TAG, "onResume");

		// A pause ends the login-check thread; a new one takes the check up again.
		if (mCheckLogin != null && mCheckLogin.getState() == Thread.State.NEW) {
			mCheckLogin.setName("Check Login Thread");
			mCheckLogin.start();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		ControlCenter.log(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();

		ControlCenter.log(TAG, "onPause");

		// The login-check thread is stopped on every pause; the one made here starts on resume.
		if (mCheckLogin != null) {
			mCheckLogin.interrupt();
			mCheckLogin.stopCheckLogin();
			mCheckLogin = new CheckLogin(mPostVars, mUserId, mUsername);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		ControlCenter.log(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ControlCenter.log(TAG, "onDestory");

		// A config answer after this would build tabs on a destroyed activity
		mGetCameraConfigReq.cancel();
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Keeps the pager in step with the tab, the counterpart of the page-change listener set up
		// in setupTabs.
		mECViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Success response listener which paramatizes Live, Archive and Info
	 * fragments and adds them to the ViewPager.
	 */
	private Response.Listener<String> mGetCameraConfigResponse = new Response.Listener<String>() {
		@Override
		public void onResponse(String responseInStr) {
			// The progress bar is hidden before parsing, so it is gone even when parsing fails and
			// the activity finishes.
			mProgressBar.setVisibility(View.GONE);

			try {
				// Get response JSON Object
				JSONObject data = (new JSONObject(responseInStr))
						.getJSONObject("data");

				// Get the default tab
				String defaultTab = data.getString("default_tab");

				// Get the stream data
				JSONObject streamData = data.optJSONObject("stream");

				// If there is a stream add Live tab
				if (streamData != null && streamData.length() > 0
						&& !streamData.optString("mjpeg").isEmpty()) {
					// The Live tab is added only when the stream has a non-empty "mjpeg" URL.
					// Fragments are appended in the order Live, Archive, Info, which fixes the tab
					// order.
					mLiveFragment = LiveFragment.newInstance(
							defaultTab.equals("Live"), mCameraName, mPostVars,
							streamData.optString("mjpeg"), // stream URL
							streamData.optString("image"), // thumb URL
							data.optString("preset_list"),
							data.optString("ptz_js"), data.optString("ptz_js_vars"));
					mLiveFragment.setHasOptionsMenu(true);
					mFragments.add(mLiveFragment);
				}

				// No archives if value of no_archives is true
				boolean noArchives = data.optBoolean("no_archives");
				if (!noArchives) {
					// Get archive presets stored in a JSON Object
					JSONObject archives = data.optJSONObject("archives");
					// getJSONArray throws if "archives_order" is missing, which sends the whole
					// response to the error path and closes the activity.
					JSONArray archivesOrder = data.getJSONArray("archives_order");

					// Get default archive
					String defaultURL = null;
					String defaultArchive = data.optString("default_archive");

					// If there is a default archive add Archive tab
					if (archives != null && archives.length() > 0
							&& defaultArchive != null
							&& !defaultArchive.isEmpty() && archivesOrder != null) {

						ArrayList<Preset> presets = new ArrayList<Preset>();
						// Presets follow the order given in "archives_order", not the key order of
						// the "archives" object. An id with no matching entry throws and aborts
						// loading.
						for (int i = 0; i < archivesOrder.length(); i++) {
							// Get object by id for archive
							JSONObject archivePresetJSON = archives
									.getJSONObject(archivesOrder.getString(i));

							// Set default 'go to date' URL
							if (archivesOrder.getString(i).equals(defaultArchive)) {
								// Stays null unless some id in the order equals default_archive.
								defaultURL = archivePresetJSON
										.getString("images");
							}

							// Create new Preset object and set parameters
							Preset archivePreset = new Preset();
							archivePreset.setName(archivePresetJSON.getString("name"));
							archivePreset.setStartDate(archivePresetJSON.getString("start"));
							archivePreset.setEndDate(archivePresetJSON.getString("end"));
							archivePreset.setThumb(archivePresetJSON.getString("thumb"));
							archivePreset.setPath(archivePresetJSON.getString("path"));
							archivePreset.setGoToURL(archivePresetJSON.getString("images"));
							
							presets.add(archivePreset);
						}

						// Create new ArchivePlayerFragment
						mArchivePlayerFragment = ArchivePlayerFragment
								.newInstance(defaultURL, presets);
						mArchivePlayerFragment.setHasOptionsMenu(true);

						// Add to fragments ArrayList
						mFragments.add(mArchivePlayerFragment);
					}
				}

				// If there is data add info tab
				if (!data.optString("data_url").isEmpty()) {
					mInfoFragment = InfoFragment.newInstance(mCameraName,
							data.optString("data_url"));

					// Add to fragments ArrayList
					mFragments.add(mInfoFragment);
				}

				setupTabs(defaultTab);
			} catch (JSONException e) {
				// Failed to read response data from server.
				ControlCenter
						.showErrorMessage(CameraActivity.this, "Failed to load Data");
				// Any missing required field closes the activity after showing the error.
				finish();
			}
		}
	};

	/**
	 * Error response listener that outputs error message to user and closes
	 * activity.
	 */
	private Response.ErrorListener mGetCameraConfigError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ControlCenter.showErrorMessage(CameraActivity.this, "Failed to load Data");
			finish();
		}
	};

	/**
	 * setupTabs
	 * 
	 * <p>
	 * Set up the {@link android.app.ActionBar} tabs for the activity.
	 * <p>
	 * 
	 * @param defaultTab
	 */
	public void setupTabs(String defaultTab) {
		// Tabs are built once, after the fragment list is final, because the adapter takes
		// mFragments as it stands.
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each of the
		// sections of the activity.
		mCameraSectionsAdapter = new CameraSectionsAdapter(
				getSupportFragmentManager(), mFragments);

		// Setup Views and ViewPager
		mECViewPager.setAdapter(mCameraSectionsAdapter);

		// For each of the sections in the app, add a tab and specify this
		// Activity as the tab listener.
		for (int i = 0; i < mCameraSectionsAdapter.getCount(); i++) {
			actionBar.addTab(actionBar
					.newTab()
					.setText(mCameraSectionsAdapter.getPageTitle(i))
					.setTabListener(this));
		}

		// When swiping between different Sections, select the corresponding tab.
		// We can also use ActionBar.Tab#select() to do this if we have a
		// reference to the Tab.
		mECViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Keeps the selected tab in step when the user swipes between pages.
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// Show the default tab given by the server
		if (!defaultTab.isEmpty()) {
			if (defaultTab.equals("Live")) {
				mECViewPager.setCurrentItem(mFragments.indexOf(mLiveFragment));
			} else if (defaultTab.equals("Archive")) {
				mECViewPager.setCurrentItem(mFragments
						.indexOf(mArchivePlayerFragment));
			} else if (defaultTab.equals("Weather")) {
				mECViewPager.setCurrentItem(mFragments.indexOf(mInfoFragment));
			}
		}

		// Apply the landscape configuration if device is landscape
		int orientation = getResources().getConfiguration().orientation;
		// Calls onConfigurationChanged directly so views built after the config response also get
		// the landscape layout.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			onConfigurationChanged(getResources().getConfiguration());
		}
	}

	@Override
	public void onDateSelected(String date) {
		if (mArchivePlayerFragment != null) {
			mArchivePlayerFragment.updatePlayerDate(date);
		}
	}

	@Override
	public void onTimeSelected(String time) {
		if (mArchivePlayerFragment != null) {
			mArchivePlayerFragment.updatePlayerTime(time);
		}
	}

	@Override
	public void onPresetSelected(int presetsType, String goToURL) {
		if (mArchivePlayerFragment != null
				&& presetsType == PresetsFragment.ARCHIVE_PRESET) {
			mArchivePlayerFragment.updateArchivePreset(goToURL);
		} else if (mLiveFragment != null
				&& presetsType == PresetsFragment.LIVE_PRESET) {
			mLiveFragment.updateLivePreset(goToURL);
		}
	}

	@Override
	public void onUpdateArchiveWeather(String date) {
		if (mInfoFragment != null) {
			mInfoFragment.setDate(date);
		}
	}

	@Override
	public void onUpdateLiveWeather() {
		if (mInfoFragment != null) {
			// "0" is the value sent to the Info fragment when the Live view is showing instead of
			// an archive date.
			mInfoFragment.setDate("0");
		}
	}
}
