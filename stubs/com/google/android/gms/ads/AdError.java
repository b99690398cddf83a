// Stands in for com.google.android.gms.ads.AdError (Google Mobile Ads, no served version has the API the app
// calls): an error code and message, with an optional underlying error.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final AdError cause;

    public AdError(int code, String message, AdError cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AdError getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "AdError(code=" + code + ", message=" + message + ")";
    }
}
