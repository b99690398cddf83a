// Stands in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, no served version has the API the app
// calls): an ad request that carries nothing; the local stand-in needs no targeting.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
