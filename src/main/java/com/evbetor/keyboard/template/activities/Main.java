/*
 * Drives the keyboard's launcher screen. It walks the user through enabling the input method,
 * making it the default, opening its settings, browsing more apps and reading instructions.
 * onCreate finds the views, then starts a timed loading overlay on a background thread that
 * requests ads at the start, at 76 percent and at the end. It reads the system's enabled and
 * default input methods to decide which option tiles are clickable. A three-step mState flow and
 * focus changes re-check the default after the system picker closes. A static flag makes onResume
 * reload the native ad after the user returns from input settings.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.helpers.AdHelper;
import com.evbetor.keyboard.template.services.MyIntentService;

import java.util.List;

/**
 * The activity is itself the click listener for the five option tiles registered in
 * initializeViews, and onClick dispatches on the view id.
 */
public class Main extends Activity implements View.OnClickListener {


    /*
     *
     * Instantiating layout variables
     *
     *
    */

    RelativeLayout BannerLayout;
    RelativeLayout nativeAdHolder;
    RelativeLayout enableKB;
    RelativeLayout defaultKB;
    RelativeLayout settingsKB;
    RelativeLayout moreApps;
    RelativeLayout infoKB;
    TextView enableKBtext;
    TextView defaultKBtext;
    TextView settingsKBtext;
    TextView moreAppstext;

    /*
     *
     * Instantiating dialog types
     *
     *
    */

    private static final int DIALOG_INTRO = 0;
    private static final int DIALOG_INFO = 1;

    /*
     *
     * Loading variables
     *
     *
    */
    private ProgressBar progressBar;
    /**
     * Loading percentage, advanced only by the background thread in setLoading and never reset
     * there, so the posted UI runnables read a final copy instead.
     */
    private int pStatus = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread where the progress views may be touched.
     */
    private Handler handler = new Handler();
    private TextView txtProgress;
    RelativeLayout loadingApp;
    /**
     * Static so it survives across instances; set just before leaving for input settings and
     * consumed, then cleared, in onResume.
     */
    public static boolean EnableKeyboardRequest = false;

    /*
     * State variables...
     *
     *
    */

    private int mState;
    private static final int NONE = 0;
    private static final int PICKING = 1;
    private static final int CHOSEN = 2;

