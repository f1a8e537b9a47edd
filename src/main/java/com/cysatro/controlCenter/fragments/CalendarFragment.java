/*
 * Shows a date picker dialog that starts on a current date and is limited to a start and an end
 * date, all passed as strings and parsed by DateConvertUtils. When the user picks a day, the
 * choice is turned back into a digit string and sent to the hosting activity. The activity must
 * implement onDateSelectedListener.
 */
package com.cysatro.controlCenter.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.utils.DateConvertUtils;

import java.util.Calendar;

public class CalendarFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	
	
	private static final String TAG = "CalendarFragment";
	
	public static final  int UPDATE_DATE = 0;
	
	
	private onDateSelectedListener mListener;
	
public interface onDateSelectedListener {
    	
    	
        /** Called when a date is selected */
        public void onDateSelected(String date);
    }


    /**
     * The dates are stored as arguments and read in onCreateDialog. All three must be strings that
     * DateConvertUtils.strToDate can parse.
     */
    public static CalendarFragment newInstance(String currDate, String startDate,
            String endDate) {
    	
    	
    	CalendarFragment calendarFragment = new CalendarFragment();

    	
        Bundle args = new Bundle();
        args.putString("current_date", currDate);
        args.putString("start_date", startDate);
        args.putString("end_date", endDate);
        calendarFragment.setArguments(args);
        return calendarFragment;
    }

    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try { 
            // The rethrown exception adds the activity's name to the message.
            mListener = (onDateSelectedListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + "must implement onDateSelectedListener");
        }
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ControlCenter.log(TAG, "onCreate");
    }
    
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		ControlCenter.log(TAG, "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ControlCenter.log(TAG, "onActivityCreated");
	}
	
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		ControlCenter.log(TAG, "onCreateDialog");
		
		
		Bundle args = getArguments(); 
		String currDate = args.getString("current_date");
		String startDate = args.getString("start_date"); 
		String endDate = args.getString("end_date"); 
		
		Calendar cal = Calendar.getInstance();
		// The initial year, month and day come from the current date string. Calendar months are
		// zero-based, as DatePickerDialog expects.
		cal.setTime(DateConvertUtils.strToDate(currDate));
		int year = cal.get(Calendar.YEAR);
	    int monthOfYear = cal.get(Calendar.MONTH);
	    int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
	    // Create a new instance of DatePickerDialog and return it
	    
	    DatePickerDialog dialogPicker = new DatePickerDialog(getActivity(), this, year, monthOfYear, dayOfMonth);

	    // Days before the start date and after the end date cannot be picked.
	    dialogPicker.getDatePicker().setMinDate(DateConvertUtils.strToDate(startDate).getTime());
	    dialogPicker.getDatePicker().setMaxDate(DateConvertUtils.strToDate(endDate).getTime());
	    
	    // The positive button is relabelled, and the dialog itself is its click listener.
	    // DatePickerDialog then reports the chosen day through onDateSet.
	    dialogPicker.setButton(DialogInterface.BUTTON_POSITIVE, "Select", dialogPicker);
	    dialogPicker.setTitle("Select Date"); 
	    return dialogPicker;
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
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The zero-based month gets 1 added, and each field is zero-padded. Year 7, month 0 and
		// day 5 give 00070105, and appending 120000 makes 00070105120000.
		String date = String.format("%04d%02d%02d", year, monthOfYear+1, dayOfMonth); 
		date += "120000";
		ControlCenter.log(TAG, "date selected " + date); 
		mListener.onDateSelected(date); 
	}
}
