// Stands in for com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback (Google Mobile Ads, no
// served version has the API the app calls): told how an InterstitialAd.load ended.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
