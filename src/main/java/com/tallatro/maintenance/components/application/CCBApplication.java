/*
 * Application entry point that, on start, sets up the shared logging, preferences, storage,
 * device, Volley and location helpers, then resolves the current address and starts a background
 * load of car brands. The address lives in the static sAddressInfo. It is filled first from a JSON
 * copy saved in preferences, or from a fixed default when there is none. Each successful location
 * fix then replaces it and is saved back, so the next start can read it.
 */
package com.tallatro.maintenance.components.application;

import android.app.Application;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.apis.impl.CarBrandAction;
import com.tallatro.maintenance.biz.apis.impl.CityAction;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.biz.network.NetWorkEvent;
import com.tallatro.maintenance.biz.network.SimpleAsynTask;
import com.tallatro.maintenance.managers.LocationBDManager;
import com.tallatro.maintenance.managers.PrefManager;
import com.tallatro.maintenance.managers.SDCardManager;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.pojos.CityListInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.DeviceUtil;
import com.tallatro.maintenance.utils.GsonUtil;

public class CCBApplication extends Application{

	/**
	 * Current address shared across the app; null until getLocationData or one of the setters
	 * runs, and overwritten by every successful location callback.
	 */
	public static AddressInfo sAddressInfo ;

	public static void setsAddressInfo( AddressInfo sAddressInfo ) {
		CCBApplication.sAddressInfo = sAddressInfo ;
	}

	/**
	 * Copies longitude, latitude and city name into the shared address, creating it first when
	 * none exists, so fields not set here keep their earlier values; cityInfo must not be null.
	 */
	public static void setsAddressInfoByCityInfo(CityListInfo.CityInfo cityInfo) {
		if(sAddressInfo == null){
			sAddressInfo = new AddressInfo();
		}
		sAddressInfo.setLon(cityInfo.getLon());
		sAddressInfo.setLat(cityInfo.getLat());
		sAddressInfo.setAddress(cityInfo.getName());
	}

	String key;

	@Override
	public void onCreate() {
		super.onCreate( );
		// Runs before the other steps because getLocationData reads through PrefManager and
		// LocationBDManager, which are set up here.
		initSystems( );
		testUserActionAPIs( );
		testSellerActionAPIS( );
		getLocationData( );
		testCityData( );
		testCarBrandData( );
	}

	void initSystems( ) {
		String name = getString( R.string.app_name );
		Bog.init(this, name);
		PrefManager.initPrefManager(this, name);//初始化sp工具
		SDCardManager.initStorageWithClassicPaths(this, name);//初始化sd卡工具
		DeviceUtil.init(this);
		VolleySingleton.init(this);
		LocationBDManager.init( this );
	}

	void testUserActionAPIs( ) {
	}

	void testSellerActionAPIS( ) {
	}

	void testOrderAPIs( ) {
	}

	void getLocationData( ) {
		//读配置文件
		String cityJsonString = PrefManager.getInstance().getString(
								Constants.PRF_CURRENT_CITY );

		// A null result, from nothing saved or from JSON that does not parse, selects the branch
		// that installs a fixed default address until a fix arrives.
		AddressInfo cityInfo = GsonUtil.getInfosFromJson( cityJsonString , AddressInfo.class );
		CityAction.getStaticCityList( CCBApplication.this ); 
		if( cityInfo == null ) {
			sAddressInfo = new AddressInfo();
			sAddressInfo.setAddress( "成都" );
			sAddressInfo.setLat( 30.679943 );
			sAddressInfo.setLon( 104.067923 );
			LocationBDManager.requestLocation( new LocationBDManager.MyBDLocationListener() {

				@Override
				protected void onReceive( AddressInfo districtInfo ) {
					if( districtInfo != null ) {
						sAddressInfo = districtInfo ;
						String str = GsonUtil.toString( districtInfo , AddressInfo.class );
						PrefManager.getInstance().putString( Constants.PRF_CURRENT_CITY , str );
					} else {
						Bog.toast( "定位失败" );
					}
				}

			}) ;
		} else {
			sAddressInfo = cityInfo ; 
		}
		//定位
		LocationBDManager.requestLocation( new LocationBDManager.MyBDLocationListener() {

			@Override
			protected void onReceive( AddressInfo districtInfo )
			{
				// A fix replaces the shared address and is saved as JSON under the same key read
				// above, so the next start skips the default; a null fix keeps the current address
				// and only shows a toast.
				if( districtInfo != null ) {
					sAddressInfo = districtInfo ;
					String str = GsonUtil.toString( districtInfo , AddressInfo.class );
					PrefManager.getInstance().putString( Constants.PRF_CURRENT_CITY , str );
				} else {
					Bog.toast( "定位失败" );
				}
			}
		}) ;
	}

	void testCityData( ) {
	}

	void testCarBrandData( ) {
		new SimpleAsynTask().doTask( new SimpleAsynTask.AsynTaskListner() {

			@Override
			public void onTaskDone( NetWorkEvent mNetWorkEvent ) {
			}

			@Override
			public void doInBackground( ) {
				// Runs on the task's background path; the event later passed to onTaskDone is
				// ignored.
				CarBrandAction.getCarBrands( CCBApplication.this );
			}
		}) ;
	}
}
