/*
 * Keeps a foreground notification and, while the screen is on, polls every 200 ms through the
 * handler. Each poll finds the most recently used app from usage stats; if that app is in the
 * stored lock list, it shows LockOverlay or RecentAppsMonitor, depending on PrefsStore.isPattern.
 * Integer commands arrive through onStartCommand, built by createCommandIntent or
 * startLockService. They start, stop or restart polling, show an overlay directly, reload the
 * launcher app list into App.installedApps, or begin a usage-access poll. lastLockTimes holds
 * per-package times that decide when a locked app asks again; the screen receiver clears it on
 * screen-off. onCreate builds the overlays, map and receivers that the polling relies on.
 */
package com.calderel.applockpro;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

//프로그람이 최근사용한 Apps를 기동시킬 때,
//패스워드입력창을 그 우에 씌운다.
public class AppLockService extends Service {
	
	/**
	 * Null while no foreground notification exists; updateNotification reuses it to change only
	 * the text and otherwise builds a new one.
	 */
	private Notification foregroundNotification = null;
	
	private LockOverlay lockOverlay = null;
	private RecentAppsMonitor recentAppsMonitor = null;
	private ActivityManager activityManager = null;
	
	/**
	 * Maps package name to a Long time in milliseconds, written when an app is first locked and
	 * when the user leaves a locked app.
	 */
	public Map lastLockTimes = null;
	
	private final int MSG_LOCK_CHECK = 1001;
	
	private Context serviceContext = null;
	
	/**
	 * Polling reschedules itself only while this is true, so setting it false stops the chain
	 * after the next poll.
	 */
	private boolean screenOn = true;
	public static String commandExtra = "command";
	
	private ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver();

	//service가동명령을 담은 Intent 를 창조한다.
	public static Intent createCommandIntent(Context context, int command) {
		// Builds the same intent as startLockService but returns it instead of starting the
		// service.
		Intent intent = new Intent(context, AppLockService.class);
		intent.putExtra(commandExtra, command);
		return(intent);
	}
	
