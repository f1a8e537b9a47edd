/*
 * Shows one archived camera image at a time and lets the user move through the archive with
 * previous, next and most-recent buttons, a time picker, a date picker and a presets panel that
 * can be shown or hidden. Every navigation request goes to an ArchivePlayerHelper. The helper
 * answers through the Callback methods: load an image path, report a new date, show that there is
 * no image, or enable and disable controls. Two flags, mGettingImage and mUpdatingPreset, drop
 * repeat requests until the matching callback arrives. The hosting activity must implement
 * onUpdateArchiveWeatherListener, and it receives the date of each image shown.
 */
package com.cysatro.controlCenter.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.models.Preset;
import com.cysatro.controlCenter.utils.ArchivePlayerHelper;
import com.cysatro.controlCenter.utils.DateConvertUtils;

import java.util.ArrayList;

public class ArchivePlayerFragment extends Fragment implements ArchivePlayerHelper.Callback {

	public static final int UPDATE_TIME = 0;
	public static final int UPDATE_DATE = 1;
	
	/**
	 * Set in onAttach by casting the hosting activity.
	 */
	private onUpdateArchiveWeatherListener mOnUpdateArchiveWeatherListener;
	private ArchivePlayerHelper mArchivePlayerHelper;
	private ProgressBar mProgressBar;
	    
	private ImageView  mImageView;
	
	private ArrayList<Preset> mArchivePresets;
    
	private PresetsFragment mPresetFragment;
	
	private RelativeLayout mControlsAndPresetsContainer;
	private Button mMostRecentBtnView;
	private Button mNextBtnView;
	private Button mPrevBtnView;
	private TextView mCurrentDateView;
	public static final String TAG = "ArchivePlayerFragment";
	
	private String mDefaultArchiveURL; 
	private boolean mDisableCalendar;
	private boolean mDisableTimePicker;
	
	/**
	 * Tracks whether mPresetFragment is hidden. It starts true because onCreateView adds that
	 * fragment already hidden, and the menu toggle flips it together with each show or hide.
	 */
	private boolean mIsPresetsFragmentHidden = true; 
	private Menu mMenu;
	
	/**
	 * Starts true, so the navigation buttons do nothing until the first image arrives or
	 * onShowNone clears it.
	 */
	private boolean mGettingImage = true; 
	/**
	 * Set when a preset change starts and cleared in onPrepareToLoadImage and onShowNone, so a
	 * second preset change is ignored while one is pending.
	 */
	private boolean mUpdatingPreset; 
	
	public interface onUpdateArchiveWeatherListener {
        public void onUpdateArchiveWeather(String date);
    }
	
	
		
	/**
	 * onCreate reads both values back from these arguments, so the fragment has to be built
	 * through this factory.
	 */
	public static ArchivePlayerFragment newInstance(String defaultArchiveURL, ArrayList<Preset> archivePresets) {
		ArchivePlayerFragment archivesFragment = new ArchivePlayerFragment();
		
		Bundle args = new Bundle(); 
		args.putString("default_archive_url", defaultArchiveURL);
		args.putParcelableArrayList("archive_presets", archivePresets);
		archivesFragment.setArguments(args);
		
		
		return archivesFragment;
	}
	
	
	
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		ControlCenter.log(TAG, "isVisibleToUser " + isVisibleToUser);
		
