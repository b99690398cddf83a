// Stands in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads, no served version has the API the
// app calls): the error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, AdError cause) {
        super(code, message, cause);
    }
}
