/*
 * Keeps one shared location client and lets callers ask for a fix through requestLocation with a
 * MyBDLocationListener. init configures the client for high-accuracy fixes with address lookup.
 * init must run before requestLocation, because only init creates the client that requestLocation
 * and the listener use. Each result passes through MyBDLocationListener, which reduces it to an
 * AddressInfo or null and hands it to onReceive. The listener then stops the client, so every
 * request starts it again.
 */
package com.tallatro.maintenance.managers;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.tallatro.maintenance.pojos.AddressInfo;

public class LocationBDManager {
    /**
     * Created when the class loads; the client fields stay null until init runs.
     */
    private static LocationBDManager ourInstance = new LocationBDManager();
    public static LocationBDManager getInstance() {
        return ourInstance;
    }
    private LocationBDManager(){}
    Context mContext;
    LocationClient locationClient;
    /**
     * Last listener passed to requestLocation, compared by reference so the same object is not
     * registered twice.
     */
    BDLocationListener mListener;
    public static void init(Context context) {
        getInstance().mContext = context;
        /***
         * 初始化定位sdk
         */
        SDKInitializer.initialize(context.getApplicationContext());
        getInstance().locationClient = new LocationClient(context.getApplicationContext());     //声明LocationClient类


        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(5000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setOpenGps(true);//设置使用gps
        getInstance().locationClient.setLocOption(option);
        getInstance().locationClient.setDebug(true);
    }

    /***
     * Start location service and request a location
     */
    public static void requestLocation(MyBDLocationListener listener) {
        // A listener is registered only when it differs from the last one passed in, and it
        // replaces the one registered before it.
        if (getInstance().mListener != listener) {
            getInstance().locationClient.unRegisterLocationListener(getInstance().mListener);
            getInstance().mListener = listener;
            getInstance().locationClient.registerLocationListener(listener);    //注册监听函数
        }

        // Started on every call because the listener stops the client after each result it
        // receives.
        getInstance().locationClient.start();
        getInstance().locationClient.requestLocation();

    }


    /**
     * Implementation of See {@link BDLocationListener}
     */
    public static abstract class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            AddressInfo info = new AddressInfo();
            // A missing location and a location without an address both produce onReceive(null).
            if (bdLocation != null && bdLocation.hasAddr()) {
                info.setLat(bdLocation.getLatitude());
                info.setLon(bdLocation.getLongitude());
                String sCity = bdLocation.getCity();
               // Cuts the city name at its first 市 character, so that character and everything
               // after it are dropped; a name without it is kept whole.
               int  nIndex = sCity.indexOf("市");
                if(nIndex != -1)
                {
                    sCity = sCity.substring(0, nIndex);
                }
                info.setAddress(sCity);
                onReceive(info);
            } else{
               onReceive(null);
            }
            getInstance().locationClient.stop();    //停止定位服务
        }




        protected abstract void onReceive(AddressInfo info);


    }
}
