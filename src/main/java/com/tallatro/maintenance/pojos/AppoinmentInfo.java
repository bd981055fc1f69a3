/*
 * Holds an order number string on top of BaseInfo, with one getter and setter.
 */
package com.tallatro.maintenance.pojos;

public class AppoinmentInfo extends BaseInfo {
    public String orderNO;

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }
}
