/*
 * Sends the user account requests (fetchValidCode, login, logout, update, feedback, fetchUserInfo)
 * as form parameters whose "action" entry names the server operation, and queues them all through
 * VolleySingleton. A private IUserAction implementation does the work, and the public static
 * methods only forward to one shared instance. login, update and fetchUserInfo wrap the caller's
 * callback so the user record is stored with UserInfo.saveToSpf before the caller hears back. The
 * caller then receives UserInfo.getInstance() rather than the parsed reply.
 */
package com.tallatro.maintenance.biz.apis.impl;

import android.text.TextUtils;

import com.tallatro.maintenance.biz.apis.IUserAction;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.biz.commons.ITestDataProvider;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.BaseParameters;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserAction {
    /**
     * One shared implementation instance that keeps no fields, so each call builds its own
     * parameters and callbacks and calls never share state.
     */
    private static UserAction.ProxyUserAction userAction = new UserAction.ProxyUserAction();

    private static class ProxyUserAction implements IUserAction {
        @Override
        public void fetchValidCode(String mobile, ICCallBack callBack) {
            // The reply is parsed as a plain BaseInfo, so the callback gets its returnData
            // untyped, and nothing is stored locally here.
            BaseParameters p = new BaseParameters();
            p.add("action", "app_GetLoginKey");
            p.add("mobile", mobile);
            VolleySingleton.getInstance().addToRequestQueue(p, callBack, BaseInfo.class);
        }

        @Override
        public void login(String mobile, String key, final ICCallBack<UserInfo> callBack) {
            BaseParameters p = new BaseParameters();
            p.add("action", "app_Login");
            p.add("key", key);
            p.add("mobile", mobile);
            // Runs when the reply arrives. The result is stored only when there was no exception,
            // and the caller is then always notified, even on failure, with UserInfo.getInstance()
            // rather than result. A failed login therefore hands back whatever user was stored
            // before.
            ICCallBack savingCallBack = new ICCallBack<UserInfo>() {
                @Override
                public void done(UserInfo result, ICTException exception) {
                    if (exception == null) {
                        UserInfo.saveToSpf(result);
                    }
                    if(callBack != null) {
                        callBack.done(UserInfo.getInstance(), exception);
                    }
                }
            };
            // The anonymous TypeToken subclass keeps the generic argument at runtime, so
            // returnData is parsed as UserInfo; BaseInfo.class alone would leave Gson without that
            // type.
            TypeToken<BaseInfo<UserInfo>> typeToken = new TypeToken<BaseInfo<UserInfo>>(){};
            Type type = typeToken.getType();
            VolleySingleton.getInstance().addToRequestQueue(p, savingCallBack, type);
        }

        @Override
        public void logout(String sid, ICCallBack callBack) {
            BaseParameters p = new BaseParameters();
            p.add("action", "app_Logout");
            p.add("sid", sid);
            VolleySingleton.getInstance().addToRequestQueue(p, callBack, BaseInfo.class);
            // Runs right after queuing, before any reply, so the stored user becomes an empty
            // UserInfo whatever the server answers.
            UserInfo.saveToSpf(new UserInfo());
        }

        @Override
        public void update(final UserInfo newInfo, final ICCallBack callBack) {
            // Checked before any request is built, so a null argument fails at once in the
            // caller's thread instead of reaching the callback.
            if( newInfo == null) {
                throw new IllegalArgumentException("newinfo cant be null");
            }
            BaseParameters p = new BaseParameters();
            p.add("action", "app_UpdateCarOwnerInfo");
            p.add("mobile", newInfo.getMobile());
            p.add("sid", newInfo.getSid());
            p.add("carNO", newInfo.getCarNO());
            p.add("realName", newInfo.getRealName());
            p.add("carBrand", newInfo.getCarBrand());
            p.add("carFactory", newInfo.getCarFactory());
            p.add("carSerial", newInfo.getCarSerial());
            p.add("carModel", newInfo.getCarModel());
            // The reply's returnData is ignored. On success the same newInfo object that was sent
            // is stored and the caller gets UserInfo.getInstance(); on failure nothing is stored.
            ICCallBack savingCallBack = new ICCallBack() {
                @Override
                public void done(Object result, ICTException exception) {
                    if (exception == null) {
                        UserInfo.saveToSpf(newInfo);
                    }
                    if(callBack != null) {
                        callBack.done(UserInfo.getInstance(), exception);
                    }
                }
            };
            VolleySingleton.getInstance().addToRequestQueue(p, savingCallBack, BaseInfo.class);
        }

        @Override
        public void submitFeedBack( String feedbackText,  String appSource,  String appVersion,  String mobile,  ICCallBack callBack) {
            BaseParameters p = new BaseParameters();
            p.add("action", "app_Feedback");
            p.add("feedbackText", feedbackText);
            p.add("appSource", appSource);
            p.add("appVersion", appVersion);
            // mobile is optional: when it is null or empty, the key is left out rather than sent
            // blank.
            if( !TextUtils.isEmpty(mobile)) {
                p.add("mobile", mobile);
            }
            VolleySingleton.getInstance().addToRequestQueue(p, callBack,BaseInfo.class);
        }

        @Override
        public void fetchUserInfo( String sid, final ICCallBack<UserInfo> callBack) {
            BaseParameters p = new BaseParameters();
            p.add("action", "app_GetCarOwnerInfo");
            p.add("sid", sid);
            // provider stays null unless LOCAL_TEST_DATA is set. Passing the null variable to the
            // varargs parameter makes a one-element array holding null, which the adapter treats
            // as no provider. When a provider is set, the request is still sent, but its reply
            // body is swapped for the fixed JSON below, whose errorCode equals E_APP_OK.
            ITestDataProvider provider = null;
            if(Constants.LOCAL_TEST_DATA) {
                provider = new ITestDataProvider() {
                    @Override
                    public String getTestData() {
                        return "{\n" +
                                "\"errorCode\": 10000,\n" +
                                "\"errorMsg\": \"\",\n" +
                                "\"returnData\":{\n" +
                                "\"realName\": \"真实姓名\",\n" +
                                "\"mobile\": \"联系手机\",\n" +
                                "\"logo\": \"头像的 url 地址\",\n" +
                                "\"carNO\": \"车牌号码\",\n" +
                                "\"carBrand\": \"车辆品牌\",\n" +
                                "\"carFactory\":\"车厂\",\n" +
                                "\"carSerial\": \"车系\",\n" +
                                "\"carModel\": \"车型\"\n" +
                                "}\n" +
                                "}";
                    }
                };
            }

            ICCallBack<UserInfo> savingCallBack = new ICCallBack<UserInfo>(){
                @Override
                public void done(UserInfo result, ICTException exception) {
                    if (exception == null) {
                        UserInfo.saveToSpf(result);
                    }
                    if(callBack != null) {
                        callBack.done(UserInfo.getInstance(), exception);
                    }
                }
            };
            TypeToken<BaseInfo<UserInfo>> typeToken = new TypeToken<BaseInfo<UserInfo>>(){};
            Type type = typeToken.getType();
            VolleySingleton.getInstance().addToRequestQueue(p, savingCallBack, type, provider);
        }
    }

    /**
     * These forward their arguments unchanged to the shared instance; their names differ from the
     * interface methods only by the trailing s.
     */
    public static void fetchValidCodes( String mobile, ICCallBack callBack) {
        userAction.fetchValidCode(mobile, callBack);
    }

    public static void logins( String mobile, String key, ICCallBack<UserInfo> callBack) {
        userAction.login(mobile, key, callBack);
    }
    public static void logouts( String sid, ICCallBack callBack) {
        userAction.logout(sid, callBack);
    }
    public static void fetchUserInfos( String sid, ICCallBack<UserInfo> callBack) {
        userAction.fetchUserInfo(sid, callBack);
    }
    public static void updates( UserInfo newInfo, ICCallBack callBack) {
        userAction.update(newInfo, callBack);
    }
    public static void submitFeedBack(String feedbackText, String appSource, String appVersion, String mobile,  ICCallBack callBack) {
        userAction.submitFeedBack(feedbackText, appSource, appVersion, mobile, callBack);
    }

}
