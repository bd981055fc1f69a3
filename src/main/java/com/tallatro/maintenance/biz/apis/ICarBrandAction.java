/*
 * Contract for returning the bundled car brand data as a list.
 */
package com.tallatro.maintenance.biz.apis;

import com.tallatro.maintenance.pojos.CarPropertyListInfo;

import java.util.List;

public interface ICarBrandAction {
    public List<CarPropertyListInfo> getStaticCarBrandList();
}
