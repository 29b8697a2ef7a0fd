package com.calderel.applockpro;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PrefsStore {
	private static String separator = ";";

	private static long waitSeconds;

	private static Set lockList = new HashSet<String>();

	public static void addToLockList(Context context, String packageName) {
		if (!getLockList(context).contains(packageName)) {
			lockList.add(packageName);
		} else {
			return;
		}
		context.getSharedPreferences("basic_preference", 0).edit()
				.putString("Lock_List", join(lockList, separator)).commit();
	}

	public static boolean hasSecurityQA(Context paramContext) {
		return paramContext.getSharedPreferences("basic_preference", 0)
				.getBoolean("Has_Security_QA", false);
	}

	public static boolean isPattern(Context paramContext) {
		return paramContext.getSharedPreferences("basic_preference", 0)
				.getBoolean("Is_Pattern", true);
	}

	public static Set getLockList(Context paramContext) {
		if (lockList == null) {
			lockList = new HashSet<String>();
		}

		if (lockList.isEmpty()) {
			String data = paramContext.getSharedPreferences("basic_preference",
					0).getString("Lock_List", null);
			if ((data != null) && (!data.isEmpty())) {
				lockList.clear();
				lockList.addAll(Arrays.asList(data.split(separator)));
			}
		}

		return lockList;
	}

	public static boolean isLockOn(Context paramContext) {
		return paramContext.getSharedPreferences("basic_preference", 0)
				.getBoolean("Lock_On_Off", true);
	}

	public static int getLockScreenIndex(Context paramContext) {
		return paramContext.getSharedPreferences("basic_preference", 0).getInt(
				"Lock_Screen_Index", 1);
	}

	public static String getPasswordHint(Context paramContext) {
		return paramContext.getSharedPreferences("basic_preference", 0)
				.getString("Password_Hint", "");
	}

	public static String getPinCode(Context paramContext) {
		return paramContext.getSharedPreferences("basic_preference", 0)
				.getString("Pin_Code", "");
	}

	public static long getLockAgainWaitSeconds(Context paramContext) {
		if (waitSeconds == 0) {
			waitSeconds = paramContext.getSharedPreferences(
					"basic_preference", 0).getLong("Lock_Again_Wait_Seconds",
					500);
		}
		return waitSeconds;
	}

	public static String getSecurityAnswer(Context paramContext) {
		return paramContext.getSharedPreferences("basic_preference", 0)
				.getString("Security_Answer", "");
	}

	public static String getSecurityQuestion(Context paramContext) {
		return paramContext.getSharedPreferences("basic_preference", 0)
				.getString("Security_Question", "");
	}

	public static String join(Set set, String separator) {
		StringBuilder result = new StringBuilder();
		String sep = "";
		for (Object s : set) {
			result.append(sep).append(s);
			sep = separator;
		}
		return result.toString();
	}

	public static void removeFromLockList(Context paramContext,
			String paramString) {
		getLockList(paramContext).remove(paramString);
		paramContext
				.getSharedPreferences("basic_preference", 0)
				.edit()
				.putString("Lock_List", join(lockList, separator))
				.commit();
	}

	public static void setLockScreenSetting(Context paramContext,
			boolean paramBoolean) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putBoolean("Lock_Screen_Setting", paramBoolean).commit();
	}

	public static void setHasPassword(Context paramContext, boolean paramBoolean) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putBoolean("Has_Password", paramBoolean).commit();
	}

	public static void setHasSecurityQA(Context paramContext,
			boolean paramBoolean) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putBoolean("Has_Security_QA", paramBoolean).commit();
	}

	public static void setIsPattern(Context paramContext, boolean paramBoolean) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putBoolean("Is_Pattern", paramBoolean).commit();
	}

	public static void setLockOn(Context paramContext, boolean paramBoolean) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putBoolean("Lock_On_Off", paramBoolean).commit();
	}

	public static void setLockScreenIndex(Context paramContext, int paramInt) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putInt("Lock_Screen_Index", paramInt).commit();
	}

	public static void setPasswordHint(Context paramContext, String paramString) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putString("Password_Hint", paramString).commit();
	}

	public static void setPinCode(Context paramContext, String paramString) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putString("Pin_Code", paramString).commit();
	}

	public static void setPromptRate(Context paramContext,
			boolean paramBoolean) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putBoolean("Prompt_Rate", paramBoolean).commit();
	}

	public static void setLockAgainWaitSeconds(Context paramContext,
			long paramLong) {
		waitSeconds = paramLong;
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putLong("Lock_Again_Wait_Seconds", waitSeconds).commit();
	}

	public static void setSecurityAnswer(Context paramContext,
			String paramString) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putString("Security_Answer", paramString).commit();
	}

	public static void setSecurityQuestion(Context paramContext,
			String paramString) {
		paramContext.getSharedPreferences("basic_preference", 0).edit()
				.putString("Security_Question", paramString).commit();
	}
}
