/*
 * Offers service-provider operations (a paged provider search near a location, provider detail,
 * collecting a provider, claiming a product, and reading or favouring activities) as static
 * methods that delegate to one ProxySeller instance. fetchSellerList and claimProduct reject a
 * null AddressInfo and unpack its coordinates, and the list call also takes the address text as
 * cityName. The other static methods forward their arguments unchanged. Each ProxySeller method
 * fills a BaseParameters set with an action value and its fields, turning numbers into strings,
 * then queues it on VolleySingleton with the caller's callback and a response type. Four requests
 * attach canned JSON through an ITestDataProvider when Constants.LOCAL_TEST_DATA is set; two
 * always pass a null provider, and getSellerActivity uses the overload without one.
 */
package com.tallatro.maintenance.biz.apis.impl;

import com.tallatro.maintenance.biz.apis.ISellerAction;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ITestDataProvider;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.pojos.ActivityDetailInfo;
import com.tallatro.maintenance.pojos.ActivityInfo;
import com.tallatro.maintenance.pojos.AddressInfo;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.SellerListInfo;
import com.tallatro.maintenance.utils.BaseParameters;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Static facade; each public method either forwards directly or first unpacks an AddressInfo
 * before forwarding.
 */
public class SellerAction {

    /**
     * The single ProxySeller instance that every static method delegates to.
     */
    public static ProxySeller proxySeller = new ProxySeller();
    /**
     * The caller controls the page start (skip) but not the page size, which is always
     * Constants.COUNT; for example, skip 20 is sent as cursor "20" together with that fixed count.
     */
    public static void fetchSellerList(String sid,AddressInfo addressInfo, int skip, String searchDate,
                                       String carFactory,String keyword,String sortBy,ICCallBack<SellerListInfo> callBack) {
        if(addressInfo == null) {
            // Thrown synchronously, before any request is built, so the callback is not invoked
            // for a missing address.
            throw  new IllegalArgumentException("addressInfo can't be null");
        }
        double lon = addressInfo.getLon();
        double lat = addressInfo.getLat();
        // The address text from AddressInfo is what the request sends under the cityName key.
        String cityName = addressInfo.getAddress();

        //默认请求的个数
        int count = Constants.COUNT;

        // lon comes before lat to match the ProxySeller signature; both are doubles, so swapping
        // them would compile and send the coordinates under the wrong keys.
        proxySeller.fetchSellerList(sid, lon, lat, cityName, skip, count, searchDate, carFactory, keyword, sortBy, callBack);
    }

    public static void getSellerActivity(String sid, String spID,ICCallBack<List<ActivityInfo>> callBack) {
        // Forwards sid and spID unchanged.
        proxySeller.getSellerActivity(sid, spID, callBack);
    }

    public static void fetchSellerDetail(String sid,String spID,String date,ICCallBack<SellerInfo> callBack) {
        // date is forwarded as given and sent under the date key.
        proxySeller.fetchSellerDetail(sid,spID,date,callBack);
    }

    public static void collectSeller(String sid,String spID,int collectType,ICCallBack callBack) {
        // Uses a raw ICCallBack because the response carries no typed payload; collectType stays
        // an int until the proxy turns it into a string.
        proxySeller.collectSeller(sid,spID,collectType,callBack);
    }

    public static void getSellerActivityDetail(String activityID,ICCallBack<ActivityDetailInfo> callBack) {
        // Forwards the activity ID unchanged; no sid is involved on this path.
        proxySeller.getSellerActivityDetail(activityID,callBack);
    }

    public static void activitySupport(String activityID,ICCallBack callBack) {
        // Raw callback, since the response is parsed only as the bare BaseInfo envelope.
        proxySeller.activitySupport(activityID,callBack);
    }

    public static void claimProduct(String sid,String spID,AddressInfo addressInfo, ICCallBack callBack) {

        // Same null rule as fetchSellerList, but here only the coordinates are taken from
        // addressInfo; its address text is not sent.
        if(addressInfo == null) {
            throw  new IllegalArgumentException("addressInfo can't be null");
        }
        double lon = addressInfo.getLon();
        double lat = addressInfo.getLat();

        proxySeller.claimProduct(sid,spID,lon,lat,callBack);
    }

    /**
     * Implements ISellerAction by building parameters and queuing requests.
     */
    private static class ProxySeller implements ISellerAction{

        BaseParameters getParameter() {
            return null;
        }

