/*
 * Robolectric tests for the app's entry points: the guide screen with and without a saved
 * password, the boot receiver, the ApplyOk screen and the throwable helper. Each test starts from
 * Support.reset. nextService pops the next service start recorded by the test application, so
 * successive calls read the starts in order.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import compat.throwable.ThrowableSuppressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Support.reset();
	}

	/**
	 * Each call removes the start it returns from the recorded queue.
	 */
	private static Intent nextService() {
		return(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void freshInstallOpensPasswordCreation() {
		// setup drives the activity through create, start and resume, so any redirect made in
		// those steps has happened before the assert.
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertTrue(guide.isFinishing());
		assertEquals(CreateGesturePasswordActivity.class.getName(),
			shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchWithPasswordShowsGuideAndRaisesOwnLock() {
		// Sets the pattern 0, 1, 2, the top row of the grid.
		Support.setPassword(0, 1, 2);
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertFalse(guide.isFinishing());
		assertTrue(guide.findViewById(R.id.layout_all).isShown());
		// Reads two starts in order: the first names AppLockService and the second carries command
		// 5.
		assertEquals(AppLockService.class.getName(), nextService().getComponent().getClassName());
		assertEquals(5, nextService().getIntExtra(AppLockService.commandExtra, 0));

		// A tap on the whole layout moves on to the main list.
		guide.findViewById(R.id.layout_all).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootBroadcastStartsService() throws Exception {
		// The system starts the receiver that the manifest names for the broadcast.
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(Support.context().getPackageName());
		// Instantiates the first receiver the package manager resolves for the boot action in this
		// package and calls it directly, as the system would.
		String receiver = Support.context().getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name;
		((BroadcastReceiver)Class.forName(receiver).newInstance()).onReceive(Support.context(), boot);
		Intent started = nextService();
		assertEquals(AppLockService.class.getName(), started.getComponent().getClassName());
		// A boot start must send command 1.
		assertEquals(1, started.getIntExtra(AppLockService.commandExtra, 0));
	}

	@Test
	public void applyOkOpensList() {
		Activity applyOk = Robolectric.buildActivity(ApplyOkActivity.class).setup().get();
		applyOk.findViewById(R.id.ok_btn).performClick();
		assertTrue(applyOk.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(applyOk).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void suppressedThrowableIsAttached() {
		Exception error = new Exception("main");
		Exception suppressed = new Exception("second");
		// The second exception must become the first suppressed entry of the first one.
		new ThrowableSuppressor().addSuppressed(error, suppressed);
		assertSame(suppressed, error.getSuppressed()[0]);
	}
}
