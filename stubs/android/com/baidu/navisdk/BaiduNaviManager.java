/* Stand-in for the Baidu navigation SDK (a navigation engine that cannot be had here): launchNavigator hands the two ends of the route to the listener as the navigator screen's parameters. */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

public class BaiduNaviManager {
    public static final String KEY_START_NAME = "start_name";
    public static final String KEY_END_NAME = "end_name";
    private static final BaiduNaviManager instance = new BaiduNaviManager();

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    /**
     * No route is computed here and mode, realGps and strategy are ignored; the listener is called
     * at once.
     */
    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean realGps,
                                int strategy, OnStartNavigationListener listener) {
        Bundle params = new Bundle();
        params.putString(KEY_START_NAME, start.name);
        params.putString(KEY_END_NAME, end.name);
        listener.onJumpToNavigator(params);
    }
}
