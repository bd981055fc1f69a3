/*
 * Shows service providers on a Baidu map around the user and fills a detail panel when one of
 * their markers is tapped. onCreate reads the start location and page limit from the Intent, then
 * initView sets up the map and calls initOverlay. initOverlay centres the map, adds the "我的位置"
 * marker and starts a thread that requests seller pages from SellerAction; each page's callback
 * adds one marker per seller, with a Bundle of display fields and the SellerInfo attached. The
 * marker click listener reads that Bundle back, and chosenMarker holds the highlighted marker
 * across clicks. A loading dialog is shown in onCreate, and planDialog closes it after about two
 * seconds.
 */
package com.tallatro.maintenance.components.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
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
import com.baidu.mapapi.model.LatLng;
import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.apis.impl.SellerAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.application.CCBApplication;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.SellerListInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaiduMapLocActivity1 extends CustomFragmentActivity {
	MapView mMapView;
	BaiduMap mBaiduMap;
	AddressInfo myAddress;
	Handler mHandler;
	LoadingDialog dialog;
	InfoWindow mInfoWindow;
	Marker chosenMarker;
	/**
	 * Four marker icons: signed and unsigned sellers, each in a normal and a chosen form. The page
	 * callbacks use the normal pair and the marker click listener switches between the pairs.
	 */
	BitmapDescriptor signedIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.position_red_click);
	BitmapDescriptor unsignedIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.position_gray);
	BitmapDescriptor signedChosenIcon = BitmapDescriptorFactory
					.fromResource(R.drawable.position_red);
	BitmapDescriptor unsignedChosenIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.position_gray_click);
	BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.loc_self);
	/**
	 * Query parameters shared by the offset-0 fetch in initOverlay and the detail-screen Intents.
	 * The paging thread reads its own local copies instead.
	 */
	String dateString = TimeUtil.tomorrowString();
	int position;
	String sortBy = Constants.SORT_DEFAULT;
	String query = "";
	/**
	 * Application-wide location used as the fetch centre and the first map centre. It is separate
	 * from myAddress, which places the "我的位置" marker.
	 */
	AddressInfo addressInfo = CCBApplication.sAddressInfo;

	UserInfo mUserInfo = UserInfo.getInstance();
	String carFactory = UserInfo.getInstance().getCarFactory();
	int skip = 0;
	/**
	 * Replaced with a new list in every page callback, so it only holds the markers of the most
	 * recent page.
	 */
	List<Marker> list;

	/**
	 * Launches BaiduMapLocActivity, not this class, passing both locations under the "MyLocation"
	 * and "DealerLocation" keys.
	 */
	public static void displayMyself(Activity activity,
			AddressInfo myLocation, AddressInfo dealerAddress) {
		Intent intent = new Intent(activity, BaiduMapLocActivity.class);

		intent.putExtra("MyLocation", myLocation);
		intent.putExtra("DealerLocation", dealerAddress);
		activity.startActivity(intent);
	}

	/**
	 * Starts this activity. position caps how far the paging loop in initOverlay goes.
	 */
	public static void displayMyselfFromActivity(Activity activity,
			AddressInfo myLocation, int position) {
		Intent intent = new Intent(activity, BaiduMapLocActivity1.class);
		intent.putExtra("MyLocation", myLocation);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	/**
	 * Passes the application-wide location and no "position" extra, so onCreate falls back to 10.
	 */
	public void seeOverlaysFromFragment(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(),
				BaiduMapLocActivity1.class);
		intent.putExtra("MyLocation", CCBApplication.sAddressInfo);
		fragment.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle("服务商位置");

		// myAddress must be read before initView, because initOverlay dereferences it without a
		// null check. Every launcher therefore has to supply "MyLocation".
		myAddress = (AddressInfo) getIntent().getSerializableExtra("MyLocation");
		position = getIntent().getIntExtra("position", 10);
		mHandler = new MyDialogHandle();

		// initView assigns mBaiduMap, so it must run before the listeners below are registered on
		// it.
		initView();
		// 开始显示进度条
		dialog = new LoadingDialog(BaiduMapLocActivity1.this);
		dialog.setTipText("正在加载...");
		dialog.setUnCancelable();
		dialog.show();
		// Starts a timer thread that closes the uncancelable dialog after two seconds, whether or
		// not the markers have loaded.
		planDialog();
		// 地图点击事件处理

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				// Tapping empty map hides the provider detail panel that a marker click made
				// visible.
				findViewById(R.id.map_sp_detail).setVisibility(View.INVISIBLE);
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			Point point;

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {

			}
		});
		// Returns true for every marker, including "我的位置", which is matched by title and gets no
		// detail panel.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				// Seller markers carry a Bundle set in initOverlay. getExtraInfo and the
				// "sellerInfo" and "distance" entries are read without null checks.
				if (!marker.getTitle().equals("我的位置")) {
					View view = findViewById(R.id.map_sp_detail);
					final SellerInfo sellerInfo = (SellerInfo) marker
							.getExtraInfo().getSerializable("sellerInfo");
					// 改变被点击图标
					if (chosenMarker != null) {
						// 按之前选中服务商自身的签约状态恢复其图标
						SellerInfo chosenInfo = (SellerInfo) chosenMarker
								.getExtraInfo().getSerializable("sellerInfo");
						// Restores the previous selection's normal icon, based on that seller's
						// own signed status, before the new marker is highlighted.
						if (chosenInfo.isSignStatus()) {
							chosenMarker.setIcon(signedIcon);
						}else{
							chosenMarker.setIcon(unsignedIcon);
						}
					}
					chosenMarker = marker;
					
					if (sellerInfo.isSignStatus()) {
						chosenMarker.setIcon(signedChosenIcon);
					}else{
						chosenMarker.setIcon(unsignedChosenIcon);
					}


					// A missing discount price shows "等待上架" and a missing original price shows an
					// empty string.
					String discountPrice = marker.getExtraInfo().getString(
							"discountPrice");
					if (discountPrice == null) {
						discountPrice = "等待上架";
					}
					String origPrice = marker.getExtraInfo().getString(
							"origPrice");
					if (origPrice == null) {
						origPrice = "";
					}
					String spName = marker.getExtraInfo().getString("spName");

					String brand = marker.getExtraInfo().getString("brand");
					String distanceText = marker.getExtraInfo().getString(
							"distance");

					// The distance text must contain a '.' with at least one digit after it, or
					// the array index or substring call fails. Only the first decimal digit is
					// kept: "1234.56" gives 1234 + 5/10 = 1234.5.
					String[] distanceParts = distanceText.split("\\.");

					double distance = Double.parseDouble(distanceParts[0])
							+ Double.parseDouble(distanceParts[1].substring(0, 1))
							/ 10;
					String distanceLabel = "";
					// Values above 1000 are shown in kilometres with one decimal: 1234.5 / 1000 =
					// 1.2345, formatted as "1.2公里". Otherwise the value is truncated to whole
					// metres, so "850.73" becomes "850米".
					if (distance > 1000) {

						distance /= 1000;

						DecimalFormat kmFormat = new DecimalFormat("###.0");

						distanceLabel = kmFormat.format(distance) + "公里";
					} else {
						distanceLabel = (int) distance + "米";
					}

					TextView discountPrice_text = (TextView) view
							.findViewById(R.id.tejia1);
					TextView origPrice_text = (TextView) view
							.findViewById(R.id.yuanjia);
					TextView shopName_text = (TextView) view
							.findViewById(R.id.dianming);
					TextView brand_text = (TextView) view
							.findViewById(R.id.cheming);
					TextView distance_text = (TextView) view
							.findViewById(R.id.juli);
					TextView detail_text = (TextView) view
							.findViewById(R.id.map_sp_detail_show);
					ImageView detail_img = (ImageView) view
							.findViewById(R.id.map_sp_detail_show_img);
					// The text and the image both open MainActivity with the date, the seller and
					// from_other = "map". They are rebound on each click so they always carry the
					// latest seller.
					detail_text
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent intent = new Intent();
									Bundle myBundle = new Bundle();
									myBundle.putString("date", dateString);
									myBundle.putSerializable("info",
											sellerInfo);
									myBundle.putString("from_other", "map");
									intent.putExtras(myBundle);
									intent.setClass(BaiduMapLocActivity1.this,
											MainActivity.class);
									startActivity(intent);
								}
							});
					detail_img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							Bundle myBundle = new Bundle();
							myBundle.putString("date", dateString);
							myBundle.putSerializable("info", sellerInfo);
							myBundle.putString("from_other", "map");
							intent.putExtras(myBundle);
							intent.setClass(BaiduMapLocActivity1.this,
									MainActivity.class);
							startActivity(intent);
						}
					});
					// "暂无" is shown in grey with no original price. Any other discount value is
					// shown in red next to the original price.
					if (discountPrice.equals("暂无")) {
						discountPrice_text.setText(discountPrice);
						discountPrice_text.setTextColor(Color.parseColor("#aaaaaa"));
						origPrice_text.setText("");
					} else {
						discountPrice_text.setText(discountPrice);
						discountPrice_text.setTextColor(Color.parseColor("#ff0000"));
						origPrice_text.setText(origPrice);
						// The original price is struck through unless it is "暂无".
						if (!origPrice.equals("暂无")) {
							// The same TextView is reused on every click, so the strike-through
							// flag is explicitly set or cleared each time instead of being left
							// from the previous seller.
							origPrice_text.setPaintFlags(origPrice_text
									.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							origPrice_text.setPaintFlags(origPrice_text
									.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
						}
					}
					shopName_text.setText(spName);
					brand_text.setText(brand);
					distance_text.setText(distanceLabel);

					view.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
	}

	/**
	 * 初始化操作
	 */
	void initView() {
		// Sets zoom 11 before initOverlay runs. initOverlay then recentres at the same zoom.
		mMapView = (MapView) findViewById(R.id.baidu_mapview);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(11.0f);
		mBaiduMap.setMapStatus(msu);

		// 使用普通地图模式
		mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// 初始化地图覆盖物
		initOverlay();
	}

	/**
	 * 定位到指定位置
	 * 
	 * @param myAddress
	 *            目标位置信息
	 */
	void locationAt(AddressInfo myAddress) {

		if (myAddress != null) {
			BaiduMap mBaiduMap = mMapView.getMap();
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 更改地图状态
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLngZoom(
							new LatLng(myAddress.getLat(), myAddress.getLon()),
							11f);
			mBaiduMap.setMapStatus(mapStatusUpdate);
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(100)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(myAddress.getLat())
					.longitude(myAddress.getLon()).build();

			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);

			// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.ic_action_place);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
			mBaiduMap.setMyLocationConfigeration(config);
		}

	}

	/**
	 * 初始化覆盖物，主要是添加自己位置以及卖家位置的图标覆盖物
	 */
	public void initOverlay() {

		// 构造定位数据
		new MyLocationData.Builder().accuracy(100)
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(0).latitude(myAddress.getLat())
				.longitude(myAddress.getLon()).build();
		// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
		BitmapDescriptor mBitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_action_place);
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true,
				mBitmapDescriptor);
		mBaiduMap.setMyLocationConfigeration(config);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(addressInfo.getLat(), addressInfo.getLon()), 11f);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		SellerAction.fetchSellerList(mUserInfo.getSid(), addressInfo, 0,
				dateString, carFactory, query, sortBy,
				new ICCallBack<SellerListInfo>() {
					@Override
					public void done(SellerListInfo result, ICTException e) {
						if (e != null) { // 抛出错误
							Bog.toast(e.getMessage());
						} else if (result != null && result.getCount() != 0) { // 成功获取到服务商列表数据并不为空
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
									.newLatLngZoom(
											new LatLng(result.getSpList().get(0)
													.getLat(), result
													.getSpList().get(0).getLon()),
											11f);
							mBaiduMap.setMapStatus(mapStatusUpdate);

						}
					}

				});
		// The user's own marker is added synchronously. Its "我的位置" title is what the click
		// listener uses to skip it.
		LatLng latLng = new LatLng(myAddress.getLat(), myAddress.getLon());
		OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
				.icon(myLocationIcon).perspective(false).zIndex(7).title("我的位置");
		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
		marker.setTitle("我的位置");
		// Pages through the seller list on a background thread, adding Constants.COUNT to the
		// offset each pass. For example, with COUNT 10 and position 25, it requests offsets 0, 10
		// and 20, then breaks at 30.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String dateString = TimeUtil.tomorrowString();
				String sortBy = Constants.SORT_DEFAULT;
				String query = "";
				AddressInfo addressInfo = CCBApplication.sAddressInfo;
				final UserInfo mUserInfo = UserInfo.getInstance();
				String carFactory = UserInfo.getInstance().getCarFactory();
				final boolean[] notNull = new boolean[1];
				notNull[0] = true;
				// notNull is a one-element array so the callback can change it. It becomes false
				// when a page reports zero sellers, which ends the loop at its next check.
				for (int i = 0; notNull[0]; i = i + Constants.COUNT) {
					if (i < position) {
						SellerAction.fetchSellerList(mUserInfo.getSid(),
								addressInfo, i, dateString, carFactory, query,
								sortBy, new ICCallBack<SellerListInfo>() {
									@Override
									public void done(SellerListInfo result,
											ICTException e) {
										if (e != null) { // 抛出错误
											Bog.toast(e.getMessage());
										} else if (result != null) { // 成功获取到服务商列表数据
											if (result.getCount() != 0) {
												for (int i = 0; i < result
														.getCount(); i++) {
													System.out
															.println(result
																	.getSpList()
																	.get(i)
																	.getSpName()
																	+ ":"
																	+ result
																			.getSpList()
																			.get(i)
																			.getLat()
																	+ ","
																	+ result
																			.getSpList()
																			.get(i)
																			.getLon());
												}
											} else {
												System.out.println("result为空");
												notNull[0] = false;
											}
											 // For each seller, a signed or unsigned marker is
											 // added, titled with the seller name. A Bundle with
											 // prices, display name, brand, distance and the
											 // SellerInfo is attached for the click listener.
											 list = new ArrayList<Marker>();
											for (int i = 0; i < result
													.getCount(); i++) {
												SellerInfo info = result
														.getSpList().get(i);
												LatLng latLng = new LatLng(
														result.getSpList()
																.get(i).getLat(),
														result.getSpList()
																.get(i).getLon());
												OverlayOptions overlayOptions;
												if(info.isSignStatus()){
													 overlayOptions = new MarkerOptions()
													.position(latLng).icon(signedIcon)
													.perspective(false).zIndex(7)
													.title(result.getSpList()
															.get(i).getSpName());
												}else{
													 overlayOptions = new MarkerOptions()
													.position(latLng).icon(unsignedIcon)
													.perspective(false).zIndex(7)
													.title(result.getSpList()
															.get(i).getSpName());
												}

												Marker marker = (Marker) mBaiduMap
														.addOverlay(overlayOptions);
												list.add(marker);
												marker.setTitle(result
														.getSpList().get(i)
														.getSpName());
												Bundle bundle = new Bundle();
												bundle.putString(
														"discountPrice",
														result.getSpList()
																.get(i)
																.getDiscountPrice());
												bundle.putString("origPrice",
														result.getSpList()
																.get(i)
																.getOrigPrice());
												// The nickname is preferred as the display name when
												// it is non-empty. Otherwise the seller name is
												// used.
												if (result.getSpList().get(i)
														.getSpNickName() != null
														&& !TextUtils
																.isEmpty(result
																		.getSpList()
																		.get(i)
																		.getSpNickName())) {
													bundle.putString(
															"spName",
															result.getSpList()
																	.get(i)
																	.getSpNickName()); // 服务商名称

												} else {
													bundle.putString(
															"spName",
															result.getSpList()
																	.get(i)
																	.getSpName()); // 服务商名称
												}
												bundle.putString(
														"brand",
														result.getSpList()
																.get(i)
																.getCarBrand()); // 车类型

												bundle.putString("distance",
														result.getSpList()
																.get(i)
																.getDistance()); // 距离

												bundle.putSerializable(
														"sellerInfo", result
																.getSpList()
																.get(i));

												marker.setExtraInfo(bundle);
											}
										}
									}
								});
					} else {
						break;
					}

				}
				// Sent once the loop exits. MyDialogHandle has no case for what = 1, so the
				// message has no effect.
				mHandler.sendEmptyMessage(1);
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Created in onCreate and stored in mHandler. Every message falls through to the empty default
	 * branch.
	 */
	public class MyDialogHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	}

	/**
	 * Records the start time, then polls the clock in a loop until 2000 ms have passed, and then
	 * dismisses the loading dialog's inner Dialog.
	 */
	public void planDialog() {

		Thread t = new Thread(new Runnable() {
			long on = 0;

			@Override
			public void run() {
				// 获取当前时间
				on = new Date().getTime();
				// 等待2s后关闭加载对话框
				while (true) {

					if ((new Date().getTime()) - on >= 2000) {

						dialog.getDialog().dismiss();
						break;
					}

				}
			}

		});
		t.start();

	}

}
