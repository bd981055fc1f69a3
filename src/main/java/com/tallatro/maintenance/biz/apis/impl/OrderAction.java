/*
 * Exposes order operations (placing an order, listing orders, reading one order, cancelling one
 * and submitting an appointment) as static methods that forward their arguments unchanged to one
 * private IOrderAction implementation. Each implementation method packs its inputs into a fresh
 * BaseParameters set under a distinct action value. It then hands that set to VolleySingleton's
 * request queue together with the caller's callback and a Gson type describing the expected
 * BaseInfo envelope. Results reach the caller only through the callback, never as return values.
 * The list and detail requests also pass a provider of canned JSON when Constants.LOCAL_TEST_DATA
 * is set, and submit is the only method that checks its input and calls UserInfo.saveToSpf before
 * queuing.
 */
package com.tallatro.maintenance.biz.apis.impl;

import com.tallatro.maintenance.biz.apis.IOrderAction;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ITestDataProvider;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.pojos.AppoinmentInfo;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.tallatro.maintenance.pojos.OrderInfo;
import com.tallatro.maintenance.pojos.ProductInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.BaseParameters;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Static facade only: callers never hold an instance, and every public method is a one-line
 * delegation to the proxy below.
 */
public class OrderAction {

    /**
     * One shared instance serves every static method; ProxyOrderAction declares no fields, so no
     * state is carried from one request to the next.
     */
    private static ProxyOrderAction proxy = new ProxyOrderAction();
    /*
    订单流程
     */
    public static void submit(UserInfo info, SellerInfo sellerInfo, ProductInfo productInfo, String arriveTime, ICCallBack<OrderInfo> callBack) {
        // An IllegalArgumentException from the proxy's null check reaches this caller directly,
        // before anything is queued, so the callback is not invoked in that case.
        proxy.submit(info, sellerInfo, productInfo, arriveTime, callBack);
    }


    public static void fetchOrderList(String sid,String dataType,ICCallBack<List<OrderInfo>> callBack) {
        // Neither sid nor dataType is checked here or in the proxy; both are passed on exactly as
        // given.
        proxy.fetchOrderList(sid,dataType,callBack);
    }

    public static void fetchOrderDetails(String sid,String orderNO,ICCallBack<OrderInfo> callBack) {
        // No validation on this path: sid and orderNO go straight into the request parameters as
        // given.
        proxy.fetchOrderDetails(sid,orderNO,callBack);
    }

    public static void cancelOrder(String sid,String orderNO,ICCallBack<OrderInfo> callBack) {
        // Cancels by order number alone; the response is parsed with the same OrderInfo envelope
        // type that submit and fetchOrderDetails use.
        proxy.cancelOrder(sid,orderNO,callBack);
    }

    /**
     * All twelve data arguments are Strings, so passing two of them in swapped order still
     * compiles and silently sends values under the wrong keys; keep the call order in line with
     * the parameter list.
     */
    public static void  submitAppointment(String sid,
                                          String spID,
                                          String arriveTime,
                                          String driveMile,
                                          String needRemark,
                                          String realName,
                                          String mobile,
                                          String carNO,
                                          String carBrand,
                                          String carFactory,
                                          String carSerial,
                                          String carModel,
                                          ICCallBack<AppoinmentInfo> callBack
                                          ) {
        // Arguments are forwarded in declaration order, which must match the proxy's signature
        // because every parameter has the same type.
        proxy.submitAppointment(sid, spID, arriveTime, driveMile, needRemark, realName, mobile, carNO, carBrand, carFactory, carSerial, carModel, callBack);
    }

