/*
 * Generic over the payload type T. Serializing the whole object also needs returnData to be
 * serializable. A subclass that uses it raw, such as ActivityDetailInfo, leaves T as Object.
 */
package com.tallatro.maintenance.pojos;

import java.io.Serializable;

/**
 * The reply envelope: errorCode (10000 is ok), errorMsg and the typed returnData. Records extend it
 * so that they can be read from a reply on their own.
 */
public class BaseInfo<T> implements Serializable {
    /**
     * A long, so codes beyond the int range fit.
     */
    long errorCode;
    String errorMsg;
    T returnData;

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getReturnData() {
        return returnData;
    }

    public void setReturnData(T returnData) {
        this.returnData = returnData;
    }
}
