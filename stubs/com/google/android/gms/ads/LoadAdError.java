/*
 * Stand-in for Google Mobile Ads' LoadAdError (no ad service is reached here): the reason a load
 * failed.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
