/*
 * Tests frame choosing from start to finish. A screen opens the frame picker, and pickFrame acts
 * as the picker: it builds SelectFrameActivity from the intent that was started, taps one grid
 * cell and hands the result back. The tests then check the choice in MyApplication, in the frame
 * ImageView and, for the editor, in how the photo is placed. Frames are numbered from 1, while
 * grid positions start at 0.
 */
package com.free.phone.photo.frame.beautifulflowerframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.free.phone.photo.frame.beautifulflowerframe.activity.MainActivity;
import com.free.phone.photo.frame.beautifulflowerframe.activity.MyApplication;
import com.free.phone.photo.frame.beautifulflowerframe.activity.OptionActivity;
import com.free.phone.photo.frame.beautifulflowerframe.activity.SelectFrameActivity;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyZoomableRotatableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /** Opens the picker that the activity started, taps frame number {@code frame}, returns the result. */
    private static void pickFrame(Activity activity, int frame) {
        // Takes the intent the activity started for a result; the same intent is passed to
        // receiveResult later, so the result is matched to this request.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectFrameActivity.class.getName(), picker.intent.getComponent().getClassName());
        SelectFrameActivity selectFrame = Robolectric.buildActivity(SelectFrameActivity.class, picker.intent).setup().get();
        GridView grid = selectFrame.findViewById(R.id.frameGridView);
        // The grid must offer 26 frames, so 26 is the highest number a test may pick.
        assertEquals(26, grid.getAdapter().getCount());
        // Frame n sits at grid position n - 1, so frame 5 is the sixth cell and frame 26 is
        // position 25.
        ImageView thumb = (ImageView) grid.getAdapter().getView(frame - 1, null, grid);
        assertEquals(MyApplication.getInstance().frameThumbResourceID(frame), shadowOf(thumb.getDrawable()).getCreatedFromResId());
        // Passes the view, the position and an id equal to the frame number, as a real tap would.
        grid.performItemClick(thumb, frame - 1, frame);
        assertEquals(Activity.RESULT_OK, shadowOf(selectFrame).getResultCode());
        // Delivers the picker's result intent to the caller's onActivityResult; the assertions
        // after pickFrame check what the caller did with it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(selectFrame).getResultIntent());
    }

    private static int shownFrame(Activity activity) {
        // Returns the resource id that the frame ImageView's drawable was created from, so the
        // shown frame is compared by resource rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(R.id.frameImageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingTheHomePreviewPicksAFrameThatIsStoredAndShown() {
        OptionActivity home = Robolectric.buildActivity(OptionActivity.class).setup().get();
        home.findViewById(R.id.frameImageView).performClick();
        pickFrame(home, 5);

        assertEquals(5, MyApplication.getInstance().currentFrame());
        assertEquals(R.drawable.frame_5, shownFrame(home));
        // A newly built OptionActivity also shows frame 5, so the choice outlives the instance
        // that made it.
        assertEquals(R.drawable.frame_5, shownFrame(Robolectric.buildActivity(OptionActivity.class).setup().get()));
    }

    @Test
    public void theEditorsFramesButtonPicksTheLastFrameAndPlacesThePhotoAgain() throws Exception {
        MainActivity editor = Photos.openEditor(Photos.jpeg(800, 600, 1), false);
        MyZoomableRotatableImageView photo = (MyZoomableRotatableImageView)
                ((ViewGroup) editor.findViewById(R.id.imageLayout)).getChildAt(0);
        // Copies the placed matrix, then swaps in the identity. The assertNotEquals proves that
        // the later equality comes from the frame pick placing the photo again, not from the old
        // matrix surviving.
        Matrix placed = new Matrix(photo.getImageMatrix());
        photo.setStartingMatrix(new Matrix());
        assertNotEquals(placed, photo.getImageMatrix());

        editor.findViewById(R.id.framesButtonLayout).performClick();
        pickFrame(editor, 26);

        assertEquals(26, MyApplication.getInstance().currentFrame());
        assertEquals(R.drawable.frame_26, shownFrame(editor));
        assertEquals(placed, photo.getImageMatrix());
    }
}
