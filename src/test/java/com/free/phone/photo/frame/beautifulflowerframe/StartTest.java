/*
 * Checks the first launch. Before any activity is built, the default preferences already hold
 * frame 1, so starting the Application stored it, and the home screen then shows frame_1.
 */
package com.free.phone.photo.frame.beautifulflowerframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.free.phone.photo.frame.beautifulflowerframe.activity.MyConstants;
import com.free.phone.photo.frame.beautifulflowerframe.activity.OptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchStoresFrameOneAndTheHomeScreenShowsIt() {
        // The default of -1 tells a missing key apart from any stored frame number.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt(MyConstants.SELECTED_FRAME_KEY, -1));

        OptionActivity home = Robolectric.buildActivity(OptionActivity.class).setup().get();

        ImageView frame = home.findViewById(R.id.frameImageView);
        // Compared by resource id, so it proves which drawable the home screen loaded.
        assertEquals(R.drawable.frame_1, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }
}
