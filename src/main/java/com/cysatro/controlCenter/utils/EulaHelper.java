package com.cysatro.controlCenter.utils;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to either get the EULA text or accept it.
 * <br>
 * The caller should call getEula(), then acceptEula(), as needed.
 * 
 *
 */
public class EulaHelper {
    public interface Callback {
        /**
         * Called when the EULA text has been received.
         * 
         * @param eulaText
         */
        public void onReceviedEulaText(String eulaText);
        
        /**
         * The Callback when a EULA is accepted
         * 
         * @param eulaAcceptURL Redirect URL
         * @param target Redirect Target
         */
        public void onEulaAccepted(String eulaAcceptURL, String target);
        
        /**
         * Called when an EULA error occured
         * 
         * @param errorCode
         * @param errorMessage
         */
        public void onEulaError(int errorCode, String errorMessage);
    }
    
    private static final String PREF_EULA_USER = "eula_users";
    
    private static final int NETWORK_ERROR = 400;
    private static final int JSON_ERROR = 500;
    
    private Callback mCallback;
    private int mEulaVersion;
    private String mEulaText;
    private String mEulaAcceptURL;
    
    private StringRequest mEulaReq;
    
    public EulaHelper(Callback eulaCallback) {
        mCallback = eulaCallback;
    }
    
    /**
     * Set the pref in SharedPreferences for the current user to say they agree to the EULA
     */
    public static void saveEulaUsers(String eulaUsers) {
        SharedPreferences.Editor editor = ControlCenter.sSharedPreferences.edit();
        editor.putString(PREF_EULA_USER, eulaUsers);
        editor.commit();
    }
    
    /**
     * Get the pref that stores the EULA accept for the current user
     * @return
     */
    public static String getEulaUsers() {
        return ControlCenter.sSharedPreferences.getString(PREF_EULA_USER, "");
    }

    // ////////////   Volley Related Methods ///////////////////////

    /**
     * Get the EULA from the server
     * 
     * @param redirectURL Redirect URL is used to get the EULA URL
     */
    public void getEula(String redirectURL) {
        mEulaReq = new StringRequest(redirectURL,
                getEulaResponse,
                errorResponse);
        ControlCenter.getInstance().addToRequestQueue(mEulaReq, "get_eula");
    }

    /**
     * Accept the EULA on the server
     */
    public void acceptEula() {
        mEulaReq = new StringRequest(mEulaAcceptURL,
                acceptEulaResponse,
                errorResponse);
        ControlCenter.getInstance().addToRequestQueue(mEulaReq, "accept_eula");
    }
    
    /**
     * Cancel the JSON request
     */
    public void cancelEulaRequest() {
        if (mEulaReq != null) {
            mEulaReq.cancel();
        }
    }
    
    Response.Listener<String> getEulaResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String responseInStr) {
            if (mCallback != null) {
                try {
                    JSONObject responseInJSON = new JSONObject(responseInStr);
                    JSONObject dataInJSON = responseInJSON.getJSONObject("data");

                    JSONObject eulaInJSON = dataInJSON.getJSONObject("eula");
                    mEulaVersion = eulaInJSON.getInt("version");
                    mEulaText = eulaInJSON.getString("copy");
                    mEulaAcceptURL = eulaInJSON.getString("accept_url");
                    
                    mCallback.onReceviedEulaText(mEulaText);
                } catch (JSONException e) {
                    mCallback.onEulaError(JSON_ERROR, "Failed to load data");
                }
            }
        }
    };
    
    Response.Listener<String> acceptEulaResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String responseInStr) {
            if (mCallback != null) {
                try {
                    JSONObject responseInJSON = new JSONObject(responseInStr);
                    JSONObject dataInJSON = responseInJSON.getJSONObject("data");

                    saveEulaUsers(dataInJSON.getString("eula_users"));
                    mCallback.onEulaAccepted(dataInJSON.getString("redirect"), dataInJSON.getString("redirect"));
                } catch (JSONException e) {
                    mCallback.onEulaError(JSON_ERROR, "Failed to load data");
                }
            }
        }
    };
    
    Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mCallback != null) {
                mCallback.onEulaError(NETWORK_ERROR, error.getMessage());
            }
        }
    };

}
