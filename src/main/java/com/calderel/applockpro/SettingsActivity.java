/*
 * Binds three controls to PrefsStore. A checkbox saves the lock switch and sends AppLockService
 * command 3 to turn locking on or 4 to turn it off. A spinner maps its positions to INTERVALS, and
 * a radio group chooses pattern or PIN. Picking PIN while pattern is the saved type goes through
 * askPin. After that dialog closes, the radio group is reset from the saved type.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Lock on or off, the relock interval, and pattern or PIN.
 */
public class SettingsActivity extends Activity {

	// Relock intervals in milliseconds, in the order of R.array.relock_intervals.
	private static final long[] INTERVALS = {500L, 30000L, 60000L, 300000L};

	private RadioGroup lockType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		CheckBox lockOn = (CheckBox)findViewById(R.id.settings_lock_on);
		lockOn.setChecked(PrefsStore.isLockOn(this));
		lockOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				PrefsStore.setLockOn(SettingsActivity.this, checked);
				AppLockService.startLockService(SettingsActivity.this, checked ? 3 : 4);
			}
		});

		Spinner relock = (Spinner)findViewById(R.id.settings_relock);
		// The saved value is matched against INTERVALS to preselect the spinner; a value not in
		// the table leaves the spinner at its default position.
		long current = PrefsStore.getLockAgainWaitSeconds(this);
		for(int i = 0; i < INTERVALS.length; i++)
			if(INTERVALS[i] == current)
				relock.setSelection(i);
		// The position indexes INTERVALS directly, so the spinner's array must list these four
		// values in the same order. Position 2 saves 60000, one minute.
		relock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				PrefsStore.setLockAgainWaitSeconds(SettingsActivity.this, INTERVALS[position]);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}
		});

		lockType = (RadioGroup)findViewById(R.id.settings_lock_type);
		showLockType();
		lockType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing pattern saves the flag at once. Choosing PIN when PIN is already the
				// saved type does nothing, and this is what keeps the check made by showLockType
				// from reopening the dialog.
				if(checkedId == R.id.settings_pattern)
					PrefsStore.setIsPattern(SettingsActivity.this, true);
				else if(checkedId == R.id.settings_pin && PrefsStore.isPattern(SettingsActivity.this))
					askPin();
			}
		});
	}

	private void showLockType() {
		lockType.check(PrefsStore.isPattern(this) ? R.id.settings_pattern : R.id.settings_pin);
	}

	//PIN을 물어 보관하고, 비였거나 취소되면 이전 방식으로 돌아간다.
	private void askPin() {
		// Numeric password input, so the keyboard offers digits and the text is masked.
		final EditText pinInput = new EditText(this);
		pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
			.setTitle(R.string.pin_hint)
			.setView(pinInput)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty PIN is refused with a toast and nothing is saved. The dialog still
					// closes, and the dismiss listener sets the radio group back to pattern.
					String pin = pinInput.getText().toString();
					if(pin.isEmpty()) {
						Toast.makeText(SettingsActivity.this, R.string.pin_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					// The PIN is stored before the type switches to PIN, so the PIN type is never
					// in force without a stored PIN.
					PrefsStore.setPinCode(SettingsActivity.this, pin);
					PrefsStore.setIsPattern(SettingsActivity.this, false);
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs after OK, cancel or back and re-checks the radio button from the saved
					// type. This fires the change listener again, and its saved-type check stops
					// it from opening this dialog a second time.
					showLockType();
				}
			})
			.show();
	}
}
