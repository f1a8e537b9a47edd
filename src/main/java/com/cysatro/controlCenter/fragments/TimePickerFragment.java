/*
 * Shows a dialog with a scroll wheel of times and reports the chosen one to the host activity.
 * newInstance takes strings such as "0930", keeps them, and stores "09:30" display forms alongside
 * them in the fragment arguments. onCreateDialog reads both arrays back, so a wheel index points
 * to the same time in each. The Set button sends the unformatted original string, so the host must
 * implement onTimeSelectedListener; onAttach casts it.
 */
package com.cysatro.controlCenter.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.cysatro.controlCenter.R;

public class TimePickerFragment extends DialogFragment {
  onTimeSelectedListener mCallback;
  
  public interface onTimeSelectedListener {
    public void onTimeSelected(String message);
  }

  public static TimePickerFragment newInstance(String[] original_times) {
    TimePickerFragment fragment = new TimePickerFragment();


    Bundle args = new Bundle();

    String[] times = new String[original_times.length];
    for(int i=0; i < original_times.length; i++) {
      // Each entry needs at least four characters or substring throws; "0930" becomes "09" and
      // "30", giving "09:30", and anything past the fourth character is dropped.
      String hours = original_times[i].substring(0, 2);
      String minutes = original_times[i].substring(2, 4);
      times[i] = hours + ":" + minutes;
    }
    
    // Both arrays are stored in the same order so a wheel position can be mapped back from the
    // shown form to the original.
    args.putStringArray("original_times", original_times);
    args.putStringArray("formatted_times", times);
        
    fragment.setArguments(args);
    return fragment;
    
  }

  /**
   * The cast throws ClassCastException when the host activity does not implement the listener.
   */
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The host activity receives the selected time
      mCallback = (onTimeSelectedListener) activity;
  }

  public Dialog onCreateDialog(Bundle savedInstanceState) {
    
    Bundle args = getArguments();
    final String[] original_times = args.getStringArray("original_times");
    String[] times = args.getStringArray("formatted_times");
    
    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.time_picker, null);
    final NumberPicker numberPicker = (NumberPicker) layout.findViewById(R.id.numberPicker);
    numberPicker.setDisplayedValues(times);
    numberPicker.setMinValue(0);
    // The wheel's value runs from zero to the last index, so it can index either array directly.
    numberPicker.setMaxValue(times.length - 1);
    // With wrapping off, the wheel stops at the first and last time.
    numberPicker.setWrapSelectorWheel(false);

    // fix so you cant tap selected item to type in value
    numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                              .setTitle("Set Time")
                              .setView(layout)
                              .setPositiveButton("Set", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // getValue is the selected index, so the host receives the
                                    // original form, for example "0930", not "09:30".
                                    mCallback.onTimeSelected(original_times[numberPicker.getValue()]);
                                }
                              })
                              .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog; no callback is made.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                              })
                              .create();
    
    return dialog;
  }


}
