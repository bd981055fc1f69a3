/*
 * Drives each biz action against the StubServer or the bundled assets and checks the parsed
 * results and error codes. call gives the action a callback that fills a Reply, then has waitFor
 * idle the main looper until that callback has run, so every action reads as a blocking step.
 * Tests that need a session call login first, since every test starts logged out.
 */
package com.tallatro.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallatro.maintenance.biz.apis.impl.CarBrandAction;
import com.tallatro.maintenance.biz.apis.impl.CityAction;
import com.tallatro.maintenance.biz.apis.impl.OrderAction;
import com.tallatro.maintenance.biz.apis.impl.SellerAction;
import com.tallatro.maintenance.biz.apis.impl.UserAction;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.biz.commons.IListItem;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.pojos.ActivityDetailInfo;
import com.tallatro.maintenance.pojos.ActivityInfo;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.pojos.AppoinmentInfo;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.tallatro.maintenance.pojos.CarPropertyListInfo;
import com.tallatro.maintenance.pojos.CarPropertyListInfo1;
import com.tallatro.maintenance.pojos.CarSerieseInfo;
import com.tallatro.maintenance.pojos.CityListInfo;
import com.tallatro.maintenance.pojos.OrderInfo;
import com.tallatro.maintenance.pojos.ProductInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.SellerListInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.BaseParameters;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

/** Each biz action reaches the server or asset and hands on a parsed result or an error. */
public class ActionsTest extends AppTestBase {
    /**
     * Written by the callback; done tells a finished call whose result and error are both null
     * from one still waiting.
     */
    static class Reply<T> {
        T result;
        ICTException error;
        boolean done;
    }

    /**
     * Any action method can be passed as a lambda that takes the callback; if it never answers,
     * waitFor fails the test after 10 s.
     */
    static <T> Reply<T> call(Consumer<ICCallBack<T>> action) {
        Reply<T> reply = new Reply<T>();
        action.accept((result, error) -> {
            reply.result = result;
            reply.error = error;
            reply.done = true;
        });
        waitFor(() -> reply.done);
        return reply;
    }

    static final String MOBILE = "13800000001";

    static UserInfo login(String mobile) {
        // The code request has to come first so the server holds a code for codeFor to hand back;
        // its reply is not checked.
        call(cb -> UserAction.fetchValidCodes(mobile, cb));
        Reply<UserInfo> login = call(cb -> UserAction.logins(mobile, server.codeFor(mobile), cb));
        assertNull(login.error);
        return login.result;
    }

    @Test
    public void userActions() {
        call(cb -> UserAction.fetchValidCodes(MOBILE, cb));
        // A wrong code makes logins fail with E_APP_USERPWDERROR rather than give a result.
        Reply<UserInfo> wrong = call(cb -> UserAction.logins(MOBILE, "000000", cb));
        assertEquals(ICTException.E_APP_USERPWDERROR, wrong.error.getMessageCode());

        UserInfo user = login(MOBILE);
        assertTrue(UserInfo.isLogin());
        assertEquals(MOBILE, user.getMobile());

        user.setRealName("张三");
        user.setCarNO("川A12345");
        assertNull(call(cb -> UserAction.updates(user, cb)).error);
        // The stored user is wiped before fetchUserInfos, so the car number read back from
        // getInstance shows the fetch saved the server's copy locally.
        UserInfo.saveToSpf(new UserInfo());
        Reply<UserInfo> fetched = call(cb -> UserAction.fetchUserInfos(user.getSid(), cb));
        assertEquals("张三", fetched.result.getRealName());
        assertEquals("川A12345", UserInfo.getInstance().getCarNO());

        assertNull(call(cb -> UserAction.submitFeedBack("很好用", "android", "1.2.0", MOBILE, cb)).error);
        // A raw request built by hand with the action name and sid goes through the generic
        // getInfo, parsed as the type the TypeToken names.
        BaseParameters ownerInfo = new BaseParameters();
        ownerInfo.add("action", "app_GetCarOwnerInfo");
        ownerInfo.add("sid", user.getSid());
        // The one-element array keeps getInfo's return value, since a lambda can't assign a local;
        // its return data is read only after the callback has run.
        BaseInfo<?>[] info = new BaseInfo<?>[1];
        call(cb -> info[0] = VolleySingleton.getInstance().getInfo(ownerInfo, cb, new TypeToken<BaseInfo<UserInfo>>(){}.getType()));
        assertEquals("张三", ((UserInfo) info[0].getReturnData()).getRealName());

        assertNull(call(cb -> UserAction.logouts(user.getSid(), cb)).error);
        // After logouts the old sid is refused with E_APP_NOTLOGIN, so the session ends on the
        // server as well as locally.
        assertFalse(UserInfo.isLogin());
        // The explicit <UserInfo> is needed because the call is chained into .error, leaving Java
        // no target type to infer T from.
        assertEquals(ICTException.E_APP_NOTLOGIN, ActionsTest.<UserInfo>call(cb -> UserAction.fetchUserInfos(user.getSid(), cb)).error.getMessageCode());
    }

