/*
 * Runs the login form. It prefills stored credentials, checks the fields and sends the login
 * through LoginHelper, which calls back with success or an error. On success it stores or resets
 * the remembered credentials and opens the grouped camera list or the directory list, chosen by
 * the response's access scope. Error 105 opens EulaActivity for a result, and acceptance there
 * starts a second login against the URL it returns. mIsLogginIn tracks an outstanding request so
 * that onResume shows either the progress view or the form.
 */
package com.cysatro.controlCenter.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.utils.LoginHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements LoginHelper.Callback {

	private static final String TAG = "LoginActivity";
	private EditText mUsernameView;
	private EditText mPasswordView;
	private CheckBox mRememberMeView;
	private ProgressBar mLoginStatusView;
	private LinearLayout mLoginFormView;
	private LoginHelper mLoginHelper;
	/**
	 * Set when a request is sent, cleared on every callback and on pause; onResume reads it to
	 * choose between the progress view and the form.
	 */
	private boolean mIsLogginIn;
	private static final int ACCEPT_EULA_REQUEST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlCenter.log(TAG, "onCreate");
		setContentView(R.layout.activity_login);
		mLoginStatusView = (ProgressBar) findViewById(R.id.login_progress);
		mLoginFormView = (LinearLayout) findViewById(R.id.login_form);
		mUsernameView = (EditText) findViewById(R.id.username);
		mPasswordView = (EditText) findViewById(R.id.password);
		mRememberMeView = (CheckBox) findViewById(R.id.remember_me);

		mLoginHelper = new LoginHelper(this);

		// populate the username and password fields
		Map<String, String> loginCredentials = LoginHelper.getCredentials();
		mUsernameView.setText(loginCredentials.get("username"));
		mPasswordView.setText(loginCredentials.get("password"));
		mRememberMeView.setChecked(LoginHelper.getRememberMe());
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
		// onActivityResult runs before onResume, so once a EULA acceptance has started the second
		// login, this shows the progress view and not the form.
		if (mIsLogginIn)
			showProgress(true);
		else
			showProgress(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlCenter.log(TAG, "onPause");
		if (mLoginHelper != null) {
			// Clearing the flag makes the next onResume show the form again rather than a progress
			// view for a request that has been cancelled.
			mIsLogginIn = false;
			mLoginHelper.cancelLoginRequest();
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
		ControlCenter.log(TAG, "onDestroy");
	}

	/**
	 * Attempts to sign in with the account specified by the login form.
	 * If a field is empty, the errors are presented and no actual login
	 * attempt is made.
	 */
	public void attemptLogin(View view) {
		ControlCenter.log(TAG, "attemptLogin");
		// Reset errors.
		mUsernameView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		String username = mUsernameView.getText().toString();
		String password = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a missing username.
		if (TextUtils.isEmpty(username)) {
			mUsernameView.setError(getString(R.string.error_field_required));
			// When both fields are empty, both show errors and the password field takes focus
			// because its check runs last.
			focusView = mUsernameView;
			cancel = true;
		}

		// Check for a missing password.
		if (TextUtils.isEmpty(password)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			showProgress(true);
			mIsLogginIn = true;
			mLoginHelper.performLogin(
					"https://www.camera-portal.example/external/mobile_json/auth.php",
					username, password);
		}
	}

	@Override
	public void onLoginSuccess(JSONObject jsonObj) {
		ControlCenter.log(TAG, "onLoginSuccess");
		mIsLogginIn = false;
		String username = mUsernameView.getText().toString();
		String password = mPasswordView.getText().toString();

		// Credentials are kept only when remember-me is checked and neither field equals "demo";
		// in every other case the stored pair is reset to "demo"/"demo" with remember-me off.
		if (mRememberMeView.isChecked() && !username.equals("demo")
				&& !password.equals("demo")) {
			// Save username and password
			LoginHelper.saveCredentials(username, password);
			LoginHelper.saveRememberMe(true);
		} else {
			LoginHelper.saveCredentials("demo", "demo");
			LoginHelper.saveRememberMe(false);
		}

		try {
			Intent intent = new Intent();
			intent.putExtra("sid", jsonObj.getString("sid"));
			intent.putExtra("userid", jsonObj.getString("userid"));
			intent.putExtra("username", jsonObj.getString("username"));
			intent.putExtra("search_url", jsonObj.getString("search_url"));
			intent.putExtra("redirect_url", jsonObj.getString("redirect"));
			String accessScope = jsonObj.optString("access_scope");
			// The "demo" user and the client, project and server scopes go to the grouped camera
			// list, and "root" goes to the directory list.
			if (username.equals("demo") || accessScope.equals("client")
					|| accessScope.equals("project")
					|| accessScope.equals("server"))
				intent.setClass(LoginActivity.this,
						ProjectCameraListActivity.class);
			else if (accessScope.equals("root"))
				intent.setClass(LoginActivity.this,
						DirectoryListActivity.class);

			startActivity(intent);
		} catch (JSONException e) {
			// A response missing sid, userid, username, search_url or redirect brings the form
			// back with an error instead of navigating.
			showProgress(false);
			ControlCenter.showErrorMessage(this,
					"Failed to load to data. Please try again.");
		}
	}

	@Override
	public void onLoginError(int errorNo, String errorMessage, String redirectURL) {
		ControlCenter.log(TAG, "code " + errorNo + " message " + errorMessage
				+ " redirectURL " + redirectURL);
		mIsLogginIn = false;
		// 105: the user has to accept the EULA first
		if (errorNo == 105) {
			// The EULA screen gets the redirect URL from the error and answers through
			// onActivityResult under ACCEPT_EULA_REQUEST.
			Intent intent = new Intent(this, EulaActivity.class);
			intent.putExtra("show_eula_url", redirectURL);
			startActivityForResult(intent, ACCEPT_EULA_REQUEST);
		} else {
			showProgress(false);
			ControlCenter.showErrorMessage(this, errorMessage);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ControlCenter.log(TAG, "onActivityResult requestCode " + requestCode
				+ " resultCode " + resultCode + " data " + data);
		String reAuthenticateURL = null;
		String errorMessage = null;
		// RESULT_OK with a URL starts the second login, and result 2 with a message shows that
		// message. Any other result, such as the user cancelling, leaves the flag false, so
		// onResume brings the form back.
		if (requestCode == ACCEPT_EULA_REQUEST) {
			if (data != null) {
				reAuthenticateURL = data.getStringExtra("re_authenticate_url");
				errorMessage = data.getStringExtra("error_message");
			}

			if (resultCode == Activity.RESULT_OK) {
				if (reAuthenticateURL != null) {
					mIsLogginIn = true;
					// The second login uses only the URL returned by the EULA screen.
					mLoginHelper.performLogin(reAuthenticateURL);
				}
			} else if (resultCode == 2 && errorMessage != null) {
				mIsLogginIn = false;
				ControlCenter.showErrorMessage(this, errorMessage);
			}
		}
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	public void showProgress(final boolean show) {
		mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

}
