/*
 * Drives the order flow under Robolectric, from the confirmation screen to the order list, the
 * order detail and cancelling. confirm() logs in a test user through ActionsTest and writes the
 * car details onto the shared UserInfo. It then fetches seller sp01 and places an
 * OrderConfirmationFragment for that seller's first product into the container of a new
 * MainActivity. Each test clicks views and follows the fragments that replace one another in the
 * container, read back through top(). Main-looper work is run with idle(), and waitFor is used
 * where the outcome comes back from a server action.
 */
package com.tallatro.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallatro.maintenance.biz.apis.impl.SellerAction;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.fragment.DealerDetailFragment;
import com.tallatro.maintenance.components.fragment.OrderConfirmationFragment;
import com.tallatro.maintenance.components.fragment.OrderDetailFragment;
import com.tallatro.maintenance.components.fragment.OrderedListFragment;
import com.tallatro.maintenance.components.fragment.UserInfoFragment;
import com.tallatro.maintenance.components.fragment.ViewUserPolicyFragment;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The order confirmation, the orders list, the order detail and its cancel. */
public class OrderTest extends AppTestBase {
    /**
     * Reassigned by every confirm() call, so top() and the back presses refer to the activity of
     * the current test.
     */
    MainActivity main;

    /**
     * The fragment now in R.id.container, which is what the user sees after the last replace or
     * back press.
     */
    Fragment top() {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    void idle() {
        // Runs the work posted to the main looper: committed transactions, click results and
        // dialog callbacks. Without it, the next assertion would read views that have not been
        // updated yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A logged-in owner of a 速腾 on the confirmation of sp01's first product. */
    OrderConfirmationFragment confirm(String mobile, String series) {
        UserInfo user = ActionsTest.login(mobile);
        user.setRealName("张三");
        user.setCarNO("川A12345");
        user.setDriveMile("12000");
        user.setCarBrand("大众");
        user.setCarFactory("一汽-大众");
        // The series decides the last check on submit: confirmationChecksThenSubmits passes 迈腾 to
        // reach the out-of-range message, while the other tests pass 速腾 and submit at once.
        user.setCarSerial(series);
        user.setCarModel("2015款 1.6L 自动舒适型");
        // ActionsTest.call turns the callback-style SellerAction fetch into a value, and the test
        // reads its result field. The sid comes from the login above, so the login must happen
        // first.
        SellerInfo seller = ActionsTest.<SellerInfo>call(cb -> SellerAction.fetchSellerDetail(user.getSid(), "sp01", "2026-12-16", cb)).result;
        // setup() takes the activity through create and resume, so its container exists before the
        // replace below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderConfirmationFragment confirm = OrderConfirmationFragment.newInstance(seller, seller.getProductList().get(0), "2026-12-16");
        main.getFragmentManager().beginTransaction().replace(R.id.container, confirm).commit();
        // The commit is asynchronous, and this idle runs it so confirm.getView() is non-null when
        // the caller reads it.
        idle();
        return confirm;
    }

    @Test
    public void confirmationChecksThenSubmits() {
        OrderConfirmationFragment confirm = confirm("13800000020", "迈腾");
        View v = confirm.getView();
        assertEquals("小保养套餐", text(v, R.id.service_name));
        assertEquals("￥398", text(v, R.id.service_price));
        assertEquals("成都蜀都一汽-大众4S店", text(v, R.id.seller_name));
        assertEquals("张三", text(v, R.id.guide_name));
        assertEquals("13800000020", text(v, R.id.guide_tel));
        assertEquals("12000", text(v, R.id.input_drive_mile));
        Spinner slots = (Spinner) v.findViewById(R.id.service_spinner);
        // The fetched seller has two service slots. Selecting index 1 sets the time field R.id.tv
        // to the start of that slot, 13:00.
        assertEquals(2, slots.getCount());
        slots.setSelection(1);
        idle();
        assertEquals("13:00", text(v, R.id.tv));

        // Clicking the time field shows a TimePickerDialog inside a DialogFragment tagged
        // TIME_PICKER_TAG. The test reaches into it to set 18:05 and press the positive button, as
        // a user would.
        v.findViewById(R.id.tv).performClick();
        idle();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog)
                ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag(OrderConfirmationFragment.TIME_PICKER_TAG)).getDialog();
        picker.updateTime(18, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("18:05", text(v, R.id.tv));
        // 18:05 lies in neither slot. This message comes up even though the policy box is still
        // unchecked, so the time check runs before the policy check.
        v.findViewById(R.id.btn_order_submit).performClick();
        idle();
        assertEquals("请选择服务时段内的时间", lastToast());
        // Selecting slot 0 again resets the time to that slot's start, 09:00.
        slots.setSelection(0);
        idle();
        assertEquals("09:00", text(v, R.id.tv));

        // The time is valid now, so the unchecked policy box is the first check to fail.
        v.findViewById(R.id.btn_order_submit).performClick();
        idle();
        assertEquals("请勾选同意用户服务协议", lastToast());
        // The policy text opens ViewUserPolicyFragment. Pressing back brings the same confirm
        // instance back, and the time assertion below shows the chosen time survived the round
        // trip.
        v.findViewById(R.id.user_policy_text).performClick();
        idle();
        assertTrue(top() instanceof ViewUserPolicyFragment);
        main.onBackPressed();
        idle();
        assertTrue(confirm.isVisible());
        ((CheckBox) v.findViewById(R.id.user_policy_check)).setChecked(true);
        assertEquals("09:00", text(v, R.id.tv));

        ((TextView) v.findViewById(R.id.ict_owner_name)).setText("");
        v.findViewById(R.id.btn_order_submit).performClick();
        idle();
        assertEquals("请输入姓名", lastToast());
        ((TextView) v.findViewById(R.id.ict_owner_name)).setText("张三");
        v.findViewById(R.id.btn_order_submit).performClick();
        idle();
        // With all fields valid, only the series check is left, and it rejects 迈腾.
        assertEquals("你的车系不在产品服务范围之内", lastToast());

        // Changing the series on the shared UserInfo is enough, with no view touched, so the
        // series is read from that instance at click time.
        UserInfo.getInstance().setCarSerial("速腾");
        v.findViewById(R.id.btn_order_submit).performClick();
        // On success the screen is replaced by OrderDetailFragment, and the success toast is
        // shown.
        waitFor(() -> top() instanceof OrderDetailFragment);
        assertEquals("订单提交成功", lastToast());
        View detail = top().getView();
        // The detail fills in its status after a load, so the test waits for it.
        waitFor(() -> text(detail, R.id.order_status).equals("已确认"));
        // The service time shows the chosen slot as start~end. The arrive time shows the chosen
        // time, 09:00, with seconds added.
        assertEquals("2026-12-16 09:00~12:00", text(detail, R.id.order_service_time));
        assertTrue(text(detail, R.id.order_arrive_time).equals("2026-12-16 09:00:00"));
    }

    @Test
    public void guideArrowEditsTheOwnerAndComesBack() {
        confirm("13800000021", "速腾");
        // The arrow next to the owner details opens UserInfoFragment.
        top().getView().findViewById(R.id.guide_arraw).performClick();
        idle();
        assertTrue(top() instanceof UserInfoFragment);
        top().getView().findViewById(R.id.btn_save_user_info).performClick();
        // Saving returns to a confirmation screen, and the service name shows it still holds the
        // same product.
        waitFor(() -> top() instanceof OrderConfirmationFragment);
        assertEquals("小保养套餐", text(top().getView(), R.id.service_name));
    }

    @Test
    public void ordersListDetailAndCancel() {
        // A mobile number not used by the other tests, so this user's list should hold only the
        // order submitted here.
        OrderConfirmationFragment confirm = confirm("13800000022", "速腾");
        ((CheckBox) confirm.getView().findViewById(R.id.user_policy_check)).setChecked(true);
        confirm.getView().findViewById(R.id.btn_order_submit).performClick();
        waitFor(() -> top() instanceof OrderDetailFragment);

        OrderedListFragment orders = OrderedListFragment.newInstance();
        main.getFragmentManager().beginTransaction().replace(R.id.container, orders).commit();
        idle();
        ListView list = (ListView) orders.getView().findViewById(R.id.ordered_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Passing null as convertView makes the adapter inflate a fresh row. Clicking that row
        // opens the detail, which shows the click listener is set on the row view itself and not
        // through the ListView item click.
        View row = list.getAdapter().getView(0, null, list);
        // The create time is cut to minutes: a pattern like yyyy-MM-dd HH:mm has 16 characters.
        assertEquals(16, text(row, R.id.item_list_order_create_time).length());
        assertEquals("成都蜀都一汽-大众4S店", text(row, R.id.item_list_order_dealer));
        assertEquals("已确认", text(row, R.id.item_list_order_status));
        // A confirmed status is drawn in R.color.red, and once cancelled it turns R.color.Gray, as
        // checked further down.
        assertEquals(main.getResources().getColor(R.color.red), ((TextView) row.findViewById(R.id.item_list_order_status)).getCurrentTextColor());
        assertEquals("小保养套餐", text(row, R.id.item_list_order_title));
        assertEquals("￥398", text(row, R.id.item_list_order_price));

        row.performClick();
        idle();
        OrderDetailFragment detail = (OrderDetailFragment) top();
        View v = detail.getView();
        waitFor(() -> text(v, R.id.order_status).equals("已确认"));
        assertEquals("￥398", text(v, R.id.total_price));
        // The product's services are listed one per line, each with a number, a dot and a space.
        assertTrue(text(v, R.id.order_product_service).startsWith("1. 更换机油\n2. "));
        // Brand, series and model are joined with slashes.
        assertEquals("大众/速腾/2015款 1.6L 自动舒适型", text(v, R.id.car_info));
        assertEquals("12000", text(v, R.id.order_drive_mile));

        // The two toggles switch between the tracer list and the detail list, showing one and
        // hiding the other.
        v.findViewById(R.id.order_tracer_toggle).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.list_order_tracer).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.list_order_detail).getVisibility());
        ListView tracer = (ListView) v.findViewById(R.id.list_order_tracer);
        View firstStep = tracer.getAdapter().getView(0, null, tracer);
        View lastStep = tracer.getAdapter().getView(1, null, tracer);
        assertEquals("订单已提交", text(firstStep, R.id.timeline_content));
        // The first step hides its upper line and the last step hides its lower line, so the
        // timeline does not stick out past either end.
        assertEquals(View.INVISIBLE, firstStep.findViewById(R.id.upper_line).getVisibility());
        assertEquals(View.INVISIBLE, lastStep.findViewById(R.id.lower_line).getVisibility());
        v.findViewById(R.id.order_detail_toggle).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.list_order_tracer).getVisibility());

        // Cancelling takes two clicks. The first only shows a toast asking for confirmation. The
        // second cancels the order, sets the status to 已取消 and hides the button.
        TextView cancel = (TextView) v.findViewById(R.id.cancel_order);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        idle();
        assertEquals("再按一次以确认取消订单", lastToast());
        cancel.performClick();
        waitFor(() -> text(v, R.id.order_status).equals("已取消"));
        assertEquals(View.GONE, cancel.getVisibility());

        // Back returns to the list. The list shows the new status, and the test waits because rows
        // are rebuilt from the adapter's data each time getView is called.
        main.onBackPressed();
        idle();
        waitFor(() -> "已取消".equals(text(list.getAdapter().getView(0, null, list), R.id.item_list_order_status)));
        assertEquals(main.getResources().getColor(R.color.Gray),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_list_order_status)).getCurrentTextColor());

        list.getAdapter().getView(0, null, list).performClick();
        idle();
        View again = top().getView();
        // A reopened cancelled order still loads its seller name, and tapping it opens
        // DealerDetailFragment.
        waitFor(() -> text(again, R.id.order_spname).length() > 0);
        again.findViewById(R.id.order_spname).performClick();
        idle();
        assertTrue(top() instanceof DealerDetailFragment);
    }
}
