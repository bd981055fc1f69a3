/* Stand-in for the Baidu location SDK (a device that cannot be had here): it reports the fix that the run configures through the system property baidu.location.fix ("lat,lon,city"); with none set, a fix without an address. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String FIX_PROPERTY = "baidu.location.fix";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /**
     * The option is dropped here, while the SDK applies its scan span, coordinate type and address
     * flag.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void setDebug(boolean debug) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Delivers the configured fix to every listener on the main thread, once started. */
    public int requestLocation() {
        // Returns 0 even with no listener registered, where the SDK returns 2.
        if (!started) {
            return 1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = currentFix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    static BDLocation currentFix() {
        BDLocation location = new BDLocation();
        String fix = System.getProperty(FIX_PROPERTY);
        if (fix != null && !fix.isEmpty()) {
            String[] parts = fix.split(",", 3);
            location.latitude = Double.parseDouble(parts[0]);
            location.longitude = Double.parseDouble(parts[1]);
            location.city = parts.length > 2 ? parts[2] : null;
        }
        return location;
    }
}
