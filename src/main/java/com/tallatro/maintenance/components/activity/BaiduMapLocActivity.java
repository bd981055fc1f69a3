/*
 * Shows the dealer's position on a Baidu map and, from the options menu, starts navigation from
 * the user's address to the dealer. The static helpers put two AddressInfo objects into the Intent
 * under "MyLocation" and "DealerLocation", and onCreate reads them back under the same keys. Only
 * the dealer is drawn on the map; the user's address is used only when navigation starts. The
 * lifecycle overrides pass resume, pause and destroy on to the MapView, and resume and pause on to
 * MobclickAgent.
 */
package com.tallatro.maintenance.components.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.tallatro.maintenance.R;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.utils.Bog;
import com.umeng.analytics.MobclickAgent;

/**
 * 展示百度地图定位
 */
public class BaiduMapLocActivity extends CustomFragmentActivity {

	/**
	 * Builds the same Intent as displayMyselfFromActivity and starts it from the given Activity.
	 */
	public static void displayMyself(Activity activity,AddressInfo my,AddressInfo dealerAddress) {
		Intent intent = new Intent(activity, BaiduMapLocActivity.class);
		intent.putExtra("MyLocation", my);
		intent.putExtra("DealerLocation", dealerAddress);
		activity.startActivity(intent);
	}

    /**
     * Takes the Intent's context from the Fragment's host activity but starts the screen through
     * the Fragment's own startActivity.
     */
    public static void displayMyselfFromFragment(Fragment fragment,
                                       AddressInfo my, AddressInfo dealerAddress) {
        Intent intent = new Intent(fragment.getActivity(), BaiduMapLocActivity.class);
        intent.putExtra("MyLocation", my);
        intent.putExtra("DealerLocation", dealerAddress);
        fragment.startActivity(intent);
    }

    public static void displayMyselfFromActivity(Activity activity,
                                                 AddressInfo my, AddressInfo dealerAddress) {
        Intent intent = new Intent(activity, BaiduMapLocActivity.class);
        intent.putExtra("MyLocation", my);
        intent.putExtra("DealerLocation", dealerAddress);
        activity.startActivity(intent);
    }

    /**
     * The navigation start point, read from the "MyLocation" extra, and null if the caller passed
     * none.
     */
    AddressInfo myAddress;

    /**
     * The point drawn on the map and the navigation end point, read from the "DealerLocation"
     * extra.
     */
    AddressInfo dealerAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("服务商位置");
        // These keys must match the ones the display helpers write; a missing extra leaves the
        // field null.
        myAddress = (AddressInfo) getIntent().getSerializableExtra("MyLocation");
        dealerAddress = (AddressInfo) getIntent().getSerializableExtra("DealerLocation");
		initView();
	}

	/**
	 * Assigned in initView during onCreate; the lifecycle overrides below dereference it, so they
	 * depend on onCreate having run.
	 */
	MapView mMapView;

	/**
	 * Must run after setContentView so that findViewById can find the map view in activity_map.
	 */
	void initView() {
		/**
		 * 初始化地图控件
		 */
		mMapView = (MapView) findViewById(R.id.baidu_mapview);
		/* set map type */
		mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 定位到服务商位置
		locationAt(dealerAddress);
	}

	void locationAt(AddressInfo addressInfo) {
		// With a null address the map keeps its default view and no marker is drawn.
		if (addressInfo != null) {
			/*
			 * 从 mMapView 获取 BaiduMap 的对象
			 */
			BaiduMap mBaiduMap = mMapView.getMap();
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 定义地图状态
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLngZoom(new LatLng(addressInfo.getLat(),addressInfo.getLon()), 18.0f);
			// Centres the camera on the address at zoom 18 before the location data is set.
			mBaiduMap.setMapStatus(mapStatusUpdate);

			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(100)
					.direction(0)
					.latitude(addressInfo.getLat()).longitude(addressInfo.getLon()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);

			// 设置自定义图标 Marker（大头针）
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_action_place);
			// 设置定位图层的显示方式和图标
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true,
					mCurrentMarker);
			// The dealer's coordinates are supplied as location data, so the location layer draws
			// the ic_action_place icon at the dealer's position.
			mBaiduMap.setMyLocationConfigeration(config);
		}
	}


    /**
     * Builds both points with the BD09_MC coordinate type and passes them to BaiduNaviManager;
     * when the SDK is ready, the listener opens BNavigatorActivity.
     */
    private void launchNavigator() {
        try {
            // If either address is null, the dereference below throws and the catch only shows a
            // toast.
            // BNaviPoint takes longitude before latitude, the reverse of LatLng above.
            BNaviPoint startPoint =
                    new BNaviPoint(myAddress.getLon(), myAddress
                            .getLat(), myAddress.getAddress(),
                            BNaviPoint.CoordinateType.BD09_MC);

            BNaviPoint endPoint =
                    new BNaviPoint(dealerAddress.getLon(), dealerAddress
                            .getLat(), dealerAddress.getAddress(),
                            BNaviPoint.CoordinateType.BD09_MC);

            // Kept so the anonymous listener can use this activity as the Intent's context.
            final Activity activity = this;

            BaiduNaviManager.getInstance().launchNavigator(this,
                    startPoint, endPoint,
                    2,
                    true,
                    1,
                    new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

                        @Override
                        public void onJumpToNavigator(Bundle configParams) {
                            Intent intent =  new Intent(activity,
                                            BNavigatorActivity.class);
                            // Copies the configuration bundle supplied by the SDK into the Intent
                            // for BNavigatorActivity.
                            intent.putExtras(configParams);
                            startActivity(intent);
                        }

                        // Left empty, so a jump to the downloader does nothing on this screen.
                        @Override
                        public void onJumpToDownloader() {
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while building the points or launching ends here; the user sees
            // this toast and no navigation starts.
            Bog.toast("启动地图导航失败.");
        }
    }

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁地图控件
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时必须调用mMapView. onResume ()
		mMapView.onResume();
        // Starts the analytics session, which is ended by the matching call in onPause.
        MobclickAgent.onResume(this);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时必须调用mMapView. onPause ()
		mMapView.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Navigation can only be reached if this menu contains action_navigation.
		getMenuInflater().inflate(R.menu.menu_activity_loc, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only action_navigation is handled here; every other item, including the home-up button
		// enabled in onCreate, goes to the superclass.
		switch (id) {
		case R.id.action_navigation:
			launchNavigator();
			break;
		}
		// The superclass is called even after navigation is launched, and its result is the value
		// returned.
		return super.onOptionsItemSelected(item);
	}
	
}
