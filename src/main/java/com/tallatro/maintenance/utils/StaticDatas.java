/*
 * Keeps one global Context, stored by initMainActivity and read through the public field.
 */
package com.tallatro.maintenance.utils;

import android.content.Context;

public class StaticDatas {

	public static Context MAINACTIVITY;

	/**
	 * 把主页引用关联至此类
	 * 
	 * @param mContext
	 */
	public static void initMainActivity(Context mContext) {
		MAINACTIVITY = mContext;
	}

}
