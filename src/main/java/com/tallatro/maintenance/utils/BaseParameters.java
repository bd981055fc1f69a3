/*
 * Collects string request parameters in a map that the constructor seeds with the device id, a
 * millisecond timestamp taken at that moment, the platform and the app version.
 */
package com.tallatro.maintenance.utils;

import android.util.Log;

import com.tallatro.maintenance.components.activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class BaseParameters {
	Map<String, String> mParams;

	public BaseParameters() {
		mParams = new HashMap<String, String>();
		add("deviceID", DeviceUtil.getIMEI());
		long timestamp = System.currentTimeMillis();
		add("timestamp", timestamp + "");
		add("appSource", "android");
		add("appVersion", SplashActivity.VERSION);
		Log.d("Version","version :"+SplashActivity.VERSION);
	}

	public void add(String key, String v) {
		// Null values become empty strings; a repeated key overwrites its earlier value.
		mParams.put(key, v != null ? v : "");
	}

	public String get(String key, String v) {
		return mParams.get(key);
	}

	public Map<String, String> getParams() {
		return mParams;
	}

}
