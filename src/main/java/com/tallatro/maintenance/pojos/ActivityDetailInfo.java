/*
 * A plain record filled through setters and read through getters. It extends the raw BaseInfo, so
 * one object carries the reply's errorCode and errorMsg alongside these fields.
 */
package com.tallatro.maintenance.pojos;

/**
 * A dealer activity with its HTML text and counters.
 */
public class ActivityDetailInfo extends BaseInfo {
    String activityID;
    String spName;
    String title;
    /**
     * startTime, endTime and createTime stay strings as given. They are neither parsed nor checked
     * against each other.
     */
    String startTime;
    String endTime;
    String detailText;
    String createTime;
    /**
     * Both counters are 0 until set.
     */
    int favourCount;
    int readCount;

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFavourCount() {
        return favourCount;
    }

    public void setFavourCount(int favourCount) {
        this.favourCount = favourCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
