/*
 * Minimal application whose only setup is initializing the Bog logging helper with the fixed tag
 * DEBUG.
 */
package com.tallatro.maintenance.components.application;

import android.app.Application;

import com.tallatro.maintenance.utils.Bog;

public class CustomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
         Bog.init(this,"DEBUG");
    }
}
