/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here:
 * it never fills. Every load ends in the listener's no-fill error and nothing reports loaded.
 */
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_100,
        HEIGHT_120,
        HEIGHT_300
    }
}
