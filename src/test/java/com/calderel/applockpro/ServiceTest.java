/*
 * Robolectric tests of AppLockService: which app on top raises which lock window, the relock
 * interval, screen off and on, the PIN lock, the on/off switch and the chosen background. setUp
 * stores pattern 0, 1, 2, installs two launcher apps and locks only org.bank, so org.news serves
 * as an unlocked app to switch to. The service is built directly rather than started by the
 * system. When a screen or broadcast starts it with a new command, that command is only recorded,
 * so forwardCommand replays the latest one into onStartCommand. Apps reach the top through
 * Support.toTop, which adds usage stats and lets the service poll.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Before
	public void setUp() {
		Support.reset();
		Support.setPassword(0, 1, 2);
		// Both apps are registered as launcher activities, so the service's app list finds them.
		Support.installApp("org.bank", "Bank");
		Support.installApp("org.news", "News");
		PrefsStore.addToLockList(Support.context(), "org.bank");
	}

	private static Activity settings() {
		return(Robolectric.buildActivity(SettingsActivity.class).setup().get());
	}

	/** Hands the service the command that the last start sent it. */
	private static void forwardCommand(AppLockService service) {
		// The last entry is the most recent start. An empty list makes get(-1) throw, so some code
		// under test must have started the service first.
		List<Intent> started = shadowOf(Support.context()).getAllStartedServices();
		Support.command(service, started.get(started.size() - 1));
	}

	@Test
	public void lockedAppOnTopRaisesThePatternLock() throws Exception {
		AppLockService service = Support.startService();
		// The service posts a foreground notification as soon as it is created.
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		Support.toTop("org.news");
		// org.news is not on the lock list, so no overlay appears.
		assertNull(Support.window(R.id.myview_id));
		Support.toTop("org.bank");
		assertNotNull(Support.window(R.id.myview_id));
		// With a pattern set, the locked app gets the pattern overlay and not the PIN one.
		assertNull(Support.window(R.id.pin_input));
	}

	@Test
	public void relockWaitsForTheChosenInterval() throws Exception {
		Activity activity = settings();
		((Spinner)activity.findViewById(R.id.settings_relock)).setSelection(1);
		Support.idle(0);
		assertEquals(30000L, PrefsStore.getLockAgainWaitSeconds(activity));

		AppLockService service = Support.startService();
		Support.toTop("org.bank");
		View lock = Support.window(R.id.myview_id);
		// Unlocking with the stored pattern and then moving to another app hides the overlay.
		Support.draw((LockPatternView)lock.findViewById(R.id.myview_id), 0, 1, 2);
		Support.toTop("org.news");
		assertFalse(lock.isShown());
		// the service times the relock on the wall clock: the user left the bank 20 s ago
		service.lastLockTimes.put("org.bank", System.currentTimeMillis() - 20000);
		// 20 s since the last unlock is under the 30000 interval, so returning to the bank does
		// not relock.
		Support.toTop("org.bank");
		assertFalse(lock.isShown());
		Support.toTop("org.news");
		// Backdating to 31 s before now passes the interval, so the next return to the bank shows
		// the lock again.
		service.lastLockTimes.put("org.bank", System.currentTimeMillis() - 31000);
		Support.toTop("org.bank");
		assertTrue(lock.isShown());
	}

	@Test
	public void screenOffAndOnLocksTheAppLeftOnTop() throws Exception {
		AppLockService service = Support.startService();
		Support.toTop("org.bank");
		View lock = Support.window(R.id.myview_id);
		Support.draw((LockPatternView)lock.findViewById(R.id.myview_id), 0, 1, 2);
		// 400 ms of looper time lets the overlay close after the correct stroke.
		Support.idle(400);
		assertFalse(lock.isShown());
		// The screen broadcasts make the app start the service with a command. The command is
		// forwarded by hand, and the bank, still on top, is locked again.
		Support.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Support.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Support.idle(0);
		forwardCommand(service);
		Support.idle(400);
		assertTrue(lock.isShown());
	}

	@Test
	public void pinLockTakesOnlyThePinSetInSettings() throws Exception {
		Activity activity = settings();
		activity.findViewById(R.id.settings_pin).performClick();
		AlertDialog ask = (AlertDialog)ShadowDialog.getLatestDialog();
		// Confirming the PIN dialog with nothing entered shows a toast and keeps pattern mode.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Support.idle(0);
		assertEquals(activity.getString(R.string.pin_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(PrefsStore.isPattern(activity));

		activity.findViewById(R.id.settings_pin).performClick();
		ask = (AlertDialog)ShadowDialog.getLatestDialog();
		((EditText)((ViewGroup)ask.findViewById(android.R.id.custom)).getChildAt(0)).setText("1234");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Support.idle(0);
		// Saving a non-empty PIN switches the lock type away from pattern.
		assertFalse(PrefsStore.isPattern(activity));

		Support.startService();
		Support.toTop("org.bank");
		// In PIN mode the service raises the PIN overlay for the locked app.
		View lock = Support.window(R.id.pin_input);
		EditText pin = (EditText)lock.findViewById(R.id.pin_input);
		pin.setText("4321");
		lock.findViewById(R.id.pin_ok).performClick();
		// A wrong PIN keeps the overlay up, clears the field and shows the wrong-PIN message.
		assertTrue(lock.isShown());
		assertEquals("", pin.getText().toString());
		assertEquals(activity.getString(R.string.pin_wrong), ((TextView)lock.findViewById(R.id.pin_message)).getText().toString());
		pin.setText("1234");
		lock.findViewById(R.id.pin_ok).performClick();
		Support.idle(0);
		// The PIN set in settings closes the overlay.
		assertFalse(lock.isShown());
	}

	@Test
	public void switchingTheLockOffStopsTheChecks() throws Exception {
		AppLockService service = Support.startService();
		Activity activity = settings();
		CheckBox lockOn = (CheckBox)activity.findViewById(R.id.settings_lock_on);
		// Unchecking turns the lock off in preferences. The service learns of it only through the
		// forwarded command.
		lockOn.performClick();
		assertFalse(PrefsStore.isLockOn(activity));
		forwardCommand(service);
		Support.idle(400);
		Support.toTop("org.bank");
		// With the lock off, the locked app comes to the top without an overlay.
		assertNull(Support.window(R.id.myview_id));

		lockOn.performClick();
		forwardCommand(service);
		Support.toTop("org.bank");
		// Checking the box again and forwarding that command brings the checks back.
		assertNotNull(Support.window(R.id.myview_id));
	}

	@Test
	public void chosenBackgroundShowsOnTheLockScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(SelectLockBgActivity.class).setup().get();
		GridView grid = (GridView)activity.findViewById(R.id.select_bg_grid);
		// Grid positions start at 0 but the stored index starts at 1: position 9 becomes 10, which
		// picks lock_screen_style_bg10.
		shadowOf(grid).performItemClick(9);
		assertEquals(10, PrefsStore.getLockScreenIndex(activity));
		assertTrue(activity.isFinishing());

		AppLockService service = Support.startService();
		Support.command(service, AppLockService.createCommandIntent(service, 5));
		View lock = Support.window(R.id.myview_id);
		// The overlay's background is built from the drawable for the stored index.
		assertEquals(R.drawable.lock_screen_style_bg10, shadowOf(lock.getBackground()).getCreatedFromResId());
	}
}
