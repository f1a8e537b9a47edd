/*
 * Groups a named list of cameras. toString returns the name, so any default string display shows
 * it, or null if unset.
 */
package com.cysatro.controlCenter.models;

import java.util.ArrayList;

public class Project {
  private String mName;
  private ArrayList<Camera> mServers; 
    
  public Project() {
    
  }

  public ArrayList<Camera> getServers() {
    // Returns the stored list itself, so changes by callers affect this project.
    return mServers;
  }

  public void setServers(ArrayList<Camera> servers) {
    mServers = servers;
  }

  public void setName(String name) {
    mName = name;
  }
  
  public String getName() {
    return mName;
  }

  @Override
  public String toString() {
    return mName;
  }
}
