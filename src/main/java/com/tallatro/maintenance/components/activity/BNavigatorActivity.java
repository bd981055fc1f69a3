/*
 * Builds its only view in code: a TextView filled from the launching intent's extras, with the two
 * names joined by an arrow.
 */
package com.tallatro.maintenance.components.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;

/**
 * The navigation screen that the navigation SDK jumps to: shows the route's start and end.
 */
public class BNavigatorActivity extends CustomFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("导航");
        Bundle route = getIntent().getExtras();
        TextView view = new TextView(this);
        // Without extras the view stays empty; a missing name prints as null.
        if (route != null) {
            view.setText(route.getString(BaiduNaviManager.KEY_START_NAME) + " → "
                    + route.getString(BaiduNaviManager.KEY_END_NAME));
        }
        setContentView(view);
    }
}
