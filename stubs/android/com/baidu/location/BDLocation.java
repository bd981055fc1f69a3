/* Stand-in for the Baidu location SDK (a device that cannot be had here): it reports the fix that the run configures through the system property baidu.location.fix ("lat,lon,city"); with none set, a fix without an address. */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public boolean hasAddr() {
        return city != null;
    }
}
