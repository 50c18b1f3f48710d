/*
 * Runs whole activities under Robolectric to check two app-wide behaviours. The first is the rate
 * prompt's timing and buttons across repeated home-screen launches. The second is which ads appear
 * as the editor is sent away and brought back eight times. Both the prompt and the ads are found
 * only as dialogs through ShadowDialog.
 */
package com.free.phone.photo.frame.beautifulflowerframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.free.phone.photo.frame.beautifulflowerframe.activity.MainActivity;
import com.free.phone.photo.frame.beautifulflowerframe.activity.MyConstants;
import com.free.phone.photo.frame.beautifulflowerframe.activity.OptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Instrumented, AppRater reads the clock that ShadowSystemClock moves.
@Config(instrumentedPackages = "com.free.phone.photo.frame.beautifulflowerframe.utils")
@RunWith(RobolectricTestRunner.class)
public class AppWideTest {

    /** Launches the home screen; returns the rate dialog if that launch showed one. */
    private static AlertDialog launch() {
        // If the latest dialog after setup is a different object from the one before, this launch
        // showed the prompt; otherwise the method returns null.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(OptionActivity.class).setup();
        Dialog after = ShadowDialog.getLatestDialog();
        return after != before ? (AlertDialog) after : null;
    }

    @Test
    public void theRatePromptComesAfterItsLaunchesAndDaysUntilNever() {
        // Each launch counts once, so the first LAUNCHES_UNTIL_PROMPT - 1 launches stay below the
        // threshold.
        for (int i = 1; i < MyConstants.LAUNCHES_UNTIL_PROMPT; i++) {
            assertNull(launch());
        }
        // Enough launches, but not yet the days.
        assertNull(launch());
        ShadowSystemClock.advanceBy(Duration.ofDays(MyConstants.DAYS_UNTIL_PROMPT));

        AlertDialog dialog = launch();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener runs from a message posted to the main looper, so the looper is
        // idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + dialog.getContext().getPackageName()), store.getData());

        // Later leaves the count past the threshold, so the next launch prompts again. Never, once
        // its posted click has run, stops all prompts.
        launch().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        launch().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(launch());
    }

    @Test
    public void comingBackShowsAnAppOpenAdAndTheEditorAnInterstitialOnEveryFourthRestart() throws Exception {
        ActivityController<MainActivity> editor = Photos.editor(Photos.jpeg(800, 600, 1), false);
        List<Integer> interstitialsAt = new ArrayList<>();
        int appOpenAds = 0;
        int seen = ShadowDialog.getShownDialogs().size();
        for (int restart = 1; restart <= 8; restart++) {
            // Each cycle stops the only activity, so the start that follows brings the app to the
            // front again.
            editor.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // The stand-in's ads are dialogs that carry the ad's name.
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // getShownDialogs keeps every dialog shown so far, so only those past seen are new in
            // this restart, and each is dismissed before the next restart.
            for (Dialog dialog : shown.subList(seen, shown.size())) {
                if ("Interstitial ad".equals(shadowOf(dialog).getTitle())) {
                    interstitialsAt.add(restart);
                } else if ("App open ad".equals(shadowOf(dialog).getTitle())) {
                    appOpenAds++;
                }
                dialog.dismiss();
            }
            seen = shown.size();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every restart shows an app-open ad, but only the fourth and eighth show an interstitial.
        assertEquals(Arrays.asList(4, 8), interstitialsAt);
        assertEquals(8, appOpenAds);
    }
}
