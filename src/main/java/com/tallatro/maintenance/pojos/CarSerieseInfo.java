/*
 * Holds a parent id and a list of CarListInfo entries; toString prints each entry on its own line
 * inside the braces.
 */
package com.tallatro.maintenance.pojos;

import java.util.List;

public class CarSerieseInfo extends BaseInfo {
    int parent_id;
    List<CarListInfo> car_list;

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public List<CarListInfo> getCar_list() {
        return car_list;
    }

    public void setCar_list(List<CarListInfo> car_list) {
        this.car_list = car_list;
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        // Each entry is followed by a newline, so a two-entry list yields two lines before the
        // closing brace.
        for (CarListInfo c : car_list) {
            s = s.append(c.toString() + "\n");
        }
        return "CarSerieseInfo{" +
                "parent_id=" + parent_id +
                ", car_list=" + s +
                '}';
    }


}
