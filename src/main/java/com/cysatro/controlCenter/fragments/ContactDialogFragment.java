/*
 * Shows a confirmation dialog that offers to open the phone dialer with a fixed number. Accepting
 * does nothing on devices without telephony or without an app that handles the dial intent.
 * Cancelling only closes the dialog.
 */
package com.cysatro.controlCenter.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.cysatro.controlCenter.R;

public class ContactDialogFragment extends DialogFragment {
	
	private boolean mHasTelephonyFeature;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Checked when the dialog is built, and read later in the accept handler.
    	mHasTelephonyFeature = getActivity().getPackageManager().hasSystemFeature(
	                PackageManager.FEATURE_TELEPHONY);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_message)
               .setPositiveButton(R.string.accept_btn_label, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       if (mHasTelephonyFeature) {
                    	   
				  			// ACTION_DIAL only fills in the dialer, and the user still places the
				  			// call.
				  			Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
				  			phoneCallIntent.setData(Uri.parse("tel:+15555550100"));
				
				  			// Starting the intent only when an activity resolves it avoids
				  			// ActivityNotFoundException.
				  			if (phoneCallIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				  				startActivity(phoneCallIntent);
				  			}   		            
                       }
                   }
               })
               .setNegativeButton(R.string.cancel_btn_label, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // User cancelled the dialog
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
