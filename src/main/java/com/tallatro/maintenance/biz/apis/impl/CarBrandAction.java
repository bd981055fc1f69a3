/*
 * Serves car brand, serial and model pick lists from the bundled carOneline.json asset, and offers
 * two request builders for car info from the server. getCarBrands creates the shared
 * ProxyCarBrandAction on first use, which reads and parses the asset. The serial and model lookups
 * then read the parsed list from that same static proxy, so they depend on an earlier getCarBrands
 * call. Each lookup takes the first entry whose type and ids match and flattens its groups through
 * resolveContent.
 */
package com.tallatro.maintenance.biz.apis.impl;

import android.content.Context;

import com.tallatro.maintenance.biz.apis.ICarBrandAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.IListItem;
import com.tallatro.maintenance.biz.commons.ITestDataProvider;
import com.tallatro.maintenance.biz.commons.VolleySingleton;
import com.tallatro.maintenance.pojos.BaseInfo;
import com.tallatro.maintenance.pojos.CarPropertyListInfo;
import com.tallatro.maintenance.pojos.CarPropertyListInfo1;
import com.tallatro.maintenance.pojos.CarSerieseInfo;
import com.tallatro.maintenance.utils.BaseParameters;
import com.tallatro.maintenance.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Loads the bundled car brand, serial and model data once, keeps it in the static
 * proxyCarBrandAction, and flattens it into list rows.
 */
public class CarBrandAction {
    /**
     * Created lazily by getStaticCarBrandList and never replaced, so the Context passed on the
     * first call is the one kept for asset reads.
     */
    static ProxyCarBrandAction proxyCarBrandAction;
    /**
     * Set to true only after the asset read and the Gson parse call have both returned; it stays
     * false if reading threw an IOException.
     */
    public static boolean isInitCarInfos = false;

    /**
     * The first call builds the proxy and loads the asset, and later calls return the cached
     * field. A load that failed the first time therefore yields null again without a retry.
     */
    private static List<CarPropertyListInfo> getStaticCarBrandList(Context context) {
        if (proxyCarBrandAction == null) {
            proxyCarBrandAction = new ProxyCarBrandAction(context);
            return proxyCarBrandAction.getStaticCarBrandList();
        } else {
            return proxyCarBrandAction.carBrandListInfos;
        }
    }

    /**
     * Returns null when the data is missing or holds no entry of type "brand"; if several exist,
     * only the first is flattened.
     */
    public static List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> getCarBrands(Context context) {
        List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> ret = null;
        List<CarPropertyListInfo> all = getStaticCarBrandList(context);
        if (all != null) {
            for (CarPropertyListInfo car : all) {
                if ("brand".equals(car.getType())) {
                    List<CarPropertyListInfo.BaseCarPropertyList> content = car.getContent();
                    ret = resolveContent(content);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Needs getCarBrands to have run first; until then proxyCarBrandAction is null and this throws.
     * Only the first "serial" entry for the brand is used.
     */
    public static List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> getCarSerialsByBrandId(int bid) {
        List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> ret = null;
        List<CarPropertyListInfo> all = proxyCarBrandAction.carBrandListInfos;
        if (all != null) {
            for (CarPropertyListInfo car : all) {
                if ("serial".equals(car.getType()) && car.getBrandid() == bid) {
                    List<CarPropertyListInfo.BaseCarPropertyList> content = car.getContent();
                    ret = resolveContent(content);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Has the same precondition as getCarSerialsByBrandId: the proxy must already exist. It
     * matches on both brand and serial id, so equal serial ids under different brands stay apart,
     * and no match gives null.
     */
    public static List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> getCarModelsByBrandIdAndSerialId(int bid, int sid) {
        List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> ret = null;
        List<CarPropertyListInfo> all = proxyCarBrandAction.carBrandListInfos;
        if (all != null) {
            for (CarPropertyListInfo car : all) {
                if ("model".equals(car.getType()) && car.getSerialID() == sid && car.getBrandid() == bid) {
                    List<CarPropertyListInfo.BaseCarPropertyList> content = car.getContent();
                    ret = resolveContent(content);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Puts each group row before its own items. For example, groups A with [a1, a2] and B with
     * [b1] give [A, a1, a2, B, b1], five rows. Each group's data list must be non-null.
     */
    public static List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> resolveContent(List<CarPropertyListInfo.BaseCarPropertyList> content) {
        List<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>> result = new ArrayList<IListItem<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty>>();
        // A null content yields null rather than the empty list allocated above, so callers must
        // handle both null and empty results.
        if (content == null) return null;
        for (CarPropertyListInfo.BaseCarPropertyList bpl : content) {
            result.add(bpl);
            List<CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty> bp = bpl.getData();
            for (CarPropertyListInfo.BaseCarPropertyList.BaseCarProperty temp : bp) {
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * Holds the parsed asset data in carBrandListInfos, which the outer static lookups read
     * directly.
     */
    public static class ProxyCarBrandAction implements ICarBrandAction {
        Context mContext;
        List<CarPropertyListInfo> carBrandListInfos;

        public ProxyCarBrandAction(Context context) {
            super();
            mContext = context;
        }

        @Override
        public List<CarPropertyListInfo> getStaticCarBrandList() {
            try {
                String s;
                try (InputStream in = mContext.getAssets().open("carOneline.json")) {
                    s = IOUtils.toString(in);
                }
                TypeToken<List<CarPropertyListInfo>> carToken = new TypeToken<List<CarPropertyListInfo>>() {
                };

                carBrandListInfos = GsonUtil.getInfosFromJson(s, carToken.getType());
                isInitCarInfos = true;
                return carBrandListInfos;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Fills a BaseParameters set for action app_GetCarInfo with a null deviceID and the given
         * parent, category and timestamp. It then hands the set to the VolleySingleton queue with
         * the BaseInfo<CarPropertyListInfo1> type, so the reply goes to cb.
         */
        public static void fetchCarList(String parent_id, String cat, String timestamp, ICCallBack<CarPropertyListInfo1> cb) {
            BaseParameters parameters = new BaseParameters();
            parameters.add("action", "app_GetCarInfo");
            parameters.add("deviceID", null);
            parameters.add("parent_id", parent_id);
            parameters.add("cat", cat);
            parameters.add("timestamp", timestamp);
            TypeToken<BaseInfo<CarPropertyListInfo1>> typeToken = new TypeToken<BaseInfo<CarPropertyListInfo1>>() {
            };
            VolleySingleton.getInstance().addToRequestQueue(parameters, cb, typeToken.getType(), (ITestDataProvider) null);
        }
        /**
         * Sends the same parameters as fetchCarList; only the reply type differs,
         * BaseInfo<CarSerieseInfo>, so the caller picks the method by the reply shape it expects.
         */
        public static void fetchCarList1(String parent_id, String cat, String timestamp, ICCallBack<CarSerieseInfo> cb) {
            BaseParameters parameters = new BaseParameters();
            parameters.add("action", "app_GetCarInfo");
            parameters.add("deviceID", null);
            parameters.add("parent_id", parent_id);
            parameters.add("cat", cat);
            parameters.add("timestamp", timestamp);
            TypeToken<BaseInfo<CarSerieseInfo>> typeToken = new TypeToken<BaseInfo<CarSerieseInfo>>() {
            };
            VolleySingleton.getInstance().addToRequestQueue(parameters, cb, typeToken.getType(), (ITestDataProvider) null);
        }

    }

}
