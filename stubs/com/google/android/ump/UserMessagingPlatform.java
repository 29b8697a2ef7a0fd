// Stand-in for the consent SDK of Google Mobile Ads, which is not served here: asks nothing.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * No consent form is ever required, so the dismissed listener is called at once with no error.
 */
public class UserMessagingPlatform {

	public interface FormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}

	private static ConsentInformation consentInformation = null;

	public static synchronized ConsentInformation getConsentInformation(Context context) {
		if(consentInformation == null)
			consentInformation = new ConsentInformation();
		return(consentInformation);
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity, FormDismissedListener listener) {
		listener.onConsentFormDismissed(null);
	}
}