    @Test
    public void unknownSidIsRefused() {
        // A sid the server doesn't know is refused by both the order list and the dealer list,
        // while the empty sid used below is accepted.
        Reply<List<OrderInfo>> orders = call(cb -> OrderAction.fetchOrderList("no-such-sid", Constants.ORDER_DATA_TYPE_LAST, cb));
        assertEquals(ICTException.E_APP_NOTLOGIN, orders.error.getMessageCode());
        Reply<SellerListInfo> dealers = call(cb -> SellerAction.fetchSellerList("no-such-sid", CCBApplication.sAddressInfo, 0, "2026-12-16", "", "", Constants.SORT_DEFAULT, cb));
        assertEquals(ICTException.E_APP_NOTLOGIN, dealers.error.getMessageCode());
    }

    @Test
    public void sellerActions() {
        AddressInfo here = CCBApplication.sAddressInfo;
        // Page one from cursor 0 holds 10 rows sorted by discount price; prices arrive as strings,
        // so they are parsed to compare neighbours.
        Reply<SellerListInfo> cheap = call(cb -> SellerAction.fetchSellerList("", here, 0, "2026-12-16", "", "", Constants.SORT_LOW2HIGH, cb));
        List<SellerInfo> rows = cheap.result.getSpList();
        assertEquals(10, cheap.result.getCount());
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Float.parseFloat(rows.get(i - 1).getDiscountPrice()) <= Float.parseFloat(rows.get(i).getDiscountPrice()));
        }
        // Cursor 10 starts after the first page and gets the 2 remaining rows, here sorted nearest
        // first.
        Reply<SellerListInfo> near = call(cb -> SellerAction.fetchSellerList("", here, 10, "2026-12-16", "", "", Constants.SORT_NEAR2FAR, cb));
        assertEquals(2, near.result.getCount());
        assertTrue(Double.parseDouble(near.result.getSpList().get(0).getDistance())
                <= Double.parseDouble(near.result.getSpList().get(1).getDistance()));
        Reply<SellerListInfo> keyword = call(cb -> SellerAction.fetchSellerList("", here, 0, "2026-12-16", "", "奥迪", Constants.SORT_DEFAULT, cb));
        assertEquals("sp03", keyword.result.getSpList().get(0).getSpID());
        assertEquals(1, keyword.result.getCount());

        UserInfo user = login(MOBILE);
        // Collecting sp01 first makes its detail report isSub true; the server keeps this for the
        // whole class, so later tests see sp01 collected for this mobile.
        assertNull(call(cb -> SellerAction.collectSeller(user.getSid(), "sp01", Constants.COLLECT_TYPE_ADD, cb)).error);
        Reply<SellerInfo> detail = call(cb -> SellerAction.fetchSellerDetail(user.getSid(), "sp01", "2026-12-16", cb));
        assertTrue(detail.result.isSub());
        assertEquals(2, detail.result.getProductList().size());
        assertEquals(30.681, detail.result.getLat(), 1e-6);
        assertNull(call(cb -> SellerAction.claimProduct(user.getSid(), "sp12", here, cb)).error);

        Reply<List<ActivityInfo>> activities = call(cb -> SellerAction.getSellerActivity(user.getSid(), "sp01", cb));
        assertEquals(2, activities.result.size());
        // The count is read before activitySupport, so the +1 holds whatever earlier tests have
        // done to this activity on the shared server.
        String id = activities.result.get(0).getActivityID();
        long favours = activities.result.get(0).getFavourCount();
        assertNull(call(cb -> SellerAction.activitySupport(id, cb)).error);
        Reply<ActivityDetailInfo> activity = call(cb -> SellerAction.getSellerActivityDetail(id, cb));
        assertEquals(favours + 1, activity.result.getFavourCount());
        assertTrue(activity.result.getDetailText().contains("<b>"));
    }

    @Test
    public void orderActions() {
        UserInfo user = login(MOBILE);
        user.setRealName("张三");
        user.setCarNO("川A12345");
        Reply<SellerInfo> detail = call(cb -> SellerAction.fetchSellerDetail(user.getSid(), "sp01", "2026-12-16", cb));
        ProductInfo product = detail.result.getProductList().get(0);
        // Submitting the first sp01 product returns the order already in the confirmed status.
        Reply<OrderInfo> submitted = call(cb -> OrderAction.submit(user, detail.result, product, "2026-12-16 10:00:00", cb));
        String orderNO = submitted.result.getOrderNO();
        assertEquals("已确认", submitted.result.getOrderStatus());

        // ORDER_DATA_TYPE_LAST puts the order just made in row 0; its detail then carries the
        // product and a two-step timeline.
        Reply<List<OrderInfo>> list = call(cb -> OrderAction.fetchOrderList(user.getSid(), Constants.ORDER_DATA_TYPE_LAST, cb));
        assertEquals(orderNO, list.result.get(0).getOrderNO());
        Reply<OrderInfo> full = call(cb -> OrderAction.fetchOrderDetails(user.getSid(), orderNO, cb));
        assertEquals("小保养套餐", full.result.getProductInfo().getProductName());
        assertEquals(2, full.result.getOrderTimeline().size());
        // Cancelling returns the order with its new status, and cancelling it a second time is an
        // error.
        Reply<OrderInfo> cancelled = call(cb -> OrderAction.cancelOrder(user.getSid(), orderNO, cb));
        assertEquals("已取消", cancelled.result.getOrderStatus());
        assertNotNull(ActionsTest.<OrderInfo>call(cb -> OrderAction.cancelOrder(user.getSid(), orderNO, cb)).error);

        // An appointment with sp12 passes the owner, phone, plate and car fields one by one and
        // gets back an order number.
        Reply<AppoinmentInfo> appointment = call(cb -> OrderAction.submitAppointment(user.getSid(), "sp12", "2026-12-16 09:00:00",
                "1000", "保养", "张三", MOBILE, "川A12345", "宝马", "华晨宝马", "宝马3系", "2015款", cb));
        assertNotNull(appointment.result.getOrderNO());
    }

    @Test
    public void carAndCityData() {
        // Brand, serial and model lists are read synchronously from bundled data, a section row
        // first and then its items, looked up by brand id 1 and serial id 101.
        List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> brands = CarBrandAction.getCarBrands(RuntimeEnvironment.getApplication());
        assertTrue(brands.get(0).isSection());
        assertEquals("奥迪", brands.get(1).getInfo().getName());
        List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> serials = CarBrandAction.getCarSerialsByBrandId(1);
        assertEquals("一汽-大众奥迪", serials.get(0).getSectionName());
        assertEquals("30 TFSI 舒适型", CarBrandAction.getCarModelsByBrandIdAndSerialId(1, 101).get(1).getInfo().getName());

        // The proxy fetch with -1 returns the hot brand groups; the first group's id then picks
        // the factories under it.
        Reply<CarPropertyListInfo1> hot = call(cb -> CarBrandAction.ProxyCarBrandAction.fetchCarList("-1", null, null, cb));
        assertEquals("热门品牌", hot.result.get(0).getCa());
        Reply<CarSerieseInfo> factories = call(cb -> CarBrandAction.ProxyCarBrandAction.fetchCarList1(String.valueOf(hot.result.get(0).getId()), null, null, cb));
        assertEquals("一汽-大众", factories.result.getCar_list().get(0).getName());

        List<IListItem<CityListInfo.CityInfo>> cities = CityAction.getStaticCityList(RuntimeEnvironment.getApplication());
        assertTrue(cities.get(0).isSection());
        assertEquals("成都", cities.get(1).getInfo().getName());
    }

    @Test
    public void serverDownGivesNetworkError() throws Exception {
        withServerDown(() -> {
            // With nothing listening at the url, the action reports message code -1 and the
            // network failure text, its spaces included.
            Reply<SellerListInfo> reply = call(cb -> SellerAction.fetchSellerList("", CCBApplication.sAddressInfo, 0, "2026-12-16", "", "", Constants.SORT_DEFAULT, cb));
            assertEquals(-1, reply.error.getMessageCode());
            assertEquals(" 连接网络失败,请重试。 ", reply.error.getMessage());
        });
    }

    @Test
    public void localTestDataReplacesReplies() {
        // LOCAL_TEST_DATA makes actions answer with local sample data; the finally puts it back so
        // later tests reach the server again.
        Constants.LOCAL_TEST_DATA = true;
        try {
            Reply<List<OrderInfo>> orders = call(cb -> OrderAction.fetchOrderList("", Constants.ORDER_DATA_TYPE_ALL, cb));
            assertEquals("订单号", orders.result.get(0).getOrderNO());
        } finally {
            Constants.LOCAL_TEST_DATA = false;
        }
    }
}
