/*
 * Declares the order and appointment operations: submitting an order, booking an appointment, and
 * fetching, listing or cancelling orders. Every method returns void and hands its result to the
 * ICCallBack parameter, typed as OrderInfo, a list of OrderInfo or AppoinmentInfo.
 */
package com.tallatro.maintenance.biz.apis;

import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.pojos.AppoinmentInfo;
import com.tallatro.maintenance.pojos.OrderInfo;
import com.tallatro.maintenance.pojos.ProductInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.UserInfo;

import java.util.List;

public interface IOrderAction {
    /**
     * 提交订单
     *
     * @param user
     * @param seller
     * @param product
     */
    public void submit(UserInfo user, SellerInfo seller, ProductInfo product, String carid, ICCallBack<OrderInfo> cb);

    /**
     * Every appointment field is passed as a string, including price, date and time, and the
     * booked appointment comes back through cb as AppoinmentInfo.
     */
    public void submitAppointment(String userid, String shopid, String serviceid, String carbrand, String carmodel, String serviceprice, String realpricemode, String realid, String carserial, String date, String time, String memo, ICCallBack<AppoinmentInfo> cb);
    /**
     * 获取订单详情
     *
     * @param countryId
     * @param userId
     * @param cb
     */
    public void fetchOrderDetails(String countryId, String userId, ICCallBack<OrderInfo> cb);

    /**
     * 获取订单列表
     *
     * @param userId
     * @param cb
     */
    public void fetchOrderList(String userId, String groupbyid, ICCallBack<List<OrderInfo>> cb);

    /**
     * 取消订单
     *
     * @param userId
     * @param cb
     */
    public void cancelOrder(String userId, String orderNumber, ICCallBack<OrderInfo> cb);
}
