/*
 * Counts started activities to tell when the app comes to the front. Each time it does, this shows
 * the loaded app-open ad over the starting activity, or starts a load if none is loaded. The
 * constructor's registration is all the wiring it needs. The ad and the showing flag are shared
 * between the lifecycle callbacks and the ad's own callbacks, and closing an ad clears both and
 * loads the next.
 */
package com.free.phone.photo.frame.beautifulflowerframe.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.free.phone.photo.frame.beautifulflowerframe.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the front, once one has loaded. Loading starts
 * the first time the app comes to the front and again after each ad is closed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application myApplication;
    private AppOpenAd appOpenAd = null;
    private boolean isShowingAd = false;
    private int startedActivities = 0;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
    }

    /**
     * A successful load only stores the ad, which is shown at the next come-to-front rather than
     * now. No failure callback is given, so a failed load leaves the ad null and the next
     * come-to-front tries again.
     */
    private void fetchAd() {
        AppOpenAd.load(myApplication, myApplication.getString(R.string.app_open_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        // While an ad is on screen, a further come-to-front must not show it a second time.
        if (isShowingAd) {
            return;
        }
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first started activity means the app has come to the front.
        if (startedActivities++ == 0) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count falls back to 0 when the last activity stops, so the next start counts as
        // coming to the front again.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
