/*
 * Order data as the server replies it, read through getters; only the status can be changed
 * afterwards, through setOrderStatus. Prices, times and mileage are kept as strings, so a caller
 * parses them before comparing or computing with them.
 */
package com.tallatro.maintenance.pojos;

import java.io.Serializable;
import java.util.List;

/**
 * An order: the list row fields, and for the detail its timeline, product, owner and dealer.
 */
public class OrderInfo extends BaseInfo implements Serializable {
    String orderNO;
    String createTime;
    String orderStatus;
    String productID;
    String productName;
    String productPrice;
    String spID;
    String spName;
    String spBrand;
    String arriveTime;
    String driveMile;
    /**
     * Serialising an OrderInfo also serialises these nested objects, so whenever they are set
     * their types have to be Serializable as well, or writing the order throws
     * NotSerializableException.
     */
    List<OrderTimeLine> orderTimeline;
    ProductInfo productInfo;
    UserInfo carOwnerInfo;
    SellerInfo spInfo;

    public String getOrderNO() {
        return orderNO;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Lets a screen show a changed status on the object it already holds without reading the order
     * again.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getSpName() {
        return spName;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getDriveMile() {
        return driveMile;
    }

    public List<OrderTimeLine> getOrderTimeline() {
        return orderTimeline;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public UserInfo getCarOwnerInfo() {
        return carOwnerInfo;
    }

    public SellerInfo getSpInfo() {
        return spInfo;
    }

    /**
     * One step of the order's history.
     */
    public static class OrderTimeLine implements Serializable {
        String orderAction;
        String actionTime;

        public String getOrderAction() {
            return orderAction;
        }

        public String getActionTime() {
            return actionTime;
        }
    }
}
