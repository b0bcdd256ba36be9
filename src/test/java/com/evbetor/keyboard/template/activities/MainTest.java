/*
 * Drives Main under Robolectric through its launch, its setup steps and its links, checking the
 * views and intents it produces. The intro dialog and loading come first. Then come the step rows
 * for each keyboard state written by TestHost.setKeyboards, the re-check when window focus
 * returns, the instructions dialog, the more-apps search with and without a store app, and the
 * back key. Every test writes the keyboard state through the shadowed system services before it
 * reads the step rows, so the assertions match the state the test chose.
 */
package com.evbetor.keyboard.template.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Main start() {
        // setup runs create, start and resume, using Robolectric's default intent rather than the
        // launcher one.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static boolean open(Main main, int step) {
        return main.findViewById(step).isClickable();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The intro dialog is expected to be showing straight after setup, before any loading work has
     * run, and its body is the keyboard name followed directly by the warning text.
     */
    @Test
    public void startLoadsToFullRequestsAdsAndIntroducesTheKeyboard() throws Exception {
        TestHost.setKeyboards(false, false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();

        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertEquals(app.getString(R.string.notification_caption), text(intro, R.id.dialog_text_caption));
        assertEquals(app.getString(R.string.english_ime_name) + app.getString(R.string.notification_warning),
                text(intro, R.id.dialog_text));
        intro.findViewById(R.id.dialog_button).performClick();
        assertFalse(intro.isShowing());

        // The layer must end INVISIBLE rather than GONE, and the progress text must read exactly
        // "100 %", including the space.
        assertEquals(View.INVISIBLE, TestHost.awaitLoading(main).getVisibility());
        assertEquals("100 %", ((TextView) main.findViewById(R.id.txtProgress)).getText().toString());
        // A loaded banner shows up as a Facebook AdView in the first child of the banner
        // container.
        assertTrue(((ViewGroup) main.findViewById(R.id.adsdkContent)).getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(main.findViewById(R.id.native_ad_icon) != null);
    }

    @Test
    public void stepsOpenInTurnWithTheKeyboardState() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Each row is {enabled, default}: neither, then enabled only, then both. Exactly one
        // keyboard step must be open per row: enable for row 0, default for row 1, customize for
        // row 2.
        boolean[][] states = {{false, false}, {true, false}, {true, true}};
        for (int state = 0; state < states.length; state++) {
            TestHost.setKeyboards(states[state][0], states[state][1]);
            // Pausing and resuming the same activity makes Main read the new state without being
            // rebuilt.
            controller.pause().resume();
            assertEquals(state == 0, open(main, R.id.enable_kb_layout));
            assertEquals(state == 1, open(main, R.id.default_kb_layout));
            assertEquals(state == 2, open(main, R.id.customize_kb_layout));
            assertTrue(open(main, R.id.more_apps_layout));
        }
    }

    @Test
    public void defaultStepOpensPickerAndChecksAgainWhenItCloses() {
        TestHost.setKeyboards(true, false);
        Main main = start();
        main.findViewById(R.id.default_kb_layout).performClick();

        TestHost.setKeyboards(true, true);
        // Losing focus, as when the picker opens over Main, must leave the default step open even
        // though the keyboard is already the default.
        main.onWindowFocusChanged(false);
        assertTrue(open(main, R.id.default_kb_layout));
        // Only getting focus back re-checks the state. The default step then locks and customize
        // opens.
        main.onWindowFocusChanged(true);
        assertFalse(open(main, R.id.default_kb_layout));
        assertTrue(open(main, R.id.customize_kb_layout));
    }

    @Test
    public void instructionsNameTheKeyboardTwice() {
        TestHost.setKeyboards(true, true);
        Main main = start();
        main.findViewById(R.id.instructions_layout).performClick();

        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tutorial_caption), text(tutorial, R.id.dialog_text_caption));
        // The limit of -1 keeps trailing empty pieces, so a name at the very end still counts. Two
        // names give three pieces, as "aXbX" split on "X" gives "a", "b" and "".
        assertEquals(3, text(tutorial, R.id.dialog_text).split(app.getString(R.string.english_ime_name), -1).length);
        tutorial.findViewById(R.id.dialog_button).performClick();
        assertFalse(tutorial.isShowing());
    }

    @Test
    public void moreAppsSearchesThePublisherInTheStoreOrOnTheWeb() {
        TestHost.setKeyboards(true, true);
        Main main = start();
        String publisher = app.getString(R.string.more_apps_link);
        main.findViewById(R.id.more_apps_layout).performClick();
        // getNextStartedActivity removes the intent it returns, so the second click below is read
        // on its own.
        assertEquals("market://search?q=pub:" + publisher, shadowOf(main).getNextStartedActivity().getDataString());

        // No store app: only a browser takes the web address
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + publisher));
        TestHost.addActivityFor(web);
        // With activity checking on, starting an intent that nothing resolves throws. The market
        // address now has no taker, and the test expects Main to start the web address registered
        // just above.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.more_apps_layout).performClick();
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backEndsMain() {
        TestHost.setKeyboards(true, true);
        Main main = start();
        // Back must finish Main itself.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
