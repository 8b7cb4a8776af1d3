/*
 * Shows the app's full-screen interstitial and banner ads through the Google Mobile Ads SDK.
 * initFullpage creates one interstitial, keeps it in a field, starts loading it and reloads it
 * each time it closes. showFullpage shows it only once loaded, and must come after initFullpage
 * because the field is assigned only there. initBannerAd builds a smart banner, places it in the
 * layout's adView container and loads it.
 */
package com.calbetia.noise.background;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MApplication extends Application {
	private InterstitialAd mInterstitialAd;

	@Override
	public void onCreate() {
		super.onCreate();		
	}

	public void initFullpage(Activity activity) {
		// Each call replaces the previous interstitial, so the last activity passed in owns it.
		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.fullpage_id));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequest);
		
		// Set the AdListener.
		mInterstitialAd.setAdListener(new AdListener() {
			 @Override
			 public void onAdClosed() {
				 // Requesting a new ad on close keeps one ready for the next showFullpage call.
				 AdRequest adRequest =
		                    new AdRequest.Builder().build();
				 mInterstitialAd.loadAd(adRequest);
			 }
		});
	}

	public void showFullpage() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}
	}

	public void initBannerAd(Activity activity, View view) {
		final AdView mAdView = new AdView(activity);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(getResources().getString(
				R.string.banner_id));

		ViewGroup adViewContainer;
		// A given view is searched first, so a fragment's own layout can host the banner instead
		// of the activity's.
		if(view != null) {
			adViewContainer = view.findViewById(R.id.adView);
		} else {
			adViewContainer = activity.findViewById(R.id.adView);
		}

		AdRequest adRequest = new AdRequest.Builder().build();
		adViewContainer.addView(mAdView);
		mAdView.loadAd(adRequest);
	}
}
