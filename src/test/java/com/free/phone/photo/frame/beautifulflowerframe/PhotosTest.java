/*
 * Tests how photos reach the editor and how it handles them: from the gallery or camera through
 * SelectImageActivity, from the editor's own photos button, by touch gestures, and through both
 * pickers' runtime-permission flows. Helpers play the other side of each exchange. galleryPhoto
 * serves bytes behind a content Uri, the camera test writes the file behind the Uri it was given,
 * touch builds multi-pointer MotionEvents, and editorStartedBy and clickSnackbarAction follow the
 * screen a tap leads to. Tests that expect no request grant the permissions first; the permission
 * test relies on them being missing.
 */
package com.free.phone.photo.frame.beautifulflowerframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.free.phone.photo.frame.beautifulflowerframe.activity.MainActivity;
import com.free.phone.photo.frame.beautifulflowerframe.activity.OptionActivity;
import com.free.phone.photo.frame.beautifulflowerframe.activity.SelectImageActivity;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyZoomableRotatableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * The application Robolectric creates for each test; its content resolver, package manager and
     * permissions are set up through shadows.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /** FileProvider keeps the first test's files folder in a static cache; each test has its own folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field of the androidx FileProvider and is reached by
        // reflection; if the library renames it, every test here fails during setup with
        // NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Home screen, then Start. */
    private SelectImageActivity selectImage() {
        OptionActivity home = Robolectric.buildActivity(OptionActivity.class).setup().get();
        home.findViewById(R.id.startButton).performClick();
        // SelectImageActivity is built from the exact intent the home screen started, so any
        // extras on it arrive too.
        return Robolectric.buildActivity(SelectImageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static MainActivity editorStartedBy(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails at once if the tap started anything other than the editor, before MainActivity is
        // built from that intent.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A content: Uri as the gallery hands out, serving the photo's bytes. */
    private Uri galleryPhoto(int width, int height) throws Exception {
        // The JPEG is read into memory once. The supplier hands out a fresh stream over the same
        // bytes each time the Uri is opened, so the code under test may open it more than once and
        // always starts at byte zero.
        byte[] bytes = Files.readAllBytes(Paths.get(Photos.jpeg(width, height, 1).getPath()));
        // The width serves as the media id, so photos of different widths get different Uris.
        Uri uri = Uri.parse("content://media/external/images/media/" + width);
        shadowOf(application.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    private static MyZoomableRotatableImageView piece(MainActivity editor, int index) {
        return (MyZoomableRotatableImageView) ((ViewGroup) editor.findViewById(R.id.imageLayout)).getChildAt(index);
    }

    @Test
    public void aGalleryPhotoOpensTheEditorSampledBeneathTheFrame() throws Exception {
        // The storage permission is granted beforehand, so the gallery tap goes straight to
        // ACTION_PICK without asking.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectImageActivity selectImage = selectImage();
        selectImage.findViewById(R.id.galleryLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(selectImage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Acts as the gallery: the picked photo's Uri comes back as the result's data.
        shadowOf(selectImage).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto(2400, 1600)));

        MainActivity editor = editorStartedBy(selectImage);
        Drawable photo = piece(editor, 0).getDrawable();
        // Halved once: 1200x800 is the smallest power-of-two sample that keeps both sides >= 512.
        assertEquals(1200, photo.getIntrinsicWidth());
        assertEquals(800, photo.getIntrinsicHeight());
        // Child 1 of imageLayout is the frame, so the photo at child 0 is drawn beneath it.
        assertEquals(editor.findViewById(R.id.frameImageView), ((ViewGroup) editor.findViewById(R.id.imageLayout)).getChildAt(1));
    }

    @Test
    public void aCameraPhotoOpensTheEditorTurnedByItsOrientationEvenAfterTheProcessWasKilled() throws Exception {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The tap starts ACTION_IMAGE_CAPTURE only with both permissions and a camera feature; the
        // permission test covers the case with no camera.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        SelectImageActivity selectImage = selectImage();
        selectImage.findViewById(R.id.cameraLayout).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(selectImage).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // The camera app writes the file behind the FileProvider Uri that it was handed.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test puts the file in the app's external Pictures directory, under the last path
        // segment of the Uri it was given.
        File file = new File(application.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // Orientation 6 is a quarter turn, so the 800x600 file is expected in the editor as
        // 600x800.
        Files.copy(Paths.get(Photos.jpeg(800, 600, 6).getPath()), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Meanwhile the process is killed: the screen comes back from its saved state.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(selectImage, state);
        // currentTempPhotoPath is static, so setting it to null acts like a new process; the path
        // can then come only from the Bundle saved above.
        Field path = SelectImageActivity.class.getDeclaredField("currentTempPhotoPath");
        path.setAccessible(true);
        path.set(null, null);
        // setup(state) recreates the activity from the saved Bundle, as Android does after it
        // kills the process.
        selectImage = Robolectric.buildActivity(SelectImageActivity.class).setup(state).get();
        // The camera returns no data intent, so the photo has to be found through the remembered
        // file path.
        shadowOf(selectImage).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Drawable photo = piece(editorStartedBy(selectImage), 0).getDrawable();
        assertEquals(600, photo.getIntrinsicWidth());
        assertEquals(800, photo.getIntrinsicHeight());
    }

    /** One event with a pointer at each x, y pair. */
    private static void touch(ViewGroup layout, int action, float... xy) {
        // Pointer i takes xy[2i] and xy[2i+1]; an odd value left over at the end is dropped by the
        // halving.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow array order, so a finger passed in the same position across calls keeps
            // its id and reads as the same pointer.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event goes to the layout, not to the photo, so choosing which child receives it is
        // part of what is tested; times are 0 and precisions 1.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void touchesMoveZoomAndRotateThePhotoThroughAStickerBesideThem() throws Exception {
        MainActivity editor = Photos.openEditor(Photos.jpeg(800, 600, 1), false);
        editor.findViewById(R.id.stickersButtonLayout).performClick();
        ((ViewGroup) editor.findViewById(R.id.stickersLinearLayout)).getChildAt(0).performClick();
        // Running the main looper lets the work posted by the sticker tap finish, so the sticker
        // is in imageLayout before the child count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup imageLayout = editor.findViewById(R.id.imageLayout);
        MyZoomableRotatableImageView photo = piece(editor, 0);
        // The sticker is the last child, so it lies on top of the photo and ViewGroup offers
        // touches to it first.
        MyZoomableRotatableImageView sticker = piece(editor, imageLayout.getChildCount() - 1);
        Matrix stickerBefore = new Matrix(sticker.getImageMatrix());
        // A point on the photo's drawn image, and not on the sticker's.
        float[] point = {5, 5};
        // Maps a point 5px in from the image's corner from image coordinates to view coordinates;
        // the touches below are made there.
        photo.getImageMatrix().mapPoints(point);
        float x = point[0], y = point[1];
        float[] before = new float[9], moved = new float[9], turned = new float[9];
        photo.getImageMatrix().getValues(before);

        // The first finger goes down on the photo and moves by (20, 30), which should only
        // translate it.
        touch(imageLayout, MotionEvent.ACTION_DOWN, x, y);
        touch(imageLayout, MotionEvent.ACTION_MOVE, x + 20, y + 30);
        photo.getImageMatrix().getValues(moved);
        // A second finger 40px right of the first goes to 80px below it: twice as far, a quarter turn.
        touch(imageLayout, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + 20, y + 30, x + 60, y + 30);
        touch(imageLayout, MotionEvent.ACTION_MOVE, x + 20, y + 30, x + 20, y + 110);
        photo.getImageMatrix().getValues(turned);

        // The one-finger move of (20, 30) must shift the translation by exactly that amount.
        assertEquals(before[Matrix.MTRANS_X] + 20, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 30, moved[Matrix.MTRANS_Y], 0.01);
        // The photo starts at scale s with no turn. Doubling the scale and turning 90 degrees
        // gives cos 90 times 2s = 0 in MSCALE_X and sin 90 times 2s = 2s in MSKEW_Y, the
        // lower-left entry of the Matrix.
        assertEquals(0, turned[Matrix.MSCALE_X], 0.001);
        assertEquals(2 * before[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y], 0.001);
        // The sticker's matrix is unchanged, so none of the gestures reached it.
        assertEquals(stickerBefore, sticker.getImageMatrix());
    }

    @Test
    public void thePhotosButtonAddsAGalleryPhotoBeneathTheOthersAndNoPickThatCannotBeRead() throws Exception {
        MainActivity editor = Photos.openEditor(Photos.jpeg(800, 600, 1), false);
        MyZoomableRotatableImageView first = piece(editor, 0);
        // This test grants no permission, yet expects the photos button to start ACTION_PICK at
        // once.
        editor.findViewById(R.id.photosButtonLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto(1024, 1024)));

        // The new photo takes child 0 and the first one moves to child 1, so each added photo goes
        // beneath the others.
        MyZoomableRotatableImageView added = piece(editor, 0);
        assertEquals(first, piece(editor, 1));
        // Decoded for at least 256x256: 1024 halves twice.
        assertEquals(256, added.getDrawable().getIntrinsicWidth());

        // A pick that cannot be read, here a photo deleted meanwhile, adds nothing, and the editor stays open.
        Uri deleted = Uri.fromFile(new File(application.getCacheDir(), "deleted.jpg"));
        // deleted.jpg is never created, so opening its Uri fails; the count is taken first to show
        // that no view is added.
        int pieces = ((ViewGroup) editor.findViewById(R.id.imageLayout)).getChildCount();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(deleted));
        assertEquals(pieces, ((ViewGroup) editor.findViewById(R.id.imageLayout)).getChildCount());
        assertFalse(editor.isFinishing());
    }

    private static void clickSnackbarAction(Activity activity, int message) {
        // Running the looper first lets the posted Snackbar appear, so its views exist to be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        // The Snackbar's text and action views are found by the Material library's own ids.
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(message), text.getText().toString());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Lets the clicked Snackbar slide out, so the next one shows at once rather than queued behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eachPickerAsksForItsPermissionsExplainsADenialAndLeadsToTheSettingsWhenDeniedForGood() {
        PackageManager packageManager = application.getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Each row holds the view to tap, the expected request code, the permissions in request
        // order, the rationale message, and the action of the picker started once access is
        // granted.
        Object[][] pickers = {
                {R.id.galleryLayout, 100, new String[]{write}, R.string.external_storage_permission, Intent.ACTION_PICK},
                {R.id.cameraLayout, 102, new String[]{Manifest.permission.CAMERA, write}, R.string.camera_permission_request,
                        MediaStore.ACTION_IMAGE_CAPTURE}};
        for (Object[] picker : pickers) {
            String[] permissions = (String[]) picker[2];
            int[] denied = new int[permissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            // denied is filled with PERMISSION_DENIED; granted keeps Java's zero fill, and zero is
            // PERMISSION_GRANTED.
            int[] granted = new int[permissions.length];

            // Never asked: the request; granting it goes on to the picker.
            SelectImageActivity selectImage = selectImage();
            selectImage.findViewById((int) picker[0]).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(selectImage).getLastRequestedPermission();
            assertEquals(picker[1], request.requestCode);
            assertArrayEquals(permissions, request.requestedPermissions);
            // Calling onRequestPermissionsResult directly stands in for the user's answer to the
            // system dialog.
            selectImage.onRequestPermissionsResult(request.requestCode, permissions, granted);
            assertEquals(picker[4], shadowOf(selectImage).getNextStartedActivityForResult().intent.getAction());

            // Denied before: the rationale, whose Grant asks again.
            for (String permission : permissions) {
                // With a rationale due for every permission, a tap is expected to explain first
                // rather than ask.
                shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, true);
            }
            selectImage = selectImage();
            selectImage.findViewById((int) picker[0]).performClick();
            // The fresh activity has made no request, so null proves the tap showed the rationale
            // instead of asking.
            assertEquals(null, shadowOf(selectImage).getLastRequestedPermission());
            clickSnackbarAction(selectImage, (int) picker[3]);
            assertArrayEquals(permissions, shadowOf(selectImage).getLastRequestedPermission().requestedPermissions);

            // Denied for good: the Snackbar to this app's settings.
            for (String permission : permissions) {
                shadowOf(packageManager).setShouldShowRequestPermissionRationale(permission, false);
            }
            // The same activity receives the denial. With the rationale now off, the expected
            // outcome is the Snackbar leading to app settings, not the rationale again.
            selectImage.onRequestPermissionsResult((int) picker[1], permissions, denied);
            clickSnackbarAction(selectImage, R.string.app_settings_message);
            Intent settings = shadowOf(selectImage).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings screen must open on this app, given as a package: Uri built from the
            // package name.
            assertEquals(Uri.fromParts("package", application.getPackageName(), null), settings.getData());
        }

        // With the permissions but no camera: the toast.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, write);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        SelectImageActivity selectImage = selectImage();
        selectImage.findViewById(R.id.cameraLayout).performClick();
        assertEquals(application.getString(R.string.camera_not_available), ShadowToast.getTextOfLatestToast());
    }
}
