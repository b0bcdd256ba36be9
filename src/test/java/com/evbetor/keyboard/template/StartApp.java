/*
 * Starts the app's launcher activity under Robolectric and runs its posted work until the loading
 * layer is hidden. It then prints the progress text, whether each of the five setup steps is
 * clickable, and the texts of a dialog if one is still showing. Nothing here changes the keyboard
 * settings, so the printed step states come from whatever state Robolectric starts the input
 * method service and secure settings in.
 */
package com.evbetor.keyboard.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/*
 * The README's start command, not a test: Robolectric, the app's host here, resolves the manifest's
 * launcher activity and starts it; this waits until the loading layer is gone and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class to start is read from the launch intent, so it follows the manifest's launcher
        // entry. Passing that intent to buildActivity gives the activity the same intent a home
        // screen launch would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // awaitLoading gives up after 30 seconds without failing, so a stalled load still prints,
        // but with an unfinished progress text.
        TestHost.awaitLoading(main);

        System.out.println("Started " + launch.getComponent().getClassName());
        System.out.println("Loading: " + text(main, R.id.txtProgress) + ", hidden");
        step(main, "Enable keyboard", R.id.enable_kb_layout);
        step(main, "Set as default", R.id.default_kb_layout);
        step(main, "Customize", R.id.customize_kb_layout);
        step(main, "More apps", R.id.more_apps_layout);
        step(main, "Instructions", R.id.instructions_layout);

        // getLatestDialog is null when no dialog was shown, and isShowing skips a dialog that was
        // already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + text(dialog.getWindow().getDecorView(), R.id.dialog_text_caption)
                    + " / " + text(dialog.getWindow().getDecorView(), R.id.dialog_text));
        }
    }

    /**
     * A step row that is not clickable prints as locked.
     */
    private static void step(Activity main, String label, int id) {
        System.out.println("Step " + label + ": " + (main.findViewById(id).isClickable() ? "open" : "locked"));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * This cast expects the id to name a TextView under root; a missing id gives null here and a
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
