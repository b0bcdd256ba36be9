/*
 * Runs once when the app process starts: it measures the screen diagonal, picks native-ad item
 * sizes and a NativeAdView height type by that size, stores them in static fields, and configures
 * the shared image loader. It also offers static helpers for dip-to-pixel conversion and a
 * connectivity check.
 */
package com.evbetor.keyboard.template.helpers;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.ads.NativeAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UIApplication extends Application {

    /**
     * Static values written in onCreate; they keep their zero or null defaults until then.
     */
    public static NativeAdView.Type nativeHeight;
    public static DisplayMetrics metrics;
    public static int nativeItemHeight;
    public static int nativeItemWidth;
    public static double screenInches;

    @Override
    public void onCreate() {
        super.onCreate();

        screenInches = getScreenSizeInInch();

        metrics = getBaseContext().getResources().getDisplayMetrics();

        // Three buckets by diagonal: up to 6 inches, above 6 and under 9, and 9 or more.
        if (screenInches <= 6) {
            // Integer division truncates before the +0.5, e.g. height 1920 gives 518400/1776 =
            // 291, then 291.5, which casts to 291 pixels.
            nativeItemHeight = (int) ((metrics.heightPixels * 270) / 1776 + 0.5f);
            // Screen width minus a 20dp margin on each side.
            nativeItemWidth = (metrics.widthPixels - (convertDipToPixels(20, getApplicationContext()) * 2));
            nativeHeight = NativeAdView.Type.HEIGHT_100;
        } else if (screenInches > 6 && screenInches < 9) {
            nativeItemHeight = convertDipToPixels(130, getApplicationContext());
            nativeItemWidth = (metrics.widthPixels - (convertDipToPixels(20, getApplicationContext()) * 2));
            nativeHeight = NativeAdView.Type.HEIGHT_120;
        } else {
            nativeItemHeight = convertDipToPixels(180, getApplicationContext());
            nativeItemWidth = (metrics.widthPixels - (convertDipToPixels(25, getApplicationContext()) * 2));
            nativeHeight = NativeAdView.Type.HEIGHT_300;
        }

        UIApplication.initImageLoader(getApplicationContext());
    }


    /**
     * Adding 0.5 rounds to nearest, e.g. 20dp at density 2.625 gives 52.5 + 0.5 = 53 pixels.
     */
    public static int convertDipToPixels(float dips, Context context) {
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    double getScreenSizeInInch() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        // Same diagonal as in the ad banner code: each side is converted to inches by dividing by
        // dpi, then combined with Pythagoras.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        return Math.sqrt(x + y);
    }


    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        // LIFO makes the most recently requested images load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // True only when an active network exists and reports itself connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
