/*
 * Exercises the dealer detail screen inside MainActivity against the StubServer. openDetail builds
 * a new MainActivity, puts a DealerDetailFragment for the given dealer id into R.id.container with
 * a back stack entry, and waits until the address line is filled. top then reads whichever
 * fragment holds the container, which is how each test sees where a click led. The server lives
 * for the whole class, so likes, favourites and orders made in one test remain for the next.
 */
package com.tallatro.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.tallatro.maintenance.biz.apis.impl.OrderAction;
import com.tallatro.maintenance.biz.apis.impl.UserAction;
import com.tallatro.maintenance.components.activity.BNavigatorActivity;
import com.tallatro.maintenance.components.activity.BaiduMapLocActivity;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.components.fragment.ActivityDetailFragment;
import com.tallatro.maintenance.components.fragment.CarSelectorFragment1;
import com.tallatro.maintenance.components.fragment.DealerDetailFragment;
import com.tallatro.maintenance.components.fragment.DealerListFragment;
import com.tallatro.maintenance.components.fragment.LoginFragment;
import com.tallatro.maintenance.components.fragment.OrderConfirmationFragment;
import com.tallatro.maintenance.pojos.OrderInfo;
import com.tallatro.maintenance.pojos.SellerInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

/** The dealer detail, the activity detail, the dealer's place and navigation. */
public class DealerDetailTest extends AppTestBase {
    /**
     * Set by openDetail or by the test itself; top reads through it, so it must be set first.
     */
    MainActivity main;

