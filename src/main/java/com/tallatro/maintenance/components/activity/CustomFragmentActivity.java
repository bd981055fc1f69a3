package com.tallatro.maintenance.components.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities.
 */
public class CustomFragmentActivity extends FragmentActivity {
}
