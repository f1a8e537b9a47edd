/*
 * Shows one camera's live MJPEG stream with pan, tilt and zoom buttons, an options menu and a
 * hidden strip of preset positions. The settings from newInstance are read in onCreate.
 * onCreateView binds the views and queues a Volley request for the presets; its JSON answer builds
 * Preset objects, finds the home preset, adds a hidden PresetsFragment and enables the menu items.
 * GetMjpegStream opens the stream off the UI thread when this is the default tab, when the tab
 * becomes visible, or on resume after onPause stopped it; on success it loads the camera's PTZ
 * script into a WebView, whose functions the buttons call. updateLivePreset lets only one preset
 * move run at a time, tracked by mUpdatingPreset and the progress bar.
 */
package com.cysatro.controlCenter.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.activities.ShareLiveImageActivity;
import com.cysatro.controlCenter.models.Preset;
import com.cysatro.controlCenter.views.MjpegInputStream;
import com.cysatro.controlCenter.views.MjpegView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment {

    public static final String TAG = "LiveFragment";
    /**
     * When true, onViewCreated starts the stream at once instead of waiting for
     * setUserVisibleHint(true).
     */
    private boolean mIsDefaultTab;
    private String mCameraName;
    private String mPostVars;
    private String mMjpegURL;
    private String mLiveSnapShotURL;
    /**
     * Set only by the presets response, when a preset's name equals the "homepreset" value; while
     * null, the home menu action does nothing.
     */
    private String mHomePresetURL;
    private String mPresetsURL;
    private String mPtzJsURL;
    /**
     * Inline script placed before the script at mPtzJsURL in loadPtzJS; both must be non-null for
     * the controls to load.
     */
    private String mPtzJsVars;
    private MjpegView mMjpegView;
    private TextView mCannotLoadStreamMsg;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private RelativeLayout mControlsAndPresetsContainer;
    private Button mLeftBtn;
    private Button mUpBtn;
    private Button mRightBtn;
    private Button mDownBtn;
    private Button mZoomInBtn;
    private Button mZoomOutBtn;
    private StringRequest mGetLivePresetsReq;
    private StringRequest mUpdateLivePresetReq;
    private ArrayList<Preset> mLivePresets; // collection of live presets
    private PresetsFragment mLivePresetsFragment;
    /**
     * Mirrors the show/hide state of mLivePresetsFragment, and is reset to true each time a new
     * presets fragment is added hidden.
     */
    private boolean mIsPresetsFragmentHidden = true;
    private boolean mUpdatingPreset; // whether or not a preset is already being updated
    /**
     * Set in onPause and read, then cleared, in onResume.
     */
    private boolean mStreamStoppedOnPause;
    /**
     * Kept from onCreateOptionsMenu so that a presets response arriving after the menu was built
     * can still enable its items.
     */
    private Menu mMenu;

    /**
     * Packs every setting into the arguments bundle so it survives fragment recreation;
     * presetListURL is stored under "preset_list" and read back into mPresetsURL.
     */
    public static LiveFragment newInstance(boolean isDefaultTab, String cameraName, String postVars, String mjpegURL, String liveSnapShotURL, String presetListURL, String ptzJsURL, String ptzJsVars) {
        LiveFragment liveFragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_default_tab", isDefaultTab);
        args.putString("camera_name", cameraName);
        args.putString("post_vars", postVars);
        args.putString("mjpeg_url", mjpegURL);
        args.putString("live_snapshot_url", liveSnapShotURL);
        args.putString("preset_list", presetListURL);
        args.putString("ptz_js", ptzJsURL);
        args.putString("ptz_js_vars", ptzJsVars);
        liveFragment.setArguments(args);

        return liveFragment;
    }

    /**
     * The pager may call this before onCreateView, which is why nothing happens while mMjpegView
     * is still null; each switch to visible starts a new stream task.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ControlCenter.log(TAG, "isVisibleToUser " + isVisibleToUser);
        // Once the view exists, load or stop the stream
        if (mMjpegView != null) {

            if (isVisibleToUser) {

                // onConfigurationChanged skips tabs that are not visible, so it is re-run here to
                // hide the action bar and controls for a tab that becomes visible while in
                // landscape.
                if (this.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    onConfigurationChanged(getActivity().getResources().getConfiguration());
                }

                new GetMjpegStream().execute(mMjpegURL);

                // The Info tab shows live data again while the Live tab is shown
                ((onUpdateLiveWeatherListener) getActivity()).onUpdateLiveWeather();
            } else {
                // Stop playback when not visible so it doesn't take up resources
                if (mMjpegView.isStreaming()) {
                    mMjpegView.stopPlayback();
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ControlCenter.log(TAG, "onAttach");
    }

    /**
     * getArguments is only filled when the fragment was made with newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlCenter.log(TAG, "onCreate");

        Bundle args = this.getArguments();
        mIsDefaultTab = args.getBoolean("is_default_tab");
        mCameraName = args.getString("camera_name");
        mPostVars = args.getString("post_vars");
        mMjpegURL = args.getString("mjpeg_url");
        mLiveSnapShotURL = args.getString("live_snapshot_url");
        mPtzJsURL = args.getString("ptz_js");
        mPtzJsVars = args.getString("ptz_js_vars");
        mPresetsURL = args.getString("preset_list");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ControlCenter.log(TAG, "onCreateOptionsMenu");
        this.mMenu = menu;
        inflater.inflate(R.menu.fragment_live_menu, menu);
    }

    /**
     * The preset items are enabled only once the presets were parsed and their fragment built;
     * this also covers a menu rebuilt after the response came.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ControlCenter.log(TAG, "onPrepareOptionsMenu");
        if (mLivePresets != null && mLivePresetsFragment != null) {
            MenuItem showPresetsItem = menu.findItem(R.id.action_show_live_presets);
            showPresetsItem.setEnabled(true);
            showPresetsItem.setIcon(R.drawable.ic_menu_preset);

            MenuItem goToHomePresetItem = menu.findItem(R.id.action_go_to_home_preset);
            goToHomePresetItem.setEnabled(true);
            goToHomePresetItem.setIcon(R.drawable.ic_menu_refresh);
        }
        // Only show share live image (i.e the snapshot menu button if the snapshot URL is present)
        if (mLiveSnapShotURL != null && !mLiveSnapShotURL.isEmpty()) {
            menu.findItem(R.id.action_share_live_image).setVisible(true);
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        ControlCenter.log(TAG, "onDestroyOptionsMenu");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Show live presets / thumbs
            case R.id.action_show_live_presets: {
                FragmentManager fmr = this.getFragmentManager();
                FragmentTransaction ft = fmr.beginTransaction();

                // Flips between show and hide in one transaction and keeps the flag in step with
                // it.
                if (mIsPresetsFragmentHidden) {
                    ft.show(mLivePresetsFragment);
                    mIsPresetsFragmentHidden = false;
                } else {
                    ft.hide(mLivePresetsFragment);
                    mIsPresetsFragmentHidden = true;
                }

                ft.commit();
                return true;
            }
            case R.id.action_go_to_home_preset: {
                // Needs both a parsed preset list and a home preset found in it.
                if (mLivePresets != null && mHomePresetURL != null) {
                    updateLivePreset(mHomePresetURL);
                }
                return true;
            }
            case R.id.action_share_live_image: {
                // The share screen gets the camera name, the post vars and the snapshot URL it
                // needs to fetch the image itself.
                Intent intent = new Intent(getActivity(), ShareLiveImageActivity.class);
                intent.putExtra("camera_name", mCameraName);
                intent.putExtra("post_vars", mPostVars);
                intent.putExtra("live_snapshot_url", mLiveSnapShotURL);
                getActivity().startActivity(intent);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    // handle the response of the get live presets request
    private Response.Listener<String> mGetLivePresetsResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            try {
                JSONObject jObj = new JSONObject(response);
                JSONObject dataJSON = jObj.getJSONObject("data");
                JSONObject allLivePresets = dataJSON.getJSONObject("presets");
                JSONArray livePresetsOrder = dataJSON.getJSONArray("presets_order");

                // Each response replaces the list instead of appending to it.
                mLivePresets = new ArrayList<Preset>();

                for (int i = 0; i < livePresetsOrder.length(); i++) {
                    JSONObject livePresetJSON = allLivePresets.getJSONObject(livePresetsOrder.getString(i));
                    Preset livePresetObj = new Preset();

                    // A missing "homepreset", or a name in the order array with no entry in
                    // presets, throws JSONException, and the catch below drops the rest of the
                    // response.
                    if (livePresetsOrder.getString(i).equals(dataJSON.getString("homepreset"))) {
                        mHomePresetURL = livePresetJSON.getString("goto_url");
                    }

                    livePresetObj.setName(livePresetsOrder.getString(i));
                    livePresetObj.setThumb(livePresetJSON.getString("image"));
                    livePresetObj.setGoToURL(livePresetJSON.getString("goto_url"));

                    mLivePresets.add(livePresetObj);
                }

                // Added hidden, so the first tap on the presets menu item shows it.
                mLivePresetsFragment = PresetsFragment.newInstance(PresetsFragment.LIVE_PRESET, mLivePresets);
                FragmentManager fmr = getFragmentManager();
                FragmentTransaction ft = fmr.beginTransaction();
                // A presets fragment of an earlier view is replaced, not stacked
                Fragment oldPresets = fmr.findFragmentById(R.id.live_controls_presets_container);
                if (oldPresets != null) {
                    ft.remove(oldPresets);
                }
                ft.add(R.id.live_controls_presets_container, mLivePresetsFragment);
                ft.hide(mLivePresetsFragment);
                mIsPresetsFragmentHidden = true;
                ft.commit();

                // Now that we have the thumbs loaded in, enable the options menu
                if (mMenu != null && getUserVisibleHint()) {
                    MenuItem showPresetsItem = mMenu.findItem(R.id.action_show_live_presets);
                    showPresetsItem.setEnabled(true);
                    showPresetsItem.setIcon(R.drawable.ic_menu_preset);

                    MenuItem goToHomePresetItem = mMenu.findItem(R.id.action_go_to_home_preset);
                    goToHomePresetItem.setEnabled(true);
                    goToHomePresetItem.setIcon(R.drawable.ic_menu_refresh);
                }

            } catch (JSONException e) {
                // Do nothing if thumbnails were not returned
            }
        }
    };

    // handle the response of the get live presets request error
    private Response.ErrorListener mGetLivePresetsError = new Response.ErrorListener() {
        // Failures are ignored, so the preset menu items keep whatever state the menu resource
        // gives them.
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    // handle the response of the update preset request
    private Response.Listener<String> mUpdatePresetResponse = new Response.Listener<String>() {
        // Clearing the flag lets updateLivePreset accept the next move.
        @Override
        public void onResponse(String response) {
            mUpdatingPreset = false;
            mProgressBar.setVisibility(View.GONE);
        }
    };
    // handle the response of the update preset request error
    private Response.ErrorListener mUpdatePresetError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mUpdatingPreset = false;
            mProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Inflates the layout, wires up the camera control buttons and requests the live presets
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ControlCenter.log(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_live, container, false);

        // The camera name label is set only when a name was passed in.
        if (mCameraName != null) {
            TextView cameraName = (TextView) view.findViewById(R.id.camera_name);
            cameraName.setText(mCameraName);
        }

        mMjpegView = (MjpegView) view.findViewById(R.id.mjpegView);
        mCannotLoadStreamMsg = (TextView) view.findViewById(R.id.cannot_load_stream);
        mProgressBar = (ProgressBar) view.findViewById(R.id.mjpeg_progress);
        mWebView = (WebView) view.findViewById(R.id.webView);

        mControlsAndPresetsContainer = (RelativeLayout) view.findViewById(R.id.live_controls_presets_container);

        // Set up the button listeners
        mLeftBtn = (Button) view.findViewById(R.id.left_btn);
        mLeftBtn.setOnClickListener(this.mControlsBtnListener);
        mRightBtn = (Button) view.findViewById(R.id.right_btn);
        mRightBtn.setOnClickListener(this.mControlsBtnListener);
        mUpBtn = (Button) view.findViewById(R.id.up_btn);
        mUpBtn.setOnClickListener(this.mControlsBtnListener);
        mDownBtn = (Button) view.findViewById(R.id.down_btn);
        mDownBtn.setOnClickListener(this.mControlsBtnListener);
        mZoomInBtn = (Button) view.findViewById(R.id.zoom_in_btn);
        mZoomInBtn.setOnClickListener(this.mControlsBtnListener);
        mZoomOutBtn = (Button) view.findViewById(R.id.zoom_out_btn);
        mZoomOutBtn.setOnClickListener(this.mControlsBtnListener);

        // The presets are requested on every view creation, and the request is cancelled in
        // onPause (onResume sends it again if it had not answered).
        mGetLivePresetsReq = new StringRequest(mPresetsURL, mGetLivePresetsResponse, mGetLivePresetsError);
        // Queued under the "get_preset_request" tag in the app-wide Volley queue.
        ControlCenter.getInstance().addToRequestQueue(mGetLivePresetsReq, "get_preset_request");

        return view;
    }

    // handle the clicks on the directional buttons
    private View.OnClickListener mControlsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    mWebView.loadUrl("javascript:inc_pantilt_left(3)");
                    break;
                case R.id.up_btn:
                    mWebView.loadUrl("javascript:inc_pantilt_up(3)");
                    break;
                case R.id.right_btn:
                    mWebView.loadUrl("javascript:inc_pantilt_right(3)");
                    break;
                case R.id.down_btn:
                    mWebView.loadUrl("javascript:inc_pantilt_down(3)");
                    break;
                case R.id.zoom_out_btn:
                    mWebView.loadUrl("javascript:inc_zoom_out(3)");
                    break;
                case R.id.zoom_in_btn:
                    mWebView.loadUrl("javascript:inc_zoom_in(3)");
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ControlCenter.log(TAG, "onViewCreated");

        // Other tabs start their stream from setUserVisibleHint once they are shown.
        if (this.mIsDefaultTab) {
            // download and play the video for the default tab
            new GetMjpegStream().execute(mMjpegURL);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ControlCenter.log(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        ControlCenter.log(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        ControlCenter.log(TAG, "onResume");

        // The stream that onPause stopped plays again while this tab is shown
        if (mStreamStoppedOnPause && getUserVisibleHint()) {
            new GetMjpegStream().execute(mMjpegURL);
        }
        // Cleared even when the tab is hidden, so a stop made while paused does not restart the
        // stream on a later resume.
        mStreamStoppedOnPause = false;

        // A presets request cancelled on pause before its answer came is sent again
        if (mGetLivePresetsReq != null && mGetLivePresetsReq.isCanceled() && mLivePresets == null) {
            mGetLivePresetsReq = new StringRequest(mPresetsURL, mGetLivePresetsResponse, mGetLivePresetsError);
            ControlCenter.getInstance().addToRequestQueue(mGetLivePresetsReq, "get_preset_request");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ControlCenter.log(TAG, "onPause");

        // If the stream is playing stop it; onResume plays it again
        mMjpegView.stopPlayback();
        mStreamStoppedOnPause = true;

        // Cancelled so no response lands while paused; onResume uses isCanceled together with a
        // null mLivePresets to decide whether to send it again.
        if (mGetLivePresetsReq != null)
            mGetLivePresetsReq.cancel();

        if (mUpdateLivePresetReq != null) {
            mUpdateLivePresetReq.cancel();
            // The cancelled move calls no listener, so it is ended here
            mUpdatingPreset = false;
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ControlCenter.log(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ControlCenter.log(TAG, "onDestoryView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ControlCenter.log(TAG, "onDetach");
    }

    /**
     * doInBackground opens the HTTP connection off the UI thread and returns a wrapped stream or
     * null; onPostExecute runs on the UI thread and either plays, reports or closes it.
     */
    public class GetMjpegStream extends AsyncTask<String, Void, MjpegInputStream> {

        @Override
        protected MjpegInputStream doInBackground(String... urlStr) {
            ControlCenter.log(TAG, "doInBackground(" + urlStr[0] + ")");
            MjpegInputStream res = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlStr[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connect and read each wait at most 5000 ms; the read timeout also applies to
                // later reads from the wrapped stream.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                // getResponseCode sends the request and blocks until the status line arrives.
                int status = urlConnection.getResponseCode();

                // A 401 gives null. Other error statuses make getInputStream throw IOException,
                // which is caught below and also gives null.
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // unauthorized: no stream is returned
                    urlConnection.disconnect();
                } else {
                    res = new MjpegInputStream(urlConnection.getInputStream());
                }
            } catch (MalformedURLException e) {
                // malformed URL: no stream is returned
            } catch (IOException e) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(MjpegInputStream result) {
            ControlCenter.log(TAG, "onPostExecute(" + result + ")");
            // hide loading progress bar
            mProgressBar.setVisibility(View.GONE);

            // Null covers a bad URL, a 401, a timeout or any other IOException.
            if (result == null) {
                // cannot load stream message
                mCannotLoadStreamMsg.setVisibility(View.VISIBLE);
            } else if (getUserVisibleHint()){
                // Only a tab that is still visible takes the stream; SIZE_BEST_FIT scales the
                // frames to the view.
                mMjpegView.setSource(result);
                mMjpegView.setDisplayMode(MjpegView.SIZE_BEST_FIT);

                // Load the Java Script and asynchronously set which buttons are enabled
                loadPtzJS();

            } else {
                // The tab was left meanwhile: the stream is closed, not kept open
                try {
                    result.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    /**
     * Load in the PTZ Java Script and enable the directional buttons once it is done loading
     */
    public void loadPtzJS() {
        if (mPtzJsURL != null && mPtzJsVars != null) {
            String ptzJS = "<html><head><script type=\"text/javascript\">" + mPtzJsVars + "</script><script type=\"text/javascript\" src=\"" + mPtzJsURL + "\"></script></head></html>";
            mWebView.getSettings().setJavaScriptEnabled(true);
            // The HTML is passed as data, not loaded from a URL.
            mWebView.loadData(ptzJS, "text/html", "UTF-8");
            // Enable the buttons asynchronously once the web view is finished loading
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    mLeftBtn.setEnabled(true);
                    mRightBtn.setEnabled(true);
                    mUpBtn.setEnabled(true);
                    mDownBtn.setEnabled(true);
                    mZoomInBtn.setEnabled(true);
                    mZoomOutBtn.setEnabled(true);
                }
            });
        }
    }

    /**
     * Ensure the last live preset is no longer being updated then
     * start the progress, begin the request to update the live preset
     * and set the flag specifying that it is updating to true
     *
     * @param presetURL the URL that moves the camera to the preset
     */
    public void updateLivePreset(String presetURL) {
        // A second call while a move is in flight only logs; the flag is cleared by either update
        // listener or by onPause.
        if (!mUpdatingPreset) {
            mProgressBar.setVisibility(View.VISIBLE);
            mUpdateLivePresetReq = new StringRequest(presetURL, mUpdatePresetResponse, mUpdatePresetError);
            ControlCenter.getInstance().addToRequestQueue(mUpdateLivePresetReq, "update_preset_request");
            mUpdatingPreset = true;
        } else {
            ControlCenter.log(TAG, "still updating preset");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ControlCenter.log(TAG, "onConfigurationChanged");

        // Only the visible tab acts, since every tab shares the activity's action bar; the
        // container check skips calls made before onCreateView.
        if (getUserVisibleHint() && mControlsAndPresetsContainer != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Hide the action bar in landscape
                getActivity().getActionBar().hide();
                // Hide live controls and presets
                mControlsAndPresetsContainer.setVisibility(View.GONE);

            } else {
                // Show the action bar in other orientations
                getActivity().getActionBar().show();
                // Show live controls and presets
                mControlsAndPresetsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callback for updating live weather
     */
    public interface onUpdateLiveWeatherListener {
        public void onUpdateLiveWeather();
    }
}
