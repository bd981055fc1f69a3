/* Stand-in for the Baidu navigation SDK (a navigation engine that cannot be had here): launchNavigator hands the two ends of the route to the listener as the navigator screen's parameters. */
package com.baidu.navisdk;

public class BNaviPoint {
    public enum CoordinateType { BD09_MC, GCJ02, WGS84 }

    final String name;

    /**
     * Keeps only the name; coordinates and type are dropped.
     */
    public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
        this.name = name;
    }
}
