// Stand-in for the consent SDK of Google Mobile Ads, which is not served here: asks nothing.
package com.google.android.ump;

import android.app.Activity;

/**
 * The update always succeeds, and ads may be requested after it.
 */
public class ConsentInformation {

	public interface SuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface FailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}

	private boolean canRequestAds = false;

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			SuccessListener success, FailureListener failure) {
		// The failure listener is never called here.
		canRequestAds = true;
		success.onConsentInfoUpdateSuccess();
	}

	public boolean canRequestAds() {
		return(canRequestAds);
	}
}
