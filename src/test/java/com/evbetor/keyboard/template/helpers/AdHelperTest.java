/*
 * Checks through AdHelper's fields what Main and the settings screen do with ads. It covers the
 * exit ad prepared at start, the banner on the settings screen, and the counters that the named
 * actions advance towards an interstitial.
 */
package com.evbetor.keyboard.template.helpers;

import android.view.ViewGroup;

import com.evbetor.keyboard.template.R;
import com.evbetor.keyboard.template.TestHost;
import com.evbetor.keyboard.template.activities.Main;
import com.evbetor.keyboard.template.activities.MainSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * Finds an action by its name, and fails the test naming the action when the list has none.
     */
    private static AdHelper.MyInterstitial action(AdHelper ads, String name) {
        for (AdHelper.MyInterstitial action : ads.actionsAd) {
            if (action.name.equals(name)) {
                return action;
            }
        }
        throw new AssertionError("no interstitial for " + name);
    }

    @Test
    public void screensAskForBannersAndCountActionsTowardsInterstitials() {
        TestHost.setKeyboards(true, true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AdHelper ads = AdHelper.getInstance(main);
        assertNotNull(ads.appExit_facebook);
        // The exit ad must exist once Main is set up, with its try counter at 4.
        assertEquals(4, ads.appExit_facebook_tryCounter);

        AdHelper.MyInterstitial enter = action(ads, "onEnterSettings");
        AdHelper.MyInterstitial back = action(ads, "onBackClicked");
        assertEquals(2, enter.actionFire);
        assertEquals(3, back.actionFire);
        // The counters are read after Main's setup, so only the steps below count against them.
        int entered = enter.currentActionFire;
        int backed = back.currentActionFire;

        main.findViewById(R.id.customize_kb_layout).performClick();
        MainSettingsActivity settings = TestHost.follow(main, MainSettingsActivity.class).get();
        assertTrue(((ViewGroup) settings.findViewById(R.id.adsdkContent)).getChildAt(0) instanceof com.facebook.ads.AdView);
        // Entering settings advances the onEnterSettings counter by exactly one.
        assertEquals(entered + 1, enter.currentActionFire);

        // Here onBackClicked is asked for as many times as its threshold, 3. No call may report a
        // shown ad, yet the counter must grow by 3 and no interstitial may be marked as displayed.
        for (int tap = 1; tap <= back.actionFire; tap++) {
            assertFalse(ads.showInterstitalForActionName("onBackClicked"));
        }
        assertEquals(backed + back.actionFire, back.currentActionFire);
        assertFalse(AdHelper.isInterstitialDisplayed);
    }
}
