/*
 * Holds one camera's details (name, location, status, access and image URLs, and post variables)
 * as plain strings. Each field is set and read through its own setter and getter with no checking,
 * and stays null until set.
 */
package com.cysatro.controlCenter.models;

public class Camera {
  private String mAccessURL, mName, mLocation, mImageURL, mStatus, mPostVars; 
  
  public Camera() {
    
  }

  /**
   * The parameter is named ip but is stored as the access URL unchanged.
   */
  public void setAccessURL(String ip) {
    mAccessURL = ip;
  }
  
  public void setImageURL(String url) {
    mImageURL = url;
  }

  public void setName(String name) {
    mName = name;
  }

  public void setLocation(String location) {
    mLocation = location;
  }

  public void setStatus(String status) {
    mStatus = status;
  }

  public void setPostVars(String postVars) {
    mPostVars = postVars;
  }
  
  public String getAccessURL() {
    return mAccessURL;
  }

  public String getImageURL() {
    return mImageURL;
  }

  public String getName() {
    return mName;
  }

  public String getLocation() {
    return mLocation;
  }

  public String getStatus() {
    return mStatus;
  }

  public String getPostVars() {
    return mPostVars;
  }
}
