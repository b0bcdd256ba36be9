/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here:
 * it never fills. Every load ends in the listener's no-fill error and nothing reports loaded.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fails synchronously; the real SDK calls back later.
        listener.onError(this, AdError.NO_FILL);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
