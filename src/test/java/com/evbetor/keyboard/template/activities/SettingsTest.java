/*
 * Checks the settings screens that Main's customize step leads to, working through the default
 * shared preferences that these screens read and write. The toggles start from the stored values
 * and store each tap. Every screen closes when this keyboard is not the default. The rate dialog
 * depends on how many runs have ended and on earlier ratings. A theme tap stores the theme's index
 * even when ad rows sit between the themes. At most four languages can be checked. Number strings
 * are stored once their screen is left.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = TestHost.prefs();

    /**
     * The keyboard is enabled and the default before every test, because
     * settingsScreensCloseWhenTheKeyboardIsNotTheDefault shows that each settings screen finishes
     * otherwise.
     */
    @Before
    public void keyboardIsDefault() {
        TestHost.setKeyboards(true, true);
    }

    private static MainSettingsActivity settings() {
        return Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
    }

    /* An app run ends when Main is destroyed. */
    private static void endRun() {
        // The rate-dialog tests depend on this set up and destroy counting as one finished run.
        Robolectric.buildActivity(Main.class).setup().destroy();
    }

    /* Taps the theme button; true when it showed the rate dialog. */
    private static boolean tapThemes(MainSettingsActivity settings) {
        // Comparing counts of shown dialogs tells whether this tap added one. getLatestDialog
        // alone would still return an earlier dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        settings.findViewById(R.id.theme_selection_layout).performClick();
        return ShadowDialog.getShownDialogs().size() > shown;
    }

    /**
     * row counts child views of the list, ad rows included, so it is not always a theme index.
     */
    private static boolean checked(ViewGroup rows, int row, int checkBox) {
        return ((CheckBox) rows.getChildAt(row).findViewById(checkBox)).isChecked();
    }

    @Test
    public void customizeOpensSettingsWhoseTogglesStartFromAndStoreThePreferences() {
        // Sound is stored as off, while vibration and preview have no stored values, so the checks
        // below also show what an unset toggle starts as.
        prefs.edit().putBoolean("sound_on", false).commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.customize_kb_layout).performClick();
        MainSettingsActivity settings = TestHost.follow(main, MainSettingsActivity.class).get();

        ToggleButton vibration = settings.findViewById(R.id.vibration_onoff);
        ToggleButton sound = settings.findViewById(R.id.sound_onoff);
        assertTrue(vibration.isChecked());
        assertFalse(sound.isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.previewn_onoff)).isChecked());
        vibration.performClick();
        sound.performClick();
        // The preferences are read right after the taps, with no pause, so each tap must store its
        // value at once.
        assertFalse(prefs.getBoolean("vibrate_on", true));
        assertTrue(prefs.getBoolean("sound_on", false));

        // The screen has three ways out: its back view, the set-keyboard button and the system
        // back key. Each of them must finish the screen.
        settings.findViewById(R.id.main_settings_back).performClick();
        assertTrue(settings.isFinishing());
        settings = settings();
        settings.findViewById(R.id.set_the_keyboard_button).performClick();
        assertTrue(settings.isFinishing());
        settings = settings();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsScreensCloseWhenTheKeyboardIsNotTheDefault() {
        for (boolean ours : new boolean[]{true, false}) {
            TestHost.setKeyboards(true, ours);
            for (Class<? extends Activity> screen : Arrays.asList(MainSettingsActivity.class,
                    ThemeSelectionActivity.class, LanguageSelectionActivity.class, StringsForNumbersActivity.class)) {
                // The screen's name is the assertion message. Each screen must finish exactly when
                // this keyboard is not the default, checked once with it as the default and once
                // without.
                assertEquals(screen.getSimpleName(), !ours, Robolectric.buildActivity(screen).setup().get().isFinishing());
            }
        }
    }

    @Test
    public void rateDialogNoGoesToThemesAndYesRatesInTheStore() {
        // One ended run is enough for the first themes tap to show the rate dialog.
        endRun();
        MainSettingsActivity settings = settings();
        assertTrue(tapThemes(settings));
        Dialog rate = ShadowDialog.getLatestDialog();
        // No closes the dialog and still opens the themes screen. follow fails if anything else
        // was started.
        rate.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(rate.isShowing());
        TestHost.follow(settings, ThemeSelectionActivity.class);

        endRun();
        settings = settings();
        assertTrue(tapThemes(settings));
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        // With a store registered, Yes stores RATED_SP as true and opens the store's page for this
        // package.
        TestHost.addActivityFor(store);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        assertTrue(prefs.getBoolean("RATED_SP", false));
        assertEquals(store.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void rateDialogWaitsForTheFirstRunShowsOncePerRunAndEveryTenthTapOnceRated() {
        // No run has ended yet, so no dialog is shown.
        assertFalse(tapThemes(settings()));

        endRun();
        MainSettingsActivity settings = settings();
        assertTrue(tapThemes(settings));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_yes).performClick();
        // No app takes the store intent in this test, so Yes shows this toast. A second tap in the
        // same run then shows nothing.
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        assertFalse(tapThemes(settings));

        endRun();
        settings = settings();
        // After that Yes and another ended run, taps one to nine show nothing and the tenth shows
        // the dialog.
        for (int tap = 1; tap < 10; tap++) {
            assertFalse("tap " + tap, tapThemes(settings));
        }
        assertTrue(tapThemes(settings));
    }

    @Test
    public void themeTapStoresItsIndexAndSettingsShowTheKeyboardOnTheTestField() {
        MainSettingsActivity settings = settings();
        settings.findViewById(R.id.theme_selection_layout).performClick();
        // peek leaves the request in the queue for follow. Its intent is also needed later to hand
        // back the result.
        Intent request = shadowOf(settings).peekNextStartedActivity();
        ThemeSelectionActivity themes = TestHost.follow(settings, ThemeSelectionActivity.class).get();
        ViewGroup rows = TestHost.rows(themes, R.id.theme_list_recycler);
        // The network is up by default, so ad rows are present. Row 1 is still theme 1 because the
        // first ad row is row 2.
        rows.getChildAt(1).performClick();
        // The list posts its rebind for a changed item to the main looper, so without idle the
        // checkboxes would still show the old choice.
        shadowOf(themes.getMainLooper()).idle();

        assertTrue(checked(rows, 1, R.id.row_checkbox));
        assertFalse(checked(rows, 0, R.id.row_checkbox));
        assertEquals("1", prefs.getString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, null));
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        // The test hands the theme screen's result to settings by hand. Settings must then focus
        // the test field and show the soft keyboard.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(themes).getResultIntent());
        assertTrue(settings.findViewById(R.id.test_edit_text).isFocused());
        assertTrue(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void themeRowsMapToThemeIndicesWithAndWithoutAdRows() {
        for (boolean online : new boolean[]{true, false}) {
            // Online, ad rows sit at rows 2 and 5, so themes 2 to 5 move down: theme 2 is at row 3
            // and theme 5 at row 7, eight rows in all. Offline there are six rows, one per theme.
            int[] rowOfTheme = online ? new int[]{0, 1, 3, 4, 6, 7} : new int[]{0, 1, 2, 3, 4, 5};
            if (!online) {
                // A null active network marks the device offline. That change stays for the rest
                // of the test, which is why the online pass runs first.
                shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
            }
            // With "4" stored, the checked row is row 6 online and row 4 offline.
            prefs.edit().putString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, "4").commit();
            ThemeSelectionActivity themes = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
            ViewGroup rows = TestHost.rows(themes, R.id.theme_list_recycler);

            assertEquals(online ? 8 : 6, rows.getChildCount());
            if (online) {
                assertEquals(R.id.theme_native_ad_click, rows.getChildAt(2).getId());
                assertEquals(R.id.theme_native_ad_click, rows.getChildAt(5).getId());
            }
            for (int theme = 0; theme < 6; theme++) {
                assertEquals("theme " + theme, theme == 4, checked(rows, rowOfTheme[theme], R.id.row_checkbox));
            }
            for (int theme = 0; theme < 6; theme++) {
                // Clicking each theme's row stores that theme's index as a string, so the ad rows
                // never shift the stored value.
                rows.getChildAt(rowOfTheme[theme]).performClick();
                assertEquals(String.valueOf(theme), prefs.getString(ThemeSelectionActivity.PREF_KEYBOARD_LAYOUT, null));
            }
        }
    }

    @Test
    public void languagesShowTheStoredChoiceAndSaveStoresTheCheckedCodes() {
        // Codes are stored each followed by a comma. Row 0 is English and row 1 is German, so only
        // row 1 starts checked.
        prefs.edit().putString("selected_languages", "de,").commit();
        MainSettingsActivity settings = settings();
        settings.findViewById(R.id.language_selection_layout).performClick();
        LanguageSelectionActivity languages = TestHost.follow(settings, LanguageSelectionActivity.class).get();
        ViewGroup rows = TestHost.rows(languages, R.id.languages_recycler_view);

        assertFalse(checked(rows, 0, R.id.lang_checkbox_item));
        assertTrue(checked(rows, 1, R.id.lang_checkbox_item));
        rows.getChildAt(0).performClick();
        languages.findViewById(R.id.save_languages).performClick();
        // Saving writes the checked codes in row order, English first, even though German was
        // checked first.
        assertEquals("en,de,", prefs.getString("selected_languages", null));
        assertTrue(languages.isFinishing());
    }

    @Test
    public void atMostFourLanguagesCanBeChecked() {
        prefs.edit().putString("selected_languages", "en,de,fr,").commit();
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        ViewGroup rows = TestHost.rows(languages, R.id.languages_recycler_view);

        // Rows 0 to 4 hold en, de, fr, es and it. Row 3 brings the count to four, and row 4 must
        // be refused with the toast.
        rows.getChildAt(3).performClick();
        rows.getChildAt(4).performClick();
        assertFalse(checked(rows, 4, R.id.lang_checkbox_item));
        assertEquals(app.getString(R.string.select_max_4_lang), ShadowToast.getTextOfLatestToast());
        // Unchecking German frees a place, so row 4 can then be checked and saved as the fourth
        // code.
        rows.getChildAt(1).performClick();
        rows.getChildAt(4).performClick();
        assertTrue(checked(rows, 4, R.id.lang_checkbox_item));
        languages.findViewById(R.id.save_languages).performClick();
        assertEquals("en,fr,es,it,", prefs.getString("selected_languages", null));

        // None checked: nothing stored
        languages = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        rows = TestHost.rows(languages, R.id.languages_recycler_view);
        // The new screen starts from en, fr, es and it. These four clicks uncheck all of them, and
        // saving must then leave no value stored, not an empty string.
        for (int row : new int[]{0, 2, 3, 4}) {
            rows.getChildAt(row).performClick();
        }
        languages.findViewById(R.id.save_languages).performClick();
        assertNull(prefs.getString("selected_languages", null));
    }

    @Test
    public void numberStringsAreShownStoredWhenLeftAndSaveGoesBack() {
        prefs.edit().putString("num_string_3", "abc").commit();
        MainSettingsActivity settings = settings();
        settings.findViewById(R.id.string_selection_layout).performClick();
        ActivityController<StringsForNumbersActivity> controller = TestHost.follow(settings, StringsForNumbersActivity.class);
        StringsForNumbersActivity strings = controller.get();

        assertEquals("abc", ((EditText) strings.findViewById(R.id.number_3_text)).getText().toString());
        ((EditText) strings.findViewById(R.id.number_7_text)).setText("xyz");
        strings.findViewById(R.id.save_strings).performClick();
        Intent back = shadowOf(strings).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), back.getComponent().getClassName());
        // Save goes back to the settings screen with CLEAR_TOP rather than by finishing.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The stored string is read only after pause, the point where the screen is left.
        controller.pause();
        assertEquals("xyz", prefs.getString("num_string_7", null));
    }
}
