/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here:
 * it never fills. Every load ends in the listener's no-fill error and nothing reports loaded.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
