/*
 * Exposes only name and cat through getters. toString prints every field except logo.
 */
package com.tallatro.maintenance.pojos;

import java.io.Serializable;

/**
 * One row of app_GetCarInfo's car_list: its id, name, category (letter or 热门品牌) and logo.
 */
public class CarListInfo implements Serializable {
    int car_id;
    String name;
    String cat;
    int parent_id;
    String logo;

    public String getName() {
        return name;
    }

    public String getCat() {
        return cat;
    }

    @Override
    public String toString() {
        return "CarListInfo{car_id=" + car_id + ", name='" + name + "', cat='" + cat + "', parent_id=" + parent_id + '}';
    }
}
