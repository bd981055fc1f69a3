/*
 * Carries one activity entry as public fields with a getter and setter for each, adding no logic
 * of its own.
 */
package com.tallatro.maintenance.pojos;

public class ActivityInfo extends BaseInfo {
    /**
     * Fields are public, so code can bypass the accessors; both routes read and write the same
     * value.
     */
    public String activityID;
    public String spName;
    /**
     * briefText and briefImgUrl are kept as plain strings; nothing here checks or loads them.
     */
    public String briefText;
    public String briefImgUrl;
    public String title;
    /**
     * Counters are long and stay 0 until a setter or a direct write changes them.
     */
    public long favourCount;
    public long readCount;

    public long getReadCount() {
        return readCount;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getBriefText() {
        return briefText;
    }

    public void setBriefText(String briefText) {
        this.briefText = briefText;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getBriefImgUrl() {
        return briefImgUrl;
    }

    public void setBriefImgUrl(String briefImgUrl) {
        this.briefImgUrl = briefImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFavourCount() {
        return favourCount;
    }

    public void setFavourCount(long favourCount) {
        this.favourCount = favourCount;
    }
}
