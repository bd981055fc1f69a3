/*
 * Wraps a list of CarPropertyInfo entries with size, index access, insertion and a concatenated
 * text dump. CarPropertyInfo orders entries by their cat value and then by name, so a sorted list
 * groups entries by category.
 */
package com.tallatro.maintenance.pojos;

import android.util.Log;

import java.util.List;

public class CarPropertyListInfo1 extends BaseInfo {
    String parent_id;
    List<CarPropertyInfo> car_list;

    public List<CarPropertyInfo> getContent() {
        return car_list;
    }

    public void setcar_list(List<CarPropertyInfo> cars) {
        this.car_list = cars;
    }

    /**
     * Returns 0 and logs a debug line when no list has been set, instead of failing.
     */
    public int getSize() {
        if (car_list != null) {
            return car_list.size();
        }
        Log.d("CARTEST", "cheat me");
        return 0;
    }

    /**
     * Delegates straight to the list, so an out-of-range position throws from the list itself.
     */
    public CarPropertyInfo get(int position) {
        return car_list.get(position);
    }

    /**
     * Inserts rather than replaces: List.add shifts the entry at position and all later ones right
     * by one, so the list grows by one.
     */
    public void set(int position, CarPropertyInfo info) {
        car_list.add(position, info);
    }

    @Override
    public String toString() {
        String s = "";
        // Entries are joined with no separator between them.
        for (CarPropertyInfo p : car_list) {
            s += p.toString();
        }
        return s;
    }

    public static class CarPropertyInfo implements Comparable {
        int car_id;      // 车型类别ID
        String name;    // 车型类别名称
        int parent_id;   // 父级车型ID
        String cat;
        int level;
        String logo;    // 品牌logo

        public int getId() {
            return car_id;
        }

        public void setId(int id) {
            this.car_id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent_id(int parent) {
            this.parent_id = parent;
        }

        public int getParent_id() {
            return parent_id;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setCa(String ca) {
            this.cat = ca;
        }

        public String getCa() {
            return cat;
        }

        @Override
        public String toString() {
            return "CarPropertyInfo{" +
                    "car_id=" + car_id +
                    ", name='" + name + '\'' +
                    ", parent_id=" + parent_id +
                    ", cat='" + cat + '\'' +
                    ", level=" + level +
                    ", logo='" + logo + '\'' +
                    '}';
        }


        /**
         * Entries without cat sort after those with one, and two entries without cat compare
         * equal. Equal cats fall back to comparing names.
         */
        @Override
        public int compareTo(Object o) {
            try {
                CarPropertyInfo info = (CarPropertyInfo) o;
                if (cat == null || info.getCa() == null) {
                    if (cat == null) {
                        return info.getCa() == null ? 0 : 1;
                    } else {
                        return -1;
                    }
                } else if (getCa().equals(info.getCa())) {
                    return getName().compareTo(info.getName());
                } else if (getCa().equals("热门品牌") || info.getCa().equals("热门品牌")) {
                    return getCa().compareTo(info.getCa()) * (-1);
                } else {
                    return getCa().compareTo(info.getCa());
                }
            }catch(Exception e){
                return -1;
            }

        }
    }
}
