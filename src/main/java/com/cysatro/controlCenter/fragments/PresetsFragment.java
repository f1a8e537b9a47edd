/*
 * Shows a row of preset thumbnails with names, built from a Preset list in its arguments; tapping
 * one passes the preset type and its goto URL to the host activity. onAttach casts the activity to
 * onPresetSelectedListener, so the host must implement it. The instance is retained across
 * activity recreation, while its view is rebuilt from the arguments in each onCreateView.
 * LiveFragment creates it with LIVE_PRESET and adds it hidden.
 */
package com.cysatro.controlCenter.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.models.Preset;

import java.util.ArrayList;

public class PresetsFragment extends Fragment {

    // type of preset: passed back to the listener when a preset is selected
    public static final int ARCHIVE_PRESET = 100;
    public static final int LIVE_PRESET = 200;
    public static final String TAG = "PresetsFragment";
    /**
     * Set in onAttach, which runs again after each activity recreation, so it always points to the
     * current activity.
     */
    public onPresetSelectedListener mCallback;

    /**
     * putParcelableArrayList needs Preset to be Parcelable; the list and its type are read back in
     * onCreateView.
     */
    public static PresetsFragment newInstance(int presetsType, ArrayList<Preset> presets) {
        PresetsFragment presetsFragment = new PresetsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("presets", presets);
        args.putInt("presets_type", presetsType);
        presetsFragment.setArguments(args);
        return presetsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ControlCenter.log(TAG, "onAttach");
        mCallback = (onPresetSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ControlCenter.log(TAG, "onCreate");
        // A retained instance survives configuration changes without being destroyed and created
        // again, so onCreate does not run again, but onAttach and onCreateView do.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ControlCenter.log(TAG, "onCreateView");

        Bundle args = this.getArguments();
        ArrayList<Preset> presets = args.getParcelableArrayList("presets");
        // Declared final so that the click listeners below can capture it.
        final int presetsType = args.getInt("presets_type");

        View mainView = inflater.inflate(R.layout.fragment_presets, container, false);

        LinearLayout presetsContainer = (LinearLayout) mainView.findViewById(R.id.presets_container);

        for (int i = 0; i < presets.size(); i++) {
            final Preset preset = presets.get(i);
            // Each item is inflated without a parent, and the view with id preset_item is the one
            // added to the container.
            View presetItemView = inflater.inflate(R.layout.preset_item, null);
            RelativeLayout presetItemContainer = (RelativeLayout) presetItemView.findViewById(R.id.preset_item);
            presetItemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing presetsType back lets a single activity callback tell live presets
                    // from archive presets.
                    mCallback.onPresetSelected(presetsType, preset.getGoToURL());
                }
            });
            NetworkImageView networkImageView = (NetworkImageView) presetItemView.findViewById(R.id.imageView);
            // Thumbnails are fetched through the app-wide Volley ImageLoader held by
            // ControlCenter.
            networkImageView.setImageUrl(preset.getThumb(), ControlCenter.getInstance().getImageLoader());
            TextView textView = (TextView) presetItemView.findViewById(R.id.textView);
            textView.setText(preset.getName());
            presetsContainer.addView(presetItemContainer);
        }

        return mainView;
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
    }

    public interface onPresetSelectedListener {
        public void onPresetSelected(int presetType, String gotoURL);
    }
}
