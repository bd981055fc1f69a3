/*
 * Drives the dealer list on the main screen under Robolectric. Each test builds MainActivity and
 * takes the DealerListFragment from the container. It then reads the fragment's XListView through
 * helpers that count and render data rows while skipping the list's header and footer views. Tests
 * act as a user would, through clicks, hand-made touch sequences, menu items and the date dialog.
 * Before asserting on row text, toasts, the container's fragment, the brand search panel or Baidu
 * map overlays, they idle the main looper or pass a condition to waitFor. The three fields are
 * shared by the helpers and are only set once open() or the test itself has run.
 */
package com.tallatro.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.tallatro.maintenance.components.activity.BaiduMapLocActivity1;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.components.fragment.DealerDetailFragment;
import com.tallatro.maintenance.components.fragment.DealerListFragment;
import com.tallatro.maintenance.components.widget.XListView;
import com.tallatro.maintenance.components.widget.sortlist.SideBar;
import com.tallatro.maintenance.utils.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dealer list, the brand search and the dealer map. */
public class DealerListTest extends AppTestBase {
    /**
     * Set by open(); noDealersShowsTheEmptyText and mapFragmentWorksInTheContainer set only main,
     * so list and listView stay null there.
     */
    MainActivity main;
    DealerListFragment list;
    XListView listView;

