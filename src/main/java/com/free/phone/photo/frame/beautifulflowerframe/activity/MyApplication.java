/*
 * Sets up app-wide state when the process starts and serves it to the activities: it starts the
 * download task, keeps a static instance, seeds the saved frame number, installs an empty VM
 * policy, starts the ads SDK and builds the app-open manager. Activities reach it through
 * getInstance(), which returns null until onCreate has run. The saved frame number is the shared
 * state: currentFrame() reads it and the lookup methods turn numbers into drawable names for
 * getIdentifier. The static permission helpers show a Snackbar or request the permission from the
 * calling activity, whose own onRequestPermissionsResult receives the outcome.
 */
package com.free.phone.photo.frame.beautifulflowerframe.activity;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.free.phone.photo.frame.beautifulflowerframe.R;
import com.free.phone.photo.frame.beautifulflowerframe.utils.AppOpenManager;
import com.free.phone.photo.frame.beautifulflowerframe.utils.DownloadFileTask;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

public class MyApplication extends Application {

    public SharedPreferences sharedPreferences;

    private static MyApplication mInstance;
    private static AppOpenManager appOpenManager;


    @Override
    public void onCreate() {
        super.onCreate();

        DownloadFileTask task = new DownloadFileTask();
        // Only started here; onCreate does not wait for its work.
        task.execute();

        // Assigned before anything else can call getInstance() on this process.
        mInstance = this;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        {
            // default to the first frame on first launch
            int frameNumber = sharedPreferences.getInt(MyConstants.SELECTED_FRAME_KEY, -1);
            // -1 is a sentinel no stored frame can hold, so it marks a first launch; later reads
            // fall back to 1 anyway.
            if (frameNumber == -1) {
                sharedPreferences.edit().putInt(MyConstants.SELECTED_FRAME_KEY, 1).apply();
            }
        }

        // A builder with nothing enabled installs a VM policy with no checks, replacing whatever
        // detection was active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The completion callback is empty, so nothing here waits for the SDK to finish starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        appOpenManager = new AppOpenManager(this);
    }

    /**
     * Returns true below API 23, where the permission is granted at install time. Otherwise it
     * returns false while the permission is missing, after either showing the rationale Snackbar
     * or asking directly; the grant arrives later in the activity's permission callback.
     */
    public static Boolean hasWriteExternalStoragePermission(final AppCompatActivity activityContext) {
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (activityContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (activityContext.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showRationalForRequest(activityContext, MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE_Write);
                } else {
                    activityContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE_Write);
                }
                result = false;
            }
        }

        return result;
    }

    public static void showRationalForRequest(final AppCompatActivity activityContext, final int req) {
        String message = "";

        final String[] permissions;
        if (req == MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE_Write) {
            message = activityContext.getString(R.string.external_storage_permission);
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            permissions = null;
        }
        Snackbar.make(activityContext.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.grant, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityContext.requestPermissions(permissions, req);
                    }
                })
                .show();
    }

    /**
     * The fallback of 1 matches the value seeded on first launch.
     */
    public int currentFrame() {
        return sharedPreferences.getInt(MyConstants.SELECTED_FRAME_KEY, 1);
    }

    /**
     * getIdentifier returns 0 when no drawable has that name, e.g. frame 3 -> "frame_3"; callers
     * treat 0 as "load the frame from a file instead".
     */
    public int currentFrameResourceID() {
        String resourceNameStr = "frame_" + currentFrame();

        return getResources().getIdentifier(resourceNameStr, "drawable",
                getPackageName());
    }

    public int frameThumbResourceID(int i) {
        String resourceNameStr = "thumb_" + i;
        return getResources().getIdentifier(resourceNameStr, "drawable",
                getPackageName());
    }

    public int stickerResourceID(int i) {
        String resourceNameStr = "sticker_" + i;
        return getResources().getIdentifier(resourceNameStr, "drawable",
                getPackageName());
    }

    /**
     * Naming differs from the frame thumbs: sticker 5 -> "stick_5_thumb".
     */
    public int stickerThumbResourceID(int i) {
        String resourceNameStr = "stick_" + i + "_thumb";
        return getResources().getIdentifier(resourceNameStr, "drawable",
                getPackageName());
    }


    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

}
