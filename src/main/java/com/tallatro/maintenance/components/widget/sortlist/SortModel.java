/*
 * Holds two plain fields: name, which the row shows and PinyinComparator spells, and sortLetters,
 * the group key read by SortAdapter and the comparator. Both are null until set.
 */
package com.tallatro.maintenance.components.widget.sortlist;

/**
 * A brand in the brand search list: its name and the letter it is sorted under ("!" for hot).
 */
public class SortModel {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
