/* Stand-in for the Baidu location SDK (a device that cannot be had here): it reports the fix that the run configures through the system property baidu.location.fix ("lat,lon,city"); with none set, a fix without an address. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    /**
     * Setters here keep nothing; the SDK's option stores each value.
     */
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
