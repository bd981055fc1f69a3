/*
 * Defines the callback that receives a NetWorkEvent when a network failure happens.
 */
package com.tallatro.maintenance.biz.network;

/**
 * 网络异常时事件处理监听者
 */
public interface NetWorkExceptionListenser{
	void handleEvent(NetWorkEvent event);
}
