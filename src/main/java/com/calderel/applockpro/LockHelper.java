package com.calderel.applockpro;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Static helpers for the usage access check, app icons and starting the service.
 */
public class LockHelper {

	//이 프로그람에 사용통계접근권한이 없는가 검사한다.
	public static boolean needUsageAccess(Context context) {
		AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
			context.getApplicationInfo().uid, context.getPackageName());
		// Every mode other than allowed, the default mode included, counts as needing access.
		return(mode != AppOpsManager.MODE_ALLOWED);
	}

	public static Drawable getAppIcon(Context context, String packageName) {
		// Any failure, such as a package that is no longer installed, gives null instead of
		// throwing.
		try {
			return(context.getPackageManager().getApplicationIcon(packageName));
		} catch(Exception e) {
			return(null);
		}
	}

	// From level 26 the service posts its notification in onCreate, so it is started as a
	// foreground service there.
	public static void startServiceCompat(Context context, Intent intent) {
		if(Build.VERSION.SDK_INT >= 26)
			context.startForegroundService(intent);
		else
			context.startService(intent);
	}
}