	//현재 화면우에 내려놓여진 프로그람이름을 돌려준다.
	private String queryTopPackage(ActivityManager am) {
		// Reads usage stats for the last 60 seconds (1000*60 ms) and sorts them by last-used time
		// in a TreeMap, so lastKey gives the most recent app; entries with equal times overwrite
		// each other.
		UsageStatsManager usm = (UsageStatsManager)serviceContext.getSystemService(Context.USAGE_STATS_SERVICE);
		long time = System.currentTimeMillis();
		List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000*60, time);
		String packageName = "";
		if(appList != null){
			TreeMap statsByLastUse = new TreeMap();
			for(UsageStats usageStats : appList){
				statsByLastUse.put(usageStats.getLastTimeUsed(), usageStats);
			}
			if(!statsByLastUse.isEmpty()){
				packageName = ((UsageStats)statsByLastUse.get(statsByLastUse.lastKey())).getPackageName();
				// Any package whose lowercased name begins with installerPackage is reported as
				// installerPackage itself, e.g. "com.android.packageinstaller.x" becomes
				// "com.android.packageinstaller".
				if(packageName.toLowerCase().startsWith(installerPackage)){
					packageName = installerPackage;
				}
			}
		}
		// Empty when no app was used in the window, which shouldLock treats as nothing to lock.
		return(packageName);
	}
	
	/**
	 * Static last-seen top package; the screen-off handler resets it to "" so the next poll counts
	 * as a change.
	 */
	public static String topPackage = "";
	public static String installerPackage = "com.android.packageinstaller";
	
	//잠그기하려는지 검사한다.
	public boolean shouldLock() {
		// No new lock is raised while either overlay is already up or before onCreate has created
		// them.
		if(lockOverlay == null || recentAppsMonitor == null ||
			lockOverlay.isShown() || recentAppsMonitor.isShown())
			return(false);
		
		String appPackageName = queryTopPackage(activityManager);
		if(appPackageName == null || appPackageName.isEmpty()) {
			LogUtil.log("Top is empty");
			return(false);
		}
		
		//자체프로그람이름을 체차서 검출되었으면 현시하지 않는다.
		if(appPackageName.equalsIgnoreCase(packageName))
			return(false);
		
		//배경작업이 변하였는가 검사한다.
		boolean topChanged = false;
		
		// On a switch, the app being left gets its time refreshed only if it was locked before, so
		// the re-lock interval counts from when the user left it, e.g. leaving at 1000 and
		// returning at 5000 gives interval 4000.
		if(!topPackage.equalsIgnoreCase(appPackageName)) {
			if(lastLockTimes.containsKey(topPackage))
				//마지막검사시간을 돌린다.
				lastLockTimes.put(topPackage, System.currentTimeMillis());
			topPackage = appPackageName;
			LogUtil.log("Top:" + topPackage);
			topChanged = true;
		}
		
		// The lock list is read from preferences on every poll, so changes apply without
		// restarting the service.
		Set runningLockApps = PrefsStore.getLockList(this);
		if(runningLockApps == null)
			return(false);
		
		//고정프로그람들 중에서 검사한다.
		if(!runningLockApps.contains(appPackageName))
			return(false);
		
		//고정된 프로그람인 경우 lock을 고려한다.
		
		if(topChanged) {
			// First launch of a locked app since the map was cleared (service start or screen-off)
			// always locks.
			if(!lastLockTimes.containsKey(appPackageName)) {
				//잠그지(pwd input)전에 고정된 프로그람을 처음으로 달릴 때
				LogUtil.log("Lock:" + appPackageName + "-" + System.currentTimeMillis());
				lastLockTimes.put(appPackageName, System.currentTimeMillis());
				lockedAppIcon = LockHelper.getAppIcon(getApplicationContext(), appPackageName);
				return(true);
			}
			// The stored time is the lock time or the last time the user left the app, and the
			// difference is compared directly with PrefsStore.getLockAgainWaitSeconds(this).
			long interval = System.currentTimeMillis() - (Long)lastLockTimes.get(appPackageName);
			if(interval > PrefsStore.getLockAgainWaitSeconds(this)) {
				LogUtil.log("Re Lock:" + appPackageName + "- interval:" + interval);
				lockedAppIcon = LockHelper.getAppIcon(getApplicationContext(), appPackageName);
				return(true);
			} else
				LogUtil.log("Not to the time, not lock, interval=" + interval);
		}
		return(false);
	}
	
	private String packageName = "";
	
	/**
	 * With a notification already up, only its text changes and startForeground reposts it under
	 * id 132134; otherwise a new one is built to suit the SDK level.
	 */
	public void updateNotification(String contentText) {
		if(foregroundNotification != null) {
			foregroundNotification.contentView.setTextViewText(R.id.notification_txt, contentText);
			startForeground(132134, foregroundNotification);
		} else {
			if(Build.VERSION.SDK_INT < 26)
				showLegacyNotification(contentText);
			else
				showChannelNotification(contentText);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		serviceContext = this;
		
		// On API 26+ the service must post a foreground notification right away; below that, one
		// is shown only when command 3 arrives.
		if(Build.VERSION.SDK_INT >= 26)
			updateNotification(getString(R.string.app_name) + " : ON");
		
		// The thread is started once here; command 7 later calls run directly.
		loadAppsThread.start();
		
		activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		
		packageName = getPackageName();
		lastLockTimes = new HashMap();
		
		//시스테멑 메쎄지 수신자 등록
		lockOverlay = new LockOverlay(this);
		recentAppsMonitor = new RecentAppsMonitor(this);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// On API 34+ a receiver must declare an exported flag; EXPORTED lets the system's
		// broadcasts reach it.
		if(Build.VERSION.SDK_INT >= 34)
			registerReceiver(homeKeyReceiver, intentFilter, Context.RECEIVER_EXPORTED);
		else
			registerReceiver(homeKeyReceiver, intentFilter);
		
		installSupervisor();
		
		IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		if(Build.VERSION.SDK_INT >= 34)
			registerReceiver(screenStateReceiver, screenStateFilter, Context.RECEIVER_EXPORTED);
		else
			registerReceiver(screenStateReceiver, screenStateFilter);
		
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Polling starts at once only if the screen is interactive and locking is on; otherwise it
		// waits for a command.
		if(powerManager.isInteractive() && PrefsStore.isLockOn(this)) {
			handler.sendEmptyMessageDelayed(MSG_LOCK_CHECK, 200L);
			screenOn = true;
		}
		
		LogUtil.log("service onCreate");
	}
	
	private void stopForegroundNotification() {
		stopForeground(true);
		foregroundNotification = null;
	}
	
	private int count = 0;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent comes when the system restarts this sticky service; there is no command to
		// act on.
		if(intent == null)
			return(Service.START_STICKY);
		
		// Default 0 matches no case, so an intent without the extra does nothing.
		int command = intent.getIntExtra(commandExtra, 0);
		LogUtil.log("onStartCommand, command is " + command);
		switch(command) {
			case 1:
			case 2:
				//화면이 켜졌을 때 검사를 다시 시작한다.
				if(PrefsStore.isLockOn(this)) {
					screenOn = true;
					// Removing pending checks first keeps exactly one polling chain running.
					handler.removeMessages(MSG_LOCK_CHECK);
					handler.sendEmptyMessageDelayed(MSG_LOCK_CHECK, 200L);
				}
				break;
			case 3:
				//잠그기 service 기동
				screenOn = true;
				handler.removeMessages(MSG_LOCK_CHECK);
				handler.sendEmptyMessageDelayed(MSG_LOCK_CHECK, 200L);
				updateNotification(getString(R.string.app_name) + " : ON");
				break;
			case 4:
				//검사를 멈추고 Notification을 없앤다.
				screenOn = false;
				stopForegroundNotification();
				break;
			case 5:
				if(lockOverlay != null)
					lockOverlay.show(true);
				break;
			case 6:
				if(recentAppsMonitor != null)
					recentAppsMonitor.show(true);
				break;
			case 7:
				//프로그람목록을 다시 읽는다.
				try {
					// run executes on the calling thread here, not a new one; appListReady makes
					// it return at once if a load is still in progress.
					loadAppsThread.run();
				} catch(Throwable e) {
					e.printStackTrace();
				}
				break;
			case 8:
				//권한검사를 시작한다.
				count = 0;
				handler.sendEmptyMessage(MSG_PERMISSION_CHECK);
				break;
		}
		return(Service.START_STICKY);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return(null);
	}
	
	private class ScreenStateReceiver extends BroadcastReceiver {
		
		private String action = null;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-off clears every unlock time and the top app, so each locked app asks again
			// once the screen is back on.
			this.action = intent.getAction();
			LogUtil.log("ScreenStateReceiver-" + this.action);
			if(Intent.ACTION_SCREEN_OFF.equals(this.action)) {
				//화면이 꺼지면 모든 고정프로그람들이 다시 잠궈지도록 한다. 
				screenOn = false;
				lastLockTimes.clear();
				topPackage = "";
			} else if(Intent.ACTION_SCREEN_ON.equals(this.action))
				// This service is running and may be out of the foreground, so it is started plainly.
				context.startService(createCommandIntent(context, 2));
		}
	}
	
	/**
	 * On a Home press, both overlays are hidden, and the home screen is opened if either still
	 * reports being shown afterwards.
	 */
	private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		
		final String reasonKey = "reason";
		final String homeKeyReason = "homekey";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.log("HomeKeyReceiver-" + action);
			if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				if(reason != null && reason.equals(homeKeyReason)) {
					if(lockOverlay != null) {
						lockOverlay.hide();
						if(lockOverlay.isShown())
							goToHomeScreen(); //홈쓰크린을 보시한다.
					}
					if(recentAppsMonitor != null) {
						recentAppsMonitor.hide();
						if(recentAppsMonitor.isShown())
							goToHomeScreen();
					}
				}
			}
		}
	};
	
	/**
	 * Static; it is checked and cleared under the class lock, so only one load runs at a time.
	 */
	public static boolean appListReady = true;
	/**
	 * Collects every launcher activity, so a package with several launcher activities is added
	 * once for each; installTime keeps its default when the package info lookup fails.
	 */
	public Thread loadAppsThread = new Thread() {
		
		@Override
		public void run() {
			// The check and clear happen together under the class lock, so two callers cannot both
			// start a load.
			synchronized(AppLockService.class) {
				if(!appListReady)
					return;
				appListReady = false;
			}
			LogUtil.log("LoadAppThread start");
			try {
				// The shared list is cleared first, so readers see it empty or partial until the
				// loop ends.
				App.getInstance().installedApps.clear();
				PackageManager pm = getPackageManager();
				Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
				appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				List appInfos = pm.queryIntentActivities(appIntent, PackageManager.MATCH_ALL);
				Iterator ite = appInfos.iterator();
				while(ite.hasNext()) {
					ResolveInfo info = (ResolveInfo)ite.next();
					AppInfo appInfo = new AppInfo();
					appInfo.appName = info.loadLabel(pm).toString();
					appInfo.packageName = info.activityInfo.packageName;
					appInfo.icon = info.loadIcon(pm);

					PackageInfo pi = null;
					try {
						pi = pm.getPackageInfo(appInfo.packageName, 0);
					} catch(Exception e) {}
					if(pi != null)
						appInfo.installTime = pi.firstInstallTime;
					App.getInstance().installedApps.add(appInfo);
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
			// Reset even after a failure so later reload commands can run.
			appListReady = true;
			LogUtil.log("LoadAppThread end");
		}
	};
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			//메쎄지가 정지되지 않았을 때마다 계속해서 보낸다.
			switch(msg.what) {
				case MSG_LOCK_CHECK:
					// The pattern setting picks LockOverlay; any other setting uses
					// RecentAppsMonitor.
					if(shouldLock())
						if(PrefsStore.isPattern(serviceContext)) {
							if(lockOverlay != null)
								lockOverlay.show(false);
						} else if(recentAppsMonitor != null)
							recentAppsMonitor.show(false);
					if(screenOn)
						//200ms 에 한번 검사한다.
						handler.sendEmptyMessageDelayed(MSG_LOCK_CHECK, 200L);
					break;
			    case MSG_PERMISSION_CHECK:
					try {
						// Usage-access polling runs only above API 21; on lower levels the message
						// is ignored.
						if(Build.VERSION.SDK_INT > 21) {
							String msgStr = "";
							if(LockHelper.needUsageAccess(serviceContext.getApplicationContext())) {
								// Retries every 100 ms up to MAX_COUNT times, which is about 60
								// seconds at 600 tries. Each check command starts the count again.
								if(count < MAX_COUNT) {
									handler.sendEmptyMessageDelayed(MSG_PERMISSION_CHECK, 100L);
									count++;
									return;
								}
								msgStr = "Count done!";
							} else {
								// Once usage access is granted, MainActivity is opened; NEW_TASK
								// is needed because the start comes from a service.
								Intent intent = new Intent(AppLockService.this, MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								MainActivity.active = false;
								msgStr = "Has permission - start activity";
							}
							LogUtil.log(msgStr);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
			}
		};
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping all pending messages ends both the lock polling and the permission retries.
		handler.removeCallbacksAndMessages(null);
		if(lockOverlay != null) {
			lockOverlay.release();
			lockOverlay = null;
		}
		
		if(screenStateReceiver != null)
			unregisterReceiver(screenStateReceiver);
		
		if(homeKeyReceiver != null)
			unregisterReceiver(homeKeyReceiver);
		
		LogUtil.log("service onDestroy");
	}
	
	private void goToHomeScreen() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		serviceContext.startActivity(i);
	}
	
	/**
	 * Static icon of the app most recently chosen for locking, set in shouldLock just before it
	 * returns true.
	 */
	public static Drawable lockedAppIcon = null;

	//새로운 알림 Channel Notification을 현시한다.
	private void showChannelNotification(String contentText) {
		if(foregroundNotification != null) {
			stopForegroundNotification();
			foregroundNotification = null;
		}
		// Creating a channel with an existing id does not make a second channel, so calling this
		// on each notification update is harmless.
		NotificationChannel notificationChannel = new NotificationChannel("applock.service", "Channel AppLock", NotificationManager.IMPORTANCE_HIGH);
		notificationChannel.enableLights(true);
		notificationChannel.setLightColor(Color.BLUE);
		notificationChannel.setShowBadge(true);
		notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
		
		//현재의 Notification에 띄운다.
		Intent newIntent = new Intent(this, GuideActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// FLAG_IMMUTABLE is required for PendingIntents on API 31 and above.
		PendingIntent intent = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
		RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.applock_top_notification);
		remoteViews.setTextViewText(R.id.notification_txt, contentText);
		foregroundNotification = new Notification.Builder(this).setChannelId("applock.service")
			.setOnlyAlertOnce(true).setSmallIcon(R.drawable.noti_icon).setContentIntent(intent)
			.setCustomContentView(remoteViews).setOngoing(true).build();
		// FLAG_NO_CLEAR keeps the user from swiping the notification away.
		foregroundNotification.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(132134, foregroundNotification);
	}
	
	//기존의 Notification을 현시한다.
	private void showLegacyNotification(String contentText) {
		if(foregroundNotification != null) {
			stopForegroundNotification();
			foregroundNotification = null;
		}
		Intent newIntent = new Intent(this, MainActivity.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
		RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.applock_top_notification);
		remoteViews.setTextViewText(R.id.notification_txt, contentText);
		// Pre-26 path that uses the old Notification constructor and fields, since channels do not
		// exist there.
		foregroundNotification = new Notification(R.drawable.noti_icon, contentText, System.currentTimeMillis());
		foregroundNotification.contentView = remoteViews;
		foregroundNotification.contentIntent = pendingIntent;
		foregroundNotification.flags |= Notification.FLAG_NO_CLEAR;
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE))
			.notify(132134, foregroundNotification);
		startForeground(132134, foregroundNotification);
	}
	
	//supervisor 실행파일을 설치하고 실행한다.
	private void installSupervisor() {
		// The binary is copied from assets and made executable only when missing, but it is run on
		// every service creation.
		String supervisorPath = this.getFilesDir() + "/supervisor";
		
		if(!(new File(supervisorPath)).exists()) {
			ShellHelper.copyAsset(this, "supervisor", supervisorPath);
			ShellHelper.exec("chmod 755 " + supervisorPath);
		}
		ShellHelper.exec(supervisorPath);
	}
	
	public static void startLockService(Context context, int command) {
		Intent intent = new Intent(context, AppLockService.class);
		intent.putExtra(commandExtra, command);
		LockHelper.startServiceCompat(context, intent);
	}
	
	private final int MSG_PERMISSION_CHECK = 1002;
	/**
	 * 600 tries at 100 ms each.
	 */
	private final int MAX_COUNT = 300 * 2;
}
