/*
 * Loads city groups from the bundled cityCenter.txt asset and keeps them as one flat list in which
 * each group header is followed by its cities. getStaticCityList builds the static ProxyCityAction
 * on its first call, runs the parse, and returns the proxy's result field. Later calls reuse that
 * proxy and its result without rereading the asset.
 */
package com.tallatro.maintenance.biz.apis.impl;

import android.content.Context;

import com.tallatro.maintenance.biz.apis.ICityAction;
import com.tallatro.maintenance.biz.commons.IListItem;
import com.tallatro.maintenance.pojos.CityListInfo;
import com.tallatro.maintenance.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CityAction {
    public static ProxyCityAction proxyCityAction;

    /**
     * Ignores the proxy's return value; callers get the flattened result field instead, which
     * stays null if the asset could not be read.
     */
    public static List<IListItem<CityListInfo.CityInfo>> getStaticCityList(Context context) {
        if (proxyCityAction == null) {
            proxyCityAction = new ProxyCityAction(context);
            proxyCityAction.getStaticCityList();
            return proxyCityAction.result;
        } else {
            return proxyCityAction.result;
        }
    }


    public static class ProxyCityAction implements ICityAction {
        Context mContext;
        List<IListItem<CityListInfo.CityInfo>> result;

        public ProxyCityAction(Context context) {
            mContext = context;
        }

        @Override
        public List<CityListInfo> getStaticCityList() {
            try {
                String s;
                try (InputStream in = mContext.getAssets().open("cityCenter.txt")) {
                    s = IOUtils.toString(in);
                }
                TypeToken<List<CityListInfo>> citytoken = new TypeToken<List<CityListInfo>>() {
                };
                List<CityListInfo> cityListInfos = GsonUtil.getInfosFromJson(s, citytoken.getType());
                // result is reset to an empty list before the null check, so a null parse result
                // gives callers an empty list rather than null.
                result = new ArrayList<>();
                if (cityListInfos == null) return null;
                // flatten groups and their cities into one list
                for (CityListInfo cli : cityListInfos) {
                    List<CityListInfo.CityInfo> cis = cli.getData();
                    // A group with no city list still gets its header row. For example, North with
                    // [X, Y] and South with null data flatten to [North, X, Y, South].
                    if (cis == null) {
                        cis = new ArrayList<>();
                    }
                    result.add(cli);
                    for (CityListInfo.CityInfo ci : cis) {
                        result.add(ci);
                    }
                }
                return cityListInfos;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
