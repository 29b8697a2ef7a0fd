/*
 * Sends debug messages to the Android log under one shared AppLock tag.
 */
package com.calderel.applockpro;

import android.util.Log;

public class LogUtil {
	public static void log(String message) {
		Log.d("AppLock", message);
	}
}
