/*
 * Settings screen for the keyboard. It loads the vibration, sound and key preview flags from
 * default shared preferences into three toggles, and writes each toggle change straight back. It
 * also opens the theme, language and number-string screens. Clicks on the theme row pass through a
 * rate-prompt gate built from the stored RATED_SP and RATE_CLICK_SP values and the process-wide
 * rateShown flag, and both dialog buttons end up in theme selection. A theme pick returns through
 * onActivityResult, which focuses the test field and forces the soft keyboard up, and the screen
 * closes itself on resume whenever this app is not the default input method.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.helpers.AdHelper;

import java.util.List;

public class MainSettingsActivity extends Activity implements View.OnClickListener, ToggleButton.OnCheckedChangeListener{

    ImageView backButton;
    ToggleButton vibrationToggle, soundToggle, previewToggle;
    Button themeSelection;
    RelativeLayout languageSelection, numberStrings;
    Button setTheKeyboard;
    EditText testEditText;
    RelativeLayout BannerLayout;
    /**
     * Boxed so the log in onCreate can call toString on them; the true starting values are
     * replaced by the stored ones, which also default to true when unset.
     */
    Boolean vibrationOn = true, soundOn = true, previewOn = true;
    SharedPreferences sp;
    /**
     * One editor shared by onCreate, the toggle handler, the rate logic and the dialog; each batch
     * of puts is followed by SharedPreferencesCompat.apply.
     */
    SharedPreferences.Editor editor;
    private boolean firstTime;
    private boolean rated;
    public static boolean rateShown = false; // true if rate dialog has been shown in on app lifecycle
    private String firstTimeSP = "FIRST_TIME_SP";
    private String ratedSP = "RATED_SP";
    private String rateClick = "RATE_CLICK_SP"; // on which click rate dialog should be shown again
    /**
     * Loaded from RATE_CLICK_SP in onCreate; it only advances while rated is true, and it wraps to
     * 0 once it passes 10.
     */
    private int rateClickCounter = 0; //current rateClick

    /**
     * Request code used for every launch of ThemeSelectionActivity from here, so onActivityResult
     * can tell a theme pick apart from the market return code 1234.
     */
    private static final int THEME_REQUEST_CODE = 10001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_settings);
        testEditText = (EditText)findViewById(R.id.test_edit_text);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // These must be read before initializeViews, which sets each toggle from them; a key that
        // was never saved counts as on.
        vibrationOn = sp.getBoolean("vibrate_on",true);
        soundOn = sp.getBoolean("sound_on",true);
        previewOn = sp.getBoolean("popup_on",true);

        initializeViews();

        // Writes the restored states back, so after a first launch the three keys hold explicit
        // values instead of relying on defaults.
        editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
        editor.putBoolean("sound_on", soundToggle.isChecked());
        editor.putBoolean("popup_on", previewToggle.isChecked());
        SharedPreferencesCompat.apply(editor);
        Log.v("SETTINGS_KB",vibrationOn.toString() + soundOn.toString() + previewOn.toString());

        AdHelper.getInstance(this).addBanner(BannerLayout);
        AdHelper.getInstance(this).showInterstitalForActionName("onEnterSettings");

        // Read after the views exist; these two values and rateClickCounter feed only the rate
        // gate in onClick.
        firstTime = sp.getBoolean(firstTimeSP, true);
        rated = sp.getBoolean(ratedSP, false);

        rateClickCounter = sp.getInt(rateClick, 0);

    }


    /**
     * Shows the rate prompt and sets rateShown first, so no further prompt appears for the rest of
     * the process, however the dialog is closed.
     */
    private void showRateDialog() { //rate dialog code

        rateShown = true;

        final Dialog rateDialog = new Dialog(this);
        // Must come before the dialog's setContentView, because Android rejects window feature
        // requests made after content is set.
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.dialog_layout_yn);



        TextView dialogText = (TextView)rateDialog.findViewById(R.id.dialog_text);
        dialogText.setText(getString(R.string.rate_text));

        Button dialogButtonYes = (Button) rateDialog.findViewById(R.id.dialog_button_yes);
        dialogButtonYes.setBackgroundResource(R.drawable.dugme_ok_click);
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RATED_SP is saved before the check for a market app, so the prompt counts as
                // answered even when the toast path is taken.
                editor.putBoolean(ratedSP, true);
               SharedPreferencesCompat.apply(editor);

                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // Launches only when some activity can handle the market URI; otherwise the dialog
                // stays open behind the toast.
                if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    rateDialog.dismiss();
                    // Code 1234 makes onActivityResult open theme selection once the user comes
                    // back from the store.
                    startActivityForResult(goToMarket, 1234);
                } else {
                    Toast.makeText(getApplicationContext(), "Rate not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button dialogButtonNo = (Button) rateDialog.findViewById(R.id.dialog_button_no);
        dialogButtonNo.setBackgroundResource(R.drawable.dugme_ok_click);
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining records nothing, so while FIRST_TIME_SP is false and the app is
                // unrated, the prompt appears again on the first theme click of the next process.
                rateDialog.dismiss();
                Intent themeIntent = new Intent(MainSettingsActivity.this, ThemeSelectionActivity.class);
                startActivityForResult(themeIntent, THEME_REQUEST_CODE);
            }
        });



        rateDialog.show();

    }

    private void initializeViews() {
        BannerLayout = (RelativeLayout)findViewById(R.id.adsdkContent);
        backButton = (ImageView)findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(this);
        vibrationToggle = (ToggleButton)findViewById(R.id.vibration_onoff);
        soundToggle = (ToggleButton)findViewById(R.id.sound_onoff);
        previewToggle = (ToggleButton)findViewById(R.id.previewn_onoff);
        Log.v("CHECK_TEST", "vibrationOn = " + vibrationOn);
        // The toggles are set here before their listeners are attached below, so restoring state
        // does not call onCheckedChanged.
        if (vibrationOn) vibrationToggle.setChecked(true);
        else {
            vibrationToggle.setChecked(false);
        }

        if (soundOn) soundToggle.setChecked(true);
        else {
            soundToggle.setChecked(false);
        }

        if (previewOn) previewToggle.setChecked(true);
        else {
            previewToggle.setChecked(false);
        }

        vibrationToggle.setOnCheckedChangeListener(this);
        soundToggle.setOnCheckedChangeListener(this);
        previewToggle.setOnCheckedChangeListener(this);
        themeSelection = (Button)findViewById(R.id.theme_selection_layout);
        themeSelection.setOnClickListener(this);
        languageSelection = (RelativeLayout)findViewById(R.id.language_selection_layout);
        languageSelection.setOnClickListener(this);
        numberStrings = (RelativeLayout)findViewById(R.id.string_selection_layout);
        numberStrings.setOnClickListener(this);
        setTheKeyboard = (Button)findViewById(R.id.set_the_keyboard_button);
        setTheKeyboard.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        AdHelper.getInstance(this).onStop();

        // Hides the soft keyboard if the test field raised it, before the screen loses focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);

        super.onPause();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.main_settings_back:

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);

                AdHelper.getInstance(this).showInterstitalForActionName("onBackClicked");
                finish();


                break;
            case R.id.theme_selection_layout:
                Log.v("RATE_TEST", "first = " + firstTime + ", rated = " + rated + ", shown = " + rateShown + ", rateClick = " + rateClickCounter);

                // The counter steps only after a rating. For example, a stored 9 becomes 10 and is
                // saved, while a stored 10 becomes 11, passes the limit and is saved as 0.
                if (rated) { //if rated true, increment click on rate dialog and change value in sp
                    rateClickCounter++;
                    if (rateClickCounter > 10) {
                        rateClickCounter = 0;
                    }

                    editor.putInt(rateClick, rateClickCounter);
                    SharedPreferencesCompat.apply(editor);
                }

                // First-prompt case: needs FIRST_TIME_SP to be false (its default is true) and no
                // rating yet. The theme screen is not opened here; the dialog buttons do that.
                if ((!firstTime && !rated && !rateShown)) {
                    showRateDialog();
                }
                else if (rated && !rateShown && (rateClickCounter == 10)) {
                   rateClickCounter = 0;
                    editor.putInt(rateClick, rateClickCounter);
                    SharedPreferencesCompat.apply(editor);

                    showRateDialog();
                }
                else {
                    intent = new Intent(MainSettingsActivity.this, ThemeSelectionActivity.class);
                    startActivityForResult(intent, THEME_REQUEST_CODE);
                }
                break;
            case R.id.language_selection_layout:
                intent = new Intent(MainSettingsActivity.this, LanguageSelectionActivity.class);
                startActivity(intent);
                break;
            case R.id.string_selection_layout:
                intent = new Intent(MainSettingsActivity.this, StringsForNumbersActivity.class);
                startActivity(intent);
                break;
            case R.id.set_the_keyboard_button:

                // Acts like the back arrow: it hides the keyboard, requests the back-click
                // interstitial and closes the screen.
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);

                AdHelper.getInstance(this).showInterstitalForActionName("onBackClicked");
                finish();

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        AdHelper.getInstance(this).showInterstitalForActionName("onBackClicked");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        AdHelper.getInstance(this).onResume();

        // Closes the screen whenever this app is not the system's default input method, for
        // example after the user switches keyboards while it is in the background.
        if (! isEnabled())
            finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each case saves the toggle's current state under the same key onCreate reads; an unknown
        // id saves nothing.
        switch (buttonView.getId()) {
            case R.id.vibration_onoff:
                editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + vibrationToggle.isChecked());
                SharedPreferencesCompat.apply(editor);
                break;
            case R.id.sound_onoff:
                editor.putBoolean("sound_on", soundToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + soundToggle.isChecked());
                SharedPreferencesCompat.apply(editor);
                break;
            case R.id.previewn_onoff:
                editor.putBoolean("popup_on", previewToggle.isChecked());
                Log.v("CHECK_TEST", "check = " + previewToggle.isChecked());
                SharedPreferencesCompat.apply(editor);
                break;
            default:
                break;
        }

        // Runs after every toggle change, whichever button fired.
        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A theme pick returns RESULT_OK, but leaving theme selection by back does not, so the
        // keyboard is forced up only after an actual pick.
        if (requestCode == THEME_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                testEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

        }
        else if (requestCode == 1234) {
            // After the user returns from the store (code 1234, any result code), theme selection
            // opens as if the theme row had been tapped.
            Intent themeIntent = new Intent(MainSettingsActivity.this, ThemeSelectionActivity.class);
            startActivityForResult(themeIntent, THEME_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when the id in Settings.Secure DEFAULT_INPUT_METHOD matches an enabled
     * input method whose package is this app. An empty list, a default missing from the list, or a
     * default from another package all give false.
     */
    public boolean isEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        final int N = mInputMethodProperties.size();
        boolean enabled = false;
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            // The default id is re-read on every pass; if several entries matched, the last one
            // would decide the result.
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(getPackageName())) {
                    enabled = true;
                }
                else enabled = false;
            }
        }

        return enabled;
    }
}
