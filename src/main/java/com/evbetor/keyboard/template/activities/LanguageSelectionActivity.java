/*
 * Lets the user choose which keyboard languages are active and saves the choice as a
 * comma-separated list of two-letter codes under "selected_languages" in the default
 * SharedPreferences. onCreate reads the saved list, derives each code from an entry of the
 * language array, and records its checked state in the static map checkedLanguagesArray, which the
 * adapter is given the activity to work with. The save button rebuilds the list from that map and
 * finishes. onResume closes the screen whenever this package is not the default input method.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.SharedPreferencesCompat;
import com.evbetor.keyboard.template.adapters.LanguageListRecyclerAdapter;
import com.evbetor.keyboard.template.helpers.AdHelper;

import java.util.HashMap;
import java.util.List;

public class LanguageSelectionActivity extends Activity {
    ImageView backButton;
    RecyclerView languageListRecycler;
    LanguageListRecyclerAdapter languageAdapter;
    Button saveButton;
    public static String checkedLanguages;
    RelativeLayout BannerLayout;
    /**
     * Keyed by two-letter code; static, so its contents outlive this instance and are replaced on
     * each onCreate.
     */
    public static HashMap<String, Boolean> checkedLanguagesArray;
    String[] languageList;
    public static String selectedLanguagePref;
    /**
     * Reset and recounted in onCreate; nothing in this class changes it after that.
     */
    public static int numberOfSelectedLanguages=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        selectedLanguagePref = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("selected_languages", "");

        languageList = getResources().getStringArray(R.array.languages_list_array);

        checkedLanguagesArray = new HashMap<String, Boolean>();

        // Get already selected languages, to check the list
        numberOfSelectedLanguages = 0;

        for(int i=0;i<languageList.length;i++) {
            // The code is the two characters before the last one, so an entry like "English (en)"
            // (length 12) gives substring(9, 11) = "en".
            String lang = languageList[i].substring(languageList[i].length() - 3, languageList[i].length() - 1);
            // A plain substring test on the saved string, so "en" matches "en,fr,".
            boolean checked = selectedLanguagePref.contains(lang);
            checkedLanguagesArray.put(lang, checked);
            if (checked) {
                numberOfSelectedLanguages++;
            }
        }

        initializeViews();

        // Runs after initializeViews, because that is where BannerLayout is assigned.
        AdHelper.getInstance(this).addBanner(BannerLayout);
    }

    private void initializeViews(){

        BannerLayout = findViewById(R.id.adsdkContent);
        backButton = findViewById(R.id.main_settings_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdHelper.getInstance(LanguageSelectionActivity.this).showInterstitalForActionName("onBackClicked");

                LanguageSelectionActivity.this.finish();
            }
        });


        languageListRecycler = findViewById(R.id.languages_recycler_view);
        languageAdapter = new LanguageListRecyclerAdapter(LanguageSelectionActivity.this, getResources().getStringArray(R.array.languages_list_array));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        languageListRecycler.setAdapter(languageAdapter);
        languageListRecycler.setHasFixedSize(true);
        languageListRecycler.setLayoutManager(llm);
        languageListRecycler.setItemAnimator(new DefaultItemAnimator());

        checkedLanguages = "";
        saveButton = findViewById(R.id.save_languages);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get only checked values
                checkedLanguages = "";
                // Walks the array in order, so saved codes keep the array's order, each followed
                // by a comma, e.g. "en,fr,".
                for(int i=0;i<checkedLanguagesArray.size();i++){
                    String lang = languageList[i].substring(languageList[i].length() - 3, languageList[i].length() - 1);
                    if(checkedLanguagesArray.get(lang)){
                        checkedLanguages+=lang+",";
                    }
                }

                // An empty selection is written as null, which removes the key, so the next
                // onCreate reads the default "" and starts with every entry unchecked.
                if(checkedLanguages.length()<1) checkedLanguages=null;

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LanguageSelectionActivity.this);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("selected_languages", checkedLanguages);
                // Delegates committing the edit to SharedPreferencesCompat before the activity
                // closes.
                SharedPreferencesCompat.apply(editor);

                finish();
            }
        });
    }

    @Override
    public void onPause() {
        AdHelper.getInstance(LanguageSelectionActivity.this).onStop();
        super.onPause();
    }

    @Override
    public void onBackPressed(){
        // Same interstitial action name as the on-screen back button, so both back paths behave
        // alike.
        AdHelper.getInstance(LanguageSelectionActivity.this).showInterstitalForActionName("onBackClicked");
        finish();
    }

    @Override
    public void onResume(){
        super.onResume();
        AdHelper.getInstance(LanguageSelectionActivity.this).onResume();
        // Rechecked on every resume, so switching to another default keyboard while this screen is
        // in the background closes it.
        if(!isEnabled()){
            finish();
        }
    }


    /**
     * Returns true only when the system's default input method belongs to this app's package.
     */
    public boolean isEnabled() {
        boolean enabled = false;

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

        final int N = mInputMethodProperties.size();

        for (int i = 0; i < N; i++) {

            InputMethodInfo imi = mInputMethodProperties.get(i);

            // The default input method is read from secure settings on every pass; if it is not in
            // the enabled list, enabled stays false.
            if (imi.getId().equals(Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                if (imi.getPackageName().equals(getPackageName())) {
                    enabled = true;
                } else enabled = false;

            }
        }
        return enabled;
    }
}
