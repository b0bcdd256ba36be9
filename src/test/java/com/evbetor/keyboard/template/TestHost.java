package com.evbetor.keyboard.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/*
 * What the tests share: the system's keyboard settings, and going from one screen to the next as the system does.
 */
public class TestHost {

    public static void setKeyboards(boolean oursEnabled, boolean oursDefault) {
        Context context = RuntimeEnvironment.getApplication();
        // The other keyboard is always enabled, so a default that is not ours always exists.
        InputMethodInfo other = new InputMethodInfo("com.other.keyboard", "OtherIme", "Other", null);
        InputMethodInfo ours = new InputMethodInfo(context.getPackageName(), "Ime", "Template Keyboard", null);
        List<InputMethodInfo> enabled = new ArrayList<>();
        enabled.add(other);
        if (oursEnabled) {
            enabled.add(ours);
        }
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(enabled);
        // With oursDefault set but oursEnabled clear, the default is a keyboard missing from the
        // enabled list.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (oursDefault ? ours : other).getId());
    }

    /* Runs Main's posted work until its loading layer is gone, for 30 seconds at most; returns that layer. */
    public static View awaitLoading(Activity main) throws InterruptedException {
        View loading = main.findViewById(R.id.loading);
        long end = System.currentTimeMillis() + 30000;
        // The loop also ends on timeout, so callers must check the returned layer's visibility
        // themselves.
        while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            // idle() runs only the work already due on the main looper. The sleep gives other
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return loading;
    }

    /* Starts the screen that the given one asked for last. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        // This takes the intent off the queue; if nothing was started it is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The test fails if the screen asked for a different activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /* Lets another app take the intent, as a store or a browser would. */
    public static void addActivityFor(Intent intent) {
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.other";
        other.activityInfo.name = "Other";
        // The package manager now resolves the intent, so the app's "is there a handler" checks
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, other);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /* The rows that a list screen shows. */
    public static ViewGroup rows(Activity screen, int listId) {
        // Child 0 is the vertical list inside the RecyclerView, which holds one child per adapter
        // position.
        return (ViewGroup) ((ViewGroup) screen.findViewById(listId)).getChildAt(0);
    }
}
