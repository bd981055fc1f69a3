/*
 * Reads the device's Settings.Secure ANDROID_ID through the application context kept by init;
 * called before init it returns an empty string rather than failing.
 */
package com.tallatro.maintenance.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id, sent with every request as deviceID.
 */
public class DeviceUtil {
    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getIMEI() {
        if (sContext == null) {
            return "";
        }
        return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
