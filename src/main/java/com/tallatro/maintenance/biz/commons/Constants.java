/*
 * Shared constants for order data types, sort keys, preference keys, collect actions and the
 * choice of server address. The non-final flags and URL fields are read at each use, so changing
 * them at runtime affects later requests.
 */
package com.tallatro.maintenance.biz.commons;

public class Constants {
    static public final String ORDER_DATA_TYPE_ALL = "dtAll";//所有数据
    static public final String ORDER_DATA_TYPE_LAST = "dtLast";
    static public final String ORDER_DATA_TYPE_HISTORY = "dtHistory";

    static public final String SORT_NEAR2FAR = "obtNear2Far"; //按照离最近门店的距离从近到远排序
    static public final String SORT_LOW2HIGH = "obtLow2High";
    static public final String SORT_DEFAULT = "obtDefault";


    static public final String PRF_CURRENT_CITY = "current_city";
    static public final String PREF_CITY_NAME = "pmCityName";
    static public final String PREF_CITY_INFO = "pmCityInfo";
    static public final int COLLECT_TYPE_ADD = 1;
    static public final int COLLECT_TYPE_CANCEL = -1;
    static public final int COUNT = 10;
    static public final String CONTACT_US_PHONE = "4000000000";
    static public boolean LOCAL_TEST_DATA = false;
    static public boolean DEBUG_MODE = false;
    static public boolean ALLOW_CHANGE_URL = false;
    static public String DEBUG_URL = "http://192.168.2.33:8000" ;
    static public String PRODUCT_URL = "http://service.example";
    static public String PRODUCT_URL2 = "http://203.0.113.10:3150";

    /**
     * The array copies the three string references when the class loads, so later assignments to
     * DEBUG_URL or the other URL fields do not change what getURL returns.
     */
    static public String[] URLs = new String[]{
            DEBUG_URL,
            PRODUCT_URL,
            PRODUCT_URL2
    };

    static public int URL_INDEX = 1;

    /**
     * The system property maintenance.server.url, where a run sets one, else the chosen address.
     */
    static public String getURL() {
        // The remainder keeps the index inside the array: with three entries, URL_INDEX 4 selects
        // index 1. A negative index gives a negative remainder, so the index must stay
        // non-negative.
        return System.getProperty("maintenance.server.url", URLs[URL_INDEX%URLs.length]);
    }
}
