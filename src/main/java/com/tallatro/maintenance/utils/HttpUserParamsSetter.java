/*
 * Wraps one key/value pair in a new single-element list of Apache HTTP form parameters, built
 * fresh on each call.
 */
package com.tallatro.maintenance.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置http用户参数
 *
 */
public class HttpUserParamsSetter {
	public static List<NameValuePair> put(String key , String value){
		NameValuePair pair= new BasicNameValuePair(key, value);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair);
		return params;
	}
}
