/*
 * Stand-in for Google Mobile Ads (not served here): see MobileAds. The common part of the
 * interstitial and the app-open ad: showing puts a full-screen dialog naming the ad over the
 * activity, and a tap or back dismisses it.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class FullScreenAd {

    private final String name;
    private FullScreenContentCallback fullScreenContentCallback;

    protected FullScreenAd(String name) {
        this.name = name;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView textView = new TextView(activity);
        textView.setText(name);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(name);
        dialog.setContentView(textView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
        // In this stub the shown event fires at once after the dialog appears, and
        // onAdFailedToShowFullScreenContent is never called, unlike the library, where a show can
        // fail.
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
    }
}
