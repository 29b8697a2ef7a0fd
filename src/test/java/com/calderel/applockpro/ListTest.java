/*
 * Robolectric tests of the main app list and its menus, with four installed apps and a saved
 * pattern. openList starts the service, builds MainActivity and lets pending work run; shown reads
 * the app names in adapter order. The tests cover sorting and lock toggling, the stored lock list,
 * search, the usage access path, the menu and the rate dialog.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

	@Before
	public void setUp() throws Exception {
		Support.reset();
		Support.setPassword(0, 1, 2);
		// The names mix upper and lower case, so the expected orders show that sorting ignores
		// case, as AppInfo.compareTo does.
		Support.installApp("org.zeta", "Zeta");
		Support.installApp("org.alpha", "alpha");
		Support.installApp("org.mail", "Mail");
		Support.installApp("org.beta", "Beta");
	}

	/** The list as the user opens it, once the service has loaded the apps. */
	private static MainActivity openList() throws Exception {
		Support.startService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets queued work run before the list is read.
		Support.idle(10);
		return(activity);
	}

	private static List<String> shown(Activity activity) {
		ListAdapter adapter = ((ListView)activity.findViewById(R.id.main_app_list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for(int i = 0; i < adapter.getCount(); i++)
			names.add(((AppInfo)adapter.getItem(i)).appName);
		return(names);
	}

	@Test
	public void lockedAppsFirstThenByNameAndTapsToggleTheLock() throws Exception {
		PrefsStore.addToLockList(Support.context(), "org.zeta");
		MainActivity activity = openList();
		// Zeta is locked, so it comes first whatever its name; the others follow in
		// case-insensitive order: alpha, Beta, Mail.
		assertEquals(List.of("Zeta", "alpha", "Beta", "Mail"), shown(activity));

		ListView list = (ListView)activity.findViewById(R.id.main_app_list);
		// Position 1 is alpha, which this tap locks. The expected result, with only org.alpha
		// saved, means the second tap at position 0 still hits Zeta and unlocks it, so positions
		// do not shift between taps.
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(0);
		// Lock_List is read straight from the preference file, where the lock list is persisted.
		String kept = Support.context().getSharedPreferences("basic_preference", 0).getString("Lock_List", "");
		assertEquals("org.alpha", kept);
	}

	@Test
	public void lockListChangesBeforeItIsReadKeepTheSavedApps() {
		PrefsStore.addToLockList(Support.context(), "org.zeta");
		PrefsStore.addToLockList(Support.context(), "org.mail");
		// a new process holds nothing in memory until the list is read
		PrefsStore.getLockList(Support.context()).clear();
		PrefsStore.addToLockList(Support.context(), "org.beta");
		PrefsStore.getLockList(Support.context()).clear();
		PrefsStore.removeFromLockList(Support.context(), "org.mail");
		String kept = Support.context().getSharedPreferences("basic_preference", 0).getString("Lock_List", "");
		// Saved entries are joined by semicolons in no set order, so they are compared as a set:
		// zeta and beta remain and mail is gone.
		assertEquals(Set.of("org.zeta", "org.beta"), Set.of(kept.split(";")));
	}

	@Test
	public void searchFiltersByNameAndRestores() throws Exception {
		MainActivity activity = openList();
		EditText input = (EditText)activity.findViewById(R.id.main_searchInput);
		activity.findViewById(R.id.main_search_button).performClick();
		assertTrue(input.isShown());
		// Matching is a case-insensitive substring test: TA is in Beta and Zeta but not in alpha
		// or Mail, and the matches keep name order.
		input.setText("TA");
		assertEquals(List.of("Beta", "Zeta"), shown(activity));
		// Closing search hides the field and shows all four apps again.
		activity.findViewById(R.id.main_search_button).performClick();
		assertFalse(input.isShown());
		assertEquals(4, shown(activity).size());
	}

	@Test
	public void usageAccessOpenPathReachesTheList() throws Exception {
		// Without usage access, opening the list shows the dialog that leads to the system
		// setting.
		Support.setUsageAccess(AppOpsManager.MODE_IGNORED);
		MainActivity activity = openList();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The open button opens the usage access settings, shows the tip text in a separate
		// window, closes the list and sends the service command 8.
		dialog.getWindow().findViewById(R.id.open).performClick();
		Support.idle(0);
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		String tip = activity.getString(R.string.usage_access_tip);
		assertTrue(Support.windows().stream().anyMatch(v -> v instanceof TextView && tip.equals(((TextView)v).getText().toString())));
		assertTrue(activity.isFinishing());
		List<Intent> started = shadowOf(Support.context()).getAllStartedServices();
		// The command is taken from the last service start, so earlier starts, such as the one
		// from openList, do not matter.
		Intent command = started.get(started.size() - 1);
		assertEquals(8, command.getIntExtra(AppLockService.commandExtra, 0));

		AppLockService service = Support.startService();
		// The command is fed into a started service by hand, so the test can watch what the
		// service does over time.
		Support.command(service, command);
		Support.idle(1000);
		// After this idle time with access still missing, nothing has been launched.
		assertEquals(null, shadowOf(Support.context()).getNextStartedActivity());
		Support.setUsageAccess(AppOpsManager.MODE_ALLOWED);
		// Once access is granted, the service brings back the main list within the next idle
		// period.
		Support.idle(200);
		assertEquals(MainActivity.class.getName(), shadowOf(Support.context()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOpensScreensAndFeedbackMail() throws Exception {
		MainActivity activity = openList();
		// Opens the popup menu directly, anchored on the guide button, then drives its click
		// listener with each item in turn.
		activity.onPopupMainMenu(activity.findViewById(R.id.main_guide_button));
		ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
		MenuItem bg = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.main_menu_bg);
		// The background item must open SelectLockBgActivity and the info item must show an
		// InfoDialog.
		menu.getOnMenuItemClickListener().onMenuItemClick(bg);
		assertEquals(SelectLockBgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.main_menu_info));
		assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
		menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.main_menu_feedback));
		AlertDialog feedback = (AlertDialog)ShadowDialog.getLatestDialog();
		// Confirming the feedback dialog must start a mailto send intent and close the dialog.
		feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Support.idle(0);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		assertFalse(feedback.isShowing());
	}

	@Test
	public void rateDialogNoThanksStopsPrompting() throws Exception {
		MainActivity activity = openList();
		// Dialog id 1000 is the rate prompt, whose negative button reads Later.
		activity.showDialog(1000);
		AlertDialog rate = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Later", rate.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The positive button stores Prompt_Rate as false. The assert reads it with a default of
		// true, so a missing key would fail.
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Support.idle(0);
		assertFalse(Support.context().getSharedPreferences("basic_preference", 0).getBoolean("Prompt_Rate", true));
	}
}
