/*
 * Posts login requests through the app-wide Volley queue and reports each outcome to a Callback;
 * it also stores the username, password and remember-me flag in the app's SharedPreferences. Every
 * login POST includes the EULA string saved by EulaHelper. The response listener reads the JSON
 * "error" field: a nonzero value goes to onLoginError with the server's message and redirect,
 * while zero marks the helper logged in and calls onLoginSuccess. Network failures and unparseable
 * replies are mapped to the local codes 400 and 500.
 */
package com.cysatro.controlCenter.utils;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to perform login and to store login credentials and the remember me option.
 * 
 *
 */
public class LoginHelper {
    public interface Callback {
        /**
         * Callback when login succeeds
         * 
         * @param responseInJSON
         */
        public void onLoginSuccess(JSONObject responseInJSON);
        
        /**
         * Callback when login fails
         * 
         * @param errorCode 
         * @param errorMessage
         * @param redirectURL Redirect URL
         */
        public void onLoginError(int errorCode, String errorMessage, String redirectURL);
    }
    
    /**
     * Login credentials stored in preference
     */
    private static final String PREF_USERNAME = "username";
    /**
     * These key strings double as POST parameter names in performLogin, so renaming one changes
     * both the stored preference and what the server receives.
     */
    private static final String PREF_PASSWORD = "password";
    private static final String PREF_REMEMBER_ME = "remember_me";
    
    /**
     * Local codes passed to onLoginError; server errors pass the server's own nonzero error value
     * instead.
     */
    private static final int NETWORK_ERROR = 400;
    private static final int JSON_ERROR = 500;
    
    private Callback mCallback;
    /**
     * Starts false, is set to true only by a successful reply, and is never reset here.
     */
    private boolean mIsLoggedIn;
    
    /**
     * Holds only the latest request, so cancelLoginRequest cancels that one and not any earlier
     * login still in flight.
     */
    private StringRequest mLoginReq;
    
    public LoginHelper(Callback loginCallback) {
        mCallback = loginCallback;
    }
    
    /**
     * Utility method to get latest username/password in SharedPreference
     */
    public static Map<String, String> getCredentials() {
        Map<String, String> loginPrefs = new HashMap<String, String>();
        // Returns "demo" for any credential not yet saved.
        loginPrefs.put(PREF_USERNAME, ControlCenter.sSharedPreferences.getString(PREF_USERNAME, "demo"));
        loginPrefs.put(PREF_PASSWORD, ControlCenter.sSharedPreferences.getString(PREF_PASSWORD, "demo"));
        
        return loginPrefs;
    }
    
    public static void saveCredentials(String userName, String password) {
        SharedPreferences.Editor editor = ControlCenter.sSharedPreferences.edit();
        editor.putString(PREF_USERNAME, userName);
        editor.putString(PREF_PASSWORD, password);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
    
    public static boolean getRememberMe() {
        // False until saveRememberMe stores a value.
        return ControlCenter.sSharedPreferences.getBoolean(PREF_REMEMBER_ME, false);
    }
    
    public static void saveRememberMe(boolean rememberMe) {
        SharedPreferences.Editor editor = ControlCenter.sSharedPreferences.edit();
        editor.putBoolean(PREF_REMEMBER_ME, rememberMe);
        editor.commit();
    }
    
    public boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    /**
     * Perform login request without username and password, relying on an existing session.
     * 
     * @param url
     */
    public void performLogin(String url) {
        // Passing nulls makes getParams leave out both credential fields.
        performLogin(url, null, null);
    }

    /**
     * Perform login request with username and password.
     * Credentials are only sent when both are non-null.
     * 
     * @param url
     * @param userName
     * @param password
     */
    public void performLogin(String url, final String userName, final String password) {
        mLoginReq = new StringRequest(Request.Method.POST, url, 
                mLoginResponse,
                mErrorResponse) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Both values are required; for example performLogin(url, "a", null) sends only
                // the two EULA fields.
                if (userName != null && password != null) {
                    params.put(PREF_USERNAME, userName);
                    params.put(PREF_PASSWORD, password);
                }
                // Always sent, as "" if EulaHelper has saved nothing, together with the
                // capabilities[app][eula] flag set to 1.
                params.put("eula_users", EulaHelper.getEulaUsers());
                params.put("capabilities[app][eula]", "1");
                return params;
            }
        };
        ControlCenter.getInstance().addToRequestQueue(mLoginReq, "auth");
    }

    /**
     * Cancel login request.
     */
    public void cancelLoginRequest() {
        // Guards against cancelling before any performLogin call.
        if (mLoginReq != null) {
            mLoginReq.cancel();
        }
    }
    
    private Response.Listener<String> mLoginResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String responseInStr) {
            // With no callback the reply is ignored entirely, and mIsLoggedIn stays unchanged.
            if (mCallback != null) {
                try {
                    JSONObject responseInJSON = new JSONObject(responseInStr);
                    // A missing or non-numeric "error" field throws and ends up as JSON_ERROR.
                    int error = responseInJSON.getInt("error");
                    if (error != 0) {
                        // error login
                        String errorMessage = responseInJSON.getString("error_string");
                        // An error reply must carry both "error_string" and "redirect"; if either
                        // is missing, the catch reports JSON_ERROR and the server's message is
                        // lost.
                        String redirectURL = responseInJSON.getString("redirect");
                        mCallback.onLoginError(error, errorMessage, redirectURL);
                    } else {
                        // Set before the callback so the callback already sees isLoggedIn() return
                        // true.
                        mIsLoggedIn = true;
                        mCallback.onLoginSuccess(responseInJSON);
                    }
                } catch (JSONException e) {
                    mCallback.onLoginError(JSON_ERROR, "Failed to load data. Please try again.", null);
                }
            }
        }
    };
    
    private Response.ErrorListener mErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mCallback != null) {
                // The VolleyError details are dropped; the caller gets only 400, a fixed message
                // and a null redirect.
                mCallback.onLoginError(NETWORK_ERROR, "Failed to load data. Please try again.", null);
            }
        }
    };
}
