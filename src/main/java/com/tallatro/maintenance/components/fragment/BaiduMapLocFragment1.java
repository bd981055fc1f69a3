/*
 * Shows a Baidu map of sellers around the user, with a "我的位置" marker at the passed-in address and
 * one marker per seller. The seller list is paged from SellerAction on a background thread, and
 * each seller's marker carries a Bundle of display fields. Tapping a seller marker highlights it,
 * restores the previously chosen marker's icon, and fills the detail panel. Tapping the detail
 * text or image opens DealerDetailFragment. onCreate must restore myAddress and position from the
 * arguments before onCreateView runs initView and initOverlay, because initOverlay reads myAddress
 * straight away.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.apis.impl.SellerAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.SellerListInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;
import com.tallatro.maintenance.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaiduMapLocFragment1 extends Fragment {

    MapView mMapView;
    BaiduMap mBaiduMap;
    InfoWindow mInfoWindow;


    /**
     * The unselected and selected icons for signed and unsigned sellers, and the icon that marks
     * the user's own position.
     */
    BitmapDescriptor signedIcon = BitmapDescriptorFactory.fromResource(R.drawable.position_red_click);
    BitmapDescriptor unsignedIcon = BitmapDescriptorFactory.fromResource(R.drawable.position_gray);
    BitmapDescriptor signedChosenIcon = BitmapDescriptorFactory.fromResource(R.drawable.position_red);
    BitmapDescriptor unsignedChosenIcon = BitmapDescriptorFactory.fromResource(R.drawable.position_gray_click);
    BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.loc_self);


    /**
     * Default query parameters for the first-page fetch in initOverlay: tomorrow's date, default
     * sort, empty search text and the user's car factory. dateString is also passed to
     * DealerDetailFragment.
     */
    String dateString = TimeUtil.tomorrowString();
    String sortBy = Constants.SORT_DEFAULT;
    String query = "";
    /**
     * Read once, when the fragment is constructed. initOverlay centres the map on this address,
     * not on myAddress.
     */
    AddressInfo addressInfo = CCBApplication.sAddressInfo;
    UserInfo mUserInfo = UserInfo.getInstance();
    String carFactory = UserInfo.getInstance().getCarFactory();
    int skip = 0;

    /**
     * Upper bound on the paging offset. Pages are requested while skip is below this value.
     */
    int position;

    LoadingDialog dialog;
    /**
     * Address where the "我的位置" marker is placed and that feeds the my-location data. It is
     * restored from the arguments in onCreate.
     */
    AddressInfo myAddress;
    /**
     * 存放地图上所有坐标点
     */
    List<Marker> list;
    /**
     * Created in onCreateView on the calling thread, so its messages are handled there. It
     * receives message 1 once the paging loop has finished issuing requests.
     */
    Handler mHandler;

    public BaiduMapLocFragment1() {
    }

    /**
     * Assigns the fields directly. onCreate then overwrites both fields from the arguments, so
     * they must be present there too.
     */
    public BaiduMapLocFragment1(AddressInfo myAddress, int position) {
        this.myAddress = myAddress;
        this.position = position;
    }

    /*
    * 当前选择的Marker对象
    * */
    Marker chosenMarker;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BaiduMapLocFragment1.
     */
    public static BaiduMapLocFragment1 newInstance(
            AddressInfo myAddress, int position
    ) {
        BaiduMapLocFragment1 fragment;
        // Both constructor fields and the argument Bundle are filled, so the fragment works
        // whether or not the system recreated it.
        fragment = new BaiduMapLocFragment1(
                myAddress, position
        );
        // myAddress and position go in the arguments too, so a fragment the system recreates has them.
        Bundle args = new Bundle();
        args.putSerializable("myAddress", myAddress);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance. With no arguments Bundle,
        // getArguments() returns null and this line fails.
        myAddress = (AddressInfo) getArguments().getSerializable("myAddress");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(
                R.layout.activity_map,
                container,
                false
        );
        // Must be created before initView, because initOverlay's paging thread posts to mHandler
        // after its loop.
        mHandler = new MyDialogHandle();
        initView(rootView);
        // A non-cancelable loading dialog is shown. planDialog dismisses it about two seconds
        // later, whether or not any seller data has arrived.
        dialog = new LoadingDialog(getActivity());
        dialog.setTipText("正在加载...");
        dialog.setUnCancelable();
        dialog.show();

        planDialog();

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map hides the seller detail panel. INVISIBLE keeps the panel's
                // layout space, unlike GONE.
                rootView.findViewById(
                        R.id.map_sp_detail
                ).setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Shared by the start and finish callbacks. marker holds the one marker this listener
            // last added, so each callback removes it before adding its own. At most one such
            // marker from this listener is on the map at a time. The marker added in initOverlay
            // is separate and is not removed here.
            Point point;
            Marker marker;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Converts the screen point (display width, display height) to map coordinates and
                // puts a "我的位置" marker there with signedIcon, in place of the last one.
                Projection p = mBaiduMap.getProjection();
                Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();


                // The point is the display's (width, height), the bottom-right corner of the
                // screen. Its map coordinate therefore moves with every pan or zoom.
                point = new Point();

                int x = display.getWidth();
                int y = display.getHeight();
                point.set(x, y);
                LatLng latLng = p.fromScreenLocation(point);
                OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(signedIcon).perspective(false).zIndex(7)
                        .title("我的位置");
                if (marker != null) marker.remove();
                marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                Log.d("LatLng", "finish change and position :" + latLng.latitude + "  " + latLng.longitude);


            }


            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Works as at the start of a move, but uses myLocationIcon.
                Projection p = mBaiduMap.getProjection();
                // Recomputed here rather than reused from the start callback, because the
                // projection has changed by the time the move finishes.
                Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
                point = new Point();
                int x = display.getWidth();
                int y = display.getHeight();
                point.set(x, y);
                LatLng latLng = p.fromScreenLocation(point);

                OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(myLocationIcon).perspective(false).zIndex(7)
                        .title("我的位置");
                if (marker != null) marker.remove();
                marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                Log.d("LatLng", "finish change and position :" + latLng.latitude + "  " + latLng.longitude);
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers titled "我的位置" carry no sellerInfo extra, so they are skipped. The click
                // is still consumed by the final return true.
                if (!marker.getTitle().equals("我的位置")) {
                    View view = rootView.findViewById(R.id.map_sp_detail);
                    final SellerInfo sellerInfo = (SellerInfo) marker.getExtraInfo().getSerializable("sellerInfo");
                    //将上一个选中的Maker恢复为未选择状态
                    if (chosenMarker != null) {
                        // Puts the previous choice back to its unselected icon according to its
                        // sign status. If the same marker is tapped twice, it is reset here and
                        // then highlighted again below, so it stays highlighted.
                        SellerInfo chosenInfo = (SellerInfo) chosenMarker.getExtraInfo().getSerializable("sellerInfo");
                        if (chosenInfo.isSignStatus()) {
                            chosenMarker.setIcon(signedIcon);
                        } else {
                            chosenMarker.setIcon(unsignedIcon);
                        }
                    }
                    //将选中的maker更换为选中状态，并保存为上次选中状态，可供下次选择点击时候更换为未选中状态
                    chosenMarker = marker;
                    if (sellerInfo.isSignStatus()) {
                        chosenMarker.setIcon(signedChosenIcon);
                    } else {
                        chosenMarker.setIcon(unsignedChosenIcon);
                    }
                    //得到Maker中塞得信息，以及Marker对象
                    String discountPrice = marker.getExtraInfo().getString("discountPrice");
                    if (discountPrice == null) {
                        discountPrice = "等待上架";
                    }
                    String origPrice = marker.getExtraInfo().getString("origPrice");
                    if (origPrice == null) {
                        origPrice = "等待上架";
                    }
                    String spName = marker.getExtraInfo().getString("spName");
                    String brand = marker.getExtraInfo().getString("brand");
                    String distance = marker.getExtraInfo().getString("distance");
                    // Expects the distance string to contain a dot followed by at least one digit.
                    // Only the integer part and the first decimal digit are used. For "1234.56",
                    // metres = 1234 + 5/10 = 1234.5.
                    String[] distanceParts = distance.split("\\.");
                    double metres = Double.parseDouble(distanceParts[0]) + (Double.parseDouble(distanceParts[1].substring(0, 1))) / 10;

                    String distanceLabel;
                    // Above 1000 metres the distance is shown in kilometres with one decimal:
                    // 1234.5 / 1000 = 1.2345, formatted as "1.2公里". For "850.27", metres is 850.2,
                    // shown as "850米". Exactly 1000 stays in metres.
                    if (metres > 1000) {
                        double km = metres / 1000;
                        DecimalFormat kmFormat = new DecimalFormat("###.0");

                        distanceLabel = kmFormat.format(km) + "公里";

                    } else {
                        distanceLabel = (int) metres + "米";
                    }
                    //拿到view的各个控件
                    TextView discountPrice_text = (TextView) view.findViewById(R.id.tejia1);
                    TextView origPrice_text = (TextView) view.findViewById(R.id.yuanjia);
                    TextView shopName_text = (TextView) view.findViewById(R.id.dianming);
                    TextView brand_text = (TextView) view.findViewById(R.id.cheming);
                    TextView distance_text = (TextView) view.findViewById(R.id.juli);
                    final TextView detail_text = (TextView) view.findViewById(R.id.map_sp_detail_show);
                    final ImageView detail_img = (ImageView) view.findViewById(R.id.map_sp_detail_show_img);
                    // The listeners are set again on every marker tap, so they always capture the
                    // seller of the latest tap. Both the text and the image open the same detail
                    // screen.
                    detail_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment f = DealerDetailFragment.newInstance(dateString, sellerInfo);
                            // Replaces the container with the dealer detail and adds the
                            // transaction to the back stack, so Back returns to this map.
                            getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                                    .replace(R.id.container, f)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    });
                    detail_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment f = DealerDetailFragment.newInstance(dateString, sellerInfo);
                            getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                                    .replace(R.id.container, f)
                                    .addToBackStack(null)
                                    .commit();
                        }
                    });

                    // The same TextViews are reused for every tap. With no discount price ("暂无"),
                    // the discount is greyed and the original price cleared. Otherwise the
                    // discount is shown in red and the original price is struck through.
                    if (discountPrice.equals("暂无")) {
                        discountPrice_text.setText(discountPrice);
                        discountPrice_text.setTextColor(Color.parseColor("#aaaaaa"));
                        origPrice_text.setText("");
                    } else {
                        discountPrice_text.setText(discountPrice);
                        discountPrice_text.setTextColor(Color.parseColor("#ff0000"));
                        origPrice_text.setText(origPrice);
                        if (!origPrice.equals("暂无")) {
                            origPrice_text.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | origPrice_text.getPaintFlags());
                        } else {
                            // Clearing the strike flag is needed because a previous seller's tap
                            // may have set it on this reused TextView.
                            origPrice_text.setPaintFlags(~Paint.STRIKE_THRU_TEXT_FLAG & origPrice_text.getPaintFlags());
                        }

                    }
                    shopName_text.setText(spName);
                    brand_text.setText(brand);
                    distance_text.setText(distanceLabel);
                    //设置view可见
                    view.setVisibility(View.VISIBLE);

                }


                // Returning true consumes every marker click, including taps on "我的位置" markers.
                return true;

            }
        });

        return rootView;
    }


    void initView(View rootView) {
        mMapView = (MapView) rootView.findViewById(R.id.baidu_mapview);
        mBaiduMap = mMapView.getMap();
        // Zoom 11 is applied before initOverlay. initOverlay needs mBaiduMap to be assigned, which
        // is why it runs last.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(11.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        initOverlay();
    }

    /**
     * A null address leaves the map untouched. Otherwise it turns on the my-location layer,
     * centres on the address at zoom 11, and sets location data with 100 m accuracy and heading 0.
     * It shows the place icon in NORMAL mode, so the camera does not follow the location.
     */
    void locationAt(AddressInfo addressInfo) {
        if (addressInfo != null) {
            BaiduMap mBaiduMap = mMapView.getMap();
            /*
            * 标记我的位置，蓝点
            * */
            mBaiduMap.setMyLocationEnabled(true);
            /*
            * 地图定位到我的位置
            * */
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(addressInfo.getLat(),
                    addressInfo .getLon()), 11.0f);
            mBaiduMap.setMapStatus(mapStatusUpdate);

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(100f)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0).latitude(addressInfo.getLat())
                    .longitude(addressInfo.getLon())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_action_place);
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL,
                    true,
                    mCurrentMarker
            );
            mBaiduMap.setMyLocationConfigeration(config);


        }
    }

    /**
     * 初始化Overlay
     */
    public void initOverlay() {

        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(100f)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(0).latitude(myAddress.getLat())
                .longitude(myAddress.getLon())
                .build();
        BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_action_place);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                mBitmapDescriptor
        );
        // Only the configuration is applied to the map here. The camera is then centred on the
        // application-wide addressInfo at zoom 11.
        mBaiduMap.setMyLocationConfigeration(config);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(addressInfo.getLat(),
                addressInfo.getLon()), 11.0f);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        // This first-page request is used only to re-centre. When it returns a non-empty list, the
        // map moves to the first seller at zoom 11, after the centring above.
        SellerAction.fetchSellerList(
                mUserInfo.getSid(),
                addressInfo, 0,
                dateString, carFactory,
                query, sortBy,
                new ICCallBack<SellerListInfo>() {
                    @Override
                    public void done(SellerListInfo returned, ICTException e) {
                        if (e != null) {
                            Bog.toast(e.getMessage());
                        } else if (returned != null && returned.getCount() != 0) {
                            //进到这里说明有数据
                            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(returned.getSpList().get(0).getLat(),
                                    returned.getSpList().get(0).getLon()), 11.0f);
                            mBaiduMap.setMapStatus(msu);
                        }
                    }
                }
        );


        // The user's marker is titled "我的位置", which the marker click listener uses to tell it
        // apart from sellers.
        LatLng latLng = new LatLng(myAddress.getLat(), myAddress.getLon());

        OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(myLocationIcon).perspective(false).zIndex(7)
                .title("我的位置");
        Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
        marker.setTitle("我的位置");


        // Paging runs off the calling thread. The locals re-read the same defaults as the fields.
        // Each request asks for the page at offset skip.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String dateString = TimeUtil.tomorrowString();
                String sortBy = Constants.SORT_DEFAULT;
                String query = "";
                AddressInfo addressInfo = CCBApplication.sAddressInfo;
                UserInfo mUserInfo = UserInfo.getInstance();
                String carFactory = UserInfo.getInstance().getCarFactory();
                int skip = 0;
                // A one-element array so the callback can clear the flag. The loop only stops
                // early if an empty-page callback has run before the next check.
                final boolean[] notnull = {true};
                while (notnull[0] && skip < position) {

                    SellerAction.fetchSellerList(
                            mUserInfo.getSid(),
                            addressInfo, skip,
                            dateString, carFactory,
                            query, sortBy,
                            new ICCallBack<SellerListInfo>() {
                                @Override
                                public void done(final SellerListInfo result, ICTException e) {
                                    if (e != null) {
                                        Bog.toast(e.getMessage());
                                    } else if (result != null) {
                                        if (result.getCount() != 0) {
                                            for (int i = 0; i < result.getCount(); i++) {
                                                System.out.println(result.getSpList().get(i).getSpName() + ":" + result.getSpList().get(i).getLat() + "," + result.getSpList().get(i).getLon());
                                            }
                                        } else {
                                            System.out.println("result为空");
                                            notnull[0] = false;
                                        }
                                        // list is replaced for every page result, so it holds only
                                        // the markers of the most recently handled page.
                                        list = new ArrayList<Marker>();
                                        for (int i = 0; i < result.getCount(); i++) {
                                            final SellerInfo info = result.getSpList().get(i);
                                            LatLng latLng = new LatLng(result.getSpList().get(i).getLat(),
                                                    result.getSpList().get(i).getLon());
                                            OverlayOptions overlayOptions;
                                            // Signed sellers get signedIcon and the others
                                            // unsignedIcon. These are the same icons the click
                                            // listener restores when a marker is deselected.
                                            if(info.isSignStatus()){
                                                overlayOptions = new MarkerOptions().position(latLng).icon(signedIcon).perspective(false).zIndex(7)
                                                        .title(result.getSpList().get(i).getSpName());

                                            }else {
                                                overlayOptions = new MarkerOptions().position(latLng).icon(unsignedIcon).perspective(false).zIndex(7)
                                                        .title(result.getSpList().get(i).getSpName());

                                            }
                                            Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                                            list.add(marker);
                                            marker.setTitle(result.getSpList().get(i).getSpName());
                                            //写入每个marker中需要的信息
                                            Bundle bundle = new Bundle();
                                            bundle.putString("discountPrice", result.getSpList().get(i).getDiscountPrice());
                                            bundle.putString("origPrice", result.getSpList().get(i).getOrigPrice());
                                            // The nickname is preferred as the display name when
                                            // it is non-empty, falling back to the seller name.
                                            if (result.getSpList().get(i).getSpNickName() != null && !TextUtils.isEmpty(result.getSpList().get(i).getSpNickName())) {
                                                bundle.putString("spName", result.getSpList().get(i).getSpNickName());
                                            } else {
                                                bundle.putString("spName", result.getSpList().get(i).getSpName());
                                            }
                                            bundle.putString("brand", result.getSpList().get(i).getCarBrand());
                                            bundle.putString("distance", result.getSpList().get(i).getDistance());
                                            // The whole SellerInfo goes in the Bundle too. The
                                            // click listener reads it back for sign status and for
                                            // DealerDetailFragment.
                                            bundle.putSerializable("sellerInfo", result.getSpList().get(i));

                                            marker.setExtraInfo(bundle);
                                        }


                                    }
                                }
                            }
                    );
                    // skip advances by one page size per request. For example, if position is 2.5
                    // × Constants.COUNT, requests go out at skip 0, COUNT and 2·COUNT. After the
                    // loop, message 1 is sent to mHandler.
                    skip += Constants.COUNT;
                }
                //请求全部发出后通知handler
                mHandler.sendEmptyMessage(1);
            }
        }.start();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the title is restored when returning from the dealer
        // detail screen.
        configureActionBar();

    }

    private void configureActionBar() {
        ActionBar actionBar;
        // Prefers the action bar of the activity held in StaticDatas.MAINACTIVITY, then this
        // fragment's own activity. If neither exists it returns without changes.
        if (StaticDatas.MAINACTIVITY != null) {
            actionBar = ((MainActivity) StaticDatas.MAINACTIVITY).getActionBar();
            Log.d("LyccTest", "actionbar from static ");

        } else if (getActivity() != null) {
            actionBar = this.getActivity().getActionBar();
        } else {
            return;
        }

        assert actionBar != null;
        View v = actionBar.getCustomView();
        // The activity's custom action-bar view is hidden and a plain title "服务商位置" is shown
        // instead.
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("服务商位置");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDestroyView() {
        // Releases the MapView together with this fragment's view. A new view from onCreateView
        // creates a new map.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After recycling, these descriptors cannot be reused. They are field initialisers, so
        // each new fragment instance gets fresh ones.
        signedIcon.recycle();
        unsignedIcon.recycle();
        signedChosenIcon.recycle();
        unsignedChosenIcon.recycle();
        myLocationIcon.recycle();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables onPrepareOptionsMenu, which clears the menu so no menu items show while the map
        // is displayed.
        setHasOptionsMenu(true);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void planDialog() {
        // Busy-waits on a separate thread until 2000 ms have passed since start, then dismisses
        // the loading dialog.
        Thread t = new Thread(new Runnable() {
            long on = 0;
            @Override
            public void run() {
                on = new Date().getTime();
                while (true) {
                    if (new Date().getTime() - on < 2000) {
                    } else {
                        break;
                    }
                }
                /*结束后执行*/
                dialog.getDialog().dismiss();
            }
        });
        t.start();
    }


    public class MyDialogHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent after the paging loop has issued its requests. No case currently
            // acts on it.
            switch (msg.what) {
                case 1:
                    break;

                default:
                    break;

            }
        }
    }
}