    /**
     * Private constructor keeps the class usable only through its static methods.
     */
    private OrderAction(){}
    /**
     * Implements IOrderAction by building request parameters and queuing them; it holds no
     * per-call state, so one instance is shared.
     */
    private static class ProxyOrderAction implements IOrderAction{
        @Override
        public void submit(UserInfo info, SellerInfo sellerInfo, ProductInfo productInfo, String arriveTime, ICCallBack<OrderInfo> callBack) {
            //1.对参数做校验
            if(info == null || sellerInfo == null || productInfo == null) {
                // The check runs before any parameter is built or anything is saved, so bad input
                // leaves the stored user details untouched; arriveTime is not part of this check.
                throw new IllegalArgumentException("infos cant be null");
            }

            //2.构造网络请求参数
            BaseParameters parameters = new BaseParameters();
            // The action value distinguishes this request from the others built in this file,
            // which all use the same parameter container and queue call.
            parameters.add("action","app_submit_order");
            // These getters are safe to call only because the null check above has already
            // rejected a missing sellerInfo, info or productInfo.
            parameters.add("spID", sellerInfo.getSpID());
            parameters.add("sid", info.getSid());
            parameters.add("productID", productInfo.getProductID());

            //服务请求的时间段
            parameters.add("serviceStartTime", productInfo.getServiceStartTime());
            parameters.add("serviceEndTime", productInfo.getServiceEndTime());
            parameters.add("serviceDate",productInfo.getServiceDate());
            // arriveTime is the only field here that comes straight from the caller rather than
            // from one of the three info objects.
            parameters.add("arriveTime",arriveTime);
            // Owner and car fields come from info under the same keys that submitAppointment sends
            // as separate arguments.
            parameters.add("realName",info.getRealName());
            parameters.add("carBrand",info.getCarBrand());
            parameters.add("mobile",info.getMobile());
            parameters.add("carFactory",info.getCarFactory());
            parameters.add("carSerial",info.getCarSerial());
            parameters.add("carModel",info.getCarModel());
            parameters.add("carNO",info.getCarNO());
            parameters.add("driveMile",info.getDriveMile());

            //保存UserInfo 到Spf中
            UserInfo.saveToSpf(info);

            //3.构造返回结果解析
            final TypeToken<BaseInfo<OrderInfo>> typeToken = new TypeToken<BaseInfo<OrderInfo>>() {};
            // saveToSpf runs before this call, so the user's details are saved even if the order
            // request later fails. The anonymous TypeToken subclass keeps the full generic type
            // BaseInfo<OrderInfo> at runtime, which a plain class literal would erase to BaseInfo.
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType());

        }

