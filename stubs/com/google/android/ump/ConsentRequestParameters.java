// Stand-in for the consent SDK of Google Mobile Ads, which is not served here: asks nothing.
package com.google.android.ump;

public class ConsentRequestParameters {

	public static class Builder {
		/**
		 * The flag is ignored here.
		 */
		public Builder setTagForUnderAgeOfConsent(boolean underAge) {
			return(this);
		}

		public ConsentRequestParameters build() {
			return(new ConsentRequestParameters());
		}
	}
}
