/* Stand-in for the Baidu map SDK (a renderer that cannot be had here): it keeps the map state the app sets and draws nothing. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    /**
     * Only the id is kept; the SDK decodes the drawable into a bitmap.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
