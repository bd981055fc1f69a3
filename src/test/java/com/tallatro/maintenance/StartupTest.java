/*
 * Covers application start-up, the splash and guide screens, and MainActivity navigation under
 * Robolectric. The tests set LocationClient.FIX_PROPERTY to "lat,lon,city" to choose the location
 * result the application receives. They clear it in a finally block, so the other tests get no
 * location. Without a location, the app shows a failure toast and falls back to a default city.
 * settle() plays the drawer slide by drawing frames, and preparedMenu() reads the options menu the
 * way the action bar would.
 */
package com.tallatro.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.tallatro.maintenance.biz.apis.impl.CarBrandAction;
import com.tallatro.maintenance.components.activity.GuideActivity;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.activity.SplashActivity;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.components.fragment.DealerDetailFragment;
import com.tallatro.maintenance.components.fragment.DealerListFragment;
import com.tallatro.maintenance.components.fragment.LoginFragment;
import com.tallatro.maintenance.components.fragment.OrderedListFragment;
import com.tallatro.maintenance.components.fragment.UserInfoFragment;
import com.tallatro.maintenance.managers.LocationBDManager;
import com.tallatro.maintenance.managers.PrefManager;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.StaticDatas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app starts, moves on from the splash and the guide, and MainActivity navigates. */
public class StartupTest extends AppTestBase {
    @Test
    public void withoutAFixTheCityIsChengdu() {
        // The location request started by the application ends with a toast when no result comes.
        // After that, the address holds the fallback city and its coordinates.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("定位失败", lastToast());
        assertEquals("成都", CCBApplication.sAddressInfo.getAddress());
        assertEquals(30.679943, CCBApplication.sAddressInfo.getLat(), 1e-9);
        assertEquals(104.067923, CCBApplication.sAddressInfo.getLon(), 1e-9);
        // Car data is still initialised when locating fails.
        waitFor(() -> CarBrandAction.isInitCarInfos);
    }

    @Test
    public void aFixIsKeptForTheNextStart() {
        // 30.66 and 104.06 are latitude and longitude. The city 成都市 comes back as 成都, as the
        // assertion below shows.
        System.setProperty(LocationClient.FIX_PROPERTY, "30.66,104.06,成都市");
        try {
            // The result is stored under current_city in preferences, and the test waits for that
            // write.
            waitFor(() -> PrefManager.getInstance().getString("current_city") != null);
        } finally {
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
        assertEquals("成都", CCBApplication.sAddressInfo.getAddress());
        assertEquals(30.66, CCBApplication.sAddressInfo.getLat(), 1e-9);

        // The static is cleared and onCreate runs again. The longitude 104.06 can then only come
        // from the stored location, which is read back on the next start.
        CCBApplication.sAddressInfo = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(104.06, CCBApplication.sAddressInfo.getLon(), 1e-9);
    }

    @Test
    public void aLaterLocationRequestReachesItsOwnListenerAlone() {
        // Waits until the start-up attempt has already failed, so the request below is a separate,
        // later one.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        AddressInfo[] fix = new AddressInfo[1];
        System.setProperty(LocationClient.FIX_PROPERTY, "30.66,104.06,成都市");
        try {
            // The result of the later request goes only to this listener. Preferences are not
            // written and the global address keeps the fallback latitude.
            LocationBDManager.requestLocation(new LocationBDManager.MyBDLocationListener() {
                @Override
                protected void onReceive(AddressInfo info) {
                    fix[0] = info;
                }
            });
            waitFor(() -> fix[0] != null);
        } finally {
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
        assertNull(PrefManager.getInstance().getString("current_city"));
        assertEquals(30.679943, CCBApplication.sAddressInfo.getLat(), 1e-9);
    }

    @Test
    public void splashOpensTheGuideOnceThenTheMainScreen() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the clock by three seconds lets the splash's delayed move run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent guideIntent = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The splash finishes itself after starting the next screen.
        assertTrue(first.isFinishing());

        // A second start in the same test opens MainActivity and not the guide, so the splash
        // remembers that the guide was shown.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent mainIntent = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // MainActivity built from the splash's intent starts with DealerListFragment in its
        // container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof DealerListFragment);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
        // Right after the page change the indicator is still invisible. Its dots are only read
        // after the looper has run, when the dot for page 1 is red and the dot for page 0 is a
        // different colour.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.pager_indicator).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout indicator = (LinearLayout) guide.findViewById(R.id.pager_indicator);
        int red = guide.getResources().getColor(R.color.red);
        assertEquals(red, ((ColorDrawable) indicator.getChildAt(1).getBackground()).getColor());
        assertTrue(red != ((ColorDrawable) indicator.getChildAt(0).getBackground()).getColor());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // Clicks any page whose first child has a click listener. This takes the guide to
        // MainActivity and finishes it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = ((android.view.ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (page.hasOnClickListeners()) page.performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainScreenShowsTheListCityAndDrawer() {
        // With an empty address the action bar still shows 成都, so an empty city falls back to the
        // default.
        CCBApplication.sAddressInfo.setAddress("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // StaticDatas.MAINACTIVITY is set to the running activity when it is created.
        assertSame(main, StaticDatas.MAINACTIVITY);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof DealerListFragment);
        assertEquals("成都", ((TextView) main.getActionBar().getCustomView()).getText().toString());

        // The map action is in the menu while the drawer is closed, and it is gone once the drawer
        // is open.
        assertNotNull(preparedMenu(main).findItem(R.id.action_map));
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(main);
        assertTrue(main.isDrawerOpen());
        assertNull(preparedMenu(main).findItem(R.id.action_map));

        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // Item 1 opens LoginFragment while no user is logged in, and the drawer closes after the
        // choice.
        drawer.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        settle(main);
        assertFalse(main.isDrawerOpen());

        // Saving a user with a sid is enough to count as logged in, so the same item now opens the
        // order list and sets the title.
        UserInfo user = new UserInfo();
        user.setSid("sid");
        UserInfo.saveToSpf(user);
        drawer.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof OrderedListFragment);
        assertEquals("我的订单", main.getTitle().toString());
        drawer.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof UserInfoFragment);
        drawer.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof DealerListFragment);
    }

    /** Lets the drawer's slide run its frames (drawing drives it) until it settles. */
    static void settle(MainActivity main) {
        // The bitmap size is arbitrary. 100 rounds of 20 ms each advance the clock by two seconds,
        // and each round draws a frame so the drawer's slide can progress.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The options menu as the action bar asks for it. */
    static Menu preparedMenu(MainActivity main) {
        RoboMenu menu = new RoboMenu(main);
        // The panel menu is created and then prepared, in the same order the framework uses. This
        // lets the prepare step remove items based on the drawer state.
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    @Test
    public void fromTheMapItOpensTheDealer() {
        // from_other set to map makes MainActivity open DealerDetailFragment for the seller in the
        // info extra, instead of the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("date", "2026-12-16").putExtra("info", ScreensTest.seller()).putExtra("from_other", "map");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        DealerDetailFragment detail = (DealerDetailFragment) main.getFragmentManager().findFragmentById(R.id.container);
        // The shown name is the short name 蜀都大众 and not the spName set in seller(), so the detail
        // replaces it with loaded data.
        waitFor(() -> "蜀都大众".equals(((TextView) detail.getView().findViewById(R.id.seller_name)).getText().toString()));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back from a detail opened this way goes to DealerListFragment and shows its dealer list.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof DealerListFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.authorized_dealer_list).getVisibility());
    }
}
