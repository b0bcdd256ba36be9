/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here:
 * it never fills. Every load ends in the listener's no-fill error and nothing reports loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Draws nothing and ignores the ad.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
