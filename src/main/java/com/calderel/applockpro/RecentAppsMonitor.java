/*
 * Builds a full-screen overlay window once, in the constructor. show adds it to the window manager
 * and hide removes it, and the showing flag keeps the view from being added twice or removed when
 * absent. The OK button checks the typed PIN, the forgot button opens ForgetPasswordActivity, and
 * back goes to the home screen. A correct PIN, forgot and back each hide the overlay; a wrong PIN
 * keeps it up.
 */
package com.calderel.applockpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The PIN lock screen: a window over the locked app that the PIN from PrefsStore removes.
 */
public class RecentAppsMonitor {

	private final Context context;
	private final WindowManager windowManager;
	/**
	 * Uses the overlay window type from API level 26 (O) and the older phone type below it; both
	 * need permission to draw over other apps.
	 */
	private final WindowManager.LayoutParams layoutParams;
	private final View overlayView;
	private final ImageView iconView;
	private final EditText pinInput;
	private final TextView messageText;
	private boolean showing = false;

	public RecentAppsMonitor(Context context) {
		this.context = context;
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.format = PixelFormat.TRANSPARENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		else
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		// Inflated without a parent, because the window manager hosts this view, not a view group.
		overlayView = LayoutInflater.from(context).inflate(R.layout.lock_screen_pin, null);
		iconView = (ImageView)overlayView.findViewById(R.id.pin_app_icon);
		pinInput = (EditText)overlayView.findViewById(R.id.pin_input);
		messageText = (TextView)overlayView.findViewById(R.id.pin_message);
		overlayView.findViewById(R.id.pin_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkPin();
			}
		});
		overlayView.findViewById(R.id.pin_forgot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecentAppsMonitor.this.context, ForgetPasswordActivity.class);
				// NEW_TASK is required when starting an activity from a context that may not be an
				// activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RecentAppsMonitor.this.context.startActivity(intent);
				hide();
			}
		});
		// Made focusable so the key listener receives the back key while the overlay is up.
		overlayView.setFocusableInTouchMode(true);
		overlayView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					// back leaves the locked app for the home screen
					hide();
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startMain.addCategory(Intent.CATEGORY_HOME);
					RecentAppsMonitor.this.context.startActivity(startMain);
				}
				// Returns false in every case, so the key is never consumed here.
				return(false);
			}
		});
	}

	private void checkPin() {
		// Compares the typed PIN with the stored one by exact string equality. A mismatch clears
		// the field and shows the wrong-PIN message, leaving the overlay up.
		if(pinInput.getText().toString().equals(PrefsStore.getPinCode(context))) {
			hide();
			LogUtil.log("user do unlock with pin");
		} else {
			pinInput.setText("");
			messageText.setText(R.string.pin_wrong);
		}
	}

	public void show(boolean useSystemIcon) {
		// The window manager rejects adding a view that is already attached, so a second show does
		// nothing.
		if(showing)
			return;
		// With useSystemIcon, or when AppLockService holds no icon for the locked app, the default
		// drawable is shown instead.
		Drawable icon = useSystemIcon ? null : AppLockService.lockedAppIcon;
		if(icon != null)
			iconView.setImageDrawable(icon);
		else
			iconView.setImageResource(R.drawable.emo_im_happy);
		// Each showing starts with an empty field and the hint message, which wipes any earlier
		// wrong entry.
		pinInput.setText("");
		messageText.setText(R.string.pin_hint);
		windowManager.addView(overlayView, layoutParams);
		showing = true;
	}

	public void hide() {
		// Removing a view that is not attached would throw, so a second hide does nothing.
		if(!showing)
			return;
		windowManager.removeView(overlayView);
		showing = false;
	}

	public boolean isShown() {
		return(showing);
	}
}
