package com.evbetor.keyboard.template.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.evbetor.keyboard.template.activities.Main;

import java.util.List;

public class MyIntentService extends IntentService {

    /*
     * Watches the system's enabled keyboards while the user is in the input method settings,
     * and brings Main back as soon as this app's keyboard is enabled.
     */

    private static final long CHECK_INTERVAL = 500;
    /**
     * The loop gives up after 240 checks of 500 ms each, which is 120 s.
     */
    private static final int MAX_CHECKS = 240; // give up after two minutes

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        for (int check = 0; check < MAX_CHECKS; check++) {

            // The list is read again on every pass, because the user may enable the keyboard at
            // any time while in the settings.
            List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();

            final int N = mInputMethodProperties.size();
            for (int i = 0; i < N; i++) {
                // This matches on the package, so any input method this app provides counts as
                // enabled.
                if (mInputMethodProperties.get(i).getPackageName().equals(getPackageName())) {
                    Intent mainIntent = new Intent(this, Main.class);
                    // A service has no task of its own, so NEW_TASK is needed. CLEAR_TOP brings
                    // back a Main that is already running instead of stacking another one.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    return;
                }
            }

            // The wait blocks only the IntentService's worker thread, never the main thread.
            SystemClock.sleep(CHECK_INTERVAL);
        }
    }
}
