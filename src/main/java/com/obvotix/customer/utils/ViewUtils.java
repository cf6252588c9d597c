/*
 * Tells whether the device screen belongs to a large size class, using the context's current
 * resource configuration.
 */
package com.obvotix.customer.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 判断是否为平板等功能的工具类
 * 
 */
public class ViewUtils {
	/**
	 * 若是大屏机返回true，否则返回false
	 */
	public static boolean checkTablet(Context context) {
		// Masks out the size bits of screenLayout; LARGE and XLARGE pass, while SMALL, NORMAL and
		// UNDEFINED fail.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
