/* Stand-in for Google Mobile Ads (not served here): see MobileAds. A load succeeds on the main thread. */
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
        super("Interstitial ad");
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every load succeeds on a later turn of the main loop and onAdFailedToLoad is
                // never called, unlike the library, where a load can fail.
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }
}
