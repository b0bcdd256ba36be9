/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not rebuilt here:
 * it never fills. Every load ends in the listener's no-fill error and nothing reports loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Fails synchronously; the real SDK calls back later.
        listener.onError(this, AdError.NO_FILL);
    }

    public void disableAutoRefresh() {
    }

    public void destroy() {
    }
}
