/*
 * Turns Volley's string reply or error into a single ICCallBack.done call. It also keeps a
 * BaseInfo that VolleySingleton.getInfo returns before the request completes, and fills that
 * object when the reply arrives. Error mapping and the success test match VolleyCallbackAdapter.
 */
package com.tallatro.maintenance.biz.commons;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.tallatro.maintenance.utils.GsonUtil;

import java.lang.reflect.Type;

public class MyVolleyAdapter<T> implements Response.Listener<String>, Response.ErrorListener {
    ICCallBack<T> callBack;
    Type callbackType;
    ITestDataProvider provider;
    /**
     * Created up front so getInfo can hand back a non-null object at once; it holds no data until
     * onResponse copies the parsed fields into it.
     */
    BaseInfo<T> info;
    public MyVolleyAdapter(ICCallBack<T> callBack, Type type, ITestDataProvider ... providers) {
        this.callBack = callBack;
        this.callbackType = type;
        // Only the first provider is used, and a lone null element leaves provider null.
        if( providers != null && providers.length > 0) {
            provider = providers[0];
        }
        info = new BaseInfo<>();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ICTException exception = new ICTException(volleyError.getMessage(), volleyError);
        // When the server responded, the HTTP status becomes messageCode and the body, decoded
        // with the platform charset, becomes the message. With no response, as when no connection
        // is made, the code is -1. The result passed is always null.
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
    public void onResponse(String respond) {
        String o = respond;
        if( provider != null) {
            o = provider.getTestData();
        }
        BaseInfo<T> parsed = GsonUtil.getInfosFromJson(o, callbackType);
        // getInfo handed info to its caller: fill that object, so the caller reads the reply.
        if (parsed != null) {
            info.setErrorCode(parsed.getErrorCode());
            info.setErrorMsg(parsed.getErrorMsg());
            info.setReturnData(parsed.getReturnData());
        } else {
            info = null;
        }
        ICTException exception = null;
        // An errorCode other than 10000 gives an exception with the server's message and code,
        // while returnData is still passed. No parsed data gives code E_APP_REQDATAISNULL with a
        // null message, since a bare IllegalStateException has none. Otherwise the exception is
        // null.
        if( info != null && info.getErrorCode() != ICTException.E_APP_OK) {
            exception = new ICTException(info.getErrorMsg());
            exception.setMessageCode(info.getErrorCode());
        } else if((info == null)){
            exception = new ICTException(new IllegalStateException().getMessage());
            exception.setMessageCode(ICTException.E_APP_REQDATAISNULL);
        }
        if( callBack != null) {
            if( info == null) {
                callBack.done(null, exception);
            } else {
                callBack.done(info.getReturnData(), exception);
            }


        }
    }
}
