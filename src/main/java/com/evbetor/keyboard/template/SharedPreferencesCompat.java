package com.evbetor.keyboard.template;

import android.content.SharedPreferences;

/**
 * Every call writes through apply(), so no write here ever waits on the disk.
 */
public class SharedPreferencesCompat {

    /*
     * Stores the editor's changes, without waiting for the disk.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