    DealerDetailFragment openDetail(String spID) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SellerInfo seller = ScreensTest.seller();
        // Only the id of the sample seller is changed.
        seller.setSpID(spID);
        DealerDetailFragment detail = DealerDetailFragment.newInstance1("2026-12-16", seller, 0);
        // Added to the back stack so onBackPressed pops the detail and shows what was under it.
        main.getFragmentManager().beginTransaction().replace(R.id.container, detail).addToBackStack(null).commit();
        waitFor(() -> detail.getView() != null && text(detail.getView(), R.id.seller_detail_address_name).length() > 0);
        return detail;
    }

    Fragment top() {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void detailShowsTheDealerAndItsProducts() {
        View v = openDetail("sp01").getView();
        assertEquals("蜀都大众", text(v, R.id.seller_name));
        assertEquals("一汽-大众", text(v, R.id.service_name_brandname));
        assertTrue(text(v, R.id.phone).contains("028-860001"));
        ViewGroup images = (ViewGroup) v.findViewById(R.id.image_switch);
        assertEquals(2, images.getChildCount());
        // the stub server's 80 x 60 picture replaces the placeholder drawable
        ImageView image = (ImageView) images.getChildAt(1).findViewById(R.id.seller_detail_images_item);
        // Image loading is asynchronous, so this waits instead of asserting at once.
        waitFor(() -> image.getDrawable().getIntrinsicWidth() == 80);
        assertTrue(text(v, R.id.tag1).contains("4.5"));
        assertEquals("剩余：5", text(v, R.id.limit_text_left));
        String roll = text(v, R.id.text_auto_switch_detail);
        // The roll text switches between its lines on a timer, so either may be showing when read.
        assertTrue(roll, roll.equals("2026-12-16 可预约") || roll.contains("欢迎您"));
        ViewGroup products = (ViewGroup) v.findViewById(R.id.service_details_itemlist);
        assertEquals(2, products.getChildCount());
        assertEquals("¥398", text(products.getChildAt(0), R.id.service_discountprice));
        assertTrue(text(products.getChildAt(0), R.id.service_details_items).startsWith("1. 更换机油\n2. 更换机油滤清器"));
        // The request and appointment form stays hidden for sp01 but shows for sp12 in
        // unsignedDealerTakesRequestsAndAppointments.
        assertEquals(View.GONE, v.findViewById(R.id.containner_order).getVisibility());

        // Tapping the address starts BaiduMapLocActivity with the dealer's place as a Serializable
        // AddressInfo under DealerLocation.
        v.findViewById(R.id.seller_detail_address_name).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(BaiduMapLocActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(30.681, ((com.tallatro.maintenance.pojos.AddressInfo) map.getSerializableExtra("DealerLocation")).getLat(), 1e-9);

        ListView activities = (ListView) v.findViewById(R.id.order_activity_list);
        // The activity list fills later than the detail, so its rows are waited for.
        waitFor(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 2);
        // Builds the row straight from the adapter, so its own click listener runs without the
        // ListView laying it out.
        View row = activities.getAdapter().getView(0, null, activities);
        assertEquals("秋季保养季", text(row, R.id.txt_title));
        assertEquals("成都蜀都一汽-大众4S店", text(row, R.id.txt_hostname));
        row.performClick();
        // The fragment transaction runs only when the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof ActivityDetailFragment);
    }

    @Test
    public void activityRowLikesThroughTheServer() throws Exception {
        // sp03's only activity starts here with one support.
        ListView activities = (ListView) openDetail("sp03").getView().findViewById(R.id.order_activity_list);
        waitFor(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 1);
        View row = activities.getAdapter().getView(0, null, activities);
        assertEquals("奥迪车主节", text(row, R.id.txt_title));
        assertEquals("成都锦江奥迪4S店", text(row, R.id.txt_hostname));
        // The count changes on the tap itself, before any reply, so 1 becomes 2; the server's own
        // count is then read to confirm 2.
        row.findViewById(R.id.container_support).performClick();
        assertEquals("2", text(row, R.id.txt_support));
        waitFor(() -> "已点赞".equals(lastToast()));
        assertEquals(2, ActionsTest.<com.tallatro.maintenance.pojos.ActivityDetailInfo>call(cb ->
                com.tallatro.maintenance.biz.apis.impl.SellerAction.getSellerActivityDetail("ac03", cb)).result.getFavourCount());
        // A second tap on the same row takes the like back, to 1.
        row.findViewById(R.id.container_support).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已取消点赞", lastToast());
        assertEquals("1", text(row, R.id.txt_support));

        // With the server down, the tap shows 2 at once and falls back to 1 when the request
        // fails, with the network failure toast.
        withServerDown(() -> {
            row.findViewById(R.id.container_support).performClick();
            waitFor(() -> "1".equals(text(row, R.id.txt_support)));
        });
        assertTrue(lastToast().contains("连接网络失败"));
        // After the failed like the row is still unliked, so the next tap likes again and shows 2.
        row.findViewById(R.id.container_support).performClick();
        assertEquals("2", text(row, R.id.txt_support));
    }

    @Test
    public void rollTextStopsSwitchingWhenTheDetailCloses() throws Exception {
        TextView roll = (TextView) openDetail("sp01").getView().findViewById(R.id.text_auto_switch_detail);
        waitFor(() -> roll.getText().length() > 0);
        // Back pops the detail off the container.
        main.onBackPressed();
        String shown = roll.getText().toString();
        // Sleeps 5.5 s of real time, then idles so anything posted meanwhile runs; the text must
        // not have changed.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, roll.getText().toString());
    }

    @Test
    public void favouriteFollowsTheServer() {
        ActionsTest.login("13800000002");
        View v = openDetail("sp02").getView();
        // tag2 reads 收藏 until the server has the dealer collected, and 已收藏 after.
        assertEquals("收藏", text(v, R.id.tag2));
        v.findViewById(R.id.tag2).performClick();
        waitFor(() -> "已收藏".equals(text(v, R.id.tag2)));
        // A new detail for the same dealer already shows 已收藏, so the state is read back from the
        // server, not kept in the old fragment; the last tap removes it again.
        DealerDetailFragment again = openDetail("sp02");
        assertEquals("已收藏", text(again.getView(), R.id.tag2));
        again.getView().findViewById(R.id.tag2).performClick();
        waitFor(() -> "收藏".equals(text(again.getView(), R.id.tag2)));
    }

    @Test
    public void orderingLogsInFirstThenConfirms() {
        View v = openDetail("sp01").getView();
        ViewGroup products = (ViewGroup) v.findViewById(R.id.service_details_itemlist);
        // Ordering while logged out opens LoginFragment first and marks in MainActivity's fragment
        // bundle that the login came from the detail list.
        products.getChildAt(0).findViewById(R.id.order_right_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof LoginFragment);
        assertTrue(main.getFragmentBundle().getBoolean("isFromDetailList"));

        View login = top().getView();
        ((TextView) login.findViewById(R.id.phone)).setText("13800000003");
        // Asking for a code is asynchronous, so the test waits until the server has recorded one
        // for this mobile before typing it.
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> server.codeFor("13800000003") != null);
        ((TextView) login.findViewById(R.id.CAPTCHA)).setText(server.codeFor("13800000003"));
        login.findViewById(R.id.btn_login).performClick();
        // Logging in leads straight on to the confirmation for the product that was tapped.
        waitFor(() -> top() instanceof OrderConfirmationFragment);
        assertEquals("小保养套餐", text(top().getView(), R.id.service_name));

        // Back out and open the detail again: now logged in, the second product goes straight to
        // confirmation with no login step.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DealerDetailFragment detail = openDetail("sp01");
        ((ViewGroup) detail.getView().findViewById(R.id.service_details_itemlist)).getChildAt(1)
                .findViewById(R.id.order_right_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof OrderConfirmationFragment);
        assertEquals("大保养套餐", text(top().getView(), R.id.service_name));
    }

    @Test
    public void unsignedDealerTakesRequestsAndAppointments() {
        DealerDetailFragment detail = openDetail("sp12");
        View v = detail.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.containner_order).getVisibility());
        // Asking for the product works while logged out; only the success toast is checked.
        v.findViewById(R.id.ask_production).performClick();
        waitFor(() -> main.getString(R.string.message_ask_production_success).equals(lastToast()));

        // The car picker opens, and its choice is written into MainActivity's fragment bundle by
        // hand as brand/series/model~factory; after back, the detail shows only the part before ~.
        v.findViewById(R.id.order_carcategory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof CarSelectorFragment1);
        ListView cars = (ListView) top().getView().findViewById(R.id.list_car_selector);
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() > 0);
        main.getFragmentBundle().putBoolean("fromappointment", false);
        main.getFragmentBundle().putString("carChoose", "宝马/宝马3系/2015款 1.6L 自动舒适型~华晨宝马");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("宝马/宝马3系/2015款 1.6L 自动舒适型", text(v, R.id.order_carcategory));

        ((TextView) v.findViewById(R.id.order_name)).setText("李四");
        ((TextView) v.findViewById(R.id.order_telephone)).setText("13900000009");
        // With name and phone typed, making the appointment needs a login; once logged in with
        // another mobile, the appointment is sent without a second tap and the detail is on top
        // again.
        v.findViewById(R.id.order_appointment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof LoginFragment);
        View login = top().getView();
        ((TextView) login.findViewById(R.id.phone)).setText("13800000004");
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> server.codeFor("13800000004") != null);
        ((TextView) login.findViewById(R.id.CAPTCHA)).setText(server.codeFor("13800000004"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> lastToast() != null && lastToast().startsWith("预约成功，订单号："));
        assertTrue(top() == detail);
        // the order is the owner's, with the phone typed into the form
        String sid = com.tallatro.maintenance.pojos.UserInfo.getInstance().getSid();
        // Row 0 of the newest orders is taken as this appointment.
        String orderNO = ActionsTest.<java.util.List<OrderInfo>>call(cb -> OrderAction.fetchOrderList(sid, com.tallatro.maintenance.biz.commons.Constants.ORDER_DATA_TYPE_LAST, cb)).result.get(0).getOrderNO();
        assertEquals("13900000009", ActionsTest.<OrderInfo>call(cb -> OrderAction.fetchOrderDetails(sid, orderNO, cb)).result.getCarOwnerInfo().getMobile());
    }

    @Test
    public void dateChangeReachesTheList() {
        DealerDetailFragment detail = openDetail("sp01");
        // onDateSet takes a zero-based month, as the platform's date picker gives it, so month 11
        // shows as 12.
        detail.onDateSet(null, 2026, 11, 24);
        assertEquals("2026-12-24", text(detail.getView(), R.id.detail_of_date));
        waitFor(() -> text(detail.getView(), R.id.seller_name).length() > 0);
        // Back on the list, the date chosen on the detail shows in the list's date picker, so the
        // choice travels back to the list.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof DealerListFragment);
        assertEquals("2026-12-24", text(main.findViewById(R.id.authorized_dealer_list), R.id.date_picker1));
    }

    @Test
    public void activityDetailCountsSupport() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opened directly, without a back stack entry.
        ActivityDetailFragment activity = ActivityDetailFragment.newInstance("ac02");
        main.getFragmentManager().beginTransaction().replace(R.id.container, activity).commit();
        // Waits for the view count line, which fills from the detail reply.
        waitFor(() -> activity.getView() != null && text(activity.getView(), R.id.actdet_scan).startsWith("浏览量："));
        View v = activity.getView();
        assertEquals("浏览量：31", text(v, R.id.actdet_scan));
        assertEquals("8", text(v, R.id.actdet_number));
        // The detail HTML reaches the WebView through loadData with its tags intact.
        ShadowWebView web = shadowOf((WebView) v.findViewById(R.id.webView));
        assertTrue(web.getLastLoadData().data.contains("<b>二十项</b>"));

        // A support tap raises the count at once and swaps the icon to img_supported; the server's
        // count, read afterwards, is 9 too, and a second tap takes it back to 8.
        v.findViewById(R.id.actdet_containersup).performClick();
        assertEquals("9", text(v, R.id.actdet_number));
        assertEquals(R.drawable.img_supported, shadowOf(((android.widget.ImageView) v.findViewById(R.id.img_sup)).getDrawable()).getCreatedFromResId());
        ActionsTest.Reply<com.tallatro.maintenance.pojos.ActivityDetailInfo> again = ActionsTest.call(cb ->
                com.tallatro.maintenance.biz.apis.impl.SellerAction.getSellerActivityDetail("ac02", cb));
        assertEquals(9, again.result.getFavourCount());
        v.findViewById(R.id.actdet_containersup).performClick();
        assertEquals("8", text(v, R.id.actdet_number));
    }

    @Test
    public void dealerLocationAndNavigation() {
        // The dealer's place is built by hand, and the app's current address goes in as
        // MyLocation.
        com.tallatro.maintenance.pojos.AddressInfo dealer = new com.tallatro.maintenance.pojos.AddressInfo();
        dealer.setLat(30.681);
        dealer.setLon(104.07);
        dealer.setAddress("成都市蜀都区汽车城01号");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapLocActivity.class)
                .putExtra("MyLocation", CCBApplication.sAddressInfo).putExtra("DealerLocation", dealer);
        BaiduMapLocActivity map = Robolectric.buildActivity(BaiduMapLocActivity.class, intent).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.baidu_mapview)).getMap();
        // The map opens at zoom 18 centred on the dealer, with the location layer on.
        assertEquals(18f, baiduMap.getMapStatus().zoom, 0);
        assertEquals(30.681, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertTrue(baiduMap.isMyLocationEnabled());
        assertEquals(104.07, baiduMap.getLocationData().longitude, 1e-9);

        // The navigation menu item starts BNavigatorActivity, whose first content view is a
        // TextView giving the route as start → dealer address. The start name is not in the
        // dealer's AddressInfo, which holds only an address, so it comes from MyLocation.
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_navigation));
        Intent navigator = shadowOf(map).getNextStartedActivity();
        assertEquals(BNavigatorActivity.class.getName(), navigator.getComponent().getClassName());
        BNavigatorActivity screen = Robolectric.buildActivity(BNavigatorActivity.class, navigator).setup().get();
        TextView route = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("成都 → 成都市蜀都区汽车城01号", route.getText().toString());

        // Without MyLocation, navigation can't start, so a failure toast shows instead.
        Intent alone = new Intent(RuntimeEnvironment.getApplication(), BaiduMapLocActivity.class).putExtra("DealerLocation", dealer);
        BaiduMapLocActivity noStart = Robolectric.buildActivity(BaiduMapLocActivity.class, alone).setup().get();
        noStart.onOptionsItemSelected(new RoboMenuItem(R.id.action_navigation));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastToast().startsWith("启动地图导航失败"));
    }
}
