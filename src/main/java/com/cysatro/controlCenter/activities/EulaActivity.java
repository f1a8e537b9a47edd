/*
 * Shows a license text that EulaHelper fetches from the "show_eula_url" extra, then reports the
 * user's choice to the screen that started it. Acceptance returns RESULT_OK with a
 * "re_authenticate_url", and an error returns result code 2 with "error_message".
 */
package com.cysatro.controlCenter.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.utils.EulaHelper;

public class EulaActivity extends Activity implements EulaHelper.Callback {

	private static final String TAG = "EulaActivity";
	private EulaHelper mEulaHelper;
	private TextView mEulaTextView;
	private ProgressBar mEulaProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlCenter.log(TAG, "onCreate");
		setContentView(R.layout.activity_eula);
		mEulaTextView = (TextView) findViewById(R.id.eulaText);
		mEulaProgress = (ProgressBar) findViewById(R.id.eula_progress);
		mEulaTextView.setMovementMethod(new ScrollingMovementMethod());
		mEulaHelper = new EulaHelper(this);
		String redirectURL = getIntent().getExtras().getString("show_eula_url");
		mEulaHelper.getEula(redirectURL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ControlCenter.log(TAG, "onDestroy");
		mEulaHelper.cancelEulaRequest();
	}

	public void acceptEula(View view) {
		mEulaHelper.acceptEula();
	}

	/**
	 * Finishing without setResult gives the caller RESULT_CANCELED, which LoginActivity's
	 * onActivityResult takes no action on.
	 */
	public void cancelEula(View view) {
		finish();
	}

	@Override
	public void onReceviedEulaText(String eulaText) {
		mEulaProgress.setVisibility(View.GONE);
		mEulaTextView.setText(eulaText);
	}

	@Override
	public void onEulaAccepted(String eulaAcceptURL, String redirectURL) {
		Intent resultIntent = new Intent();
		// The caller logs in again with the redirect URL, not the accept URL.
		resultIntent.putExtra("re_authenticate_url", redirectURL);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onEulaError(int code, String message) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("error_message", message);
		setResult(2, resultIntent);
		finish();
	}
}
