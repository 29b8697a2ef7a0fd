/*
 * Collects a title, a theme and up to three button texts with their listeners, and create builds a
 * platform AlertDialog from them. A value of 0 means unset for the title and for each button text,
 * and unset parts are left off the dialog.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled dialog with up to three buttons; each button calls its listener and closes it.
 */
public class CommonDialog {

	public static class Builder {
		private final Context context;
		private int title = 0;
		private int style = 0;
		/**
		 * Slot 0 holds the negative button, slot 1 the positive and slot 2 the neutral; a button's
		 * text and listener share its slot.
		 */
		private final int[] buttonTexts = new int[3];
		private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return(this);
		}

		// The style number is the AlertDialog theme that the dialog takes.
		public Builder setStyle(int style) {
			this.style = style;
			return(this);
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return(setButton(0, text, listener));
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return(setButton(1, text, listener));
		}

		public Builder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
			return(setButton(2, text, listener));
		}

		/**
		 * Setting a slot again replaces its text and listener, and a text of 0 leaves that button
		 * off the dialog.
		 */
		private Builder setButton(int which, int text, DialogInterface.OnClickListener listener) {
			buttonTexts[which] = text;
			listeners[which] = listener;
			return(this);
		}

		public Dialog create() {
			// A style of 0 makes AlertDialog use the context's default dialog theme.
			AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
			if(title != 0)
				builder.setTitle(title);
			// Buttons are added negative, positive, then neutral, but AlertDialog places them by
			// kind, not by the order they were added.
			if(buttonTexts[0] != 0)
				builder.setNegativeButton(buttonTexts[0], listeners[0]);
			if(buttonTexts[1] != 0)
				builder.setPositiveButton(buttonTexts[1], listeners[1]);
			if(buttonTexts[2] != 0)
				builder.setNeutralButton(buttonTexts[2], listeners[2]);
			return(builder.create());
		}
	}
}
