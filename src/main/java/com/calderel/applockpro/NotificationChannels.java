package com.calderel.applockpro;

import android.app.NotificationChannel;

public class NotificationChannels {
	public static NotificationChannel create(String id, String name, int importance) {
		return(new NotificationChannel(id, name, importance));
	}
}
