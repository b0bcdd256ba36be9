/*
 * Shows third-party ads for whichever Activity most recently asked for the one shared instance,
 * which holds that Activity in mContext. onResume preloads a Facebook app-exit interstitial and
 * builds one MyInterstitial per configured action from four parallel string-array resources.
 * Action interstitials fire on every Nth request and try Facebook, then AdMob, then Unity Ads. The
 * exit interstitial tries Facebook, then Unity, and the Activity is finished on every path of
 * showAppExitInterstitial. Banners start as Facebook and switch to AdMob on non-network errors,
 * and native ads fill an inflated layout. The static isInterstitialDisplayed flag, shared by every
 * listener, blocks action ads while one is on screen.
 */
package com.evbetor.keyboard.template.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evbetor.keyboard.template.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class AdHelper {
    /**
     * Created once by getInstance and then reused, so action slots, counters and the exit ad
     * persist across activities.
     */
    private static AdHelper mInstance;
    Activity mContext;
    /**
     * Static and shared by every listener in this file: set when any interstitial opens, cleared
     * on dismiss or close, and checked by showInterstitalForActionName before showing another.
     */
    public static boolean isInterstitialDisplayed = false;
    InterstitialAd appExit_facebook;
    /**
     * Set by showAppStartInterstitial and cleared by onStop, by a load error, or after showing, so
     * a start ad that loads after the Activity stops is never shown.
     */
    boolean showAppStart = false;
    /**
     * Never reset, so the exit ad gets at most one initial load plus three retries per instance.
     */
    int appExit_facebook_tryCounter = 0;
    /**
     * Filled once by onResume, one entry per configured action; each entry keeps its own fire
     * counter.
     */
    ArrayList<MyInterstitial> actionsAd = new ArrayList<MyInterstitial>();
    /**
     * Created by initializeNativeAds; showNativeAd inserts into it by index.
     */
    ArrayList<NativeAd> nativeAds;
    String testDeviceHash = "0";
    String testRequestId = "0";
    boolean testAds = false;


    public AdHelper(Activity c) {
        this.mContext = c;
    }

    /**
     * Synchronized so the instance is created only once, but every call rebinds mContext, so later
     * listener callbacks, shows and finish() calls use the latest caller's Activity.
     */
    public static synchronized AdHelper getInstance(Activity c) {
        if (mInstance == null) {
            mInstance = new AdHelper(c);
        }

        mInstance.mContext = c;
        return mInstance;
    }

    public void onStop() {
        showAppStart = false;

        // The flag is cleared only when the Activity is really finishing; a plain stop leaves it
        // as it is.
        if (mContext.isFinishing()) {
            isInterstitialDisplayed = false;
        }
    }

    public void onResume() {
        // Resource flags are read as text and must equal "YES", ignoring case, to enable the
        // feature.
        if (mContext.getString(R.string.showAppExit).equalsIgnoreCase("YES")) {

            // An id of "0" turns off the Facebook exit ad, and the null check creates and loads it
            // only once per instance, however often onResume runs.
            if (!mContext.getString(R.string.appExit_facebook).equalsIgnoreCase("0")
                    && appExit_facebook == null) {

                appExit_facebook = new InterstitialAd(mContext, mContext.getString(R.string.appExit_facebook));
                appExit_facebook.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Finishing the Activity as the exit ad appears means dismissing the ad
                        // leaves the screen instead of returning to it.
                        if (mContext != null && !mContext.isFinishing()) {
                            isInterstitialDisplayed = true;
                            mContext.finish();
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        isInterstitialDisplayed = false;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        appExit_facebook_tryCounter++;

                        // Trace: errors 1, 2 and 3 each trigger a reload; the fourth error reaches
                        // 4 and loading stops.
                        if (appExit_facebook_tryCounter < 4) {
                            if (appExit_facebook != null) {
                                appExit_facebook.loadAd();
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                });

                appExit_facebook.loadAd();
            }
        }


        // Only the first resume builds the list; later resumes keep the existing slots and their
        // counters.
        if (actionsAd.size() == 0) {
            String[] actionNames = mContext.getResources().getStringArray(R.array.actionNames);
            String[] actionFacebook = mContext.getResources().getStringArray(R.array.actionFacebook);
            String[] actionAdMob = mContext.getResources().getStringArray(R.array.actionAdMob);
            String[] actionFire = mContext.getResources().getStringArray(R.array.actionFire);

            // The four arrays are matched by index; if any length differs no slot is built, and
            // every action name then yields false.
            if (actionNames.length == actionFacebook.length
                    && actionNames.length == actionAdMob.length
                    && actionNames.length == actionFire.length) {

                for (int i = 0; i < actionNames.length; i++) {
                    // Integer.valueOf throws NumberFormatException on a non-numeric entry; each
                    // new MyInterstitial starts its ad loads at once.
                    actionsAd.add(new MyInterstitial(actionNames[i], actionFacebook[i], actionAdMob[i], Integer.valueOf(actionFire[i])));
                }
            }
        }
    }

    /**
     * Ends the Activity in every branch: directly, or, when the Facebook ad shows, through
     * onInterstitialDisplayed above.
     */
    public void showAppExitInterstitial() {

        if (mContext.getString(R.string.showAppExit).equalsIgnoreCase("YES")) {

            if (appExit_facebook != null && appExit_facebook.isAdLoaded()) {
                try {
                    // On success finish() is left to the listener, so the Activity stays under the
                    // ad until it is displayed.
                    appExit_facebook.show();

                } catch (Exception e) {
                    if (mContext != null && !mContext.isFinishing())
                        mContext.finish();
                }
            } else if (UnityAds.isReady()) {
                // Unity is asked to show and the Activity is finished straight away, without
                // waiting for a Unity callback.
                UnityAds.show(mContext);

                if (mContext != null && !mContext.isFinishing())
                    mContext.finish();
            } else {
                if (mContext != null && !mContext.isFinishing())
                    mContext.finish();
            }

        } else {
            if (mContext != null && !mContext.isFinishing())
                mContext.finish();
        }
    }


    /**
     * Builds a new, unstored interstitial on each call; the ad is shown from onAdLoaded only if
     * the Activity has not stopped in the meantime.
     */
    public void showAppStartInterstitial() {


        if (mContext.getString(R.string.showAppStart).equalsIgnoreCase("YES")) {
            showAppStart = true;

            final InterstitialAd facebookAd = new InterstitialAd(mContext, mContext.getString(R.string.appStart_facebook));
            facebookAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    isInterstitialDisplayed = true;
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    isInterstitialDisplayed = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load cancels the pending start ad.
                    if (showAppStart) {
                        showAppStart = false;
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Clearing the flag after the first show keeps any later load callback from
                    // showing the ad again.
                    if (showAppStart) {
                        if (facebookAd != null) {
                            try {
                                facebookAd.show();
                            } catch (Exception e) {

                            }
                        }
                        showAppStart = false;
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });

            facebookAd.loadAd();
        }
    }

    /**
     * Matches the first slot whose name equals actionName, ignoring case; while an interstitial is
     * up it returns false without advancing that slot's counter.
     */
    public boolean showInterstitalForActionName(String actionName) {
        boolean showInterstitial = false;

        for (int i = 0; i < actionsAd.size(); i++) {
            if (actionsAd.get(i).name.equalsIgnoreCase(actionName) && !isInterstitialDisplayed) {
                showInterstitial = actionsAd.get(i).showInterstitial();
                // Setting the flag from the result blocks further action ads at once, before any
                // SDK display callback arrives.
                isInterstitialDisplayed = showInterstitial;

                return showInterstitial;
            }
        }

        return showInterstitial;
    }

    public void addBanner(ViewGroup mTargetView) {
        if (testAds) {
            AdSettings.addTestDevice(testDeviceHash);
        }

        // The test-device call above still runs even when there is no container.
        if (mTargetView == null)
            return;

        if (mContext.getString(R.string.showBanner).equalsIgnoreCase("YES")) {

            mTargetView.removeAllViews();

            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            double screenWidthPixels = (double) dm.widthPixels;
            double screenHeightPixels = (double) dm.heightPixels;
            double screenDensity = (double) dm.densityDpi;
            // Diagonal in inches is sqrt(w²+h²)/dpi; e.g. 1080x1920 at 480 dpi gives about
            // 2203/480, roughly 4.59, so the 50-pixel-high Facebook banner is chosen.
            double screenInches = Math.sqrt(screenWidthPixels * screenWidthPixels + screenHeightPixels * screenHeightPixels) / screenDensity;

            final ViewGroup viewR = mTargetView;

            // The AdMob banner is created here but loaded only after a Facebook error.
            final AdView adViewAdMob = new AdView(mContext);
            adViewAdMob.setAdUnitId(mContext.getString(R.string.banner_adMob));
            adViewAdMob.setAdSize(AdSize.SMART_BANNER);

            com.facebook.ads.AdView adViewFacebook;

            if (screenInches > 6) {
                adViewFacebook = new com.facebook.ads.AdView(mContext, mContext.getString(R.string.banner_facebook),
                        com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            } else {
                adViewFacebook = new com.facebook.ads.AdView(mContext, mContext.getString(R.string.banner_facebook),
                        com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            }

            final com.facebook.ads.AdView view = adViewFacebook;

            adViewFacebook.setAdListener(new com.facebook.ads.AdListener() {
                // Counter lives in this listener, one per banner, and is reset by a successful
                // Facebook load.
                int facebookBannerTryCounter = 0;

                @Override
                public void onError(Ad ad, AdError adError) {

                    // Network errors are ignored entirely: they start no fallback and are not
                    // counted.
                    if (adError != null && adError.getErrorCode() != AdError.NETWORK_ERROR_CODE) {
                        // The fallback starts only while the container holds just the Facebook
                        // banner; each such error reinstalls the AdMob listener and requests a new
                        // AdMob ad.
                        if (viewR != null && viewR.getChildCount() == 1 && viewR.getChildAt(0) instanceof com.facebook.ads.AdView
                                && adViewAdMob != null) {
                            adViewAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // Code to be executed when an ad finishes loading.
                                    super.onAdLoaded();

                                    // Swaps in AdMob only if the Facebook banner is still the sole
                                    // child when the AdMob ad arrives.
                                    if (viewR != null && viewR.getChildCount() == 1 && viewR.getChildAt(0) instanceof com.facebook.ads.AdView
                                            && adViewAdMob != null) {
                                        viewR.removeAllViews();
                                        viewR.addView(adViewAdMob);
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // Code to be executed when an ad request fails.
                                    super.onAdFailedToLoad(errorCode);
                                }
                            });

                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(testRequestId).build();
                            adViewAdMob.loadAd(adRequest);
                        }

                        facebookBannerTryCounter++;

                        // After the fourth counted error the Facebook banner is torn down, while
                        // any AdMob banner already swapped in stays.
                        if (facebookBannerTryCounter > 3) {
                            if (view != null) {
                                view.removeAllViews();
                                view.disableAutoRefresh();
                                view.destroy();
                            }
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    facebookBannerTryCounter = 0;
                    // When Facebook loads after a fallback, it takes the container back and the
                    // AdMob banner is destroyed.
                    if (viewR != null && viewR.getChildCount() == 1 && viewR.getChildAt(0) instanceof com.google.android.gms.ads.AdView
                            && view != null) {
                        viewR.removeAllViews();
                        viewR.addView(view);

                        if (adViewAdMob != null) {
                            adViewAdMob.destroy();
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });

            if (mTargetView != null) {
                // The Facebook banner goes in first, so the container begins with it as its only
                // child, which the child checks in the listeners depend on.
                mTargetView.addView(adViewFacebook);
            }

            adViewFacebook.loadAd();
        }
    }

    /**
     * Inserts at the given index, shifting later entries, so nativeAds must already exist (see
     * initializeNativeAds); a loaded ad is only identity-checked and not displayed here.
     */
    public void showNativeAd(int position) {

        if (testAds) {
            AdSettings.addTestDevice(testDeviceHash);
        }

        final int pos = position;

        NativeAd nativeAd = new NativeAd(mContext, mContext.getString(R.string.nativeAds_facebook));

        nativeAds.add(position, nativeAd);
        nativeAds.get(position).setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Compares against whatever sits at pos when the callback runs; a later insert at
                // a lower index makes the check fail.
                if (ad != nativeAds.get(pos)) {
                    return;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        nativeAds.get(position).loadAd();
    }

    public void showNativeAdMain(final ViewGroup nativeView) {
        if (testAds) {
            AdSettings.addTestDevice(testDeviceHash);
        }

        nativeView.removeAllViews();

        // Inflated with attachToRoot false and then added by hand, so the view lookups below
        // search the fresh layout inside nativeView.
        final RelativeLayout adView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.native_ad_view, nativeView, false);
        nativeView.addView(adView);

        // Look up the views that will show the ad metadata.
        final ImageView nativeAdIcon = (ImageView) nativeView.findViewById(R.id.native_ad_icon);
        final TextView nativeAdTitle = (TextView) nativeView.findViewById(R.id.native_ad_text);
        final TextView nativeAdCallToAction = (TextView) nativeView.findViewById(R.id.native_ad_button);

        final NativeAd nativeAd = new NativeAd(mContext, mContext.getString(R.string.nativeAds_facebook));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one made in this call.
                if (ad != nativeAd) {
                    return;
                }

                // Setting the icon and the text.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                String titleText = nativeAd.getAdTitle();
                // Titles over 20 characters become 17 plus "...", e.g. a 24-character title is
                // shown as 20 characters.
                if (titleText.length() > 20) {
                    titleText = titleText.substring(0, 17) + "...";
                }
                nativeAdTitle.setText(titleText);

                String buttonText = nativeAd.getAdCallToAction();
                // Same rule for the button: a 30-character label becomes 22 characters plus "...",
                // 25 in all.
                if (buttonText.length() > 25) {
                    buttonText = buttonText.substring(0, 22) + "...";

                }

                // Labels under 15 characters get the larger _4sdp size and longer ones the smaller
                // _2sdp size.
                if (buttonText.length() < 15) {
                    nativeAdCallToAction.setTextSize(mContext.getResources().getDimension(R.dimen._4sdp));
                } else {
                    nativeAdCallToAction.setTextSize(mContext.getResources().getDimension(R.dimen._2sdp));
                }

                nativeAdCallToAction.setText(buttonText);

                // The whole container is registered, so a tap anywhere in it counts as an ad
                // click.
                nativeAd.registerViewForInteraction(nativeView);

                // Add the AdChoices icon
                View nativeChoiseView = new AdChoicesView(mContext, nativeAd, true);
                RelativeLayout chView = (RelativeLayout) nativeView.findViewById(R.id.native_ad_choise_view);
                if (nativeChoiseView != null) {
                    chView.removeAllViews();
                    chView.addView(nativeChoiseView);
                }

                // The container is made visible only after an ad has loaded; on error its
                // visibility is left untouched.
                nativeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });

        nativeAd.loadAd();
    }

    public boolean initializeNativeAds() {
        // Each call replaces the list, dropping references to any earlier native ads.
        nativeAds = new ArrayList<NativeAd>(2);

        for (int i = 0; i < 2; i++) {
            // Two requests, inserted at indexes 0 and 1.
            showNativeAd(i);
        }

        return (nativeAds != null);
    }

    public ArrayList<NativeAd> getNativeAds() {
        // Every call reinitializes, so it starts two fresh native loads and returns the new list.
        return (initializeNativeAds()) ? nativeAds : null;
    }

    /**
     * Empty Unity callbacks; an instance is passed to both UnityAds.initialize and
     * UnityAds.setListener.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        }
    }

    /**
     * One ad slot per named action: counts requests and shows an ad on every actionFire-th one.
     */
    public class MyInterstitial {
        /**
         * N in "show every Nth request"; 0 turns the slot off.
         */
        int actionFire;
        int currentActionFire = 0;
        InterstitialAd facebookAd;
        com.google.android.gms.ads.InterstitialAd adMobAd;
        int facebookAdTryCounter = 0;
        int adMobAdTryCounter = 0;
        UnityAdsListener unityAdsListener;

        String name;

        /**
         * Initializes Unity Ads again for each slot, then creates and starts loading both the
         * Facebook and AdMob interstitials, so one of them may be ready by the first show.
         */
        public MyInterstitial(String name, String facebookId, String adMobId, int actionFire) {
            this.name = name;
            this.actionFire = actionFire;

            if (testAds) {
                AdSettings.addTestDevice(testDeviceHash);
            }

            unityAdsListener = new UnityAdsListener();
            UnityAds.initialize(mContext, mContext.getString(R.string.unityAds), unityAdsListener, testAds);
            UnityAds.setListener(unityAdsListener);
            facebookAd = new InterstitialAd(mContext, facebookId);
            facebookAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    isInterstitialDisplayed = true;
                }

                // Closing the ad resets retries and preloads the next one, so the slot can show
                // again later.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    isInterstitialDisplayed = false;
                    facebookAdTryCounter = 0;

                    if (facebookAd != null) {
                        facebookAd.loadAd();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    facebookAdTryCounter++;

                    // Same limit as the exit ad: one load plus up to three retries before the next
                    // dismissal resets the counter.
                    if (facebookAdTryCounter < 4) {
                        if (facebookAd != null) {
                            facebookAd.loadAd();
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });
            facebookAd.loadAd();

            adMobAd = new com.google.android.gms.ads.InterstitialAd(mContext);
            adMobAd.setAdUnitId(adMobId);
            adMobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // Load the next ad once the current one is closed.
                    super.onAdClosed();
                    // Closing the AdMob ad resets retries, requests the next ad and releases the
                    // shared display flag.
                    adMobAdTryCounter = 0;

                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(testRequestId).build();

                    if (adMobAd != null) {
                        adMobAd.loadAd(adRequest);
                    }
                    isInterstitialDisplayed = false;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    adMobAdTryCounter++;

                    // Failure 1, 2 or 3 triggers another request; the fourth stops until a close
                    // resets the counter.
                    if (adMobAdTryCounter < 4) {
                        if (adMobAd != null) {
                            AdRequest adRequest = new AdRequest.Builder().addTestDevice(testRequestId).build();

                            adMobAd.loadAd(adRequest);
                        }
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    super.onAdLeftApplication();
                }


                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the interstitial ad is displayed.
                    super.onAdOpened();
                    isInterstitialDisplayed = true;
                }


            });

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(testRequestId).build();

            adMobAd.loadAd(adRequest);
        }

        public boolean showInterstitial() {
            // Trace with actionFire 3: calls 1 and 2 return false and call 3 shows an ad; the
            // counter advances even when nothing is ready, so a miss waits another N calls.
            if (actionFire != 0) {
                currentActionFire++;

                if (currentActionFire % actionFire == 0) {
                    if (facebookAd != null && facebookAd.isAdLoaded()) {
                        try {
                            facebookAd.show();
                            return true;

                        } catch (Exception e) {
                            // A failed show returns false after the counter has already advanced.
                            return false;
                        }

                    } else if (adMobAd != null && adMobAd.isLoaded()) {
                        adMobAd.show();
                        return true;

                    } else {

                        if (UnityAds.isReady()) {
                            // Returns true right after asking Unity to show, without any
                            // confirmation that the ad was displayed.
                            UnityAds.show(mContext);

                        } else {
                            // When Unity is not ready, it is initialized again and this request is
                            // reported as not shown.
                            UnityAds.initialize(mContext, mContext.getString(R.string.unityAds), unityAdsListener, testAds);
                            return false;
                        }
                        return true;


                    }


                } else {
                    return false;
                }

            } else {
                return false;
            }
        }

    }
}
