/*
 * Collects the fields of one feedback submission, all as strings, with a setter and getter for
 * each. It does not extend BaseInfo, and its fields are package-private.
 */
package com.tallatro.maintenance.pojos;

public class FeedbackUserInfo {
    String action;
    String deviceId;
    String feedbackText;
    String appSource;
    String appVersion;
    /**
     * The accessors keep the field's own spelling: setMoblie and getMoblie.
     */
    String moblie;
    /**
     * The timestamp is kept as text; nothing here parses or checks its format.
     */
    String timestamp;

    public void setAction(String action) {
        this.action = action;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAction() {
        return action;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMoblie() {
        return moblie;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