        @Override
        public void fetchSellerList(String sid,double lon, double lat, String cityName, int skip, int count, String searchDate,
                                    String carFactory,String keyword,String sortBy,ICCallBack<SellerListInfo> callBack) {
            // Builds the provider search request; numeric inputs are stored as strings because
            // BaseParameters.add is given String values throughout.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action","app_GetSPList");
            parameters.add("sid", sid);
            // String concatenation uses Double.toString, so a longitude of 116.4 is sent as
            // "116.4".
            parameters.add("lon",""+lon);
            parameters.add("lat",""+lat);
            parameters.add("cityName",cityName);
            // The skip argument is sent under the key cursor.
            parameters.add("cursor",""+skip);
            // count is always Constants.COUNT here, because the facade supplies it rather than the
            // caller.
            parameters.add("count",""+count);
            parameters.add("searchDate",searchDate);
            parameters.add("carFactory",carFactory);
            parameters.add("keyword",keyword);

            parameters.add("sortBy",sortBy);

            ITestDataProvider provider = null;
            // A canned response is prepared only when the test flag is set; otherwise provider
            // stays null.
            if(Constants.LOCAL_TEST_DATA) {
                provider = new ITestDataProvider() {
                    @Override
                    public String getTestData() {
                        // Canned body: returnData is an object with count 5, cursor 10 and an
                        // spList array of two provider entries using numeric distance and prices,
                        // a boolean isClaim and numeric lon/lat.
                        return "{\n" +
                                "\"errorCode\": 10000,\n" +
                                "\"errorMsg\": \"\",\n" +
                                "\"returnData\":{\n" +
                                "\"count\": 5,\n" +
                                "\"cursor\": 10,\n" +
                                "\"spList\":[\n" +
                                "{\n" +
                                "\"spID\": \"服务商 ID\",\n" +
                                "\"spName\": \"服务商名称\",\n" +
                                "\"carBrand\": \"服务商品牌\",\n" +
                                "\"spLogo\": \"http://t10.baidu.com/it/u=60485490,1419274085&fm=56\",\n" +
                                "\"distance\": 1000,\n" +
                                "\"origPrice\": 1000,\n" +
                                "\"discountPrice\": 500,\n" +
                                "\"isClaim\": true,\n" +
                                "\"lon\": 106.1,\n" +
                                "\"lat\": 43.1\n" +
                                "},\n" +
                                "{\n" +
                                "\"spID\": \"服务商 ID\",\n" +
                                "\"spName\": \"服务商名称\",\n" +
                                "\"carBrand\": \"服务商品牌\",\n" +
                                "\"spLogo\": \"http://t10.baidu.com/it/u=60485490,1419274085&fm=56\",\n" +
                                "\"distance\": 1000,\n" +
                                "\"origPrice\": 1000,\n" +
                                "\"discountPrice\": 500,\n" +
                                "\"isClaim\": true,\n" +
                                "\"lon\": 106.1,\n" +
                                "\"lat\": 43.1\n" +
                                "}\n" +
                                "]\n" +
                                "}\n" +
                                "}";
                    }
                };
            }

            final TypeToken<BaseInfo<SellerListInfo>> typeToken = new TypeToken<BaseInfo<SellerListInfo>>(){};
            // Parsed as BaseInfo<SellerListInfo>, so returnData is expected as one object wrapping
            // the list rather than a bare array.
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType(), provider);
        }

