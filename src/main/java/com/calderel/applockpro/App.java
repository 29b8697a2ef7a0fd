/*
 * Holds app-wide state: a static instance set in onCreate, the LockManager, the installed-app list
 * that AppLockService fills, and one interstitial ad. loadInterstitialAd requests an ad
 * asynchronously. When the ad loads, it is stored and given a full-screen callback that clears the
 * field once the ad is dismissed or fails to show. After that, showInterstitialAd does nothing
 * until another load succeeds. getInstance returns null until onCreate has run.
 */
package com.calderel.applockpro;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
	
	/**
	 * Raw list filled with AppInfo objects by AppLockService's loader; it stays null until
	 * onCreate creates an empty list.
	 */
	public List installedApps = null;
	private static App instance = null;
	private InterstitialAd interstitialAd = null;
	private LockManager manager;

	public static App getInstance() {
		return(instance);
	}
	
	//전면광고가 보여진후 그것을 죽인다.
	private void setFullScreenCallback() {
		if(interstitialAd == null)
			return;
		
		// Only dismissal and show failure matter here: both drop the stored ad so a used or broken
		// ad is never shown again; the other events are ignored.
		interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdClicked(){}

			@Override
			public void onAdDismissedFullScreenContent(){
				interstitialAd = null;
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError){
				interstitialAd = null;
			}

			@Override
			public void onAdImpression(){}

			@Override
			public void onAdShowedFullScreenContent(){}
		});
	}
	
	public LockManager getManager() {
		return(manager);
	}

	//전면광고를 기재한다.
	public void loadInterstitialAd() {
		try {
			// The result arrives later in the callback; an exception thrown by the call itself is
			// swallowed and leaves the current ad untouched.
			InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
				new AdRequest.Builder().build(), new InterstitialAdLoadCallback(){
					@Override
					public void onAdLoaded(InterstitialAd ad){
						interstitialAd = ad;
						setFullScreenCallback();
					}

					@Override
					public void onAdFailedToLoad(LoadAdError adError){
						interstitialAd = null;
					}
				});
		} catch(Exception e) {}
	}

	//전면광고를 출력한다.
	public void showInterstitialAd(Activity activity) {
		if(interstitialAd != null)
			interstitialAd.show(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so code calling getInstance, such as the service's app loader,
		// finds this object and its list.
		instance = this;
		manager = new LockManager(this);
		installedApps = new ArrayList();
	}
}
