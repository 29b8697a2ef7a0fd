/*
 * Robolectric tests for three flows: creating a pattern with its security answer, unlocking the
 * service's pattern overlay, and recovering a forgotten password. Strokes are sent to the real
 * LockPatternView through Support.draw, which numbers cells row * 3 + column. Lock tests either
 * store pattern 0, 1, 2 with question "Pet?" and answer "Rex" through Support.setPassword, or
 * reuse a pattern just made on the create screen. They then run the main looper for a while and
 * check whether the overlay is still shown.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

	@Before
	public void setUp() {
		// The app keeps the lock list, the top package and other values in static fields, so each
		// test starts from a cleared state.
		Support.reset();
	}

	private static Activity create() {
		// setup() takes the activity through to resumed and visible, so the pattern view has a
		// size and Support.draw can work out the cell centres from it.
		return(Robolectric.buildActivity(CreateGesturePasswordActivity.class).setup().get());
	}

	private static LockPatternView createView(Activity activity) {
		return((LockPatternView)activity.findViewById(R.id.create_pattern));
	}

	/** Raises the service's own pattern lock (command 5) and returns its window. */
	private static View raiseLock() throws Exception {
		// startService returns only after the service's app list has loaded, so the command below
		// acts on a ready service.
		AppLockService service = Support.startService();
		Support.command(service, AppLockService.createCommandIntent(service, 5));
		// Null here means no shown overlay holds the pattern view.
		return(Support.window(R.id.myview_id));
	}

	@Test
	public void createdPasswordUnlocksTheLockScreen() throws Exception {
		Activity activity = create();
		// The first stroke (0, 1, 2, 5, 8 is the top row, then down the right column) proposes the
		// pattern, and the identical second stroke confirms it.
		Support.draw(createView(activity), 0, 1, 2, 5, 8);
		Support.draw(createView(activity), 0, 1, 2, 5, 8);
		// The question and answer form appears only once the two strokes match, as the mismatch
		// case in the next test shows.
		assertTrue(activity.findViewById(R.id.create_qa_layout).isShown());
		((EditText)activity.findViewById(R.id.create_answer)).setText("Rex");
		activity.findViewById(R.id.create_save).performClick();
		assertTrue(PrefsStore.hasSecurityQA(activity));
		assertTrue(PrefsStore.isPattern(activity));
		assertEquals("Rex", PrefsStore.getSecurityAnswer(activity));
		// A successful save moves on to the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		View lock = raiseLock();
		assertNotNull(lock);
		// The overlay accepts the pattern just saved through the create screen, so both screens
		// use the same store.
		Support.draw((LockPatternView)lock.findViewById(R.id.myview_id), 0, 1, 2, 5, 8);
		// The looper is advanced 300 ms so any posted or delayed work after the stroke runs before
		// visibility is checked.
		Support.idle(300);
		assertFalse(lock.isShown());
	}

	@Test
	public void confirmingAnotherPatternStartsOver() {
		Activity activity = create();
		TextView hint = (TextView)activity.findViewById(R.id.create_hint);
		// After a single stroke the hint asks for confirmation.
		Support.draw(createView(activity), 0, 1, 2);
		assertEquals(activity.getString(R.string.create_confirm), hint.getText().toString());
		// A different second stroke (0, 4, 8 is the diagonal) shows the mismatch hint and keeps
		// the question form hidden.
		Support.draw(createView(activity), 0, 4, 8);
		assertEquals(activity.getString(R.string.create_mismatch), hint.getText().toString());
		assertFalse(activity.findViewById(R.id.create_qa_layout).isShown());

		// After a mismatch, creation starts over, so a fresh pair of matching strokes is needed to
		// reach the form.
		Support.draw(createView(activity), 6, 4, 2);
		Support.draw(createView(activity), 6, 4, 2);
		activity.findViewById(R.id.create_save).performClick();
		// Saving with an empty answer only shows a toast: nothing is stored and the activity stays
		// open.
		assertEquals(activity.getString(R.string.answer_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(PrefsStore.hasSecurityQA(activity));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void wrongPatternKeepsTheLockScreen() throws Exception {
		Support.setPassword(0, 1, 2);
		View lock = raiseLock();
		LockPatternView patternView = (LockPatternView)lock.findViewById(R.id.myview_id);
		// 0, 3, 6 is the left column, which differs from the stored top row, so the overlay must
		// stay up.
		Support.draw(patternView, 0, 3, 6);
		Support.idle(300);
		assertTrue(lock.isShown());
		Support.draw(patternView, 0, 1, 2);
		Support.idle(300);
		assertFalse(lock.isShown());
	}

	@Test
	public void forgottenPasswordAnsweredOpensInfo() throws Exception {
		Support.setPassword(0, 1, 2);
		View lock = raiseLock();
		// Tapping the forgot link both starts the recovery screen and, once the looper runs,
		// removes the overlay.
		lock.findViewById(R.id.forgot_text).performClick();
		Intent forgot = shadowOf(Support.context()).getNextStartedActivity();
		assertEquals(ForgetPasswordActivity.class.getName(), forgot.getComponent().getClassName());
		Support.idle(300);
		assertFalse(lock.isShown());

		// The activity is built with the intent the overlay sent, so it gets whatever extras that
		// intent carries.
		Activity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, forgot).setup().get();
		// The question shown is the one setPassword stored.
		assertEquals("Pet?", ((TextView)activity.findViewById(R.id.forget_question)).getText().toString());
		EditText answer = (EditText)activity.findViewById(R.id.forget_answer);
		answer.setText("Max");
		activity.findViewById(R.id.forget_ok).performClick();
		// A wrong answer shows a toast and leaves the screen open for another try.
		assertEquals(activity.getString(R.string.answer_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		answer.setText("Rex");
		activity.findViewById(R.id.forget_ok).performClick();
		Intent guide = shadowOf(activity).getNextStartedActivity();
		// The right answer starts the next screen with forget_password set to true.
		assertTrue(guide.getBooleanExtra("forget_password", false));

		Activity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		// Built with that flag, GuideActivity shows an InfoDialog at once.
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof InfoDialog && info.isShowing());
		shadowOf(Support.context()).clearStartedServices();
		assertNull(shadowOf(Support.context()).getNextStartedService());
		// The change-password button in the dialog leads back to the pattern creation screen.
		info.findViewById(R.id.info_change_password).performClick();
		assertEquals(CreateGesturePasswordActivity.class.getName(),
			shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());
	}
}
