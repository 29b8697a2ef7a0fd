package com.calderel.applockpro;

import android.graphics.drawable.Drawable;

/**
 * One installed launcher app; lists of it sort by name.
 */
public class AppInfo implements Comparable<AppInfo> {
	public String appName = "";
	public String packageName = "";
	public Drawable icon = null;
	public long installTime = 0L;
	public boolean locked = false;

	@Override
	public int compareTo(AppInfo other) {
		// Case is ignored, so "alpha" sorts before "Beta".
		return(appName.compareToIgnoreCase(other.appName));
	}
}
