// Stands in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads, no served version has the API the
// app calls): how an ad was served. Ads of the local stand-in come from one local source and carry no
// mediation extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class ResponseInfo {

    private final AdapterResponseInfo loadedAdapterResponseInfo;
    private final Bundle responseExtras = new Bundle();

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    public Bundle getResponseExtras() {
        return responseExtras;
    }
}
