package com.tallatro.maintenance.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class VolleyUtils {

	/**
	 * 获取POST请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param listener
	 *            成功回调
	 * @param errorListener
	 *            出错回调
	 * @return
	 */
	public static StringRequest getPostRequest(String url,
			final BaseParameters params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Volley calls getParams when it builds the body, not here. Changes made to params after
		// this returns are still sent. A null params sends no form body.
		StringRequest request = new StringRequest(Request.Method.POST, url, listener,
				errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params != null ? params.getParams() : null;
			}
		};
		return request;
	}

}
