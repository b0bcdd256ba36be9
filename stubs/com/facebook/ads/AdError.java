/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here:
 * it never fills. Every load ends in the listener's no-fill error and nothing reports loaded.
 */
package com.facebook.ads;

public class AdError {

    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int NO_FILL_ERROR_CODE = 1001;
    static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE);

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
