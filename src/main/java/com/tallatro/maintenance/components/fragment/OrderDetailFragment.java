/*
 * Shows one order's details and its timeline inside the activity's container. newInstance packs
 * the OrderInfo into the arguments bundle, and onCreate reads it back. onCreateView wires two
 * collapsible sections and then calls fetchOrderDetail, whose callback replaces orderInfo and
 * pushes it into the views through setViewData, which also refreshes the timeline adapter.
 * Cancelling takes two taps on the cancel view, counted in cancelStatus; cancelOrder then swaps in
 * the server's order and marks it cancelled. Tapping the dealer name or icon opens
 * DealerDetailFragment for the order's service date.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.OrderAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.pojos.OrderInfo;
import com.tallatro.maintenance.pojos.ProductInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;
import com.tallatro.maintenance.utils.TimeUtil;

import java.util.List;

public class OrderDetailFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate; if they used different keys, orderInfo would
     * stay null.
     */
    public static final String ARG_ORDER_INFO = "orderinfo";
    TextView orderNO;
    TextView orderPrice;
    TextView orderStatus;
    TextView orderServiceTime;
    TextView orderSpName;
    TextView userName;
    TextView userCar;
    TextView userMobile;
    TextView cancelOrder;
    TextView productName;
    ImageView spDetail;
    TextView productServices;
    TextView arriveTime;
    TextView driveMile;
    /**
     * Counts taps on the cancel view. At 0, a tap only shows the confirmation toast; at any higher
     * value, a tap calls cancelOrder. Nothing in this class sets it back to 0, so after one
     * warning every later tap goes straight to cancelOrder.
     */
    private int cancelStatus = 0;
    /**
     * The order on screen. It is set from the arguments in onCreate and replaced by server results
     * in fetchOrderDetail and cancelOrder. Most methods here use it without a null check, so the
     * fragment needs to be built through newInstance with a non-null order.
     */
    OrderInfo orderInfo;
    UserInfo userInfo;
    /**
     * Reads the enclosing orderInfo only when refresh is called, so it has to exist before
     * setViewData runs.
     */
    TracerListAdapter mTracerAdapter;
    ListView mTracerLayout;

    private View mDetailLayout;
    private View mDetailToggle;
    private View mTracerToggle;

    /**
     * Stores the order as a Serializable argument so it survives the framework recreating the
     * fragment, which a constructor parameter would not.
     */
    public static OrderDetailFragment newInstance(OrderInfo info) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opting into menu callbacks lets onPrepareOptionsMenu empty the menu, so the host's menu
        // items do not show on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    /**
     * The framework needs this empty public constructor to recreate the fragment; data arrives
     * only through the newInstance arguments.
     */
    public OrderDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderInfo = (OrderInfo) getArguments().getSerializable(ARG_ORDER_INFO);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so returning to this fragment restores its own title on the
        // shared action bar.
        configureActionBar();
    }

    private void configureActionBar() {
        ActionBar actionBar;
        // The activity held in StaticDatas.MAINACTIVITY is preferred, and getActivity() is only
        // the fallback. If neither is available, the method returns without touching the bar.
        if (StaticDatas.MAINACTIVITY != null) {
            actionBar = ((MainActivity) StaticDatas.MAINACTIVITY).getActionBar();
            Log.d("LyccTest", "actionbar from static ");
        } else {
            if (getActivity() == null) {
                return;
            }
            actionBar = getActivity().getActionBar();
        }
        assert actionBar != null;

        // Hides any custom action bar view so that the plain title set below is what shows.
        View v = actionBar.getCustomView();
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("订单详情");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set here as well, so it is in place while the layout is first built, before
        // onResume runs.
        ActionBar ab = getActivity().getActionBar();
        assert ab != null;
        ab.setTitle("订单详情");
        View rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);
        mDetailToggle = rootView.findViewById(R.id.order_detail_toggle);
        mDetailLayout = rootView.findViewById(R.id.list_order_detail);
        spDetail = (ImageView) rootView.findViewById(R.id.sp_detail_icon);
        // Only one section is open at a time: opening details collapses the tracer if it is
        // showing. The arrow is the toggle's child at index 1, rotated to 180 when open and back
        // to 0 when closed.
        mDetailToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailLayout.getVisibility() == View.GONE) {
                    setVisibilityOfDetail(true);
                    if(mTracerLayout.getVisibility() == View.VISIBLE)setVisibilityOfTracer(false);
                } else {
                    ((ViewGroup)mDetailToggle).getChildAt(1).setRotation(0);
                    mDetailLayout.setVisibility(View.GONE);
                }
            }
        });
        mTracerToggle = rootView.findViewById(R.id.order_tracer_toggle);
        mTracerLayout = (ListView) rootView.findViewById(R.id.list_order_tracer);
        // Mirrors the detail toggle: opening the tracer closes the detail section if that section
        // is visible.
        mTracerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTracerLayout.getVisibility() == View.GONE) {
                    setVisibilityOfTracer(true);
                    if(mDetailLayout.getVisibility() == View.VISIBLE)setVisibilityOfDetail(false);
                } else {
                    setVisibilityOfTracer(false);
                }
            }
        });

        // The adapter starts empty and gets rows only when setViewData calls refresh after the
        // fetch returns.
        mTracerAdapter = new TracerListAdapter(getActivity());
        mTracerLayout.setAdapter(mTracerAdapter);
        mTracerLayout.setOnItemClickListener(null);
        // initView has to run before fetchOrderDetail, because the fetch callback writes into the
        // TextViews that initView looks up.
        initView(rootView);
        fetchOrderDetail();
        return rootView;
    }

    /**
     * Looks up the detail TextViews and attaches the dealer and cancel click handlers. It looks up
     * spDetail again from the same root and id, which yields the same view found in onCreateView.
     */
    void initView(View root) {
        orderNO = (TextView) root.findViewById(R.id.order_number);
        orderPrice = (TextView) root.findViewById(R.id.total_price);
        orderStatus = (TextView) root.findViewById(R.id.order_status);
        orderServiceTime = (TextView) root.findViewById(R.id.order_service_time);
        orderSpName = (TextView) root.findViewById(R.id.order_spname);
        userName = (TextView) root.findViewById(R.id.user_name);
        userCar = (TextView) root.findViewById(R.id.car_info);
        userMobile = (TextView) root.findViewById(R.id.user_mobile);
        cancelOrder = (TextView) root.findViewById(R.id.cancel_order);
        productName = (TextView) root.findViewById(R.id.order_product_name);
        productServices = (TextView) root.findViewById(R.id.order_product_service);
        arriveTime = (TextView) root.findViewById(R.id.order_arrive_time);
        driveMile = (TextView) root.findViewById(R.id.order_drive_mile);
        spDetail = (ImageView) root.findViewById(R.id.sp_detail_icon);
        // Tapping the dealer name hides this fragment and adds the dealer screen on top, so this
        // fragment keeps its views and state; going back shows it again unchanged.
        orderSpName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SellerInfo sellerInfo = orderInfo.getSpInfo();
                ProductInfo productInfo = orderInfo.getProductInfo();
                // Without product info the dealer opens for tomorrow, as the dealer list does.
                getFragmentManager().beginTransaction().hide(OrderDetailFragment.this)
                        .add(R.id.container,
                                DealerDetailFragment.newInstance(productInfo == null ? TimeUtil.tomorrowString() : productInfo.getServiceDate(), sellerInfo))
                        .addToBackStack(null)
                        .commit();
            }
        });
        // Tapping the icon uses replace rather than hide and add. This fragment's view is
        // therefore destroyed, and onCreateView, including fetchOrderDetail, runs again when back
        // returns here.
        spDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SellerInfo sellerInfo = orderInfo.getSpInfo();
                ProductInfo productInfo = orderInfo.getProductInfo();
                getFragmentManager().beginTransaction().replace(R.id.container, DealerDetailFragment.newInstance(productInfo == null ? TimeUtil.tomorrowString() : productInfo.getServiceDate(), sellerInfo))
                        .addToBackStack(null)
                        .commit();
            }
        });
        cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap shows the confirmation toast and raises the counter; the second tap
                // and any after it call cancelOrder.
                if (cancelStatus == 0) {
                    cancelStatus++;
                    Bog.toast("再按一次以确认取消订单");
                } else {
                    cancelOrder();
                }
            }
        });
    }

    /**
     * Copies orderInfo into the views. Product, seller and owner fields are filled only when that
     * part is non-null, so a missing part leaves the earlier text in place. Order number, status,
     * arrival time and mileage are written every time.
     */
    void setViewData() {
        ProductInfo productInfo = orderInfo.getProductInfo();
        SellerInfo sellerInfo = orderInfo.getSpInfo();
        UserInfo owner = orderInfo.getCarOwnerInfo();
        if (productInfo != null) {
            // Shows the date, a space, then start~end; for example, times 09:00 and 11:00 on date
            // D show as "D 09:00~11:00".
            orderServiceTime.setText(productInfo.getServiceDate() + " " + productInfo.getServiceStartTime() +"~"+productInfo.getServiceEndTime());
            orderPrice.setText("￥" + productInfo.getDiscountPrice());
            productName.setText(productInfo.getProductName());
            StringBuffer sb = new StringBuffer();
            // A null service list counts as zero items and gives empty text. Items are numbered
            // from 1, so A and B become "1. A\n2. B\n".
            int size = productInfo.getServiceItems() == null ? 0 : productInfo.getServiceItems().size();
            for (int i = 1; i <= size; i++) {
                sb.append(i + ". ").append(productInfo.getServiceItems().get(i-1)).append("\n");
            }
            productServices.setText(sb);
        }
        if (sellerInfo != null) {
            orderSpName.setText(sellerInfo.getSpName());
        }
        if (owner != null) {
            userName.setText(owner.getRealName());
            userMobile.setText(owner.getMobile());
            userCar.setText(owner.getCarBrand() + "/" + owner.getCarSerial() + "/" + owner.getCarModel());
        }
        orderNO.setText(orderInfo.getOrderNO());
        orderStatus.setText(orderInfo.getOrderStatus());
        arriveTime.setText(orderInfo.getArriveTime());
        driveMile.setText(orderInfo.getDriveMile());
        // Turns the dealer icon sideways and makes it visible once the data has loaded.
        spDetail.setRotation(-90);
        spDetail.setVisibility(View.VISIBLE);
        // The cancel control shows only when the status equals 已确认; any other status, including
        // null, hides it.
        if ("已确认".equals(orderInfo.getOrderStatus())) {
            cancelOrder.setVisibility(View.VISIBLE);
        } else {
            cancelOrder.setVisibility(View.GONE);
        }
        // Reloads the timeline from the new orderInfo so that the tracer list matches the order on
        // screen.
        mTracerAdapter.refresh();
    }

    void fetchOrderDetail() {
        // The session id comes from the UserInfo singleton and the order number from orderInfo, so
        // orderInfo must already be set when this runs.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        // The dialog is dismissed on both paths. On success a non-null result replaces orderInfo
        // and refreshes the views; a null one keeps the order shown.
        OrderAction.fetchOrderDetails(UserInfo.getInstance().getSid(), orderInfo.getOrderNO(), new ICCallBack<OrderInfo>() {
            @Override
            public void done(OrderInfo result, ICTException exception) {
                dialog.getDialog().dismissDialogger();
                if (exception == null) {
                    if (result != null) {
                        orderInfo = result;
                        setViewData();
                    }
                } else {
                    // On failure, the order already on screen stays as it is, and the exception's
                    // message goes to Bog.toast.
                    Bog.toast(exception.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing when the status is already 已取消, so a tap after a finished cancellation sends no
     * request.
     */
    void cancelOrder() {
        if (!"已取消".equals(orderInfo.getOrderStatus())) {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            OrderAction.cancelOrder(UserInfo.getInstance().getSid(), orderInfo.getOrderNO(), new ICCallBack<OrderInfo>() {
                @Override
                public void done(OrderInfo result, ICTException exception) {
                    dialog.getDialog().dismissDialogger();
                    if (exception == null) {
                        if (result != null) {
                            orderInfo = result;
                            // The status is forced to 已取消 on the returned object whatever the
                            // server sent. setViewData then hides the cancel control, and the
                            // check above ignores any later tap.
                            orderInfo.setOrderStatus("已取消");
                            setViewData();
                        }
                    } else {
                        Bog.toast(exception.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Expands or collapses the tracer list and sets the arrow to match; the toggle's child at
     * index 1 must be the arrow view.
     */
    private void setVisibilityOfTracer(boolean visible) {
        assert mTracerLayout != null && mTracerToggle != null;
        if(visible) {
            ((ViewGroup)mTracerToggle).getChildAt(1).setRotation(180);
            mTracerLayout.setVisibility(View.VISIBLE);
        }else{
            ((ViewGroup)mTracerToggle).getChildAt(1).setRotation(0);
            mTracerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Works like setVisibilityOfTracer for the detail section, but opening it also makes the
     * dealer icon visible again.
     */
    private void setVisibilityOfDetail(boolean visible) {
        assert mDetailLayout != null && mDetailToggle != null;
        if(visible) {
            ((ViewGroup)mDetailToggle).getChildAt(1).setRotation(180);
            mDetailLayout.setVisibility(View.VISIBLE);
            spDetail.setVisibility(View.VISIBLE);
        }else{
            ((ViewGroup)mDetailToggle).getChildAt(1).setRotation(0);
            mDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Feeds the tracer ListView from orderInfo's timeline. It keeps its own reference to the list,
     * taken only in refresh, so a new orderInfo shows only after the next refresh.
     */
    private class TracerListAdapter extends BaseAdapter {
        List<OrderInfo.OrderTimeLine> timeLines;
        LayoutInflater inflater;

        TracerListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void refresh() {
            // With no order yet, refresh keeps the previous list and sends no change notice.
            if (orderInfo != null) {
                timeLines = orderInfo.getOrderTimeline();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null timeline shows as an empty list rather than throwing.
            return timeLines == null ? 0 : timeLines.size();
        }

        @Override
        public Object getItem(int position) {
            return timeLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A row is inflated, and its child views cached in a ViewHolder
            // tag, only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_list_order_tracer, null);
                holder.timeLineContent = (TextView) convertView.findViewById(R.id.timeline_content);
                holder.timeLineTime = (TextView) convertView.findViewById(R.id.timeline_time);
                holder.timeLinePoint = (ImageView) convertView.findViewById(R.id.timeline_point);
                holder.upperLine = convertView.findViewById(R.id.upper_line);
                holder.lowerLine = convertView.findViewById(R.id.lower_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderInfo.OrderTimeLine timeLine = timeLines.get(position);
            holder.timeLineContent.setText(timeLine.getOrderAction());
            holder.timeLineTime.setText(timeLine.getActionTime());

            // set point image and connecting line visibility
            if (position == getCount() - 1 && position == 0) {
                // Row 0 gets the current circle and no upper line, and the last row gets no lower
                // line, so lines run only between points. A single entry hides both lines. With
                // three entries: row 0 has the current circle and a lower line, row 1 has both
                // lines, and row 2 has only an upper line.
                holder.timeLinePoint.setImageResource(R.drawable.order_circle_current);
                holder.upperLine.setVisibility(View.INVISIBLE);
                holder.lowerLine.setVisibility(View.INVISIBLE);
            } else if (position == 0) {
                holder.timeLinePoint.setImageResource(R.drawable.order_circle_current);
                holder.upperLine.setVisibility(View.INVISIBLE);
                holder.lowerLine.setVisibility(View.VISIBLE);
            } else if (position == getCount() - 1) {
                holder.timeLinePoint.setImageResource(R.drawable.order_circle_normal);
                holder.lowerLine.setVisibility(View.INVISIBLE);
                holder.upperLine.setVisibility(View.VISIBLE);
            } else {
                holder.timeLinePoint.setImageResource(R.drawable.order_circle_normal);
                holder.lowerLine.setVisibility(View.VISIBLE);
                holder.upperLine.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Caches a row's child views so that recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView timeLineContent;
            TextView timeLineTime;
            ImageView timeLinePoint;
            View upperLine;
            View lowerLine;
        }
    }
}
