/*
 * Stores the app-lock settings in one SharedPreferences file, "basic_preference", through static
 * getters and setters, each of which writes with a blocking commit(). Two values are also cached
 * in static fields: the locked-package set, loaded lazily from a single ";"-joined string, and the
 * relock wait. The list methods load the cache from storage before they change it, so a write
 * never replaces the stored list with only the new entry.
 */
package com.calderel.applockpro;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PrefsStore {
	/**
	 * Used both to join and, as a regex, to split the stored list; an entry containing ";" would
	 * come back as several entries.
	 */
	private static String separator = ";";

	/**
	 * 0 means "not loaded yet", so a stored 0 is read from the file again on every call.
	 */
	private static long waitSeconds;

	/**
	 * In-memory copy shared by the whole process; getLockList returns this same object, so callers
	 * who change it change the cache.
	 */
	private static Set lockList = new HashSet<String>();

	public static void addToLockList(Context context, String packageName) {
		// Calling getLockList first loads any stored entries before the write. Example: stored
		// "a;b", add "c", and "a;b;c" is written, in HashSet iteration order. An entry already
		// present returns without writing.
		if (!getLockList(context).contains(packageName)) {
			lockList.add(packageName);
		} else {
			return;
		}
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putString("Lock_List", join(lockList, separator)).commit();
	}

	public static boolean hasSecurityQA(Context context) {
		return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE)
				.getBoolean("Has_Security_QA", false);
	}

	public static boolean isPattern(Context context) {
		return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE)
				.getBoolean("Is_Pattern", true);
	}

	/**
	 * The file is read only while the cache is empty; once every entry is removed, each call reads
	 * the file again and finds "".
	 */
	public static Set getLockList(Context context) {
		if (lockList == null) {
			lockList = new HashSet<String>();
		}

		if (lockList.isEmpty()) {
			String data = context.getSharedPreferences("basic_preference",
					Context.MODE_PRIVATE).getString("Lock_List", null);
			if ((data != null) && (!data.isEmpty())) {
				lockList.clear();
				// String.split keeps inner empty strings, so "a;;b" gives an empty entry, while
				// trailing separators are dropped.
				lockList.addAll(Arrays.asList(data.split(separator)));
			}
		}

		return lockList;
	}

	public static boolean isLockOn(Context context) {
		return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE)
				.getBoolean("Lock_On_Off", true);
	}

	/**
	 * The default of 1 gives the overlay its first background when no style was saved.
	 */
	public static int getLockScreenIndex(Context context) {
		return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).getInt(
				"Lock_Screen_Index", 1);
	}

	public static String getPasswordHint(Context context) {
		return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE)
				.getString("Password_Hint", "");
	}

	public static String getPinCode(Context context) {
		return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE)
				.getString("Pin_Code", "");
	}

	/**
	 * Falls back to 500 when the key was never written.
	 */
	public static long getLockAgainWaitSeconds(Context context) {
		if (waitSeconds == 0) {
			waitSeconds = context.getSharedPreferences(
					"basic_preference", Context.MODE_PRIVATE).getLong("Lock_Again_Wait_Seconds",
					500);
		}
		return waitSeconds;
	}

	public static String getSecurityAnswer(Context context) {
		return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE)
				.getString("Security_Answer", "");
	}

	public static String getSecurityQuestion(Context context) {
		return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE)
				.getString("Security_Question", "");
	}

	/**
	 * sep stays "" for the first element, so there is no leading separator. Example: {a, b} gives
	 * "a;b", and an empty set gives "".
	 */
	public static String join(Set set, String separator) {
		StringBuilder result = new StringBuilder();
		String sep = "";
		for (Object s : set) {
			result.append(sep).append(s);
			sep = separator;
		}
		return result.toString();
	}

	public static void removeFromLockList(Context context,
			String packageName) {
		// getLockList ensures the cache is loaded and non-null before the field is written back
		// below; removing an absent name still rewrites the stored list.
		getLockList(context).remove(packageName);
		context
				.getSharedPreferences("basic_preference", Context.MODE_PRIVATE)
				.edit()
				.putString("Lock_List", join(lockList, separator))
				.commit();
	}

	public static void setLockScreenSetting(Context context,
			boolean enabled) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putBoolean("Lock_Screen_Setting", enabled).commit();
	}

	public static void setHasPassword(Context context, boolean hasPassword) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putBoolean("Has_Password", hasPassword).commit();
	}

	public static void setHasSecurityQA(Context context,
			boolean hasSecurityQA) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putBoolean("Has_Security_QA", hasSecurityQA).commit();
	}

	public static void setIsPattern(Context context, boolean isPattern) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putBoolean("Is_Pattern", isPattern).commit();
	}

	public static void setLockOn(Context context, boolean on) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putBoolean("Lock_On_Off", on).commit();
	}

	public static void setLockScreenIndex(Context context, int index) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putInt("Lock_Screen_Index", index).commit();
	}

	public static void setPasswordHint(Context context, String hint) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putString("Password_Hint", hint).commit();
	}

	public static void setPinCode(Context context, String pinCode) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putString("Pin_Code", pinCode).commit();
	}

	public static void setPromptRate(Context context,
			boolean prompt) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putBoolean("Prompt_Rate", prompt).commit();
	}

	public static void setLockAgainWaitSeconds(Context context,
			long wait) {
		// The cache is updated before the write, so getters see the new value at once; saving 0
		// makes the getter read the file again on every call.
		waitSeconds = wait;
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putLong("Lock_Again_Wait_Seconds", waitSeconds).commit();
	}

	public static void setSecurityAnswer(Context context,
			String answer) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putString("Security_Answer", answer).commit();
	}

	public static void setSecurityQuestion(Context context,
			String question) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putString("Security_Question", question).commit();
	}
}
