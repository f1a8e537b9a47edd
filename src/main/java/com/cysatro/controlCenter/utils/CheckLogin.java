/*
 * Runs on its own thread to register a login entry with the check-login endpoint by HTTP GET, then
 * keeps that entry alive. If the insert reply contains "logid=", insertEntry loops, sleeping 30
 * seconds and then calling updateEntry with the whole reply. The volatile mRun flag is shared by
 * the worker loop, updateEntry and stopCheckLogin, and clearing it from any of these ends the
 * loop. Call start() once; run() performs a single insert followed by the keep-alive loop.
 */
package com.cysatro.controlCenter.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CheckLogin extends Thread {
	private static final String TAG = "CheckLogin";
	/**
	 * Volatile so that a stopCheckLogin call from another thread is seen by the polling loop;
	 * updateEntry also clears it on failure.
	 */
	private volatile boolean mRun = true;
	/**
	 * Appended unchanged after "action=insert&" or "action=update&", so it must already be in
	 * key=value&key=value form.
	 */
	private String mPostVars;
	private String mCurrentUserId;
    private String mCurrentUserName;
    
	public CheckLogin(String postVars, String currentUserId, String currentUserName) {
		mPostVars = postVars;
		mCurrentUserId = currentUserId;
		mCurrentUserName = currentUserName;
	}
	
	public void run() {
		insertEntry();
	}
	
	private void insertEntry() {
	    URL url = null;
	    HttpURLConnection urlConnection = null;
	    BufferedReader in = null;
	    StringBuilder fullText = new StringBuilder();
	    
	    try {
	        String toOpen = Constants.CHECK_LOGIN_URL+ "?action=insert&"+ mPostVars +
					"&userid="+ mCurrentUserId + "&username="+ mCurrentUserName;
	        url = new URL(toOpen);
	        urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String nextLine;
            // readLine drops line breaks, so a multi-line reply is joined into one string with no
            // separators.
            while ((nextLine = in.readLine()) != null) {
                fullText.append(nextLine);
            }
            
            String response = fullText.toString();
            Log.d(TAG, "response "+ response);
            
            // Keep the login entry alive every 30 seconds until stopped
            if (response != null && response.contains("logid=")) {
            	// The reply is later appended after '&' in every update URL, so the keep-alive
            	// relies on the reply being a query fragment such as logid=....
            	while (mRun) {
            		// Sleeping first means the first update goes out 30 seconds after the insert;
            		// interrupting the thread during the sleep ends it through the
            		// InterruptedException branch.
            		Thread.sleep(30000);
            		updateEntry(response);
            	}
            }
            // Also reached when the reply has no "logid=", in which case no keep-alive happens.
            mRun = false;
	    } catch (MalformedURLException e){
	        mRun = false;
	    } catch (IOException e){
	        mRun = false;  
	    } catch (InterruptedException e) {
	    	mRun = false;
	    } finally {
            if (urlConnection != null) {
            	urlConnection.disconnect();
            }
            if (in != null){
	            try {
	                in.close();
	            } catch (IOException e){
	            
	            }
	        }
        }
	}
	
	/**
	 * Sends action=update with the same parameters plus the insert reply; an "error=" reply or any
	 * I/O failure clears mRun, so the loop stops after this call.
	 */
	private void updateEntry(String logidString) {
		HttpURLConnection urlConnection = null;
		BufferedReader in = null;		
	    StringBuilder fullText = new StringBuilder();

	    try {
	    	String toOpen = Constants.CHECK_LOGIN_URL+ "?action=update&"+ mPostVars +
	    			"&userid="+ mCurrentUserId + "&username="+ mCurrentUserName + "&"+ logidString;
	    	URL url = new URL(toOpen);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String nextLine;
            while ((nextLine = in.readLine()) != null) {
                fullText.append(nextLine);
            }
            
            String reponse = fullText.toString();
            Log.d(TAG, "reponse "+ reponse);
            
            if (reponse != null && reponse.contains("error=")) {
            	mRun = false;
            }
	    } catch (MalformedURLException e) {
	    	mRun = false;
	    } catch (IOException e) {
	    	mRun = false;
	    } finally {
	    	if (urlConnection != null) {
			    urlConnection.disconnect();
			}
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	            	// Even a failed close stops the keep-alive.
	            	mRun = false;
	            }
	        }
	    }
		
	}
	
	/**
	 * Only clears the flag and does not interrupt; a stop made during the sleep still lets one
	 * more update run before the loop exits.
	 */
	public void stopCheckLogin() {
		mRun = false;
	}
}
