package com.lantazo.adSdk.model;

import com.lantazo.ring.ShareHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable, so the objects held in the list and map fields, including MediaFile and the
 * tracking map keys, must serialize too, or writing an instance fails.
 */
public class AdModel implements Serializable {
    /**
     * Static, so it is not part of the serialized form. Every getter except getOrientation logs
     * through it.
     */
    private static String TAG = "VASTModel";
    private int orientation;
    private String callBackUrl = null;
    private String clickThroughUrl = null;
    private String campaignId = null;
    /**
     * Kept exactly as set; nothing here parses or checks the duration.
     */
    private String durationString = null;
    private String adIdString = null;

    private ArrayList<MediaFile> mediaFiles;

    private List<String> impressionList;
    private HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings;
    private List<String> errorList;

    /**
     * @return the ad_id
     */
    public String getAdId() {
        ShareHelper.debugLog(TAG, "getAdId");
        return adIdString;
    }

    /**
     * @return the call back url
     */
    public String getCallBackUrl() {
        ShareHelper.debugLog(TAG, "getCallBackUrl");
        return callBackUrl;
    }

    /**
     * @return the campaign_id
     */
    public String getCampaignId() {
        ShareHelper.debugLog(TAG, "getCampaignId");
        return campaignId;
    }

    /**
     * @return the clickThroughUrl
     */
    public String getClickThroughUrl() {
        ShareHelper.debugLog(TAG, "getClickThroughUrl");
        return clickThroughUrl;
    }


    /**
     * @return the duration
     */
    public String getDuration() {
        ShareHelper.debugLog(TAG, "getDuration");
        return durationString;
    }

    /**
     * @return the errorUrl
     */
    public List<String> getErrorUrl() {
        ShareHelper.debugLog(TAG, "getErrorUrl");
        return errorList;
    }

    /**
     * @return the impression list
     */
    public List<String> getImpressions() {
        ShareHelper.debugLog(TAG, "getImpressions");
        return impressionList;
    }

    /**
     * @return the orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * @return the trackings
     */
    public HashMap<TRACKING_EVENTS_TYPE, List<String>> getTrackingUrls() {
        // Returns the stored map itself, so changes made by the caller change this model.
        ShareHelper.debugLog(TAG, "getTrackingUrls");

        return trackings;
    }

    /**
     * @param ad_id the ad_id to set
     */
    public void setAdId(String ad_id) {
        this.adIdString = ad_id;
    }

    /**
     * @param callBackUrl the callBack url to set
     */
    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    /**
     * @param campaign_id the campaign_id to set
     */
    public void setCampaignId(String campaign_id) {
        this.campaignId = campaign_id;
    }

    /**
     * @param clickThroughUrl the clickThroughUrl to set
     */
    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(String duration) {
        this.durationString = duration;
    }

    /**
     * The setters keep the caller's list or map by reference, so later changes to it show through
     * here.
     */
    public void setErrorList(List<String> errorList) {
        this.errorList = errorList;
    }

    public void setImpressions(List<String> impressionList) {
        this.impressionList = impressionList;
    }

    /**
     * @param mediaFiles the mediaFiles to set
     */
    public void setMediaFiles(ArrayList<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * @param trackings the trackings to set
     */
    public void setTrackings(HashMap<TRACKING_EVENTS_TYPE, List<String>> trackings) {
        this.trackings = trackings;
    }
}
