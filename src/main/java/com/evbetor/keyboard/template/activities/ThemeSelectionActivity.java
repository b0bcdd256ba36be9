/*
 * Shows the keyboard themes in a vertical RecyclerView and saves the chosen index as a string
 * under pref_keyboard_layout. Tapping an item stores the position in the static currentTheme,
 * persists it, and finishes with RESULT_OK. MainSettingsActivity answers that result by showing
 * the keyboard on its test field. Back finishes without a result, and the screen closes on resume
 * when this app is not the default input method.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.adapters.ThemeListAdapter;
import com.evbetor.keyboard.template.helpers.AdHelper;

import java.util.List;

public class ThemeSelectionActivity extends Activity implements View.OnClickListener, ThemeListAdapter.ItemClickListener{

    ImageView backButton;
    SharedPreferences.Editor prefsEdit;
    RecyclerView themeRecycler;
    ThemeListAdapter themeAdapter;

    RelativeLayout BannerLayout;

    public static final String PREF_KEYBOARD_LAYOUT = "pref_keyboard_layout";
    /**
     * Static, so the index read in onCreate or set by a tap stays visible to other classes in the
     * process after this activity finishes.
     */
    public static int currentTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_selection);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is stored as text. An unset key gives 0, and a stored value that is not
        // integer text makes Integer.valueOf throw.
        currentTheme = Integer.valueOf(prefs.getString(PREF_KEYBOARD_LAYOUT, "0"));
        Log.v("THEME_TEST", "current theme = " + currentTheme);
        BannerLayout = (RelativeLayout)findViewById(R.id.adsdkContent);
        AdHelper.getInstance(this).addBanner(BannerLayout);

        backButton = (ImageView)findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AdHelper.getInstance(ThemeSelectionActivity.this).showInterstitalForActionName("onBackClicked");
                finish();
            }
        });
        // Kept as a field so every tap reuses one editor; it is created here, before the list
        // exists and any item can be tapped.
        prefsEdit = prefs.edit();

        themeRecycler = (RecyclerView)findViewById(R.id.theme_list_recycler);
        themeAdapter = new ThemeListAdapter(this, this, currentTheme);
        themeRecycler.setAdapter(themeAdapter);
        themeRecycler.setHasFixedSize(true);
        themeRecycler.setItemAnimator(new DefaultItemAnimator());
        themeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        themeAdapter.setSelectedTheme(currentTheme);

    }

    @Override
    public void onClick(View view) {
        // The switch has only a default case, so any view sent here saves the unchanged
        // currentTheme and returns RESULT_OK.
        switch (view.getId()) {
            default:
                break;
        }
        prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
        SharedPreferencesCompat.apply(prefsEdit);
        Intent backIntent = new Intent(ThemeSelectionActivity.this, MainSettingsActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This result reaches MainSettingsActivity.onActivityResult under THEME_REQUEST_CODE,
        // where RESULT_OK forces the soft keyboard up over the test field.
        setResult(RESULT_OK, backIntent);
        finish();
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

        if (! isEnabled())
            finish();
    }

    /**
     * Same check as the other settings screens: true only when the default input method is an
     * enabled entry from this package.
     */
    public boolean isEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        final int N = mInputMethodProperties.size();
        boolean enabled = false;
        for (int i = 0; i < N; i++) {
            InputMethodInfo imi = mInputMethodProperties.get(i);
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(getPackageName())) {
                    enabled = true;
                }
                else enabled = false;
            }
        }

        return enabled;
    }

    @Override
    public void listViewClickListener(View v, int position) {
        // The tapped position is used as the theme index; for example, tapping the third row
        // stores "2".
        themeAdapter.setSelectedTheme(position);
        currentTheme = position;
        prefsEdit.putString(PREF_KEYBOARD_LAYOUT, String.valueOf(currentTheme));
        SharedPreferencesCompat.apply(prefsEdit);
        Intent backIntent = new Intent(ThemeSelectionActivity.this, MainSettingsActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, backIntent);
        finish();
    }
}
