/*
 * Lists the user's orders and opens the detail screen for a tapped one. onCreateView sets up the
 * adapter and a loading dialog, then starts fetchOrderList. Its callback stores the result in
 * orderInfoList and notifies the adapter, which reads that field directly. Tapping a row hides
 * this fragment and adds an OrderDetailFragment for that row's order to the back stack. When the
 * detail is popped, onHiddenChanged resets the title and reloads the list.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.apis.impl.OrderAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.pojos.OrderInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;

import java.util.List;

public class OrderedListFragment extends Fragment {
    ListView orderList;
    /**
     * Shared between the fetch callback and the adapter. It is null until the first successful
     * fetch and is replaced whole by each later one.
     */
    List<OrderInfo> orderInfoList;
    UserInfo userInfo;
    LoadingDialog loadingDialog;
    OrderedListAdapter mOrderListAdapter;

    public static OrderedListFragment newInstance() {
        OrderedListFragment fragment = new OrderedListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public OrderedListFragment() {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order, container, false);
        orderList = (ListView) rootView.findViewById(R.id.ordered_list);
        userInfo = UserInfo.getInstance();
        // One dialog instance is reused for every fetch, including the refetches from
        // onHiddenChanged.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipText(getString(R.string.message_loading_order_list));
        mOrderListAdapter = new OrderedListAdapter(getActivity());
        orderList.setAdapter(mOrderListAdapter);
        fetchOrderList();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Reports section 1 to the host, which has to be a MainActivity or the cast below throws
        // ClassCastException.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(1);
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        configureActionBar();
    }

    private void configureActionBar() {
        ActionBar actionBar;
        // Prefers the activity in StaticDatas.MAINACTIVITY, falls back to getActivity(), and
        // returns without changes if neither is available.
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

        View v = actionBar.getCustomView();
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("订单列表");
    }

    void fetchOrderList() {
        loadingDialog.show();
        // Requests the list with Constants.ORDER_DATA_TYPE_LAST, using the session id captured
        // when the view was created.
        OrderAction.fetchOrderList(userInfo.getSid(), Constants.ORDER_DATA_TYPE_LAST, new ICCallBack<List<OrderInfo>>() {
            @Override
            public void done(List<OrderInfo> result, ICTException exception) {
                // On error, the previous list stays on screen. On success, it is replaced even by
                // a null result, which getCount shows as zero rows.
                if (exception != null) {
                    Bog.toast(exception.getMessage());
                } else {
                    orderInfoList = result;
                    mOrderListAdapter.refresh();
                }
                // Closed after either branch, so the dialog does not stay up after a failed
                // request.
                loadingDialog.getDialog().dismissDialogger();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The title is reapplied both when this fragment is hidden and when it is shown again; the
        // list is refetched only when it is shown again.
        super.onHiddenChanged(hidden);
        configureActionBar();
        if (!hidden) {
            fetchOrderList();
        }
    }

    private class OrderedListAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;

        public OrderedListAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * The adapter keeps no copy and reads orderInfoList on every call, so refresh only has to
         * signal a change.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return orderInfoList == null ? 0 : orderInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Declared final so the click listener below captures the order for this position.
            final OrderInfo orderInfo = orderInfoList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_list_order, null);
                holder.orderTime = (TextView) convertView.findViewById(R.id.item_list_order_create_time);
                holder.price = (TextView) convertView.findViewById(R.id.item_list_order_price);
                holder.productName = (TextView) convertView.findViewById(R.id.item_list_order_title);
                holder.spName = (TextView) convertView.findViewById(R.id.item_list_order_dealer);
                holder.status = (TextView) convertView.findViewById(R.id.item_list_order_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String ordertime = orderInfo.getCreateTime();
            // For example, "10:30:45" loses its last three characters and shows as "10:30".
            ordertime = ordertime.substring(0, ordertime.length() - 3); // trim the seconds
            holder.orderTime.setText(ordertime);
            holder.spName.setText(orderInfo.getSpName());
            String status = orderInfo.getOrderStatus();
            holder.status.setText(status);
            // 已预订, 已确认 and 已到店 show in red, 已取消 in gray, and any other status, including null, in
            // green.
            if ("已预订".equals(status) || "已确认".equals(status) || "已到店".equals(status)) {
                holder.status.setTextColor(getResources().getColor(R.color.red));
            } else if ("已取消".equals(status)) {
                holder.status.setTextColor(getResources().getColor(R.color.Gray));
            } else {
                holder.status.setTextColor(getResources().getColor(R.color.Green));
            }
            holder.productName.setText(orderInfo.getProductName());
            holder.price.setText("￥" + orderInfo.getProductPrice());
            // A new listener is set on every bind, so a recycled row opens the order at its
            // current position, not the row's earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide plus add keeps this fragment alive under the detail screen. Popping the
                    // back stack shows it again and triggers onHiddenChanged(false), which
                    // refetches the list.
                    getFragmentManager().beginTransaction().hide(OrderedListFragment.this)
                            .add(R.id.container, OrderDetailFragment.newInstance(orderInfo))
                            .addToBackStack(null)
                            .commit();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView spName;
            TextView orderTime;
            TextView status;
            TextView price;
            TextView productName;
        }
    }
}