    /**
     * Builds the activity through setup(), so it is created, started and resumed. It then takes
     * whatever the container holds at start as the dealer list and returns only once rows()
     * reports a data row, so callers start from a loaded first page.
     */
    void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast holds only while the container's first fragment is a DealerListFragment;
        // anything else throws ClassCastException here.
        list = (DealerListFragment) main.getFragmentManager().findFragmentById(R.id.container);
        listView = list.getmDealerListView();
        waitFor(() -> rows() > 0);
    }

    /**
     * Counts data rows only, because the adapter's count includes header and footer views: for
     * example, 12 entries with one header and one footer give 10. Returns 0 while no adapter is
     * set, so waitFor conditions can poll it before the first load.
     */
    int rows() {
        ListAdapter adapter = listView.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }

    /**
     * Offsets the position past the header views, so row 0 is the first dealer. It passes no
     * convertView, so the adapter builds a fresh view that is not attached to the list; its own
     * click listeners still run on performClick.
     */
    View row(int position) {
        return listView.getAdapter().getView(position + listView.getHeaderViewsCount(), null, listView);
    }

    /**
     * Reads the name of every data row in list order. Tests use it to check the last appended row
     * or to find a dealer's position by name.
     */
    List<String> names() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows(); i++) names.add(text(row(i), R.id.item_list_dealer_name));
        return names;
    }

    /**
     * The date control is found through listView, so it lives inside the list's own views rather
     * than elsewhere in the activity.
     */
    void pickDate(int year, int month, int day) {
        listView.findViewById(R.id.date_picker1).performClick();
        // Idling after the click runs the dialog fragment's pending show, so it can be found by
        // DATE_PICKER_TAG and its dialog exists.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag(DealerListFragment.DATE_PICKER_TAG);
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) picker.getDialog();
        // DatePickerDialog months are zero-based, so month 11 is shown as 12 in the date text.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second idle lets the list apply the confirmed date before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowDealersNearby() {
        open();
        // Row 0 is the nearest dealer in the default order, and row 1 is farther away.
        View first = row(0);
        assertEquals("蜀都大众", text(first, R.id.item_list_dealer_name));
        assertEquals("一汽-大众", text(first, R.id.item_list_dealer_brand));
        assertEquals("230米", text(first, R.id.item_list_dealer_distance));
        assertEquals("¥398", text(first, R.id.item_list_dealer_discount_price));
        TextView orig = (TextView) first.findViewById(R.id.item_list_dealer_original_price);
        assertEquals("¥796", orig.getText().toString());
        // The original price must carry the strike-through flag; masking the paint flags allows
        // other flags to be set as well.
        assertTrue((orig.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("限时特价", text(first, R.id.item_list_dealer_timeprice));
        assertEquals("成都天府上汽大众4S店", text(row(1), R.id.item_list_dealer_name));
        assertEquals("2.5公里", text(row(1), R.id.item_list_dealer_distance));
        // Row 4 shows the other price label. trim() lets that label carry surrounding whitespace.
        assertEquals("折扣价", text(row(4), R.id.item_list_dealer_timeprice).trim());

        // A row click queues a fragment transaction; after the idle, the container holds the
        // detail screen.
        row(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof DealerDetailFragment);
    }

    @Test
    public void noDealersShowsTheEmptyText() {
        // The shared address is changed before the activity is built, so the very first list
        // request uses it. That request yields no dealers: the empty text is shown and the list is
        // GONE.
        CCBApplication.sAddressInfo.setAddress("北京");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.authorized_dealer_list).getVisibility());
    }

    @Test
    public void sortDateLoadMoreAndRefresh() throws Exception {
        open();
        // A short drag from a row, which took the ACTION_DOWN, is no pull.
        long t = SystemClock.uptimeMillis();
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 322, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 322, 0));
        // The y values go from 300 to 322, a 22-pixel move, and no refresh starts.
        assertFalse(listView.isRefreshing());
        Spinner sort = (Spinner) listView.findViewById(R.id.sort_spinner1);
        // The wait checks the new first row for sort index 1, rather than relying on a fixed
        // delay.
        sort.setSelection(1);
        waitFor(() -> text(row(0), R.id.item_list_dealer_name).equals("成都龙泉现代4S店"));
        // The spinner may report the first change twice; both answers land before the next sort.
        waitForRequests();
        // Sort index 2 is checked through row 9, the last of a 10-row page.
        sort.setSelection(2);
        waitFor(() -> text(row(9), R.id.item_list_dealer_name).equals("成都双流福特4S店"));

        pickDate(2026, 11, 20);
        assertEquals("2026-12-20", text(listView, R.id.date_picker1));

        // The first load-more appends a second page, taking 10 rows to 12. The new last row is the
        // same dealer that led under sort index 1.
        list.onLoadMore();
        waitFor(() -> rows() == 12);
        assertEquals("成都龙泉现代4S店", names().get(11));
        // A second load-more finds nothing more: it only toasts, and the count stays at 12.
        list.onLoadMore();
        waitFor(() -> "没有更多数据".equals(lastToast()));
        assertEquals(12, rows());

        // A full pull starts with DOWN at y 10, then moves to 30 and 600, a 590-pixel drag, then
        // UP; the list must then be refreshing.
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 30, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        assertTrue(listView.isRefreshing());
        // The refresh reloads only the first page, so the list goes back to 10 rows. Row 9 matches
        // the sort index 2 result, so the chosen sort survives the refresh.
        waitFor(() -> !listView.isRefreshing() && rows() == 10);
        assertEquals("成都双流福特4S店", names().get(9));
    }

    @Test
    public void listKeepsItsDateAfterADealersDetail() {
        open();
        pickDate(2026, 11, 28);
        // Opening a dealer's detail and pressing back returns to the same fragment instance.
        row(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The list view is looked up again because the fragment may have rebuilt it on return; the
        // chosen date must still be in its header.
        listView = list.getmDealerListView();
        assertEquals("2026-12-28", text(listView, R.id.date_picker1));
        row(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = main.getFragmentManager().findFragmentById(R.id.container).getView();
        // The detail screen for another row receives the same chosen date.
        assertEquals("2026-12-28", text(detail, R.id.detail_of_date));
        // This waits until the detail's auto-switching text has been filled before leaving, so no
        // pending load outlives the screen.
        waitFor(() -> text(detail, R.id.text_auto_switch_detail).length() > 0);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // a new list from the drawer starts from tomorrow
        DealerListFragment fresh = (DealerListFragment) main.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(TimeUtil.tomorrowString(), text(fresh.getmDealerListView(), R.id.date_picker1));
    }

    @Test
    public void unsignedDealerWaitsForProducts() {
        open();
        // The dealer checked here is found by name among all 12 rows, so both pages are loaded
        // first; indexOf would give -1 if it were missing.
        list.onLoadMore();
        waitFor(() -> rows() == 12);
        View unsigned = row(names().indexOf("成都新都宝马4S店"));
        assertEquals("等待上架", text(unsigned, R.id.item_list_dealer_discount_price));
        // INVISIBLE rather than GONE keeps the time-price tag's space in the row layout.
        assertEquals(View.INVISIBLE, unsigned.findViewById(R.id.item_list_dealer_timeprice).getVisibility());
    }

    @Test
    public void brandSearch() {
        open();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the search menu item shows the no-network toast instead of
        // opening. A connected Wi-Fi NetworkInfo is then installed for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mysearch));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无可用网络，请检查网络设置", lastToast());
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        // Opening the search hides the action bar and shows the search frame. The brand list's
        // adapter is waited for before it is read.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mysearch));
        ListView brands = (ListView) main.findViewById(R.id.search_list);
        waitFor(() -> brands.getAdapter() != null);
        assertFalse(main.getActionBar().isShowing());
        assertEquals(View.VISIBLE, list.getFrameSearch().getVisibility());
        // Position 1 is the first hot-brand row, carrying that section's heading; position 5 is
        // the first row with the A heading.
        View hot = brands.getAdapter().getView(1, null, brands);
        assertEquals("热门品牌", text(hot, R.id.catalog));
        assertEquals("大众", text(hot, R.id.title));
        assertEquals("A", text(brands.getAdapter().getView(5, null, brands), R.id.catalog));

        SideBar sideBar = (SideBar) main.findViewById(R.id.sidrbar);
        // The side bar is laid out by hand at 30×560 with 28 letters, so each slot is 20 pixels
        // tall. A touch at y 270 (20·13+10) falls in slot 13, and the letter shown in the dialog
        // view is expected to be M.
        sideBar.layout(0, 0, 30, 560);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 20 * 13 + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M", ((TextView) main.findViewById(R.id.dialog)).getText().toString());

        TextView button = (TextView) main.findViewById(R.id.search_cancle);
        TextView field = (TextView) main.findViewById(R.id.search_txt);
        // Typing text switches the button's label to search. A click filters the brand adapter at
        // once, with no waiting, and every row after position 0 must carry the one matching brand.
        field.setText("ben");
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        assertTrue(brands.getAdapter().getCount() > 1);
        for (int i = 1; i < brands.getAdapter().getCount(); i++) {
            assertEquals("本田", text(brands.getAdapter().getView(i, null, brands), R.id.title));
        }

        // This term brings the dealer list back with a single matching row and shows the action
        // bar again.
        field.setText("锦江");
        button.performClick();
        waitFor(() -> rows() == 1);
        assertEquals("锦江奥迪", text(row(0), R.id.item_list_dealer_name));
        assertTrue(main.getActionBar().isShowing());

        // The old adapter is kept so the wait can tell when reopening the search has installed a
        // new one.
        ListAdapter before = brands.getAdapter();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mysearch));
        waitFor(() -> brands.getAdapter() != before);
        field.setText("");
        // With the field empty, the button's label is cancel again.
        assertEquals("取消", button.getText().toString());
        String brand = text(brands.getAdapter().getView(3, null, brands), R.id.title);
        // An item click on brand row 3 filters the dealers by that brand. The wait checks that the
        // first row's brand contains the clicked title, and the search frame is then GONE.
        brands.performItemClick(null, 3, 3);
        waitFor(() -> rows() > 0 && text(row(0), R.id.item_list_dealer_brand).contains(brand));
        assertEquals(View.GONE, list.getFrameSearch().getVisibility());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mysearch));
        // This clicks position 0's own view rather than using an item click, and it leads to a
        // full 10-row page.
        brands.getAdapter().getView(0, null, brands).performClick();
        waitFor(() -> rows() == 10);

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mysearch));
        // Clicking the button here closes the search: the frame is GONE and the dealer list is
        // visible again.
        button.performClick();
        assertEquals(View.GONE, list.getFrameSearch().getVisibility());
        assertEquals(View.VISIBLE, listView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void brandSearchSideBarFitsAndBackClosesIt() {
        open();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mysearch));
        shadowOf(Looper.getMainLooper()).idle();
        SideBar sideBar = (SideBar) main.findViewById(R.id.sidrbar);
        // slot is the height each letter gets. The capturing Canvas asserts that every letter's
        // text size is at most both 24 and slot, and that its measured width fits inside the bar.
        float slot = sideBar.getHeight() / (float) SideBar.LETTERS.length;
        List<String> drawn = new ArrayList<String>();
        // NATIVE graphics gives the bar real measured sizes and lets Bitmap and Canvas draw for
        // real.
        sideBar.draw(new Canvas(Bitmap.createBitmap(sideBar.getWidth(), sideBar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                assertTrue(text, paint.getTextSize() <= Math.min(24, slot) && paint.measureText(text) <= sideBar.getWidth());
                drawn.add(text);
            }
        });
        // All 28 letters must be drawn; none may be skipped to make them fit.
        assertEquals(28, drawn.size());

        // The first back press only closes the search panel. The list is visible at once, and the
        // action bar returns after idling. Only the second press finishes the activity.
        main.onBackPressed();
        assertEquals(View.GONE, list.getFrameSearch().getVisibility());
        assertEquals(View.VISIBLE, listView.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getActionBar().isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dealerMap() {
        open();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The map intent carries position 10, matching the first page's row count. The map then
        // shows 11 overlays: the user's own marker first, then one per dealer.
        assertEquals(10, intent.getIntExtra("position", 0));
        BaiduMapLocActivity1 map = Robolectric.buildActivity(BaiduMapLocActivity1.class, intent).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.baidu_mapview)).getMap();
        waitFor(() -> baiduMap.getOverlays().size() == 11);
        Marker mine = (Marker) baiduMap.getOverlays().get(0);
        assertEquals("我的位置", mine.getTitle());
        Marker dealer = (Marker) baiduMap.getOverlays().get(1);
        // Overlay 1 is the first dealer. Clicking it fills the detail panel with that dealer's
        // short name, price and distance, and swaps the marker's icon resource from
        // position_red_click to position_red.
        assertEquals(R.drawable.position_red_click, dealer.getIcon().getResourceId());

        baiduMap.performClick(dealer);
        View panel = map.findViewById(R.id.map_sp_detail);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("蜀都大众", text(panel, R.id.dianming));
        assertEquals("398", text(panel, R.id.tejia1));
        assertEquals("230米", text(panel, R.id.juli));
        assertEquals(R.drawable.position_red, dealer.getIcon().getResourceId());

        // The panel's show button starts the detail activity, with from_other set to "map" and the
        // dealer's SellerInfo passed as info.
        panel.findViewById(R.id.map_sp_detail_show).performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals("map", detail.getStringExtra("from_other"));
        assertEquals("sp01", ((com.tallatro.maintenance.pojos.SellerInfo) detail.getSerializableExtra("info")).getSpID());

        // Tapping an empty point on the map hides the panel as INVISIBLE. After three seconds of
        // looper time, the latest dialog must no longer be showing.
        baiduMap.performClick(new LatLng(30.6, 104.0));
        assertEquals(View.INVISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mapFragmentWorksInTheContainer() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment version of the map gets the shared address and the count 10, and replaces
        // the container's fragment directly.
        com.tallatro.maintenance.components.fragment.BaiduMapLocFragment1 fragment =
                com.tallatro.maintenance.components.fragment.BaiduMapLocFragment1.newInstance(CCBApplication.sAddressInfo, 10);
        main.getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap baiduMap = ((MapView) fragment.getView().findViewById(R.id.baidu_mapview)).getMap();
        waitFor(() -> baiduMap.getOverlays().size() == 11);
        Marker dealer = null;
        // The dealer is found by marker title rather than by overlay position. Each overlay is
        // cast to Marker, so any other kind of overlay would throw here.
        for (Overlay overlay : baiduMap.getOverlays()) {
            if ("成都锦江奥迪4S店".equals(((Marker) overlay).getTitle())) dealer = (Marker) overlay;
        }
        baiduMap.performClick(dealer);
        View panel = fragment.getView().findViewById(R.id.map_sp_detail);
        assertEquals("锦江奥迪", text(panel, R.id.dianming));
        assertEquals("4.5公里", text(panel, R.id.juli));

        // a pan or zoom keeps one position marker, at the display's far corner
        baiduMap.performMove(com.baidu.mapapi.map.MapStatusUpdateFactory.zoomTo(12f));
        baiduMap.performMove(com.baidu.mapapi.map.MapStatusUpdateFactory.zoomTo(13f));
        // Two moves leave 11 + 1 overlays, so the second move replaced the position marker instead
        // of adding another.
        assertEquals(12, baiduMap.getOverlays().size());
        android.view.Display display = main.getWindowManager().getDefaultDisplay();
        LatLng corner = baiduMap.getProjection().fromScreenLocation(new android.graphics.Point(display.getWidth(), display.getHeight()));
        // The marker's latitude must equal the projection of the display's bottom-right pixel, to
        // within 1e-9.
        assertEquals(corner.latitude, ((Marker) baiduMap.getOverlays().get(11)).getPosition().latitude, 1e-9);

        panel.findViewById(R.id.map_sp_detail_show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof DealerDetailFragment);
        // Leaving for the detail screen clears every overlay from the map.
        assertTrue(baiduMap.getOverlays().isEmpty());
    }

    @Test
    public void brandSearchWithoutTheServerSaysSo() throws Exception {
        open();
        // While the server is down, opening the search must end in a toast containing the
        // connection-failure text, not in a brand list.
        withServerDown(() -> {
            list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mysearch));
            waitFor(() -> lastToast() != null && lastToast().contains("连接网络失败"));
        });
    }
}
