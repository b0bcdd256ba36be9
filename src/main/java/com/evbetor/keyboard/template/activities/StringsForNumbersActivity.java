/*
 * Lets the user set a custom string for each digit 0 to 9, stored as num_string_0 through
 * num_string_9 in default shared preferences. initializeViews fills each field from its key, or
 * leaves it empty when the key is unset, and onPause writes all ten back, so edits are kept
 * however the screen is left. The save button returns to MainSettingsActivity. Like the other
 * settings screens, this one closes on resume when the app is not the default input method.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.helpers.AdHelper;

import java.util.List;

public class StringsForNumbersActivity extends Activity {

    ImageView backButton;
    Button saveButton;
    EditText text0, text1, text2, text3, text4, text5, text6, text7, text8, text9;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    RelativeLayout BannerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_strings_for_numbers);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // Must run after sp is set, since it reads all ten strings, and before the banner and
        // button listeners, which use the views it finds.
        initializeViews();

        AdHelper.getInstance(this).addBanner(BannerLayout);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("num_string_0", text0.getText().toString());
                editor.putString("num_string_1", text1.getText().toString());
                editor.putString("num_string_2", text2.getText().toString());
                editor.putString("num_string_3", text3.getText().toString());
                editor.putString("num_string_4", text4.getText().toString());
                editor.putString("num_string_5", text5.getText().toString());
                editor.putString("num_string_6", text6.getText().toString());
                editor.putString("num_string_7", text7.getText().toString());
                editor.putString("num_string_8", text8.getText().toString());
                editor.putString("num_string_9", text9.getText().toString());

                SharedPreferencesCompat.apply(editor);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AdHelper.getInstance(StringsForNumbersActivity.this).showInterstitalForActionName("onBackClicked");
                finish();
            }
        });

        // Set after the listener above on the same button, so this one replaces it; the fields are
        // still stored by onPause when this screen leaves the foreground.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("BACK_INTENT", "SAVE BUTTON");
                Intent backIntent = new Intent(StringsForNumbersActivity.this, MainSettingsActivity.class);
                // With CLEAR_TOP, an existing MainSettingsActivity lower in the task is brought
                // back and the activities above it, this one included, are removed.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
            }
        });

    }

    private void initializeViews() {
        BannerLayout = (RelativeLayout)findViewById(R.id.adsdkContent);
        backButton = (ImageView)findViewById(R.id.main_settings_back);
        text0 = (EditText)findViewById(R.id.number_0_text);
        // Each field shows its stored string, or stays empty when that key was never saved.
        text0.setText(sp.getString("num_string_0", ""));
        text1 = (EditText)findViewById(R.id.number_1_text);
        text1.setText(sp.getString("num_string_1", ""));
        text2 = (EditText)findViewById(R.id.number_2_text);
        text2.setText(sp.getString("num_string_2", ""));
        text3 = (EditText)findViewById(R.id.number_3_text);
        text3.setText(sp.getString("num_string_3", ""));
        text4 = (EditText)findViewById(R.id.number_4_text);
        text4.setText(sp.getString("num_string_4", ""));
        text5 = (EditText)findViewById(R.id.number_5_text);
        text5.setText(sp.getString("num_string_5", ""));
        text6 = (EditText)findViewById(R.id.number_6_text);
        text6.setText(sp.getString("num_string_6", ""));
        text7 = (EditText)findViewById(R.id.number_7_text);
        text7.setText(sp.getString("num_string_7", ""));
        text8 = (EditText)findViewById(R.id.number_8_text);
        text8.setText(sp.getString("num_string_8", ""));
        text9 = (EditText)findViewById(R.id.number_9_text);
        text9.setText(sp.getString("num_string_9", ""));
        saveButton = (Button)findViewById(R.id.save_strings);
    }

    @Override
    public void onPause() {
        // Runs whether the user pressed back, pressed save or left the app. Each field is saved as
        // its current text, so clearing a field stores an empty string.
        super.onPause();
        editor.putString("num_string_0", text0.getText().toString());
        editor.putString("num_string_1", text1.getText().toString());
        editor.putString("num_string_2", text2.getText().toString());
        editor.putString("num_string_3", text3.getText().toString());
        editor.putString("num_string_4", text4.getText().toString());
        editor.putString("num_string_5", text5.getText().toString());
        editor.putString("num_string_6", text6.getText().toString());
        editor.putString("num_string_7", text7.getText().toString());
        editor.putString("num_string_8", text8.getText().toString());
        editor.putString("num_string_9", text9.getText().toString());

        SharedPreferencesCompat.apply(editor);

        AdHelper.getInstance(this).onStop();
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

        // Same default input method check as the main settings screen: the screen closes when
        // another keyboard is the default.
        if (! isEnabled())
            finish();
    }

    /**
     * Returns true only when the system default input method is an enabled entry from this
     * package; an empty list or a default from another app gives false.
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

}
