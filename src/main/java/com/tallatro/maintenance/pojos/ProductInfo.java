/*
 * Holds one product record with a getter and setter for each field: identifiers, name and image,
 * service time strings, car details, prices as text, an order flag, several string lists and three
 * int codes. Because it implements Serializable, every list assigned to it must itself be
 * serializable when the object is written.
 */
package com.tallatro.maintenance.pojos;

import java.io.Serializable;
import java.util.List;

public class ProductInfo extends BaseInfo implements Serializable {
    String productID;
    String productName;
    String productImg;
    /**
     * Start, end and date are plain strings; nothing here parses them or checks that start
     * precedes end.
     */
    String serviceStartTime;
    String serviceEndTime;
    String serviceDate;
    String carSerial;
    String carModel;
    /**
     * Prices are text, so any arithmetic needs them parsed first.
     */
    String origPrice;
    String serviceLimit;
    String discountPrice;
    /**
     * Named isOrder, with accessors isOrder() and setOrder(boolean).
     */
    boolean isOrder;
    /**
     * Lists start as null, and getters return the stored reference, so changes made through a
     * returned list change this object.
     */
    List<String> serviceItems;
    int appointStatus;//产品预约状态
    String orderCarNO;//生成的订单号
    int productModel;//报价方式
    /**
     * Separate from the single carModel string above; the two are stored independently.
     */
    List<String> carModelList;
    List<String> subscribeCarOwners;

    public List<String> getSubscribeCarOwners() {
        return subscribeCarOwners;
    }

    public void setSubscribeCarOwners(List<String> subscribeCarOwners) {
        this.subscribeCarOwners = subscribeCarOwners;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getCarSerial() {
        return carSerial;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getServiceLimit() {
        return serviceLimit;
    }

    public void setServiceLimit(String serviceLimit) {
        this.serviceLimit = serviceLimit;
    }

    public void setCarSerial(String carSerial) {
        this.carSerial = carSerial;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(String serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public List<String> getCarModelList() {
        return carModelList;
    }

    public void setCarModelList(List<String> carModelList) {
        this.carModelList = carModelList;
    }

    public String getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(String serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getOrderCarNO() {
        return orderCarNO;
    }

    public void setOrderCarNO(String orderCarNO) {
        this.orderCarNO = orderCarNO;
    }

    /**
     * Reads the isOrder field, which defaults to false.
     */
    public boolean isOrder() {
        return isOrder;
    }

    /**
     * Writes the same field that isOrder() reads.
     */
    public void setOrder(boolean order) {
        isOrder = order;
    }

    /**
     * Returns null when no list was set.
     */
    public List<String> getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(List<String> serviceItems) {
        this.serviceItems = serviceItems;
    }

    /**
     * Raw int code with no constants or checks in this class; 0 until set.
     */
    public int getAppointStatus() {
        return appointStatus;
    }

    public void setAppointStatus(int appointStatus) {
        this.appointStatus = appointStatus;
    }

    /**
     * Returns the raw int; this class defines no meaning for its values.
     */
    public int getProductModel() {
        return productModel;
    }

    public void setProductModel(int productModel) {
        this.productModel = productModel;
    }

    /**
     * Lists are rendered with their own toString, and null fields print as null; carModelList is
     * not included.
     */
    @Override
    public String toString() {
        return "ProductInfo{" +
                "productID='" + productID + '\'' +
                ", productName='" + productName + '\'' +
                ", productImg='" + productImg + '\'' +
                ", serviceStartTime='" + serviceStartTime + '\'' +
                ", serviceEndTime='" + serviceEndTime + '\'' +
                ", serviceDate='" + serviceDate + '\'' +
                ", carSerial='" + carSerial + '\'' +
                ", carModel='" + carModel + '\'' +
                ", origPrice='" + origPrice + '\'' +
                ", serviceLimit='" + serviceLimit + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", orderCarNO='" + orderCarNO + '\'' +
                ", productModel=" + productModel +
                ", appointStatus=" + appointStatus +
                ", isOrder=" + isOrder +
                ", serviceItems=" + serviceItems +
                ", subscribeCarOwners=" + subscribeCarOwners +
                '}';
    }
}
