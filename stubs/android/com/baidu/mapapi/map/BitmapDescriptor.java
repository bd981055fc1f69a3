/* Stand-in for the Baidu map SDK (a renderer that cannot be had here): it keeps the map state the app sets and draws nothing. */
package com.baidu.mapapi.map;

/** An icon, named by its drawable resource. */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /** Frees the icon's bitmap; this stand-in holds none. */
    public void recycle() {
    }
}
