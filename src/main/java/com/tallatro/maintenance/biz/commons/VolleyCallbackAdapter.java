/*
 * Turns Volley's string reply or error into a single ICCallBack.done call, choosing the JSON
 * parser by what the body contains. Volley calls onResponse or onErrorResponse once per request. A
 * test provider, when given, replaces the reply text before parsing; the logging along the way
 * does not affect the result.
 */
package com.tallatro.maintenance.biz.commons;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.tallatro.maintenance.utils.GsonUtil;

import java.lang.reflect.Type;

public class VolleyCallbackAdapter<T> implements Response.Listener<String>, Response.ErrorListener {
    ICCallBack<T> callBack;
    Type callbackType;
    ITestDataProvider provider;
    public VolleyCallbackAdapter(ICCallBack<T> callBack, Type type, ITestDataProvider ... providers) {
        this.callBack = callBack;
        this.callbackType = type;
        if(providers!=null && providers.length > 0) {
            provider = providers[0];
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ICTException exception = new ICTException(volleyError.getMessage(), volleyError);
        // Same mapping as MyVolleyAdapter: the HTTP status and body when the server answered,
        // otherwise code -1 and a fixed message, always with a null result.
        if( volleyError.networkResponse != null) {
            exception.setMessageCode(volleyError.networkResponse.statusCode);
            exception.setMessage(new String(volleyError.networkResponse.data));
        } else {
            exception.setMessage("连接网络失败,请重试。");
            exception.setMessageCode(-1);
        }
        if( callBack != null) {
            callBack.done(null, exception);
        }

    }

    @Override
    public void onResponse(String o) {
        // The real reply is discarded whenever a provider is set, so everything below parses the
        // canned text.
        if(provider != null) {
            o = provider.getTestData();
        }
        Log.d("LyccTest","respond"+o);

        System.out.println(o);
        if(o.contains("carModelList")) {
            int index = o.indexOf("carModelList");
            String strText = o.substring(index-1);
            Log.d("TEST1",strText);
        } else {
            Log.d("TEST1","nothing");
            Log.d("TEST1",o);
        }
        Log.d("LyccTest","callbackType=:"+callbackType.toString());
        BaseInfo<T> info;

        // The parser is chosen by substring, in this order. Any body containing briefImgUrl goes
        // to getActivityDataFromJson, even if it also has detailText and title. A body with both
        // detailText and title goes to getActivityDetailData, and only the rest use callbackType.
        // The casts are unchecked, so callbackType plays no part on the first two paths.
        if (o.contains("briefImgUrl")) {
            info =  (BaseInfo<T>)GsonUtil.getActivityDataFromJson(o);
        } else if (o.contains("detailText") && o.contains("title")) {
            info = (BaseInfo<T>)GsonUtil.getActivityDetailData(o);
        } else {
            info = GsonUtil.getInfosFromJson(o,callbackType);
        }

        ICTException exception = null;
        // An errorCode other than E_APP_OK yields an exception with the server's message and code,
        // yet returnData still reaches the callback with it. A null parse yields
        // E_APP_REQDATAISNULL and a null result.
        if( info != null && info.getErrorCode() != ICTException.E_APP_OK) {
            exception = new ICTException(info.getErrorMsg());
            exception.setMessageCode(info.getErrorCode());
            Log.d("LyccTest","place1");
        } else if((info == null)){
            exception = new ICTException(new IllegalStateException().getMessage());
            exception.setMessageCode(ICTException.E_APP_REQDATAISNULL);
            Log.d("LyccTest","place2");
        }
        if( callBack != null) {
            if( info == null) {
                callBack.done(null, exception);
                Log.d("LyccTest","place3");
            } else {
                callBack.done(info.getReturnData(), exception);
                Log.d("LyccTest","place4");
            }


        }
    }
}
