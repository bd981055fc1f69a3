/* Stand-in for the Baidu map SDK (a renderer that cannot be had here): it keeps the map state the app sets and draws nothing. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** Screen to map coordinates, in Web Mercator around the map's centre at its zoom. */
public class Projection {
    private final MapStatus status;
    private final View view;

    Projection(MapStatus status, View view) {
        this.status = status;
        this.view = view;
    }

    public LatLng fromScreenLocation(Point point) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, status.zoom));
        double lon = status.target.longitude + (point.x - view.getWidth() / 2.0) * degreesPerPixel;
        double lat = status.target.latitude - (point.y - view.getHeight() / 2.0) * degreesPerPixel
                * Math.cos(Math.toRadians(status.target.latitude));
        return new LatLng(lat, lon);
    }
}