        @Override
        public void fetchSellerDetail(String sid, String spID, String date, ICCallBack<SellerInfo> callBack) {
            // Detail request keyed by sid, spID and the caller's date string, none of which is
            // checked.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action", "app_GetSPDetail");
            parameters.add("sid", sid);
            parameters.add("spID", spID);
            parameters.add("date",date);

            ITestDataProvider provider = null;
            if(Constants.LOCAL_TEST_DATA) {
                provider = new ITestDataProvider() {
                    @Override
                    public String getTestData() {
                        // Canned body: one provider object with dailyLimit 5, leftLimit 3, an
                        // images array, a comment object with commentCount 2 and score 3, and a
                        // productList of two products.
                        return "{\n" +
                                "\"errorCode\": 10000,\n" +
                                "\"errorMsg\": \"\",\n" +
                                "\"returnData\": {\n" +
                                "\"spID\": \"服务商 ID\",\n" +
                                "\"spName\": \"服务商名称\",\n" +
                                "\"carBrand\": \"服务商品牌，xx4S 店\",\n" +
                                "\"dailyLimit\": 5,\n" +
                                "\"leftLimit\":3,\n" +
                                "\"address\": \"服务商地址\",\n" +
                                "\"lon\": \"经度\",\n" +
                                "\"lat\": \"纬度\",\n" +
                                "\"serviceTel\": \"服务电话\",\n" +
                                "\"rescueTel\": \"救援电话\",\n" +
                                "\"images\": [\n" +
                                "\"图片地址 1\",\n" +
                                "\"图片地址 2\",\n" +
                                "\"图片地址 n\"\n" +
                                "],\n" +
                                "\"brandLogo\": \"品牌 Logo\",\n" +
                                "\"isCollect\": \"是否被该客户收藏\",\n" +
                                "\"comment\": {\n" +
                                "\"commentCount\": 2,\n" +
                                "\"score\": 3\n" +
                                "},\n" +
                                "\"productList\": [{\n" +
                                "\"productID\": \"产品 ID\",\n" +
                                "\"productName\": \"产品名称\", \n" +
                                "\"productImg\": \"产品图片 url\",\n" +
                                "\"serviceStartTime\" : \"产品开始时间\",\n" +
                                "\"serviceEndTime\" : \"产品截止时间\",\n" +
                                "\"origPrice\": \"原价\",\n" +
                                "\"discountPrice\": \"特价\",\n" +
                                "\"serviceItems\": [\n" +
                                "\"项目 1\",\n" +
                                "\"项目 2\",\n" +
                                "\"项目 n\"\n" +
                                "]\n" +
                                "},\n" +
                                "{\n" +
                                "\"productID\": \"产品 ID\",\n" +
                                "\"productName\": \"产品名称\",\n" +
                                "\"productImg\": \"产品图片 url\",\n" +
                                "\"serviceStartTime\" : \"产品开始时间\",\n" +
                                "\"serviceEndTime\" : \"产品截止时间\",\n" +
                                "\"origPrice\": \"原价\",\n" +
                                "\"discountPrice\": \"特价\",\n" +
                                "\"serviceItems\": [\n" +
                                "\"项目 1\",\n" +
                                "\"项目 2\",\n" +
                                "\"项目 n\"\n" +
                                "]\n" +
                                "}\n" +
                                "]\n" +
                                "}\n" +
                                "}";
                    }
                };
            }
            final TypeToken<BaseInfo<SellerInfo>> typeToken = new TypeToken<BaseInfo<SellerInfo>>(){};
            // The type captures BaseInfo<SellerInfo>, so returnData must be a single provider
            // object.
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType(), provider);
        }

        @Override
        public void collectSeller(String sid,String spID,int collectType,ICCallBack callBack) {
            // collectType is sent as its decimal string; for example, 1 becomes "1".
            BaseParameters parameters = new BaseParameters();
            parameters.add("action","app_AddCollect");
            parameters.add("sid",sid);
            parameters.add("spID",spID);
            parameters.add("collectType",""+collectType);

            ITestDataProvider provider = null;
            if(Constants.LOCAL_TEST_DATA) {
                provider = new ITestDataProvider() {
                    @Override
                    public String getTestData() {
                        // Canned body has only errorCode and errorMsg, with no returnData, which
                        // matches the untyped BaseInfo parse below.
                        return "{\n" +
                                "\"errorCode\":10000,\n" +
                                "\"errorMsg\": \"\"\n" +
                                "}";
                    }
                };
            }

            // A plain class literal is enough here because BaseInfo is parsed without a type
            // argument.
            VolleySingleton.getInstance().addToRequestQueue(parameters,callBack,BaseInfo.class, provider);
        }

        @Override
        public void claimProduct(String sid, String spID, double lon, double lat, ICCallBack callBack) {
            // Claim request: sid, spID and the two coordinates, each double converted with
            // Double.toString.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action","app_AddClaimProduct");
            parameters.add("sid",sid);
            parameters.add("spID",spID);
            parameters.add("lon",""+lon);
            parameters.add("lat",""+lat);

            ITestDataProvider provider = null;
            if(Constants.LOCAL_TEST_DATA) {
                provider = new ITestDataProvider() {
                    @Override
                    public String getTestData() {
                        // Same minimal canned body as collectSeller, with no returnData.
                        return "{\n" +
                                "\"errorCode\": 10000,\n" +
                                "\"errorMsg\": \"\"\n" +
                                "}";
                    }
                };
            }

            // Parsed as the bare BaseInfo envelope, like collectSeller.
            VolleySingleton.getInstance().addToRequestQueue(parameters,callBack,BaseInfo.class, provider);
        }

        @Override
        public void getSellerActivity(String sid, String spID, ICCallBack<List<ActivityInfo>> callBack) {
            // Sends spID under the app_GetActivity action.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action", "app_GetActivity");
            parameters.add("spID", spID);

            final TypeToken<BaseInfo<List<ActivityInfo>>> typeToken = new TypeToken<BaseInfo<List<ActivityInfo>>>(){};
            // Three-argument overload with no test provider; returnData is expected as a JSON
            // array of activities.
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType());
        }

        @Override
        public void getSellerActivityDetail(String activityID, ICCallBack<ActivityDetailInfo> callBack) {
            BaseParameters parameters = new BaseParameters();
            parameters.add("action", "app_GetActivityDetail");
            parameters.add("activityID", activityID);

            // Declared null with no flag check, so this request never supplies canned data.
            ITestDataProvider provider = null;

            final TypeToken<BaseInfo<ActivityDetailInfo>> typeToken = new TypeToken<BaseInfo<ActivityDetailInfo>>(){};
            // The four-argument overload is called with a null provider, whatever the value of
            // LOCAL_TEST_DATA.
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType(), provider);
        }

        @Override
        public void activitySupport(String activityID, ICCallBack callBack) {
            // Sends only the activity ID; like getSellerActivityDetail, there is no test-data
            // branch.
            BaseParameters parameters = new BaseParameters();
            parameters.add("action", "app_ActivityFavour");
            parameters.add("activityID", activityID);

            ITestDataProvider provider = null;

            final TypeToken<BaseInfo> typeToken = new TypeToken<BaseInfo>(){};
            // A TypeToken of the raw BaseInfo yields the same Type as the BaseInfo.class literal
            // used in collectSeller and claimProduct.
            VolleySingleton.getInstance().addToRequestQueue(parameters, callBack, typeToken.getType(), provider);
        }
    }
}
