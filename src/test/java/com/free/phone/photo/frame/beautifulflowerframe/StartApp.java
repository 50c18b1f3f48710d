/*
 * Launches the app as the launcher would and prints its first screen. The package manager's launch
 * intent names the activity class, which is loaded by name and built with that intent; print then
 * walks the content view tree depth-first. Nothing is asserted, so the run fails only if launching
 * throws.
 */
package com.free.phone.photo.frame.beautifulflowerframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android does, the Application that the manifest names and
 * then the activity that its MAIN/LAUNCHER intent resolves to, and prints what the screen shows.
 * Its name keeps it out of the plain test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER entry, so a change of start screen there is
        // followed without editing this test.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Application: " + application.getClass().getName());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * ImageViews print their drawable's resource entry name, text views including buttons print
     * their class and text, and groups recurse in child order; an ImageView with no drawable
     * prints nothing.
     */
    private static void print(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // A drawable not built from a resource has an id that is not positive, so it prints as
            // not a resource instead of failing in getResourceEntryName.
            System.out.println("  image: " + (id > 0 ? view.getResources().getResourceEntryName(id) : "(not a resource)"));
        } else if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
