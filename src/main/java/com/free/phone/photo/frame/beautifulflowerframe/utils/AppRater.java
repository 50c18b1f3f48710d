/*
 * Keeps a launch count and the first launch time in its own preferences, updates them on every
 * app_launched call, and shows a three-button dialog once both thresholds are met. Later only
 * closes the dialog, and since the count keeps rising past the threshold, the dialog returns on
 * every following launch. Never stores a flag that makes app_launched return at once from then on,
 * so the count also stops changing.
 */
package com.free.phone.photo.frame.beautifulflowerframe.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.free.phone.photo.frame.beautifulflowerframe.R;
import com.free.phone.photo.frame.beautifulflowerframe.activity.MyConstants;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch, until the user says "never".
 */
public class AppRater {

    private static final String PREFERENCES_NAME = "apprater";
    private static final String DONT_SHOW_AGAIN_KEY = "dontshowagain";
    private static final String LAUNCH_COUNT_KEY = "launch_count";
    private static final String FIRST_LAUNCH_DATE_KEY = "date_firstlaunch";

    public static void app_launched(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(DONT_SHOW_AGAIN_KEY, false)) {
            return;
        }

        // The first launch stores the current time and later launches keep it. The new count is
        // written before the check, so this launch counts toward the threshold.
        long launchCount = preferences.getLong(LAUNCH_COUNT_KEY, 0) + 1;
        long firstLaunchDate = preferences.getLong(FIRST_LAUNCH_DATE_KEY, 0);
        if (firstLaunchDate == 0) {
            firstLaunchDate = System.currentTimeMillis();
        }
        preferences.edit().putLong(LAUNCH_COUNT_KEY, launchCount).putLong(FIRST_LAUNCH_DATE_KEY, firstLaunchDate).apply();

        // The 24L keeps the millisecond product in long arithmetic: in int, 25 days would be
        // 2,160,000,000 ms, past Integer.MAX_VALUE of 2,147,483,647.
        if (launchCount >= MyConstants.LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunchDate + MyConstants.DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, preferences);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences preferences) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is opened through the market scheme with this package's
                        // own name as the id.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(DONT_SHOW_AGAIN_KEY, true).apply();
                    }
                })
                .show();
    }
}
