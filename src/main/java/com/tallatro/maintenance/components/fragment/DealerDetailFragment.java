/*
 * Receives a date and a dealer through its arguments, loads the dealer's detail and activities,
 * and fills the layout from the results. Tapping a product orders it, the address opens the map,
 * the favourite tag toggles the collected state, and the appointment form sends an appointment
 * once a car has been picked. The car selector and the login run as separate fragments, so this
 * fragment exchanges the date, the chosen car and the login flags through MainActivity's shared
 * bundle. The detail and activity callbacks ignore results that arrive after the fragment has been
 * removed.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.OrderAction;
import com.tallatro.maintenance.biz.apis.impl.SellerAction;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.components.activity.BaiduMapLocActivity;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.components.widget.AutoSwitchText;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.components.widget.SellerActAdapter;
import com.tallatro.maintenance.pojos.ActivityInfo;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.pojos.AppoinmentInfo;
import com.tallatro.maintenance.pojos.ProductInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;

import java.util.Calendar;
import java.util.List;

/**
 * 服务商详情: the dealer's detail for a date, its products (ordered through the order
 * confirmation), its activities, its place on the map, a favourite toggle, and for a dealer that
 * has not signed up (no products) a request for products and an appointment.
 */
public class DealerDetailFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    public static final String ARG_DATE = "date";
    public static final String ARG_SELLER_INFO = "seller_info";
    public static final String DATE_PICKER_TAG = "detail_date_picker";

    /**
     * Held as year-month-day with a 1-based month, as built by onDateSet; the date picker and the
     * form both parse it.
     */
    String mDate;
    /**
     * Starts as the summary passed in and is replaced by the full detail once fetchDetail returns.
     */
    SellerInfo sellerInfo;
    /**
     * Follows the server's favourite state and changes only after a successful collect request.
     */
    boolean isCollect;
    View rootView;
    /**
     * Used by fetchDetail on every load; appoint builds its own dialog.
     */
    LoadingDialog loadingDialog;

    /**
     * The arguments keep the date and the dealer across recreation, and onCreate reads them back.
     */
    public static DealerDetailFragment newInstance(String date, SellerInfo sellerInfo) {
        DealerDetailFragment fragment = new DealerDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, date);
        args.putSerializable(ARG_SELLER_INFO, sellerInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * From the dealer list, which also passes the tapped row's position.
     */
    public static DealerDetailFragment newInstance1(String date, SellerInfo sellerInfo, int position) {
        return newInstance(date, sellerInfo);
    }

    public DealerDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDate = getArguments().getString(ARG_DATE);
        sellerInfo = (SellerInfo) getArguments().getSerializable(ARG_SELLER_INFO);
        // The starting date goes to the shared bundle right away.
        handBackDate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taking part in the options menu lets onPrepareOptionsMenu clear every item while this
        // fragment is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar belongs to the activity, so its title and custom view are set again each
        // time this fragment resumes.
        configureActionBar();
    }

    /**
     * Shown again after the car selector or the login: take up the car, or go on with the
     * appointment that asked for the login.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            configureActionBar();
            showAppointmentCar();
            Bundle bundle = ((MainActivity) getActivity()).getFragmentBundle();
            // The flag is reset before appoint runs, so a later return to this fragment does not
            // send the appointment again.
            if (bundle.getBoolean("isFromLogin")) {
                bundle.putBoolean("isFromLogin", false);
                appoint();
            }
        }
    }

    private void configureActionBar() {
        // Goes through the activity stored in StaticDatas, which MainActivity sets when it is
        // created.
        ActionBar actionBar = ((MainActivity) StaticDatas.MAINACTIVITY).getActionBar();
        View v = actionBar.getCustomView();
        if (v != null) {
            // Hides the custom view that MainActivity set up, so the title shows.
            v.setVisibility(View.GONE);
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("服务商详情");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dealer_detail, container, false);
        // Built once per view, and fetchDetail reuses it for every reload.
        loadingDialog = new LoadingDialog(getActivity());
        final TextView dateView = (TextView) rootView.findViewById(R.id.detail_of_date);
        dateView.setText(mDate);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDate is split on hyphens into year, month and day. The picker counts months
                // from 0, so month 3 is passed as 2, and a date in another form throws here.
                String[] t = mDate.split("-");
                DatePickerDialog dialog = DatePickerDialog.newInstance(DealerDetailFragment.this,
                        Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]), true);
                dialog.setYearRange(2014, Calendar.getInstance().get(Calendar.YEAR) + 1);
                dialog.show(getFragmentManager(), DATE_PICKER_TAG);
            }
        });
        rootView.findViewById(R.id.seller_detail_address_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map gets the user's last known address from CCBApplication and the dealer's
                // position and address from sellerInfo.
                AddressInfo dealerAddress = new AddressInfo();
                dealerAddress.setLat(sellerInfo.getLat());
                dealerAddress.setLon(sellerInfo.getLon());
                dealerAddress.setAddress(sellerInfo.getAddress());
                BaiduMapLocActivity.displayMyselfFromFragment(DealerDetailFragment.this,
                        CCBApplication.sAddressInfo, dealerAddress);
            }
        });
        // The tag2 label doubles as the favourite button, and showCollect rewrites its text.
        rootView.findViewById(R.id.tag2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        rootView.findViewById(R.id.ask_production).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askProduction();
            }
        });
        rootView.findViewById(R.id.order_carcategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).getFragmentBundle().putBoolean("fromappointment", true);
                // The car selector is marked as opened from the appointment form. Hiding instead
                // of replacing keeps the typed form values and lets onHiddenChanged run when this
                // fragment returns.
                getFragmentManager().beginTransaction().hide(DealerDetailFragment.this)
                        .add(R.id.container, CarSelectorFragment1.newInstance()).addToBackStack(null).commit();
            }
        });
        rootView.findViewById(R.id.order_appointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appoint();
            }
        });
        // The form is prefilled from the stored user and from the current date at 09:00; appoint
        // adds seconds when it sends the date.
        UserInfo user = UserInfo.getInstance();
        ((EditText) rootView.findViewById(R.id.order_name)).setText(user.getRealName());
        ((EditText) rootView.findViewById(R.id.order_telephone)).setText(user.getMobile());
        ((EditText) rootView.findViewById(R.id.order_carnumber)).setText(user.getCarNO());
        ((EditText) rootView.findViewById(R.id.order_date)).setText(mDate + " 09:00");
        // Both requests start together and fill separate parts of the layout.
        fetchDetail();
        fetchActivities();
        return rootView;
    }

    void fetchDetail() {
        loadingDialog.setTipText(getString(R.string.message_loading_seller_detail));
        loadingDialog.show();
        // The request is keyed by the session id, the dealer's id and the current date, so a date
        // change loads that day's detail.
        SellerAction.fetchSellerDetail(UserInfo.getInstance().getSid(), sellerInfo.getSpID(), mDate, new ICCallBack<SellerInfo>() {
            @Override
            public void done(SellerInfo result, ICTException exception) {
                // The dialog is dismissed before any check, so it also closes on an error or an
                // empty result.
                loadingDialog.getDialog().dismissDialogger();
                if (exception != null) {
                    Bog.toast(exception.getMessage());
                } else if (result != null && isAdded()) {
                    sellerInfo = result;
                    isCollect = result.isSub();
                    showDetail();
                }
            }
        });
    }

    void showDetail() {
        // The nickname is shown when it is set; otherwise the registered name is used.
        String name = TextUtils.isEmpty(sellerInfo.getSpNickName()) ? sellerInfo.getSpName() : sellerInfo.getSpNickName();
        text(R.id.seller_name, name);
        text(R.id.service_name_brandname, sellerInfo.getCarBrand());
        text(R.id.seller_detail_address_name, sellerInfo.getAddress());
        text(R.id.phone, "服务电话：" + sellerInfo.getServiceTel() + "  救援电话：" + sellerInfo.getRescueTel());
        text(R.id.limit_text_all, "每日限额：" + sellerInfo.getDailyLimit());
        text(R.id.limit_text_left, "剩余：" + sellerInfo.getLeftLimit());
        // The score line is written only when a comment summary exists.
        if (sellerInfo.getComment() != null) {
            text(R.id.tag1, "评分 " + sellerInfo.getComment().getScore() + "（" + sellerInfo.getComment().getCommentCount() + "条评价）");
        }
        showCollect();
        ((AutoSwitchText) rootView.findViewById(R.id.text_auto_switch_detail)).setTexts(sellerInfo.getRollText());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout images = (LinearLayout) rootView.findViewById(R.id.image_switch);
        // Both the image strip and the product list are cleared first, because showDetail runs
        // again after each date change and would otherwise add duplicate rows.
        images.removeAllViews();
        if (sellerInfo.getImages() != null) {
            for (String url : sellerInfo.getImages()) {
                View item = inflater.inflate(R.layout.adapter_seller_detail_images_item, images, false);
                ImageView image = (ImageView) item.findViewById(R.id.seller_detail_images_item);
                VolleySingleton.loadImage(url, ImageLoader.getImageListener(image,
                        R.drawable.default_dealer_info_bg, R.drawable.default_dealer_info_bg));
                images.addView(item);
            }
        }

        // A signed dealer shows its product list; otherwise the request and appointment section is
        // shown instead.
        boolean signed = sellerInfo.isSignStatus();
        rootView.findViewById(R.id.service_details_layout).setVisibility(signed ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.containner_order).setVisibility(signed ? View.GONE : View.VISIBLE);
        LinearLayout products = (LinearLayout) rootView.findViewById(R.id.service_details_itemlist);
        products.removeAllViews();
        List<ProductInfo> productList = sellerInfo.getProductList();
        if (productList != null) {
            for (final ProductInfo product : productList) {
                View row = inflater.inflate(R.layout.adapter_detail_production_item, products, false);
                ((TextView) row.findViewById(R.id.service_name)).setText(product.getProductName());
                ((TextView) row.findViewById(R.id.service_originprice)).setText("¥" + product.getOrigPrice());
                ((TextView) row.findViewById(R.id.service_discountprice)).setText("¥" + product.getDiscountPrice());
                StringBuilder items = new StringBuilder();
                List<String> serviceItems = product.getServiceItems();
                // Numbers the service items one per line: items A and B give "1. A\n2. B\n", and
                // trim drops the last newline. A null list leaves the text empty.
                for (int i = 0; serviceItems != null && i < serviceItems.size(); i++) {
                    items.append(i + 1).append(". ").append(serviceItems.get(i)).append("\n");
                }
                ((TextView) row.findViewById(R.id.service_details_items)).setText(items.toString().trim());
                row.findViewById(R.id.order_right_now).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order(product);
                    }
                });
                products.addView(row);
            }
        }
    }

    void text(int id, String text) {
        ((TextView) rootView.findViewById(id)).setText(text);
    }

    void showCollect() {
        text(R.id.tag2, isCollect ? "已收藏" : "收藏");
    }

    void fetchActivities() {
        // The activities do not depend on the date, so onDateSet does not request them again.
        SellerAction.getSellerActivity(UserInfo.getInstance().getSid(), sellerInfo.getSpID(), new ICCallBack<List<ActivityInfo>>() {
            @Override
            public void done(List<ActivityInfo> result, ICTException exception) {
                // A failed request leaves the list empty without a message.
                if (exception == null && isAdded()) {
                    ((ListView) rootView.findViewById(R.id.order_activity_list))
                            .setAdapter(new SellerActAdapter(result, getActivity()));
                }
            }
        });
    }

    void collect() {
        // The wanted state is fixed before the request. isCollect and the label change only when
        // the server accepts it, so a failure leaves both as they were.
        final boolean add = !isCollect;
        SellerAction.collectSeller(UserInfo.getInstance().getSid(), sellerInfo.getSpID(),
                add ? Constants.COLLECT_TYPE_ADD : Constants.COLLECT_TYPE_CANCEL, new ICCallBack() {
                    @Override
                    public void done(Object result, ICTException exception) {
                        if (exception != null) {
                            Bog.toast(exception.getMessage());
                        } else {
                            isCollect = add;
                            showCollect();
                        }
                    }
                });
    }

    /**
     * A logged-in user goes on to the order confirmation; otherwise to the login, which continues
     * there with the product, dealer and date kept in MainActivity's bundle.
     */
    void order(ProductInfo product) {
        // Replace puts the confirmation in this fragment's place on the back stack, so back
        // returns here.
        if (UserInfo.isLogin()) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, OrderConfirmationFragment.newInstance(sellerInfo, product, mDate))
                    .addToBackStack(null).commit();
        } else {
            Bundle bundle = ((MainActivity) getActivity()).getFragmentBundle();
            bundle.putBoolean("isFromDetailList", true);
            bundle.putSerializable("productInfo", product);
            bundle.putSerializable("sellerInfo", sellerInfo);
            bundle.putString("mDate", mDate);
            ((MainActivity) getActivity()).setFragmentBundle(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, LoginFragment.newInstance()).addToBackStack(null).commit();
        }
    }

    void askProduction() {
        // Sends the user's last known address from CCBApplication with the request; the toast only
        // tells whether an exception came back.
        SellerAction.claimProduct(UserInfo.getInstance().getSid(), sellerInfo.getSpID(), CCBApplication.sAddressInfo, new ICCallBack() {
            @Override
            public void done(Object result, ICTException exception) {
                Bog.toast(exception == null ? R.string.message_ask_production_success : R.string.message_ask_production_failed);
            }
        });
    }

    /**
     * The car chosen in CarSelectorFragment1 comes back as "brand/serial/model~factory".
     */
    void showAppointmentCar() {
        String carChoose = ((MainActivity) getActivity()).getFragmentBundle().getString("carChoose");
        if (carChoose != null) {
            // Shows only the part before ~, so "B/S/M~F" shows as "B/S/M".
            text(R.id.order_carcategory, carChoose.split("~")[0]);
        }
    }

    void appoint() {
        if (!UserInfo.isLogin()) {
            Bundle bundle = ((MainActivity) getActivity()).getFragmentBundle();
            bundle.putBoolean("isFromDetailListAppoint", true);
            // Hiding rather than replacing keeps the filled form, and this fragment stays in place
            // for onHiddenChanged to resume from.
            getFragmentManager().beginTransaction().hide(this)
                    .add(R.id.container, LoginFragment.newInstance()).addToBackStack(null).commit();
            return;
        }
        String carChoose = ((MainActivity) getActivity()).getFragmentBundle().getString("carChoose");
        if (carChoose == null) {
            Bog.toast("请选择车辆资料");
            return;
        }
        // The stored choice needs both parts and three slash-separated car fields. For example,
        // "B/S/M~F" gives brand B, serial S, model M and factory F, and these are passed in the
        // order brand, factory, serial, model.
        String[] choice = carChoose.split("~");
        String[] car = choice[0].split("/");
        String factory = choice[1];
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        // The date field gets :00 appended, so the default 09:00 time is sent as 09:00:00.
        OrderAction.submitAppointment(UserInfo.getInstance().getSid(), sellerInfo.getSpID(),
                input(R.id.order_date) + ":00", input(R.id.order_mile), input(R.id.order_need),
                input(R.id.order_name), input(R.id.order_telephone), input(R.id.order_carnumber),
                car[0], factory, car[1], car[2], new ICCallBack<AppoinmentInfo>() {
                    @Override
                    public void done(AppoinmentInfo result, ICTException exception) {
                        // The dialog is closed before the result is read, on success and failure
                        // alike.
                        dialog.getDialog().dismissDialogger();
                        if (exception != null) {
                            Bog.toast(exception.getMessage());
                        } else {
                            Bog.toast("预约成功，订单号：" + result.getOrderNO());
                        }
                    }
                });
    }

    String input(int id) {
        return ((TextView) rootView.findViewById(id)).getText().toString();
    }

    /**
     * Another date reloads the detail.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The picker's 0-based month is shifted back and padded: year y, month 2 and day 7 give
        // y-03-07.
        mDate = String.format("%d-%02d-%02d", year, month + 1, day);
        text(R.id.detail_of_date, mDate);
        // The new date goes to the shared bundle at once, whether or not the reload succeeds.
        handBackDate();
        fetchDetail();
    }

    /**
     * The dealer list, rebuilt before this detail leaves when the user goes back, takes up the
     * detail's date through changeDate.
     */
    void handBackDate() {
        ((MainActivity) getActivity()).getFragmentBundle().putString("changeDate", mDate);
    }
}