		if (isVisibleToUser) {	
			// Reapplies the orientation layout when the page becomes visible, because
			// onConfigurationChanged skips the layout change while the fragment is not visible.
			onConfigurationChanged(this.getActivity().getResources().getConfiguration());
		}
	}
	
	@Override
	public void onAttach( Activity activity) {
	    super.onAttach(activity);
	    
	    ControlCenter.log(TAG, "onAttach");
	    
	    // Throws ClassCastException if the activity does not implement the listener interface.
	    mOnUpdateArchiveWeatherListener = (onUpdateArchiveWeatherListener) activity;
	}
	
	@Override
	public void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		ControlCenter.log(TAG, "onCreate");
		
		
		// Is null unless newInstance supplied the arguments, and the next line would then fail.
		Bundle args = getArguments(); 
		mArchivePresets = args.getParcelableArrayList("archive_presets");
		mDefaultArchiveURL = args.getString("default_archive_url");
		
		// The helper keeps this fragment as the target for all its callbacks.
		mArchivePlayerHelper = new ArchivePlayerHelper(this);
		
		
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		 
		ControlCenter.log(TAG, "onCreateView");
	    View view = inflater.inflate(R.layout.fragment_archives, container, false);
	    
	    mImageView = (ImageView) view.findViewById(R.id.imageView);
		
	    mPrevBtnView =  (Button) view.findViewById(R.id.previmg);
	    mNextBtnView =  (Button) view.findViewById(R.id.nextimg);
	    mMostRecentBtnView =  (Button) view.findViewById(R.id.mrimg);
	    
	    mCurrentDateView = (TextView) view.findViewById(R.id.camera_name); 

	    mProgressBar = (ProgressBar) view.findViewById(R.id.camera_page_progress);
	    mControlsAndPresetsContainer = (RelativeLayout) view.findViewById(R.id.archives_controls_presets_container); 
	    
	    mPrevBtnView.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				// The three buttons share this guard. A tap while an image is still loading is
				// only logged.
				if (!mGettingImage) {
    				mProgressBar.setVisibility(View.VISIBLE);
    				mProgressBar.bringToFront(); 
    				// The flag is set before the helper call, so later taps are dropped until
    				// onResponse with a bitmap, or onShowNone, resets it.
    				mGettingImage = true; 
    				mArchivePlayerHelper.goToPreviousImage();
				} else {
					ControlCenter.log(TAG, "still getting image");
				} 
			}
		});
		
		mNextBtnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mGettingImage) {
    				mProgressBar.setVisibility(View.VISIBLE);
    				mProgressBar.bringToFront(); 
    				mGettingImage = true;
    				mArchivePlayerHelper.goToNextImage();
				} else {
					ControlCenter.log(TAG, "still getting image");
				}  
			}
		});
					
		mMostRecentBtnView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mGettingImage) {
    				mProgressBar.setVisibility(View.VISIBLE);
    				mProgressBar.bringToFront(); 
    				mGettingImage = true;
    				// Most recent reloads the archives with no date, which is the same call used
    				// when the view is first created.
    				mArchivePlayerHelper.loadArchives();
				} else {
					ControlCenter.log(TAG, "still getting image");
				} 
			}
		});
			

		// The script location has to be set before loadArchives so the first load uses the default
		// archive URL.
		mArchivePlayerHelper.setScriptLoc(mDefaultArchiveURL);
		mArchivePlayerHelper.loadArchives();
		
		mPresetFragment = PresetsFragment.newInstance(PresetsFragment.ARCHIVE_PRESET, mArchivePresets);
		
		FragmentManager fmr = getFragmentManager(); 
		FragmentTransaction ft = fmr.beginTransaction(); 
		
		// A presets fragment of an earlier view is replaced, not stacked
		Fragment oldPresets = fmr.findFragmentById(R.id.archives_controls_presets_container);
		if (oldPresets != null) {
			ft.remove(oldPresets);
		}
		mIsPresetsFragmentHidden = true;
		// The presets fragment goes into the controls container and is hidden in the same
		// transaction. This matches the initial value of mIsPresetsFragmentHidden.
		ft.add(R.id.archives_controls_presets_container, mPresetFragment); 
		ft.hide(mPresetFragment); 
		ft.commit(); 
		return view;
	 }

	 
	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 super.onCreateOptionsMenu(menu, inflater);
		 
		 ControlCenter.log(TAG, "onCreateOptionsMenu");
		 
		 // Kept so the enable and disable callbacks can change menu items after the menu is built.
		 mMenu = menu;
		 inflater.inflate(R.menu.fragment_archives_menu, menu);
		  
	 }
	 
	 @Override
	 public void onPrepareOptionsMenu(Menu menu) {
		 super.onPrepareOptionsMenu(menu);
		 // The stored flags are applied each time the menu is prepared. A disable that arrived
		 // before the menu existed still shows once the menu appears.
		 if (mDisableTimePicker) {
			 mMenu.findItem(R.id.action_choose_time).setIcon(R.drawable.ic_menu_clock_disabled).setEnabled(false); 
		} else {
			 menu.findItem(R.id.action_choose_time).setIcon(R.drawable.ic_menu_clock).setEnabled(true);
		}
		 
		 if (mDisableCalendar) {
			 menu.findItem(R.id.action_choose_date).setIcon(R.drawable.ic_menu_calendar_disabled).setEnabled(false); 
		} else {
			 menu.findItem(R.id.action_choose_date).setIcon(R.drawable.ic_menu_calendar).setEnabled(true);
		}
	 }
	 
	 @Override
	 public void onDestroyOptionsMenu() {
		 super.onDestroyOptionsMenu();
		 ControlCenter.log(TAG, "menu " + mMenu);
		 ControlCenter.log(TAG, "onDestroyOptionsMenu");
	 }
	 
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
         	case R.id.action_choose_time:
         		// The time picker lists the image times the helper currently holds.
         		DialogFragment timePicker = TimePickerFragment.newInstance(mArchivePlayerHelper.getImageTimes());
         		timePicker.show(getFragmentManager(), "time_picker");
         		break;
         	case R.id.action_choose_date:
         		// The calendar opens on the current date and is limited to the helper's start and
         		// end dates.
         		DialogFragment calendarFragment = CalendarFragment.newInstance(mArchivePlayerHelper.getCurDateInString(), 
         				mArchivePlayerHelper.getStartDateInString(), mArchivePlayerHelper.getEndDateInString());
         		calendarFragment.show(getActivity().getSupportFragmentManager(), "date_picker");
         		break;
         	case R.id.action_choose_archive_preset:
         		ControlCenter.log(TAG, "action_choose_archive_preset");
         		
         		FragmentManager fmr = getFragmentManager(); 
        		FragmentTransaction ft = fmr.beginTransaction(); 
        		
        		// Each selection flips between show and hide, and the flag is updated inside the
        		// same branch.
        		if (mIsPresetsFragmentHidden) {
        			ft.show(mPresetFragment); 
        			mIsPresetsFragmentHidden = false;
        		} else {
        			ft.hide(mPresetFragment);
        			mIsPresetsFragmentHidden = true;
        		}
 
        		ft.commit(); 
        		break; 
         		
		}
	         
	     // Returns true for every item, including ids not handled above.
	     return true;
	 }

	
	/**
	 * Shows the progress bar and asks the helper to jump. Unlike the buttons, it does not set
	 * mGettingImage.
	 */
	public void updatePlayerDate(String date) {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.bringToFront(); 
		mArchivePlayerHelper.jumpToDate(date);
	}
	
	public void updatePlayerTime(String time) {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.bringToFront(); 
		mArchivePlayerHelper.jumpToTime(time);
	}
	
	public void updateArchivePreset(String newArchiveUrl) {
		// A new preset URL is dropped while a previous one is still loading. The flag is set only
		// after the load has been requested.
		if (!mUpdatingPreset) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.bringToFront(); 
			
			mArchivePlayerHelper.setScriptLoc(newArchiveUrl);
			mArchivePlayerHelper.loadArchives();
			mUpdatingPreset = true;
			
		} else {
			ControlCenter.log(TAG, "still updating archive preset");
		}
	}
	
	
	
	@Override
	public void onPrepareToLoadImage(String imgPath) {
		
		ControlCenter.log(TAG, "onPrepareToLoadImage(" + imgPath + ")");
		
		// The helper has an image path, so any pending preset change has finished.
		mUpdatingPreset = false; 
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics(); 
		
		int widthInPixels = displayMetrics.widthPixels;
		// Half the screen height, scaled by ydpi over densityDpi. For example, heightPixels 1920
		// with ydpi 420.0 and densityDpi 420 gives 960 × 1.0 = 960. The division by 2 is integer
		// division.
		int heightInPixels = Math.round((displayMetrics.heightPixels/2) * (displayMetrics.ydpi / displayMetrics.densityDpi)); 
		
		ControlCenter.getInstance().getImageLoader().get(imgPath, new ImageLoader.ImageListener() {
			 
	            @Override
	            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
	                // A null bitmap is ignored. Volley's ImageLoader can call onResponse first
	                // with no bitmap before the image has loaded.
	                if (response.getBitmap() != null) {
	                	 
	                	 // Only a delivered bitmap or onShowNone re-enables the navigation
	                	 // buttons.
	                	 mGettingImage = false;
	                	 
	            		 mProgressBar.setVisibility(View.GONE);
	                	 
	                	 ControlCenter.log(TAG, "current date " + mArchivePlayerHelper.getCurDateInString());
	                	 mCurrentDateView.setText(DateConvertUtils.formatDate(mArchivePlayerHelper.getCurDateInString(), true));
	                	 // Passes the raw helper date, not the formatted text, to the activity.
	                	 mOnUpdateArchiveWeatherListener.onUpdateArchiveWeather(mArchivePlayerHelper.getCurDateInString());
	                	 
	                	 mImageView.setImageBitmap(response.getBitmap());        	
	                }
	            }
	 
	            @Override
	            public void onErrorResponse(VolleyError error) {
	            	// A failed image ends the load, so the buttons work again
	            	mGettingImage = false;
	            	mProgressBar.setVisibility(View.GONE);
	            }
	        
			} , widthInPixels, heightInPixels);
	}

	@Override
	public void onNewCurDate(String newDate) {
		ControlCenter.log(TAG, "onNewCurDate(" + newDate + ")");
			
		// The helper reports a new current date, and the fragment asks it to load the archives for
		// that date.
		mArchivePlayerHelper.loadArchives(newDate);
		
	}
	
	// which: 0 = previous button, 1 = next button, 2 = time picker
	@Override
	public void onEnableButtons(int which) {
		ControlCenter.log(TAG, "onEnableButtons(" + which + ")");
		if (which == ArchivePlayerHelper.PREV_BTN) {			
			// The view may not exist yet when the helper calls back, so each button is checked for
			// null.
			if (mPrevBtnView != null) {
				mPrevBtnView.setEnabled(true);
			}
		} else if (which == ArchivePlayerHelper.NEXT_BTN) {
			if (mNextBtnView != null) {
				mNextBtnView.setEnabled(true);
			}
		} else if (which == ArchivePlayerHelper.TIME_PICKER) {
			// Stored so onPrepareOptionsMenu keeps the item enabled when the menu is rebuilt.
			mDisableTimePicker = false;
			if (mMenu != null && mMenu.findItem(R.id.action_choose_time) != null) {  
				mMenu.findItem(R.id.action_choose_time).setIcon(R.drawable.ic_menu_clock).setEnabled(true);
			}
			
		}
		
		
	}
	
	
	

	// which: 0 = previous button, 1 = next button, 2 = time picker, 3 = date and time pickers
	@Override
	public void onDisableButtons(int which) {
		ControlCenter.log(TAG, "onDisabedButtons(" + which + ")");
		if (which == ArchivePlayerHelper.PREV_BTN) {
			if (mPrevBtnView != null) {
				mPrevBtnView.setEnabled(false);
			}
		} else if (which == ArchivePlayerHelper.NEXT_BTN) {
			if (mNextBtnView != null) {
				mNextBtnView.setEnabled(false);
			}
		} else if (which == ArchivePlayerHelper.TIME_PICKER) {
			mDisableTimePicker = true;
			if (mMenu != null) {
				mMenu.findItem(R.id.action_choose_time).setIcon(R.drawable.ic_menu_clock_disabled).setEnabled(false);
			}
			
		} else if (which == ArchivePlayerHelper.ALL_BTN) {
			// Both flags are set, so a later onPrepareOptionsMenu disables both items even if the
			// menu did not exist yet.
			mDisableCalendar = true;
			mDisableTimePicker = true;
			if (mMenu != null && mMenu.findItem(R.id.action_choose_date) != null 
					&& mMenu.findItem(R.id.action_choose_time) != null) {  
				mMenu.findItem(R.id.action_choose_date).setIcon(R.drawable.ic_menu_calendar_disabled).setEnabled(false);
				mMenu.findItem(R.id.action_choose_time).setIcon(R.drawable.ic_menu_clock_disabled).setEnabled(false);
			}
		}
	}
	
	@Override 
	public void onShowNone() {
		ControlCenter.log(TAG, "onShowNone");
		
		// Clears both pending-request flags so the buttons and preset changes work again after an
		// empty result.
		mUpdatingPreset = false; 
		mGettingImage = false; 
		mProgressBar.setVisibility(View.GONE); 
		mImageView.setImageResource(R.drawable.no_archive_image);
		
		// The date label is left as it is when the helper has no current date.
		if (mArchivePlayerHelper.getCurDateInString() != null) {
			mCurrentDateView.setText(DateConvertUtils.formatDate(mArchivePlayerHelper.getCurDateInString(), true));	
		}
		
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The container is null until onCreateView runs, and hidden pages keep their layout until
        // they become visible.
        if (getUserVisibleHint() && mControlsAndPresetsContainer != null) {
	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        	this.getActivity().getActionBar().hide(); 

	        	mControlsAndPresetsContainer.setVisibility(View.GONE); 
	        
	        } else {
	        	this.getActivity().getActionBar().show(); 

	        	mControlsAndPresetsContainer.setVisibility(View.VISIBLE);
	        	
	        }
        }
    }

	
}