    /**
     * Both flags are recomputed from the system on every checkIfEnabledAndDefaultKB call.
     */
    private boolean isEnabledKB;
    private boolean isDefaultKB;


    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo is queried twice.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        } else
            return false;
    }

    public void setLoading() {
        // Per-step delay: 40 ms online, 10 ms offline. The loops run 101 steps (0 to 75, then 76
        // to 100), about 4040 ms online versus 1010 ms offline.
        int sleepT = 40;
        if (!isNetworkAvailable(this)) {
            sleepT = 10;
        }
        final int sleepTime = sleepT;


        // A click listener makes the overlay clickable, so it consumes taps that would otherwise
        // reach the option tiles underneath while loading.
        loadingApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ne radi nista
            }
        });

        // Start long running operation in a background thread
        new Thread(new Runnable() {
            public void run() {

                // REQUEST INTERSTITIAL...

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdHelper.getInstance(Main.this).showAppStartInterstitial();
                    }
                });

                // First phase covers 0 through 75 inclusive, 76 steps; pStatus leaves the loop at
                // 76.
                while (pStatus <= 75) {
                    // Update the progress bar and display the
                    //current value in the text view
                    final int progress = pStatus;
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            String currentProgress = String.valueOf(progress) + " %";
                            txtProgress.setText(currentProgress);
                        }
                    });
                    try {
                        // Sleep for sleepTime milliseconds.
                        //Just to display the progress slowly
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pStatus++;
                }

                // REQUEST BANNER AND MAIN NATIVE AD...

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AdHelper.getInstance(Main.this).addBanner(BannerLayout);
                        AdHelper.getInstance(Main.this).showNativeAdMain(nativeAdHolder);

                    }
                });

                // Second phase continues from 76 through 100 inclusive.
                while (pStatus <= 100) {
                    // Update the progress bar and display the
                    //current value in the text view
                    final int progress = pStatus;
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            String currentProgress = String.valueOf(progress) + " %";
                            txtProgress.setText(currentProgress);
                        }
                    });
                    try {
                        // Sleep for sleepTime milliseconds.
                        //Just to display the progress slowly
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pStatus++;
                }

                // Loading removal

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingApp.setVisibility(View.INVISIBLE);
                    }
                });

            }
        }).start();
    }

    /**
     * Global image loader singleton configured by initImageLoader.
     */
    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Views must be found first because setLoading and the option checks use them; the flags
        // are reset and then recomputed, which also sets each tile's clickable state.
        initializeViews();
        setLoading();
        initializeVariables();
        checkIfEnabledAndDefaultKB();
        initImageLoader();

        mState = NONE;

        // The intro dialog appears only when the system reports this package's input method as not
        // enabled.
        if (isEnabledKB == false)
            showAlertDialog(DIALOG_INTRO);
    }

    /**
     * Images are cached on disk, stretched to exact target size and decoded as RGB_565, 2 bytes
     * per pixel instead of 4. The weak memory cache lets the garbage collector reclaim cached
     * bitmaps.
     */
    private void initImageLoader() {
        // Create global configuration and initialize ImageLoader with this configuration
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration configNew = config.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configNew);

    }

    private void initializeViews() {


        BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
        nativeAdHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);

        enableKB = (RelativeLayout) findViewById(R.id.enable_kb_layout);
        enableKB.setOnClickListener(this);

        defaultKB = (RelativeLayout) findViewById(R.id.default_kb_layout);
        defaultKB.setOnClickListener(this);

        settingsKB = (RelativeLayout) findViewById(R.id.customize_kb_layout);
        settingsKB.setOnClickListener(this);

        moreApps = (RelativeLayout) findViewById(R.id.more_apps_layout);
        moreApps.setOnClickListener(this);

        infoKB = (RelativeLayout) findViewById(R.id.instructions_layout);
        infoKB.setOnClickListener(this);

        enableKBtext = (TextView) findViewById(R.id.enable_kb_text);
        defaultKBtext = (TextView) findViewById(R.id.default_kb_text);
        settingsKBtext = (TextView) findViewById(R.id.customize_kb_text);
        moreAppstext = (TextView) findViewById(R.id.more_apps_text);

        loadingApp = (RelativeLayout) findViewById(R.id.loading);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initializeVariables() {

        isEnabledKB = false;
        isDefaultKB = false;
    }

    /**
     * Builds a new dialog on each call. alertId picks the caption and text; any other id leaves
     * the layout's own text.
     */
    private void showAlertDialog(int alertId) {

        final Dialog alertDialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView, or the window throws.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.dialog_layout);

        TextView dialogCaption = (TextView) alertDialog.findViewById(R.id.dialog_text_caption);
        TextView dialogText = (TextView) alertDialog.findViewById(R.id.dialog_text);

        if (alertId == DIALOG_INTRO) {

            dialogCaption.setText(getString(R.string.notification_caption));

            String dialogTextS = getString(R.string.english_ime_name) + getString(R.string.notification_warning);
            dialogText.setText(dialogTextS);

        } else if (alertId == DIALOG_INFO) {

            dialogCaption.setText(getString(R.string.tutorial_caption));

            // The tutorial text interleaves three tutorial parts with the keyboard name twice.
            String dialogTextS =
                    getString(R.string.tutorial_text_1) +
                            getString(R.string.english_ime_name) +
                            getString(R.string.tutorial_text_2) +
                            getString(R.string.english_ime_name) +
                            getString(R.string.tutorial_text_3);
            dialogText.setText(dialogTextS);

        }

        Button dialogButton = (Button) alertDialog.findViewById(R.id.dialog_button);
        dialogButton.setBackgroundResource(R.drawable.dugme_ok_click);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Tile rules: if the keyboard is not enabled, only enable and more apps respond. If it is
     * enabled but not default, default responds. If it is both, settings responds. Completed steps
     * show the OK background and stop responding.
     */
    private void enableOrDisableOptions() {

        moreApps.setClickable(true);
        moreApps.setBackgroundResource(R.drawable.dugme_normal_click);

        if (isEnabledKB) {
            enableKB.setClickable(false);
            enableKB.setBackgroundResource(R.drawable.dugme_ok);

            if (isDefaultKB) {
                defaultKB.setClickable(false);
                defaultKB.setBackgroundResource(R.drawable.dugme_ok);
                settingsKB.setClickable(true);
                settingsKB.setBackgroundResource(R.drawable.dugme_normal_click);
            } else {
                defaultKB.setClickable(true);
                defaultKB.setBackgroundResource(R.drawable.dugme_normal_click);
                settingsKB.setClickable(false);
                settingsKB.setBackgroundResource(R.drawable.dugme_no_press);
            }

        } else {
            enableKB.setClickable(true);
            enableKB.setBackgroundResource(R.drawable.dugme_normal_click);
            defaultKB.setClickable(false);
            defaultKB.setBackgroundResource(R.drawable.dugme_no_press);
            settingsKB.setClickable(false);
            settingsKB.setBackgroundResource(R.drawable.dugme_no_press);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The static flag is set before leaving so onResume knows to reload the native ad; the
            // service starts, then the system input method settings open.
            case R.id.enable_kb_layout:
                EnableKeyboardRequest = true;
                Intent serviceIntent = new Intent(this, MyIntentService.class);
                startService(serviceIntent);

                Intent actionInputIntent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(actionInputIntent);
                break;

            case R.id.default_kb_layout:

                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The picker is a system dialog, so PICKING arms the focus-change sequence in
                // onWindowFocusChanged.
                if (mInputMethodManager != null) {
                    mInputMethodManager.showInputMethodPicker();
                    mState = PICKING;
                } else
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();

                // Runs immediately, before the user has chosen, so it still reflects the previous
                // default; the real refresh comes from onWindowFocusChanged.
                checkIfEnabledAndDefaultKB();

                break;

            case R.id.customize_kb_layout:

                Intent i = new Intent(this, MainSettingsActivity.class);
                startActivity(i);

                break;

            case R.id.more_apps_layout:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store app URI is tried first. If no activity handles it, startActivity
                // throws and the web search is tried. A second failure is silently ignored.
                intent.setData(Uri.parse("market://search?q=pub:" + getString(R.string.more_apps_link)));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    try {
                        intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + getString(R.string.more_apps_link)));
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
                break;

            case R.id.instructions_layout:
                showAlertDialog(DIALOG_INFO);
                break;

        }

    }

    /**
     * The picker takes focus: the first focus change after PICKING moves to CHOSEN, and the next
     * one re-reads the default and returns to NONE.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (mState == PICKING)
            mState = CHOSEN;
        else if (mState == CHOSEN) {

            checkIfEnabledAndDefaultKB();

            mState = NONE;
        }

    }


    /**
     * Scans enabled input methods. Enabled means any entry has this package. Default means the
     * entry whose id matches the secure default setting has this package. Example: enabled [other,
     * ours] with default equal to other's id gives enabled true and default false.
     */
    private void checkIfEnabledAndDefaultKB() {

        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);

        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        // Reset first so a keyboard that was disabled or replaced elsewhere is no longer shown as
        // done.
        isEnabledKB = false;
        isDefaultKB = false;

        final int N = mInputMethodProperties.size();
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            if (imi.getPackageName().equals(getPackageName()))
                isEnabledKB = true;

            // The secure default setting is re-read on every loop iteration.
            if (imi.getId().equals(Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(getPackageName()))
                    isDefaultKB = true;
                else isDefaultKB = false;
            }
        }

        enableOrDisableOptions();


    }

    /**
     * super is not called, so back only asks the ad helper for the exit interstitial and does not
     * itself finish the activity.
     */
    @Override
    public void onBackPressed() {

        // REQUEST INTERSTITIAL...
        AdHelper.getInstance(this).showAppExitInterstitial();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes tile states when returning, since the user may have changed keyboards in
        // system settings.
        checkIfEnabledAndDefaultKB();

        AdHelper.getInstance(this).onResume();


        // Cleared before reloading, so the native ad refreshes once per return from input
        // settings.
        if (EnableKeyboardRequest) {
            EnableKeyboardRequest = false;
            AdHelper.getInstance(this).showNativeAdMain(nativeAdHolder);
        }

    }

    @Override
    public void onDestroy() {

        // Resets the settings screen's static rateShown and records FIRST_TIME_SP as false so
        // later launches are not treated as a first run; the edit is applied through the compat
        // helper.
        MainSettingsActivity.rateShown = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FIRST_TIME_SP", false);
        SharedPreferencesCompat.apply(editor);
        Log.v("TEST_TEST_TEST", "ON DESTROY");
        // Ad resources are stopped before super.onDestroy completes the teardown.
        AdHelper.getInstance(this).onStop();

        super.onDestroy();

    }


}
