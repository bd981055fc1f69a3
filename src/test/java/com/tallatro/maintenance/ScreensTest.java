/*
 * Checks that every activity and fragment can be built, attached and resumed under Robolectric
 * without failing a view or resource lookup. seller() and product() build small in-memory objects,
 * so fragments that need arguments can be made without a fetch. recreatedWith() places a fragment
 * in MainActivity, recreates the activity and returns the fragment restored by the framework. The
 * last test then checks both that the right screen is restored and that the restored screen still
 * finishes loading.
 */
package com.tallatro.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import com.tallatro.maintenance.components.activity.BNavigatorActivity;
import com.tallatro.maintenance.components.activity.BaiduMapLocActivity;
import com.tallatro.maintenance.components.activity.BaiduMapLocActivity1;
import com.tallatro.maintenance.components.activity.GuideActivity;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.activity.SplashActivity;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.components.fragment.ActivityDetailFragment;
import com.tallatro.maintenance.components.fragment.BaiduMapLocFragment1;
import com.tallatro.maintenance.components.fragment.CarSelectorFragment;
import com.tallatro.maintenance.components.fragment.CarSelectorFragment1;
import com.tallatro.maintenance.components.fragment.DealerDetailFragment;
import com.tallatro.maintenance.components.fragment.DealerListFragment;
import com.tallatro.maintenance.components.fragment.LoginFragment;
import com.tallatro.maintenance.components.fragment.OrderConfirmationFragment;
import com.tallatro.maintenance.components.fragment.OrderDetailFragment;
import com.tallatro.maintenance.components.fragment.OrderedListFragment;
import com.tallatro.maintenance.components.fragment.UserInfoFragment;
import com.tallatro.maintenance.components.fragment.ViewUserPolicyFragment;
import com.tallatro.maintenance.pojos.OrderInfo;
import com.tallatro.maintenance.pojos.ProductInfo;
import com.tallatro.maintenance.pojos.SellerInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Every screen opens with the views and resources it looks up. */
public class ScreensTest extends AppTestBase {
    /**
     * A seller with only an id, a name, an empty list of time ranges and a location. It is shared
     * with StartupTest, which passes it as an intent extra.
     */
    static SellerInfo seller() {
        SellerInfo seller = new SellerInfo();
        seller.setSpID("sp01");
        seller.setSpName("成都蜀都一汽-大众4S店");
        // An empty list rather than null, so the seller has no service slots at all.
        seller.setTimeRanges(new ArrayList<SellerInfo.TimeRanges>());
        seller.setLocation(new double[]{104.07, 30.681});
        return seller;
    }

    static ProductInfo product() {
        ProductInfo product = new ProductInfo();
        product.setProductID("sp01-p1");
        product.setProductName("小保养套餐");
        product.setDiscountPrice("398");
        return product;
    }

    @Test
    public void everyActivityOpens() {
        // These activities need no intent extras; the two map activities below are built with
        // theirs.
        Class<?>[] plain = {SplashActivity.class, GuideActivity.class, MainActivity.class, BNavigatorActivity.class};
        for (Class<?> c : plain) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
            assertNotNull(c.getName(), a.getWindow().getDecorView());
        }
        // Both location extras take the application's current address. setClassName gives the
        // intent a component inside the app package.
        Intent loc = new Intent().putExtra("MyLocation", CCBApplication.sAddressInfo)
                .putExtra("DealerLocation", CCBApplication.sAddressInfo);
        Robolectric.buildActivity(BaiduMapLocActivity.class, loc.setClassName("com.tallatro.maintenance",
                BaiduMapLocActivity.class.getName())).setup();
        Intent map = new Intent().putExtra("MyLocation", CCBApplication.sAddressInfo).putExtra("position", 10);
        Robolectric.buildActivity(BaiduMapLocActivity1.class, map.setClassName("com.tallatro.maintenance",
                BaiduMapLocActivity1.class.getName())).setup();
        waitFor(() -> true);
    }

    @Test
    public void everyFragmentOpensInTheContainer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One instance of every fragment, each made through its own factory with the smallest
        // arguments it accepts. OrderDetailFragment gets an empty OrderInfo.
        Fragment[] fragments = {
                DealerListFragment.newInstance(main),
                DealerDetailFragment.newInstance1("2026-12-16", seller(), 0),
                LoginFragment.newInstance(),
                OrderConfirmationFragment.newInstance(seller(), product(), "2026-12-16"),
                OrderDetailFragment.newInstance(new OrderInfo()),
                OrderedListFragment.newInstance(),
                UserInfoFragment.newInstance(main),
                CarSelectorFragment.newInstance(),
                CarSelectorFragment1.newInstance(),
                ActivityDetailFragment.newInstance("ac01"),
                BaiduMapLocFragment1.newInstance(CCBApplication.sAddressInfo, 10),
                ViewUserPolicyFragment.newInstance(),
        };
        for (Fragment f : fragments) {
            // commitNow attaches the fragment before the wait, and replace removes the previous
            // screen, so only one fragment is ever in the container.
            main.getFragmentManager().beginTransaction().replace(R.id.container, f).commitNow();
            // The fragment must reach resumed and have inflated a view, not only be added.
            waitFor(() -> f.isResumed());
            assertTrue(f.getClass().getName(), f.getView() != null);
        }
    }

    Fragment recreatedWith(ActivityController<MainActivity> controller, Fragment fragment) {
        controller.get().getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        // Recreation destroys the activity and builds a new one. Its fragment manager restores a
        // new fragment instance from saved state, so only the classes are compared and never
        // identity.
        controller.recreate();
        Fragment again = controller.get().getFragmentManager().findFragmentById(R.id.container);
        assertEquals(fragment.getClass(), again.getClass());
        // A restored fragment goes through its lifecycle again, so the wait covers its view being
        // created once more.
        waitFor(() -> again.isResumed() && again.getView() != null);
        return again;
    }

    @Test
    public void screensComeBackWhenTheActivityIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        recreatedWith(controller, DealerListFragment.newInstance(controller.get()));
        View activity = recreatedWith(controller, ActivityDetailFragment.newInstance("ac01")).getView();
        // The view count loads after the restored screen starts, so the wait shows the load runs
        // again after recreation.
        waitFor(() -> ((TextView) activity.findViewById(R.id.actdet_scan)).getText().toString().startsWith("浏览量："));
        View map = recreatedWith(controller, BaiduMapLocFragment1.newInstance(CCBApplication.sAddressInfo, 10)).getView();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.baidu_mapview)).getMap();
        // The restored map fragment must add its overlays again on the new MapView; the count has
        // to reach the full number the test expects.
        waitFor(() -> baiduMap.getOverlays().size() == 11);
        recreatedWith(controller, UserInfoFragment.newInstance(controller.get()));
    }
}
