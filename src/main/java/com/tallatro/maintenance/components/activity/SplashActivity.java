/*
 * Waits two seconds on the main looper and then starts the guide if this version has not shown it
 * yet, otherwise the main screen. It then closes itself.
 */
package com.tallatro.maintenance.components.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tallatro.maintenance.BuildConfig;
import com.tallatro.maintenance.R;
import com.tallatro.maintenance.managers.PrefManager;

/**
 * Launcher: shows the splash, then the guide on the first start and the main screen afterwards.
 */
public class SplashActivity extends CustomFragmentActivity {
    public static final String VERSION = BuildConfig.VERSION_NAME;
    /**
     * The version name is part of the key, so each new version name shows the guide once more.
     */
    static final String PREF_GUIDE_SHOWN = "guide_shown_" + VERSION;
    static final long SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PrefManager prefs = PrefManager.getInstance();
                Class<?> next = MainActivity.class;
                // A null value means the guide has not been shown; the flag is stored before the
                // guide starts.
                if (prefs.getString(PREF_GUIDE_SHOWN) == null) {
                    prefs.putString(PREF_GUIDE_SHOWN, "true");
                    next = GuideActivity.class;
                }
                startActivity(new Intent(SplashActivity.this, next));
                // Finishing keeps the splash off the back stack.
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
