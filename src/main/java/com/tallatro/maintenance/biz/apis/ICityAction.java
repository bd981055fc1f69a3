/*
 * Contract for returning the bundled city data as a list.
 */
package com.tallatro.maintenance.biz.apis;

import com.tallatro.maintenance.pojos.CityListInfo;

import java.util.List;

public interface ICityAction {
    public List<CityListInfo> getStaticCityList();
}
