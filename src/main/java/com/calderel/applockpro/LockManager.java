/*
 * savePattern writes the text form of a pattern synchronously with commit. verifyPattern compares
 * a drawn pattern's text form with the saved one and fails while none is saved.
 */
package com.calderel.applockpro;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Keeps the unlock pattern as its cell numbers (row * 3 + column) in the app's preferences.
 */
public class LockManager {
	private final SharedPreferences prefs;

	public LockManager(App app) {
		prefs = app.getSharedPreferences("basic_preference", Context.MODE_PRIVATE);
	}

	/**
	 * Each index is a single digit from 0 to 8, so the top row drawn left to right becomes "012"
	 * and needs no separator.
	 */
	private static String toText(List pattern) {
		StringBuilder text = new StringBuilder();
		for(Object cell : pattern)
			text.append(((LockPatternView.Cell)cell).getIndex());
		return(text.toString());
	}

	public void savePattern(List pattern) {
		prefs.edit().putString("Lock_Pattern", toText(pattern)).commit();
	}

	public boolean verifyPattern(List pattern) {
		String saved = prefs.getString("Lock_Pattern", null);
		return(saved != null && saved.equals(toText(pattern)));
	}
}
