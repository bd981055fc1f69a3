/*
 * Holds one page of dealer search results; a caller that replaces spList through setSpList sets
 * count to match, since count is read as the number of rows on the page.
 */
package com.tallatro.maintenance.pojos;

import java.util.List;

/**
 * One page of dealers: count is the number of rows in spList, cursor where the page starts.
 */
public class SellerListInfo extends BaseInfo {
    int count;
    int cursor;
    List<SellerInfo> spList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SellerInfo> getSpList() {
        return spList;
    }

    public void setSpList(List<SellerInfo> spList) {
        this.spList = spList;
    }
}
