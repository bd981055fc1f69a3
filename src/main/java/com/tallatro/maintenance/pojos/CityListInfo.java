/*
 * Holds one section of the city list and its cities, both as IListItem rows. The section row
 * answers isSection true, gives its name and no item. A CityInfo row answers false, gives no
 * section name and returns itself, so one flat list can mix headers and cities.
 */
package com.tallatro.maintenance.pojos;

import com.tallatro.maintenance.biz.commons.IListItem;

import java.util.List;

/**
 * A group of cities (the section row) as read from the cityCenter.txt asset.
 */
public class CityListInfo implements IListItem<CityListInfo.CityInfo> {
    String name;
    List<CityInfo> data;

    public List<CityInfo> getData() {
        return data;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public String getSectionName() {
        return name;
    }

    @Override
    public CityInfo getInfo() {
        // A section carries no city, so callers check isSection before reading getInfo.
        return null;
    }

    /**
     * A city with the coordinates of its centre.
     */
    public static class CityInfo implements IListItem<CityInfo> {
        String name;
        double lon;
        double lat;

        public String getName() {
            return name;
        }

        public double getLon() {
            return lon;
        }

        public double getLat() {
            return lat;
        }

        @Override
        public boolean isSection() {
            return false;
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public CityInfo getInfo() {
            return this;
        }
    }
}
