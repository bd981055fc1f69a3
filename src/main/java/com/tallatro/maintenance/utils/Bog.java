/*
 * Static log and toast helper that init must set up first. init keeps the application context, so
 * no activity is held past its life, and sets the tag that every log line uses. toast logs the
 * text at info level, then posts the Toast to the main looper, since a Toast is shown from the UI
 * thread.
 */
package com.tallatro.maintenance.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * The app's log (under the name given to init) and its toasts, which may be asked for from any
 * thread.
 */
public class Bog {
    static Context sContext;
    static String sTag = "Bog";

    public static void init(Context context, String tag) {
        sContext = context.getApplicationContext();
        sTag = tag;
    }

    public static void v(String msg) {
        Log.v(sTag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(sTag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

    public static void toast(int resId) {
        toast(sContext.getString(resId));
    }

    public static void toast(final String msg) {
        i(msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
