/*
 * Shows a camera's status page (weather, link speed, wireless signal, battery, solar level and a
 * map preview), all taken from one JSON reply. newInstance stores the camera name and data URL as
 * arguments. loadData sends a Volley string request, optionally with a date, when the view is
 * created while visible or when the page later becomes visible. The reply listener copies parts of
 * the "data" object into fields, and each setUp method then reads those fields and fills its
 * views. Transport or parse failures hide the progress bar and show an error, and queued requests
 * are cancelled on detach.
 */
package com.cysatro.controlCenter.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.activities.MapActivity;
import com.cysatro.controlCenter.utils.DateConvertUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {

    public final static String TAG = "InfoFragment";
    private ProgressBar mInfoProgressView;
    private TextView mTempView, mRelHumView, mWeatherDescView, mFeelsLikeView, mWindView, mWeatherUpdateDateView;
    private TextView mSpeedOMeterView, mWifiView, mBatteryView, mSolarPanelView;
    private NetworkImageView mWeatherIcon;
    private NetworkImageView mMapImage;
    private RelativeLayout mMapContainer, mWirelessContainer, mSolarContainer;
    /**
     * Read from the arguments in onCreate and passed to MapActivity when the map is tapped.
     */
    private String mCameraName;
    /**
     * Date sent with each load; null means no date parameter is added. It is only set by setDate
     * and only read when a load starts.
     */
    private String mDate;
    /**
     * Filled from the reply with optString, which gives "" for a missing key. After a successful
     * reply these are therefore empty rather than null, which is what the isEmpty checks in the
     * setUp methods rely on.
     */
    private String mBandwidth, mRateImage, mMapImageURL;
    /**
     * Stay 0.0 until a reply carries a "position" object, and a later reply without one keeps the
     * old values. A key missing inside "position" gives NaN, which stops setUpMap.
     */
    private double mLatitude, mLongitude;
    /**
     * Replaced on every reply, so it is null when the latest reply has no "weather" object.
     */
    private JSONObject mWeatherData;
    /**
     * Only replaced when the reply has a "solar" object, so an older value can outlive a reply
     * without one. A "solar" object without "info" sets it to null.
     */
    private JSONObject mSolarData;
    private JSONObject mWirelessRadioData, mWirelessCelluarData;
    /**
     * Only the exact value "fahrenheit" selects Fahrenheit fields in setUpWeather. mWirelessType
     * chooses which of the two wireless objects setUpWifi reads.
     */
    private String mTempUnits, mWirelessType;
    /**
     * Creates the fragment with both values stored as arguments. onCreate and loadData(String)
     * read them back, so the fragment must be built this way.
     */
    public static InfoFragment newInstance(String cameraName, String dataURL){
        InfoFragment infoFragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString("camera_name", cameraName);
        args.putString("data_url", dataURL);
        infoFragment.setArguments(args);

        return infoFragment;
    }

    /**
     * Runs on the main thread when the request succeeds. It hides the progress bar first, so the
     * bar is cleared even if parsing then fails.
     */
    private Response.Listener<String> mGetWeatherResponse = new Response.Listener<String>() {

        @Override
        public void onResponse(String responseInStr) {
            mInfoProgressView.setVisibility(View.GONE);
            try {
                JSONObject jsonResponse = new JSONObject(responseInStr);
                // getJSONObject throws when "data" is missing. That lands in the catch below,
                // which shows the error and leaves all fields from the previous reply untouched.
                JSONObject responseObj = jsonResponse.getJSONObject("data");
                mBandwidth = responseObj.optString("bandwidth");
                mRateImage = responseObj.optString("rate_image");
                mMapImageURL = responseObj.optString("map");
                // Coordinates only change when "position" is present; otherwise the previous pair
                // stays in place.
                if(responseObj.optJSONObject("position") != null) {
                    mLatitude = responseObj.optJSONObject("position").optDouble("latitude");
                    mLongitude = responseObj.optJSONObject("position").optDouble("longitude");
                }
                mWeatherData = responseObj.optJSONObject("weather");
                mTempUnits = responseObj.optString("temp_units");
                // Only the nested "info" object is kept.
                if(responseObj.optJSONObject("solar") != null) {
                    mSolarData = responseObj.optJSONObject("solar").optJSONObject("info");
                }
                mWirelessType = responseObj.optString("wireless_type");
                mWirelessRadioData = responseObj.optJSONObject("wireless_radio");
                mWirelessCelluarData = responseObj.optJSONObject("wireless");
                // The order of these calls does not matter; each reads only the fields set above.
                // Without a "weather" object the weather views are left as they are.
                if (mWeatherData != null) {
                    setUpWeather();
                }
                setUpSpeedOMeter();
                setUpMap();
                setUpWifi();
                setUpBattery();
                setUpSolar();


            } catch (JSONException e){
                ControlCenter.showErrorMessage(getActivity(), "Failed to load data");
            }

        }
    };

    /**
     * Called for network or HTTP failures. It mirrors the parse-failure path: it hides the bar and
     * shows the same message.
     */
    private Response.ErrorListener mGetWeatherError = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            mInfoProgressView.setVisibility(View.GONE);
            ControlCenter.showErrorMessage(getActivity(), "Failed to load data");
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ControlCenter.log(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlCenter.log(TAG, "onCreate");
        // getArguments() is null unless the fragment was built by newInstance, so this line needs
        // that.
        mCameraName = getArguments().getString("camera_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ControlCenter.log(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        mInfoProgressView = (ProgressBar) view.findViewById(R.id.info_progress);
        mWeatherIcon = (NetworkImageView) view.findViewById(R.id.weather_icon);
        mTempView = (TextView) view.findViewById(R.id.temp);
        mWeatherDescView = (TextView) view.findViewById(R.id.weather_desc);
        mWindView = (TextView) view.findViewById(R.id.wind);
        mRelHumView = (TextView) view.findViewById(R.id.rel_hum);
        mFeelsLikeView = (TextView) view.findViewById(R.id.feels_like);
        mWeatherUpdateDateView = (TextView) view.findViewById(R.id.weather_update_date);
        mWirelessContainer = (RelativeLayout) view.findViewById(R.id.wireless_container);
        mSolarContainer = (RelativeLayout) view.findViewById(R.id.solar_container);
        mSpeedOMeterView  = (TextView) view.findViewById(R.id.speedometer);
        mWifiView = (TextView) view.findViewById(R.id.wifi);
        mBatteryView = (TextView) view.findViewById(R.id.battery);
        mSolarPanelView = (TextView) view.findViewById(R.id.solar);
        mMapContainer = (RelativeLayout) view.findViewById(R.id.map_container);
        mMapImage = (NetworkImageView) view.findViewById(R.id.map);
        // Reads mLatitude and mLongitude at tap time, so the map opens at whatever the latest
        // reply set. Before any reply that is 0.0, 0.0.
        mMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewMapIntent = new Intent(getActivity(), MapActivity.class);
                viewMapIntent.putExtra("camera_name", mCameraName);
                viewMapIntent.putExtra("longitude", mLongitude);
                viewMapIntent.putExtra("latitude", mLatitude);
                startActivity(viewMapIntent);
            }
        });
        // Covers a page that is already visible when its view is built, since setUserVisibleHint
        // skipped the load while mInfoProgressView was still null.
        if(getUserVisibleHint()){
            loadData(mDate);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ControlCenter.log(TAG, "isVisibleToUser " + isVisibleToUser);

        // Data is fetched each time the page becomes visible; before onCreateView (the default
        // tab), onCreateView fetches it instead.
        if(isVisibleToUser && mInfoProgressView != null){
            loadData(mDate);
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
    }

    @Override
    public void onPause() {
        super.onPause();
        ControlCenter.log(TAG, "onPause");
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
        // An answer after this would find no activity
        ControlCenter.getInstance().getRequestQueue().cancelAll("get_info_data");

    }

    /**
     * Only stores the date; nothing is fetched until the next loadData.
     */
    public void setDate(String date) {
        mDate = date;
    }

    /**
     * Uses the URL stored by newInstance.
     */
    public void loadData(String date) {
        loadData(getArguments().getString("data_url"), date);
    }

    public void loadData(String dataUrl, String date){
        ControlCenter.log(TAG, "dataUrl " + dataUrl + " date " + date );
        // Both listeners hide this again, whichever way the request ends.
        mInfoProgressView.setVisibility(View.VISIBLE);
        // The date is joined with '&', so it is added to a query string already in the URL. For
        // example date "d1" gives "...&date=d1".
        if(date != null) {
            dataUrl += new StringBuilder("&date=").append(date).toString();
        }
        StringRequest infoDataReq = new StringRequest(dataUrl, mGetWeatherResponse, mGetWeatherError);
        // Requests all share the tag "get_info_data", so cancelling that tag (as onDetach does)
        // cancels every info request.
        ControlCenter.getInstance().addToRequestQueue(infoDataReq, "get_info_data");
    }

    public void setUpWeather(){

        // An empty or missing "image" leaves the icon as it was.
        if(!mWeatherData.optString("image").isEmpty()) {
            mWeatherIcon.setImageUrl("http://www.camvendor.example/users/flash/icons/android/" +  mWeatherData.optString("image"), new ImageLoader(ControlCenter.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public void putBitmap(String s, Bitmap bitmap) {

                }

                @Override
                public Bitmap getBitmap(String s) {
                    return null;
                }
            }));
        }

        // For example rel_humidity "45" gives "Relative Humidity: 45%"; a missing value leaves
        // only the label.
        if(!mWeatherData.optString("rel_humidity").isEmpty()) {
            mRelHumView.setText("Relative Humidity: " + mWeatherData.optString("rel_humidity") + "%");
        }else {
            mRelHumView.setText("Relative Humidity: " + " ");
        }
        if(!mWeatherData.optString("cloud_layer1_condition").isEmpty()) {
            mWeatherDescView.setText(mWeatherData.optString("cloud_layer1_condition"));
        } else {
            mWeatherDescView.setText("N/A");
        }
        String wind;
        String tempInStr;
        String feelsLike;

        // Any other units value, including an empty one, falls to the Celsius branch.
        if (!mTempUnits.isEmpty() && mTempUnits.equals("fahrenheit")){
            // All four values must be present, otherwise wind, feels-like and temperature all show
            // N/A together. For example wind_miles_per_hour "12", wind_dir_text_short "NW" and
            // temp_f "70" give "12 MPH NW" and "70°F".
            if (!mWeatherData.optString("wind_miles_per_hour").isEmpty() && !mWeatherData.optString("wind_dir_text_short").isEmpty() &&
                    !mWeatherData.optString("humidex_f").isEmpty() && !mWeatherData.optString("temp_f").isEmpty() ) {
                wind = new StringBuilder(mWeatherData.optString("wind_miles_per_hour")).append(" MPH ").append(mWeatherData.optString("wind_dir_text_short")).toString();
                 feelsLike = new StringBuilder(mWeatherData.optString("humidex_f")).append('\u00B0').append("F").toString();
                tempInStr = new StringBuilder(mWeatherData.optString("temp_f")).append('\u00B0').append("F").toString();
            } else {
                wind = " " + "N/A" + "  " + "N/A" + " ";
                feelsLike = "N/A";
                tempInStr = "N/A";
            }
        } else {
            if (!mWeatherData.optString("wind_meters_per_second").isEmpty() && !mWeatherData.optString("wind_dir_text_short").isEmpty() &&
                    !mWeatherData.optString("humidex_c").isEmpty() && !mWeatherData.optString("temp_c").isEmpty() ){
                wind = new StringBuilder(mWeatherData.optString("wind_meters_per_second")).append(" MPS ").append(mWeatherData.optString("wind_dir_text_short")).toString();
                feelsLike = new StringBuilder(mWeatherData.optString("humidex_c")).append('\u00B0').append("C").toString();
                tempInStr = new StringBuilder(mWeatherData.optString("temp_c")).append('\u00B0').append("C").toString();
            } else {
                wind = " " + "N/A" + "  " + "N/A" + " ";
                feelsLike = "N/A";
                tempInStr = "N/A";
            }
        }

        mWindView.setText("Wind: " + wind);
        mFeelsLikeView.setText("Feels Like: " + feelsLike);
        mTempView.setText(tempInStr);

        // optLong gives 0 when "time" is missing or unparsable, and 0 is treated as no time at
        // all.
        long weatherDataTime = mWeatherData.optLong("time");

        if(weatherDataTime != 0) {
            // time is in seconds
            Date dateInDate = new Date(weatherDataTime * 1000);
            String dateInStr = DateConvertUtils.dateToStr(dateInDate, false);
            String formattedDate = DateConvertUtils.formatDate(dateInStr, false);
            mWeatherUpdateDateView.setText("Weather Updated at " + formattedDate);
        } else {
            mWeatherUpdateDateView.setText(" ");
        }
    }

    /**
     * Shows the map only with a non-empty URL and two non-NaN coordinates. It never hides the
     * container again, so a later reply without a map leaves the old image in place.
     */
    public void setUpMap(){
        if(!mMapImageURL.isEmpty() && !Double.isNaN(mLatitude) && !Double.isNaN(mLongitude) ){
            if(mMapContainer.getVisibility() == View.GONE) {
                mMapContainer.setVisibility(View.VISIBLE);
            }
            // This cache stores nothing and always misses, so each call loads the image through
            // the shared request queue.
            mMapImage.setImageUrl(mMapImageURL, new ImageLoader(ControlCenter.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public void putBitmap(String s, Bitmap bitmap) {

                }

                @Override
                public Bitmap getBitmap(String s) {
                    return null;
                }
            }));
        }
    }

    public void setUpSpeedOMeter(){
        // The bandwidth text is set before the drawable is looked up. If no drawable matches, the
        // text changes but the container's visibility is left alone.
        if (!mBandwidth.isEmpty() && !mRateImage.isEmpty()){
            mSpeedOMeterView.setText(mBandwidth);
            // drawable name is the image file name without its extension
            int dotId = mRateImage.lastIndexOf('.');
            // Cuts at the last dot; a name with no dot is kept whole.
            if (dotId >= 0) {
                mRateImage = mRateImage.substring(0, dotId);
            }
            // Dots left after the extension is cut become underscores, since resource names can't
            // contain dots; lowercased in Locale.US, as in setUpWifi.
            mRateImage = mRateImage.toLowerCase(Locale.US).replace('.', '_');
            // getIdentifier returns 0 when no drawable has that name. For example "Rate.Fast.png"
            // becomes "rate_fast", and that name is what gets looked up.
            int id = getActivity().getResources().getIdentifier(mRateImage, "drawable", getActivity().getPackageName());
            if(id != 0){
                if(mWirelessContainer.getVisibility() == View.GONE) {
                    mWirelessContainer.setVisibility(View.VISIBLE);
                }
                if ( mSpeedOMeterView.getVisibility() == View.GONE){
                    mSpeedOMeterView.setVisibility(View.VISIBLE);
                }
                Drawable drawable = getActivity().getResources().getDrawable(id);
                mSpeedOMeterView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        }
    }

    /**
     * The image name starts empty, and it stays empty for any wireless type other than the two
     * handled here. The view only changes when a drawable for the chosen name exists.
     */
    public void setUpWifi(){
        String imageName = "";
        String wifiText = "";
        if(!mWirelessType.isEmpty()) {
            // For example signal_image "Signal-3.png" becomes "Signal-3", then "signal_3".
            if(mWirelessType.equals("wireless_radio") && mWirelessRadioData != null){
                String signalImage = mWirelessRadioData.optString("signal_image");
                int imgEndIndex = signalImage.lastIndexOf('.');
                // Same rule as the rate image: a name with no dot (or none at all) is kept whole.
                if (imgEndIndex >= 0) {
                    signalImage = signalImage.substring(0, imgEndIndex );
                }
                imageName = signalImage.toLowerCase(Locale.US).replace('-', '_');
                wifiText = mWirelessRadioData.optString("signal");
            } else if(mWirelessType.equals("wireless") && mWirelessCelluarData != null){
                 // For cellular data the drawable is chosen from three values, and "status"
                 // supplies the text.
                 wifiText = mWirelessCelluarData.optString("status");
                String usageInStr = mWirelessCelluarData.optString("usage");
                String carrierInStr =  mWirelessCelluarData.optString("g");
                String imageInStr = mWirelessCelluarData.optString("show3gimg");
                if (!carrierInStr.isEmpty() && !imageInStr.isEmpty()){
                    // The comparison ignores case. For example g "4g", usage "high" and show3gimg
                    // "4G.HIGH" match, giving "signal_connected_4G_HIGH".
                    if(imageInStr.toUpperCase().equals(carrierInStr.toUpperCase() + '.' + usageInStr.toUpperCase())){
                        imageName = "signal_connected_" + imageInStr.replace('.', '_');
                        int id = getActivity().getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
                        if (id == 0) {
                           // If the full name has no drawable, the usage value alone is tried, for
                           // example "signal_connected_high". That fallback is checked once more
                           // at the lookup below.
                           imageName = "signal_connected_" + usageInStr;
                        }
                    }
                }


            }

            // Both branches end here; a name with no matching drawable leaves the wireless views
            // unchanged.
            int id = getActivity().getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());

            if(id != 0){
                if(mWirelessContainer.getVisibility() == View.GONE) {
                    mWirelessContainer.setVisibility(View.VISIBLE);
                }
                if ( mWifiView.getVisibility() == View.GONE){
                    mWifiView.setVisibility(View.VISIBLE);
                }
                Drawable drawable = getActivity().getResources().getDrawable(id);
                mWifiView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                // An empty status or signal keeps whatever text the view had before.
                if(!wifiText.isEmpty()){
                    mWifiView.setText(wifiText);
                }
            }
        }
    }

    /**
     * Needs both percentages. The display value is shown as text, and the other value picks the
     * image in steps of ten.
     */
    public void setUpBattery(){
        if(mSolarData != null){
            Double batteryDisplayPercent = mSolarData.optDouble("battery_display_percent");
            Double batteryPercent = mSolarData.optDouble("battery_percent");
            if(!Double.isNaN(batteryDisplayPercent) && !Double.isNaN(batteryPercent)){
                // Formats in the default locale with at most one decimal, rounding half up. For
                // example 87.25 gives "87.3", and some locales use a comma as the separator.
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(1);
                numberFormat.setRoundingMode(RoundingMode.HALF_UP);
                String batteryDisp = numberFormat.format(batteryDisplayPercent);
                // round to the nearest ten to pick the matching image
                long batteryPerc = (Math.round(batteryPercent / 10.0) * 10);
                // For example battery_percent 67 gives 6.7, which rounds to 7 and then becomes 70,
                // so the name is "battery_70". A value of 45 gives 4.5, which Math.round sends up
                // to 5, so the name is "battery_50".
                String imageName = "battery_" + batteryPerc;
                int id = getActivity().getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
                if(id != 0){
                    if(mSolarContainer.getVisibility() == View.GONE) {
                        mSolarContainer.setVisibility(View.VISIBLE);
                    }
                    if ( mBatteryView.getVisibility() == View.GONE){
                        mBatteryView.setVisibility(View.VISIBLE);
                    }
                    Drawable drawable = getActivity().getResources().getDrawable(id);
                    mBatteryView.setText(new StringBuilder(batteryDisp).append('%').toString());
                    mBatteryView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        }
    }

    /**
     * Works the same way as setUpBattery but with the solar fields. It shares the solar container,
     * so either method can reveal it.
     */
    public void setUpSolar(){
        if(mSolarData != null){
            Double solarDisplayPercent = mSolarData.optDouble("solar_display_percent");
            Double solarPercent = mSolarData.optDouble("solar_percent");
            if(!Double.isNaN(solarDisplayPercent) && !Double.isNaN(solarPercent)){
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(1);
                numberFormat.setRoundingMode(RoundingMode.HALF_UP);
                String solarDisp = numberFormat.format(solarDisplayPercent);
                // For example solar_percent 34 gives 3.4, which rounds to 3 and then becomes 30,
                // so the drawable name is "solar_panel_30".
                long solarPerc = (Math.round(solarPercent / 10.0) * 10);
                String imageName = "solar_panel_" + solarPerc;
                int id = getActivity().getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
                if(id != 0){
                    if(mSolarContainer.getVisibility() == View.GONE) {
                        mSolarContainer.setVisibility(View.VISIBLE);
                    }
                    if ( mSolarPanelView.getVisibility() == View.GONE){
                        mSolarPanelView.setVisibility(View.VISIBLE);
                    }
                    Drawable drawable = getActivity().getResources().getDrawable(id);
                    mSolarPanelView.setText(new StringBuilder(solarDisp).append('%').toString());
                    mSolarPanelView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        }
    }
}
