/*
 * Tests the path from Main's enable step to the watcher service and back to Main. The step starts
 * MyIntentService and opens the input method settings. Once this keyboard is enabled, the service
 * starts Main in a new task, and that Main shows the default step as open. A second test checks
 * that the service stops without starting anything when the keyboard never appears.
 */
package com.evbetor.keyboard.template.services;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.TestHost;
import com.evbetor.keyboard.template.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MyIntentService watcher(Intent intent) {
        // create runs the service's setup but not its worker thread. The tests call onHandleIntent
        // themselves, which the shared package allows, so it runs on the test thread.
        return Robolectric.buildService(MyIntentService.class, intent).create().get();
    }

    @Test
    public void enableStepOpensInputSettingsAndTheWatcherBringsMainBackOnceEnabled() {
        TestHost.setKeyboards(false, false);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.enable_kb_layout).performClick();
        // The started service is read from the application, while the settings screen is read from
        // Main.
        Intent watch = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), watch.getComponent().getClassName());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        TestHost.setKeyboards(true, false);
        // The keyboard is already enabled, so the first check starts Main and returns without
        // sleeping.
        watcher(watch).onHandleIntent(watch);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Main is built from the intent the service sent: enable must be locked and default open.
        main = Robolectric.buildActivity(Main.class, back).setup().get();
        assertFalse(main.findViewById(R.id.enable_kb_layout).isClickable());
        assertTrue(main.findViewById(R.id.default_kb_layout).isClickable());
    }

    @Test
    public void watcherEndsWithoutStartingAnythingWhenTheKeyboardIsNeverEnabled() {
        TestHost.setKeyboards(false, false);
        Intent watch = new Intent(app, MyIntentService.class);
        // The service checks 240 times at 500 ms apart before it stops. The test requires only
        // that uptime moved forward and that no activity was started.
        long started = SystemClock.uptimeMillis();
        watcher(watch).onHandleIntent(watch);
        assertTrue(SystemClock.uptimeMillis() > started);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
