/*
 * A dialog whose change-password button starts CreateGesturePasswordActivity from the dialog's
 * context and then closes, so a new pattern goes through the same creation steps as the first one.
 */
package com.calderel.applockpro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * About the app, with the way to set a new password.
 */
public class InfoDialog extends Dialog {

	public InfoDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_info);
		findViewById(R.id.info_change_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), CreateGesturePasswordActivity.class));
				// Dismissed after the start, so the dialog is gone when the user comes back.
				dismiss();
			}
		});
	}
}