        @Override
        public void fetchOrderList(String sid,String dataType,ICCallBack<List<OrderInfo>> callBack) {
            // Builds the order-list request: the sid plus a dataType passed through unchanged.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action","app_GetOrder");
            parameters.add("sid",sid);
            parameters.add("dataType",dataType);

            // The provider stays null unless the test flag is set, and the same four-argument
            // queue call is made either way.
            ITestDataProvider provider = null;
            if(Constants.LOCAL_TEST_DATA) {
                provider = new ITestDataProvider() {
                    @Override
                    public String getTestData() {
                        // Canned body: errorCode 10000, an empty errorMsg, and returnData as a
                        // JSON array of two order objects with identical text values, matching the
                        // list type used below.
                        return "{\n" +
                                "\"errorCode\": 10000,\n" +
                                "\"errorMsg\": \"\",\n" +
                                "\"returnData\": [\n" +
                                "{\n" +
                                "\"orderNO\": \"订单号\",\n" +
                                "\"createTime\": \"订单时间\",\n" +
                                "\"orderStatus\": \"订单状态\",\n" +
                                "\"productID\": \"产品 ID\",\n" +
                                "\"productName\": \"产品名称\",\n" +
                                "\"productPrice\": \"产品总额（特价价格）\",\n" +
                                "\"spID\": \"服务商 ID\",\n" +
                                "\"spName\": \"服务商名称\", \n" +
                                "\"spBrand\": \"服务商品牌描述\"\n" +
                                "},\n" +
                                "{\n" +
                                "\"orderNO\": \"订单号\",\n" +
                                "\"createTime\": \"订单时间\",\n" +
                                "\"orderStatus\": \"订单状态\",\n" +
                                "\"productID\": \"产品 ID\",\n" +
                                "\"productName\": \"产品名称\",\n" +
                                "\"productPrice\": \"产品总额（特价价格）\",\n" +
                                "\"spID\": \"服务商 ID\",\n" +
                                "\"spName\": \"服务商名称\",\n" +
                                "\"spBrand\": \"服务商品牌描述\"\n" +
                                "}\n" +
                                "]\n" +
                                "}";
                    }
                };
            }

            // The List<OrderInfo> type argument means returnData is expected as a JSON array, as
            // in the canned body; a single object in that position would not fit this type.
            final TypeToken<BaseInfo<List<OrderInfo>>> typeToken = new TypeToken<BaseInfo<List<OrderInfo>>>() {};
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType(),provider);

        }

        @Override
        public void fetchOrderDetails(String sid, String orderNO, ICCallBack<OrderInfo> callBack) {
            // Builds the single-order request keyed by sid and orderNO; unlike fetchOrderList, the
            // parse type below is one OrderInfo, not a list.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action","app_GetOrderDetail");
            parameters.add("sid",sid);
            parameters.add("orderNO",orderNO);

            // Null unless the test flag is set; passed to the queue call in both cases.
            ITestDataProvider provider = null;
            if(Constants.LOCAL_TEST_DATA) {
                provider = new ITestDataProvider() {
                    @Override
                    public String getTestData() {
                        // Canned body: returnData is one object holding order fields, an
                        // orderTimeline array of three action/time entries, and nested
                        // productInfo, carOwnerInfo and spInfo objects.
                        return "{\n" +
                                "\"errorCode\": 10000,\n" +
                                "\"errorMsg\": \"\", \n" +
                                "\"returnData\": {\n" +
                                "\"orderNO\": \"订单号\",\n" +
                                "\"createTime\": \"订单创建时间\",\n" +
                                "\"orderStatus\": \"订单状态\",\n" +
                                "\"orderTimeline\": [\n" +
                                "{\n" +
                                "\"orderAction\": \"跟踪内容 1\",\n" +
                                "\"actionTime\": \"发生时间 1\"\n" +
                                "},\n" +
                                "{\n" +
                                "\"orderAction\": \"跟踪内容 2\",\n" +
                                "\"actionTime\": \"发生时间 2\"\n" +
                                "},\n" +
                                "{\n" +
                                "\"orderAction\": \"跟踪内容 n\",\n" +
                                "\"actionTime\": \"发生时间 n\"\n" +
                                "}\n" +
                                "],\n" +
                                "\"productInfo\": {\n" +
                                "\"productID\": \"产品 ID\",\n" +
                                "\"productName\": \"产品名称\",\n" +
                                "\"productImg\": \"产品图片 url\",\n" +
                                "\"serviceStartTime\" : \"产品开始时间\",\n" +
                                "\"serviceEndTime\" : \"产品截止时间\",\n" +
                                "\"origPrice\": \"原价\",\n" +
                                "\"discountPrice\": \"折扣价\",\n" +
                                "\"serviceItems\": [\n" +
                                "\"项目 1\",\n" +
                                "\"项目 2\",\n" +
                                "\"项目 n\"\n" +
                                "]\n" +
                                "},\n" +
                                "\"carOwnerInfo\": {\n" +
                                "\"realName\": \"真实姓名\",\n" +
                                "\"mobile\": \"手机号码\",\n" +
                                "\"carNO\": \"车牌号码\",\n" +
                                "\"carBrand\": \"车辆品牌\",\n" +
                                "\"carFactory\": \"车厂\",\n" +
                                "\"carSerial\": \"车系\",\n" +
                                "\"carModel\": \"车型\"\n" +
                                "},\n" +
                                "\"spInfo\": {\n" +
                                "\"spID\": \"服务商 ID\",\n" +
                                "\"spName\": \"服务商名称\",\n" +
                                "\"carBrand\": \"服务商品牌\"\n" +
                                "}\n" +
                                "}\n" +
                                "}";
                    }
                };
            }

            // The same BaseInfo<OrderInfo> type as submit and cancelOrder, so returnData must be a
            // single JSON object here.
            final TypeToken<BaseInfo<OrderInfo>> typeToken = new TypeToken<BaseInfo<OrderInfo>>() {};
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType(),provider);
        }

        @Override
        public void cancelOrder(String sid, String orderNO, ICCallBack<OrderInfo> callBack) {
            // Cancel request: only sid and orderNO are sent.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action","app_CancelOrder");
            parameters.add("sid",sid);
            parameters.add("orderNO",orderNO);

            final TypeToken<BaseInfo<OrderInfo>> typeToken = new TypeToken<BaseInfo<OrderInfo>>() {};
            // No test provider exists for this request, so the three-argument overload is used
            // even when LOCAL_TEST_DATA is set.
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType());
        }

        @Override
        public void submitAppointment(String sid,
                                      String spID,
                                      String arriveTime,
                                      String driveMile,
                                      String needRemark,
                                      String realName,
                                      String mobile,
                                      String carNO,
                                      String carBrand,
                                      String carFactory,
                                      String carSerial,
                                      String carModel,
                                      ICCallBack<AppoinmentInfo> callBack) {
            // Unlike submit, this path neither validates its inputs nor calls UserInfo.saveToSpf;
            // every value is sent exactly as passed.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action","app_SubmitAppoint");
            parameters.add("sid",sid);
            parameters.add("spID", spID);
            parameters.add("arriveTime",arriveTime);
            // driveMile and the owner and car fields arrive as separate arguments here instead of
            // being read from a UserInfo.
            parameters.add("driveMile",driveMile);
            // needRemark is sent only by this request; submit has no equivalent field.
            parameters.add("needRemark",needRemark);
            parameters.add("realName",realName);
            parameters.add("mobile",mobile);
            parameters.add("carNO",carNO);
            parameters.add("carBrand",carBrand);
            parameters.add("carFactory",carFactory);
            parameters.add("carSerial",carSerial);
            parameters.add("carModel",carModel);

            final TypeToken<BaseInfo<AppoinmentInfo>> typeToken = new TypeToken<BaseInfo<AppoinmentInfo>>() {};
            // The response is parsed into BaseInfo<AppoinmentInfo>, with the class name spelled as
            // declared, instead of the OrderInfo envelope used by the other order requests.
            VolleySingleton.getInstance().addToRequestQueue(parameters,callBack,typeToken.getType());
        }
    }
}
