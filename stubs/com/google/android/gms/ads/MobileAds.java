/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which the Maven registry here does
 * not serve. It loads no ads and uses no network: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener is called at once on the caller's thread with a status that holds nothing,
        // while the library reports the status of each ad adapter.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
