/*
 * Receives an asynchronous result or, on failure, the exception describing it.
 */
package com.tallatro.maintenance.biz.commons;

public interface ICCallBack<T> {
    void done(T result, ICTException exception);
}
