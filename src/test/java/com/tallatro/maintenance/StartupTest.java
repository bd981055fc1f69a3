package com.tallatro.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.activity.SplashActivity;
import com.tallatro.maintenance.components.fragment.DealerListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartupTest extends AppTestBase {
    @Test
    public void launcherReachesDealerList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("GuideActivity"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof DealerListFragment);
    }
}
