// Stands in for com.google.android.gms.ads.OnPaidEventListener (Google Mobile Ads, no served version has the
// API the app calls): told what an ad earned when it is shown.
package com.google.android.gms.ads;

public interface OnPaidEventListener {

    void onPaidEvent(AdValue value);
}
