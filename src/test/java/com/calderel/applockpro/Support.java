/*
 * Static helpers that fake the device around the app under Robolectric: installed launcher apps,
 * the app on top through usage stats, overlay windows held by the window manager shadow, and
 * finger strokes on LockPatternView. Tests call reset first. command, toTop and draw each finish
 * by running the main looper, so the service's polling and handlers have acted before a test
 * asserts. Time is mixed: looper time is advanced by idle, while the top-app choice and relock
 * timing read the wall clock.
 */
package com.calderel.applockpro;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the device's apps, the app on top, windows and finger strokes. */
class Support {

	static Application context() {
		return(RuntimeEnvironment.getApplication());
	}

	/** Clears what the app keeps in static fields between the tests of one run. */
	static void reset() {
		// The lock list is cleared in place on the collection that getLockList returns.
		PrefsStore.getLockList(context()).clear();
		PrefsStore.setLockAgainWaitSeconds(context(), 500);
		// Clears every value in the basic_preference file in one commit.
		context().getSharedPreferences("basic_preference", 0).edit().clear().commit();
		AppLockService.topPackage = "";
		AppLockService.lockedAppIcon = null;
		GuideActivity.startEnabled = true;
		// Usage access is granted so the service can read the usage stats that toTop adds.
		setUsageAccess(AppOpsManager.MODE_ALLOWED);
	}

	static void setUsageAccess(int mode) {
		shadowOf((AppOpsManager)context().getSystemService(Context.APP_OPS_SERVICE))
			.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context().getApplicationInfo().uid, context().getPackageName(), mode);
	}

	static void setPassword(Integer... cells) {
		// The pattern is saved through the app's own manager. The question and answer are the ones
		// the recovery tests expect.
		App.getInstance().getManager().savePattern(pattern(cells));
		PrefsStore.setSecurityQuestion(context(), "Pet?");
		PrefsStore.setSecurityAnswer(context(), "Rex");
		PrefsStore.setHasSecurityQA(context(), true);
	}

	static List<LockPatternView.Cell> pattern(Integer... cells) {
		LockPatternView.Cell[] result = new LockPatternView.Cell[cells.length];
		for(int i = 0; i < cells.length; i++)
			result[i] = new LockPatternView.Cell(cells[i] / 3, cells[i] % 3);
		return(Arrays.asList(result));
	}

	static void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The package is installed, and a launcher ResolveInfo carrying the label is added so that
		// launcher intent queries list the app.
		shadowOf(context().getPackageManager()).installPackage(info);
		ResolveInfo resolve = new ResolveInfo();
		resolve.nonLocalizedLabel = label;
		resolve.activityInfo = new ActivityInfo();
		resolve.activityInfo.packageName = packageName;
		resolve.activityInfo.name = packageName + ".Main";
		resolve.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(
			new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
	}

	/** The service as the app starts it, with its app list loaded. */
	static AppLockService startService() throws InterruptedException {
		AppLockService service = Robolectric.buildService(AppLockService.class).create().get();
		// The service loads its app list on a background thread, and joining it keeps later checks
		// from racing that load.
		service.loadAppsThread.join();
		return(service);
	}

	static void command(AppLockService service, Intent intent) {
		// Flags 0 and start id 1. idle(0) then runs what the command posted.
		service.onStartCommand(intent, 0, 1);
		idle(0);
	}

	/** Brings an app to the top and lets the service poll. */
	static void toTop(String packageName) throws InterruptedException {
		// Sleeping 2 ms also keeps two calls in a row from getting the same millisecond, which
		// would tie the two apps.
		Thread.sleep(2); // the service takes the app with the latest wall-clock use as the top one
		long now = System.currentTimeMillis();
		shadowOf((UsageStatsManager)context().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
			UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
				.setPackageName(packageName).setFirstTimeStamp(now).setLastTimeStamp(now).setLastTimeUsed(now).build());
		// 400 ms of looper time gives the service time to poll and act on the new top app.
		idle(400);
	}

	static void idle(long millis) {
		// Runs every main-looper task due within the given time. With 0, only tasks already due
		// run.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	static List<View> windows() {
		ShadowWindowManagerImpl manager = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
		return(manager.getViews());
	}

	/** The shown overlay window that holds the view with this id, or null. */
	static View window(int id) {
		// Overlays still held by the window manager but hidden are skipped, and the first shown
		// match wins.
		for(View view : windows())
			if(view.findViewById(id) != null && view.isShown())
				return(view);
		return(null);
	}

	/** Draws the cells, numbered row * 3 + column, with one finger stroke. */
	static void draw(LockPatternView view, Integer... cells) {
		long time = SystemClock.uptimeMillis();
		// Cells are a third of the shorter side. On a 900 x 1200 view each is 300, and cell 5 is
		// touched at (750, 450).
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		// The loop runs one more time than there are cells: DOWN on the first cell, MOVE on each
		// later one, and UP on the last cell again. One cell gives DOWN then UP, and no cells
		// makes cells[-1] throw.
		for(int i = 0; i <= cells.length; i++) {
			int index = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(time, time, action, (index % 3 + 0.5f) * cell, (index / 3 + 0.5f) * cell, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// The looper runs so that any work the view posted after the stroke takes effect.
		idle(0);
	}
}
