/*
 * Fetches one day's archive listing from a server as JSON, keeps its date bounds and image list,
 * and steps through the images while reporting image paths and button states to a Callback.
 * setScriptLoc must run before loadArchives, which builds the request URL and queues a Volley
 * request. The response listener parses startdate, enddate, curdate and images, then initPlayer
 * computes the end bound and selects the image nearest the current time. Navigation moves the
 * index within the loaded day, or past either end works out a neighbouring day and hands it to
 * onNewCurDate instead of loading it. An enddate of "0" means open-ended, and then mImgEndBound
 * serves as the end.
 */
package com.cysatro.controlCenter.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cysatro.controlCenter.ControlCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivePlayerHelper {
    private static final String TAG = "ArchivePlayerHelper";
    /**
     * Codes passed to onEnableButtons and onDisableButtons to say which control changes state.
     */
    public static final int PREV_BTN = 0, NEXT_BTN = 1, TIME_PICKER = 2, ALL_BTN = 3;
    /**
     * mCurDate starts as the server's curdate and is rewritten by loadImg as its first eight
     * characters plus the shown image's time. mConfigDate holds the date last selected or
     * requested, and jumpToTime takes its day prefix from it. mImageDirection is read by
     * initPlayer when an empty day is skipped. The mPrev fields are written only in
     * calculateDateBounds and are otherwise just compared and logged.
     */
    private String mCurrentImgPath, mJsonPath, mConfigDate, mImageDirection = "next", mStartDate, mEndDate, mCurDate, mImgEndBound, mScriptLoc, mPrevStartDate, mPrevCurDate, mPrevEndDate;
    /**
     * When non-null, the day-stepping loops keep moving while the candidate date, formatted with
     * dateToStr(date, true), is in this list.
     */
    private ArrayList<String> mDisabledDays;
    /**
     * Null until the first successful response, and the public navigation methods do nothing while
     * it is null; each element carries "time" and optionally "image_half" or "image".
     */
    private JSONArray mImages;
    private int mCurrentImgIndex;
    private Callback mCallback;
    private StringRequest mGetArchivesReq;
    private boolean mSkipMissingImages;
    
    /*
     * Archive Player Helper callback.
     */
    public interface Callback {
        public void onPrepareToLoadImage(String path);
        public void onEnableButtons(int which);
        public void onDisableButtons(int which);
        public void onNewCurDate(String date);
        public void onShowNone();
    }
    
    /*
     * Archive Player Helper. Use to keep track of various ArchivePlayer attributes, and to interact with the Server.
     */
    public ArchivePlayerHelper(Callback callback) {
        // The callback receives every result, including failures reported as onShowNone.
        this.mCallback = callback;
    }
    
    /**
     * Must be set before loadArchives, which reads its first character and appends query
     * parameters to it.
     */
    public void setScriptLoc(String scriptLoc) {
        mScriptLoc = scriptLoc;
    }
    
    public void loadArchives() {
        // The sentinel "0" is detected later by calculateDateBounds through "date=0" in the built
        // URL.
        loadArchives("0");
    }

    public void loadArchives(String date) {
        ControlCenter.log(TAG, "loadArchives("+date+")");
        // The URL is rebuilt from mScriptLoc on every call so date parameters never pile up; a
        // path starting with '/' gets a host prefix. The date is joined with '&', so mScriptLoc
        // must already carry a query part.
        mJsonPath = mScriptLoc;
        if(mJsonPath.charAt(0) == '/') mJsonPath = "http://www.camera-archive.example" + mJsonPath;
        if(date.equals("0")) 
            mJsonPath += "&date=0";
        else
            mJsonPath += "&date=" + date;
        // The listeners below run later on Volley's delivery, so every field they set stays stale
        // until then.
        mGetArchivesReq = new StringRequest(mJsonPath, mGetArchivesResponse, mGetArchivesError);
        ControlCenter.getInstance().addToRequestQueue(mGetArchivesReq, "get_archives");
    }
    
    private Response.Listener<String> mGetArchivesResponse = new Response.Listener<String>() {
        @Override
        public void onResponse(String responseInStr) {
                // Any missing key or malformed JSON, including a JSONException raised inside
                // initPlayer, ends in onShowNone.
                ControlCenter.log(TAG, "responseInStr " + responseInStr);
                try {
                    JSONObject jsonData = new JSONObject(responseInStr);
                    mStartDate = jsonData.getString("startdate");
                    mEndDate = jsonData.getString("enddate");
                    // mImages is assigned last, so once it is non-null the three date strings were
                    // parsed in the same response.
                    mCurDate = jsonData.getString("curdate");
                    mImages = jsonData.getJSONArray("images");
                    ControlCenter.log(TAG, "Start date: " + mStartDate);
                    ControlCenter.log(TAG, "End date: " + mEndDate);
                    ControlCenter.log(TAG, "Current date: " + mCurDate);
                    ControlCenter.log(TAG, "Number of images: " + mImages.length());
                    initPlayer();
                } catch (JSONException e) {
                    ControlCenter.log(TAG, "JSONException " + e.getMessage());
                    mCallback.onShowNone();
                }
        } };
    

    private Response.ErrorListener mGetArchivesError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
                // A network failure leaves all previously loaded state in place and only reports
                // onShowNone.
                ControlCenter.log(TAG, "Network error getting archive data");
                mCallback.onShowNone();
            }
        };
        
    private void initPlayer() throws JSONException {
        ControlCenter.log(TAG, "initPlayer()");
        // Bounds are computed first because both branches below read mImgEndBound.
        calculateDateBounds();
        if(mImages.length() < 1) {
            mCurrentImgIndex = 0;
            // The index is reset so a later goToNextImage starts from index 1 and at once steps to
            // the next day.
            mCurrentImgPath = null;

            if (mSkipMissingImages) {
                // With skipping on, an empty day is passed over in the direction of the last
                // navigation, which leads to onNewCurDate for the adjacent day.
                if(mImageDirection == "previous") {
                    goToPreviousImage();
                    
                } else {
                    goToNextImage();
                }
            } else {
                mCallback.onShowNone();
                // With no images there is nothing to pick a time from, so the time picker is
                // disabled along with showing nothing.
                mCallback.onDisableButtons(TIME_PICKER);
                
    
                if (DateConvertUtils.strToDate(mCurDate).equals(DateConvertUtils.strToDate(mStartDate))) {
                    mCallback.onDisableButtons(ArchivePlayerHelper.PREV_BTN);
                } else {
                    mCallback.onEnableButtons(ArchivePlayerHelper.PREV_BTN);
                }
                // With a fixed end, NEXT is disabled on or after the end day; with an open end and
                // no mImgEndBound, NEXT is left as it was.
                if(!mEndDate.equals("0")) {
                    if(DateConvertUtils.strToDate(mCurDate).after(DateConvertUtils.strToDate(mEndDate)) || (DateConvertUtils.strToDate(mCurDate).equals(DateConvertUtils.strToDate(mEndDate)))) {
                        mCallback.onDisableButtons(ArchivePlayerHelper.NEXT_BTN);
                    } else {
                        mCallback.onEnableButtons(ArchivePlayerHelper.NEXT_BTN);
                    }
                } else {
                    if(mImgEndBound != null) {
                        if(DateConvertUtils.strToDate(mCurDate).after(DateConvertUtils.strToDate(mImgEndBound)) || (DateConvertUtils.strToDate(mCurDate).equals(DateConvertUtils.strToDate(mImgEndBound)))) {
                            mCallback.onDisableButtons(ArchivePlayerHelper.NEXT_BTN);
                        } else {
                            mCallback.onEnableButtons(ArchivePlayerHelper.NEXT_BTN);
                        }
                    }
                }
            }
        } else {
            // mCurDate is on the loaded day, so gotoImg reaches findImg and loads the image
            // nearest its time.
            gotoImg(mCurDate);
        }
    }
    
    private void calculateDateBounds() throws JSONException {
        ControlCenter.log(TAG, "calculateDateBounds()");
        // The mPrev values are only tracked and logged; nothing in this class steers navigation by
        // them.
        if(!mStartDate.equals(mPrevStartDate)) {
            mPrevStartDate = mStartDate;
        }
        if(!mEndDate.equals("0")) {
            if(!mEndDate.equals(mPrevEndDate)) {
                mPrevEndDate = mEndDate;
            }
            // A fixed end date is used directly as the end bound.
            mImgEndBound = mEndDate;
        } else {
            // The bound is recomputed only after a "date=0" request; a request for a specific day
            // keeps the bound from the last open-ended load.
            if(mJsonPath.indexOf("date=0") != -1) {
                // populate mImgEndBound with current or latest date
                if(mImages.length() > 0) {
                    // Day prefix plus the last image's time, e.g. "YYYYMMDD" and a last time
                    // "173000" give "YYYYMMDD173000", so NEXT stops at the newest image.
                    mImgEndBound = mCurDate.substring(0, 8) + mImages.getJSONObject(mImages.length()-1).getString("time");
                }    
                else {
                    // Without images, mCurDate is used only if it has the full 14 characters,
                    // eight for the day and six after them.
                    if(mCurDate.length() == 14)
                        mImgEndBound = mCurDate;
                    else
                        mImgEndBound = null;
                }
                if(mImgEndBound != null) {
                    if(!mImgEndBound.equals(mPrevEndDate)) {
                        mPrevEndDate = mImgEndBound;
                    }
                } else {
                    // Fallback when no bound exists: the end of today, 23:59:59, is recorded in
                    // mPrevEndDate only, while mImgEndBound stays null.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    Date today = cal.getTime();
                    if(!DateConvertUtils.dateToStr(today, true).equals(mPrevEndDate)) {
                        mPrevEndDate = DateConvertUtils.dateToStr(today, true);
                    }
                }
            }
        }
        ControlCenter.log(TAG, "Previous start date: " + mPrevStartDate);
        ControlCenter.log(TAG, "Previous end date: " + mPrevEndDate);
        ControlCenter.log(TAG, "Image end bound: " + mImgEndBound);
    }
    
    private void gotoImg(String date) {
        ControlCenter.log(TAG, "gotoImg(" + date + ")");
        // "0" asks for a fresh open-ended load instead of searching the current list.
        if(date.equals("0")) {
            mConfigDate = date;
            loadArchives(mConfigDate);
        } else {
            try {
                // findImg gives -1 when the target is on another day than mCurDate or the day has
                // no images.
                int imgIndex = findImg(date);
                ControlCenter.log(TAG, "imgIndex " + imgIndex);
                if(imgIndex != -1) {
                    loadImg(imgIndex);
                } else {
                    Date curDate = DateConvertUtils.strToDate(mCurDate);
                    Date imgDate = DateConvertUtils.strToDate(date);
                    // Same day but no image found means an empty day, so there is nothing to load
                    // or fetch.
                    if(curDate.equals(imgDate)) {
                        return;
                    } else {
                        // The target day is clamped into the start and end range; null bounds
                        // become the extreme Date values so those comparisons always pass.
                        imgDate = DateConvertUtils.strToDate(date, true);
                        Date startDate;
                        if(mStartDate != null) {
                            startDate = DateConvertUtils.strToDate(mStartDate, true);
                        } else {
                            startDate = new Date(Long.MIN_VALUE);
                        }
                        Date endDate;
                        if(mEndDate != null) {
                            if(mEndDate.equals("0")) {
                                if(mImgEndBound != null) {
                                    endDate = DateConvertUtils.strToDate(mImgEndBound, true);
                                } else {
                                    endDate = new Date(Long.MAX_VALUE);
                                }
                            } else {
                                endDate = DateConvertUtils.strToDate(mEndDate, true);
                            }
                        } else {
                            endDate = new Date(Long.MAX_VALUE);
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(imgDate);
                        // Steps forward one day at a time while the candidate is a disabled day at
                        // or after the end date.
                        while(mDisabledDays != null && (imgDate.after(endDate) || imgDate.equals(endDate))
                                && mDisabledDays.contains(DateConvertUtils.dateToStr(imgDate, true))) {
                            cal.add(Calendar.DAY_OF_MONTH, 1);
                            imgDate = cal.getTime();
                        }
                        if(imgDate.before(startDate)) {
                            imgDate = startDate;
                        }
                        ControlCenter.log(TAG, "imgDate " + imgDate);
                        if(imgDate.after(endDate)) {
                            imgDate = endDate;
                        }
                        // When clamping lands back on the loaded day, for example a target after
                        // an end that is the current day, the nearest image is loaded instead of
                        // fetching the same day again.
                        if(imgDate.equals(curDate)) {
                            int clampedImgIndex = findImg(DateConvertUtils.dateToStr(imgDate, true));
                            if(clampedImgIndex != -1) {
                                loadImg(clampedImgIndex);
                            }
                        } else {
                            // Any other day is fetched, and the response calls initPlayer again
                            // for that day.
                            mConfigDate = DateConvertUtils.dateToStr(imgDate, true);
                            loadArchives(mConfigDate);
                        }
                    }
                }
            } catch (JSONException e) {
                mCallback.onShowNone();
            }
        }
    }

    /**
     * Returns the index whose time is numerically closest to the target's time, only for the
     * loaded day. With times "090000", "100000", "110000" and target "104000" the gaps are 14000,
     * 4000 and 6000, so index 1 wins; on a tie the earlier index stays because the test is strict.
     */
    private int findImg(String date) throws JSONException {
        ControlCenter.log(TAG, "findImg(" + date + ")");
        if(date == null || date.isEmpty()) {
            // A null or empty target means the current time on the current day.
            date = mCurDate;
        }
        Date curDate = DateConvertUtils.strToDate(mCurDate);
        Date imgDate = DateConvertUtils.strToDate(date);
        // Everything after the eight-character day prefix; a non-numeric time makes parseInt throw
        // NumberFormatException, which is not caught here.
        String imgTime = date.substring(8, date.length());
        int returnedIndexTime = -1;
        String indexTime, returnedIndexTimeVal;
        if (curDate.equals(imgDate)) {
            for (int i = 0; i < mImages.length(); i++) {
                if (returnedIndexTime == -1) {
                    returnedIndexTime = i;
                }
                indexTime = mImages.getJSONObject(i).getString("time");
                returnedIndexTimeVal = mImages.getJSONObject(returnedIndexTime).getString("time");
                if (Math.abs(Integer.parseInt(indexTime)-Integer.parseInt(imgTime)) < Math.abs(Integer.parseInt(imgTime)-Integer.parseInt(returnedIndexTimeVal))) {
                    returnedIndexTime = i;
                }
            }
        }
        return returnedIndexTime;
    }
    
    /**
     * Makes the image at imgIndex current: updates the index and dates, resolves its path,
     * refreshes the controls, and passes the path to onPrepareToLoadImage.
     */
    private void loadImg(int imgIndex) throws JSONException {
        ControlCenter.log(TAG, "loadImg(" + imgIndex + ")");
        mCurrentImgIndex = imgIndex;
        // The day stays the same; only the time part is replaced by the chosen image's time.
        mCurDate = mCurDate.substring(0, 8) + mImages.getJSONObject(mCurrentImgIndex).getString("time");
        mConfigDate = mCurDate;
        // "image_half" is preferred over "image"; if both are empty, mCurrentImgPath keeps its
        // earlier value.
        if (!mImages.getJSONObject(mCurrentImgIndex).optString("image_half").isEmpty()) {
            mCurrentImgPath = mImages.getJSONObject(mCurrentImgIndex).optString("image_half");
        } else if (!mImages.getJSONObject(mCurrentImgIndex).optString("image").isEmpty()){
            mCurrentImgPath = mImages.getJSONObject(mCurrentImgIndex).optString("image");
        }
        if(mCurrentImgPath.charAt(0) == '/') mCurrentImgPath = "http://www.camera-archive.example" + mCurrentImgPath;
        // Runs after mCurDate and mCurrentImgIndex are updated, since the button rules read both.
        hideAndShowControls();
        
        // After any load, an empty day reached later is skipped forward unless goToPreviousImage
        // set "previous" again.
        mImageDirection = "next";
        ControlCenter.log(TAG, "currentImgIndex " + mCurrentImgIndex);
        ControlCenter.log(TAG, "curDate " + mCurDate);
        ControlCenter.log(TAG, "configDate " + mConfigDate);
        ControlCenter.log(TAG, "imgEndBound " + mImgEndBound);
        mCallback.onPrepareToLoadImage(mCurrentImgPath);
    }
    
    private void hideAndShowControls() {
        ControlCenter.log(TAG, "hideAndShowControls()");
        if(mImages.length() < 1) {
            mCallback.onDisableButtons(ArchivePlayerHelper.TIME_PICKER);
        } else {
            mCallback.onEnableButtons(ArchivePlayerHelper.TIME_PICKER);
        }
        // PREV is disabled only on the first image of the start day, because earlier days can
        // still be reached from any later day.
        if (DateConvertUtils.strToDate(mCurDate).equals(DateConvertUtils.strToDate(mStartDate)) && mCurrentImgIndex == 0) {
            mCallback.onDisableButtons(ArchivePlayerHelper.PREV_BTN);
        } else {
            mCallback.onEnableButtons(ArchivePlayerHelper.PREV_BTN);
        }
        if(!mEndDate.equals("0")) {
            // NEXT is disabled only on the last image of a day at or after the end, so the user
            // can still step within the end day.
            if(((DateConvertUtils.strToDate(mCurDate).after(DateConvertUtils.strToDate(mEndDate)))
                    || (DateConvertUtils.strToDate(mCurDate).equals(DateConvertUtils.strToDate(mEndDate)))) && mCurrentImgIndex == mImages.length()-1) {
                mCallback.onDisableButtons(ArchivePlayerHelper.NEXT_BTN);
            } else {
                mCallback.onEnableButtons(ArchivePlayerHelper.NEXT_BTN);
            }
        } else {
            if (mImgEndBound != null) {
            ControlCenter.log(TAG, "cur date " + DateConvertUtils.strToDate(mCurDate, true));
            ControlCenter.log(TAG, "img end bound " + DateConvertUtils.strToDate(mImgEndBound, true));
            ControlCenter.log(TAG, "current image index " + mCurrentImgIndex);
                // For an open end, the comparison is against mImgEndBound using strToDate with
                // true.
                if ((DateConvertUtils.strToDate(mCurDate, true).after(DateConvertUtils.strToDate(mImgEndBound, true))
                        || DateConvertUtils.strToDate(mCurDate, true).equals(DateConvertUtils.strToDate(mImgEndBound, true))) && mCurrentImgIndex == mImages.length()-1) {
                    mCallback.onDisableButtons(ArchivePlayerHelper.NEXT_BTN);
                } else {
                    mCallback.onEnableButtons(ArchivePlayerHelper.NEXT_BTN);
                }
            }
        }
    }
    
    /**
     * Steps back one image; from index 0 it works out the previous day and reports it through
     * onNewCurDate without fetching it.
     */
    public void goToPreviousImage() {
        ControlCenter.log(TAG, "goToPreviousImage");
        mImageDirection = "previous";
        ControlCenter.log(TAG, "currentImgIndex " + mCurrentImgIndex);                
        if(mImages != null) {
            int previousImageIndex = mCurrentImgIndex - 1;
            ControlCenter.log(TAG, "previousImageIndex " + previousImageIndex);
            if (previousImageIndex < 0) {
                Date startDate;
                if(mStartDate != null) startDate = DateConvertUtils.strToDate(mStartDate);
                else startDate = new Date(Long.MIN_VALUE);
                ControlCenter.log(TAG, "startDate " + startDate);
                // The day before mCurDate, set to its last millisecond.
                Date yesterday = DateConvertUtils.strToDate(mCurDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(yesterday);
                cal.add(Calendar.DAY_OF_MONTH, -1);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.MILLISECOND, 999);
                yesterday = cal.getTime();
                // Moves one more day back for each disabled day, but not past the start date.
                while(mDisabledDays != null && (yesterday.after(startDate) || yesterday.equals(startDate))
                        && mDisabledDays.contains(DateConvertUtils.dateToStr(yesterday, true))) {
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    yesterday = cal.getTime();
                }
                ControlCenter.log(TAG, "yesterday " + yesterday);
                // Only a day strictly after the start date is reported; otherwise the call changes
                // nothing but the direction.
                if(yesterday.after(startDate)) {
                    mConfigDate = DateConvertUtils.dateToStr(yesterday, true);
                    mCallback.onNewCurDate(mConfigDate);
                }
            } else {
                ControlCenter.log(TAG, "currentImgIndex " + mCurrentImgIndex);
                try {
                    loadImg(previousImageIndex);
                } catch (JSONException e) {
                    mCallback.onShowNone();
                }
            }
        }
    }

    /**
     * Steps forward one image; past the last image it works out the next day and reports it
     * through onNewCurDate without fetching it.
     */
    public void goToNextImage() {
        ControlCenter.log(TAG, "goToNextImage()");
        mImageDirection = "next";
        if(mImages != null) {
            int nextImageIndex = mCurrentImgIndex + 1;
            ControlCenter.log(TAG, "nextImageIndex " + nextImageIndex);
            ControlCenter.log(TAG, "images length " + mImages.length());
            if (nextImageIndex >= mImages.length()) {
                Date endDate;
                // The end is the fixed end date, the open-ended bound, or no limit when neither is
                // known.
                if(mEndDate.equals("0")) {
                    if(mImgEndBound != null) {
                        endDate = DateConvertUtils.strToDate(mImgEndBound);
                    } else {
                        endDate = new Date(Long.MAX_VALUE);
                    }
                } else {
                    endDate = DateConvertUtils.strToDate(mEndDate);
                }
                // The day after mCurDate, set to midnight.
                Date tomorrow = DateConvertUtils.strToDate(mCurDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(tomorrow);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                tomorrow = cal.getTime();
                while(mDisabledDays != null && (tomorrow.before(endDate) || tomorrow.equals(endDate))
                        && mDisabledDays.contains(DateConvertUtils.dateToStr(tomorrow, true))) {
                    // While the candidate falls on a disabled day, it moves forward one hour at a
                    // time.
                    cal.add(Calendar.HOUR_OF_DAY, 1);
                    tomorrow = cal.getTime();
                }
                ControlCenter.log(TAG, "tomorrow " + tomorrow);
                // The next day is reported only if it is not after the end.
                if(tomorrow.before(endDate) || tomorrow.equals(endDate)) {
                    mConfigDate = DateConvertUtils.dateToStr(tomorrow, true);
                    mCallback.onNewCurDate(mConfigDate);
                }
            } else {
                ControlCenter.log(TAG, "currentImgIndex " + mCurrentImgIndex);
                try {
                    loadImg(nextImageIndex);
                } catch (JSONException e) {
                    mCallback.onShowNone();
                }
            }
        }
    }
    
    public void jumpToDate(String jumpDate) {
        ControlCenter.log(TAG, "jumpToDate("+jumpDate+")");
        if(jumpDate != null) {
            // Before any data is loaded, the date is only stored so a later jumpToTime can use its
            // day prefix.
            if(mImages == null || mCurDate == null || jumpDate == mCurDate) {
                mConfigDate = jumpDate;
            } else {
                gotoImg(jumpDate);
            }
        }
    }
    
    public void jumpToTime(String jumpTime) {
        ControlCenter.log(TAG, "jumpToTime(" + jumpTime + ")");
        if(jumpTime != null) {
            // Joins the day prefix of mConfigDate with the given time, so mConfigDate must already
            // be set by a load or jumpToDate.
            String jumpDate = mConfigDate.subSequence(0, 8) + jumpTime;
            if(mImages == null) {
                mConfigDate = jumpDate;
            } else {
                gotoImg(jumpDate);
            }
        }
    }

    public int getCurrentImgIndex() {
        return mCurrentImgIndex;
    }
    
    /**
     * Returns null when there are no images, or when any element lacks "time".
     */
    public String[] getImageTimes() {
        String[] imageTimes = null;
        if(mImages != null && mImages.length() > 0) {
            imageTimes = new String[mImages.length()];
            try {
                for (int i = 0; i < mImages.length(); i++) {
                    imageTimes[i] = mImages.getJSONObject(i).getString("time");
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return imageTimes;
    }
    
    public Date getStartDate() {
        ControlCenter.log(TAG, "getStartdate " + mStartDate);
        return DateConvertUtils.strToDate(mStartDate);
    }

    public Date getEndDate() {
        ControlCenter.log(TAG, "getEndDate " + mEndDate);
        if(mEndDate != null && mEndDate.equals("0")) {
            // For an open-ended archive the end is mImgEndBound, which may be null.
            return DateConvertUtils.strToDate(mImgEndBound);
        } else {
            return DateConvertUtils.strToDate(mEndDate);
        }
    }

    public Date getCurDate() {
        return DateConvertUtils.strToDate(mCurDate, true);
    }
    
    public String getCurDateInString() {
        return mCurDate;
    }
    
    public String getStartDateInString() {
        return mStartDate;
    }
    
    public String getEndDateInString() {
        // Same choice as getEndDate, but as the raw string.
        if(mEndDate != null && mEndDate.equals("0")) {
            return mImgEndBound;
        } else {
            return mEndDate;
        }
    }
    
    public boolean hasArchiveImages() {
        return (mImages != null && mImages.length() > 0);
    }

    public void setCallback(Callback callback) {
        // Replaces the receiver; responses still pending report to the new callback.
        mCallback = callback;
    }
}
