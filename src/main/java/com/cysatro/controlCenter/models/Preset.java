package com.cysatro.controlCenter.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live or archive preset. Parcelable so lists of presets can travel in fragment arguments;
 * every field stays null until set.
 */
public class Preset implements Parcelable {
  private String mName, mStartDate, mEndDate, mThumb, mPath, mGoToURL;

  public Preset() {

  }

  private Preset(Parcel in) {
    mName = in.readString();
    mStartDate = in.readString();
    mEndDate = in.readString();
    mThumb = in.readString();
    mPath = in.readString();
    mGoToURL = in.readString();
  }

  public void setName(String name) {
    mName = name;
  }

  public void setStartDate(String startDate) {
    mStartDate = startDate;
  }

  public void setEndDate(String endDate) {
    mEndDate = endDate;
  }

  public void setThumb(String thumb) {
    mThumb = thumb;
  }

  public void setPath(String path) {
    mPath = path;
  }

  /**
   * The URL that moves a live camera to this preset, or the images URL of an archive.
   */
  public void setGoToURL(String goToURL) {
    mGoToURL = goToURL;
  }

  public String getName() {
    return mName;
  }

  public String getThumb() {
    return mThumb;
  }

  public String getGoToURL() {
    return mGoToURL;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Written in the same order the Parcel constructor reads them.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(mName);
    out.writeString(mStartDate);
    out.writeString(mEndDate);
    out.writeString(mThumb);
    out.writeString(mPath);
    out.writeString(mGoToURL);
  }

  public static final Parcelable.Creator<Preset> CREATOR = new Parcelable.Creator<Preset>() {
    @Override
    public Preset createFromParcel(Parcel in) {
      return new Preset(in);
    }

    @Override
    public Preset[] newArray(int size) {
      return new Preset[size];
    }
  };
}
