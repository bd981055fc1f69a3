/*
 * A value object that is Serializable, so it can be put in an Intent or Bundle as is. Unset
 * coordinates are 0.0.
 */
package com.tallatro.maintenance.pojos;

import java.io.Serializable;

/**
 * A place: coordinates and its address text (a city name for the current location).
 */
public class AddressInfo implements Serializable {
    double lat;
    double lon;
    String address;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
