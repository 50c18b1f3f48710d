/*
 * Opens the editor on a JPEG before each test and works its toolbar through clicks and synthetic
 * touches. It checks what each tool leaves behind: the sticker strip and the added sticker, press
 * dimming and the toolbar toggle, saving to the gallery, the share and set-as chooser intents, and
 * the privacy dialog. Robolectric's shadows record permission requests, toasts, started
 * activities, scanned paths and content resolver writes, and each test reads its results from
 * them.
 */
package com.free.phone.photo.frame.beautifulflowerframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.free.phone.photo.frame.beautifulflowerframe.activity.MainActivity;
import com.free.phone.photo.frame.beautifulflowerframe.activity.MyConstants;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyZoomableRotatableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private MainActivity editor;

    @Before
    public void openEditor() throws Exception {
        editor = Photos.openEditor(Photos.jpeg(800, 600, 1), false);
    }

    private static void touch(View view, int action) {
        // The event has down time and event time 0 and lands at (1, 1), inside any laid-out view.
        // dispatchTouchEvent runs the view's touch listener before the view's own handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void theStickersButtonShowsTheStripAndATapAddsThatStickerOnTop() {
        View strip = editor.findViewById(R.id.stickersScrollView);
        editor.findViewById(R.id.stickersButtonLayout).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        ViewGroup thumbs = editor.findViewById(R.id.stickersLinearLayout);
        assertEquals(MyConstants.TOTAL_STICKERS, thumbs.getChildCount());

        // The thumb at index 5 must add a view on top of the picture, the last child of
        // imageLayout, drawn from sticker_5.
        thumbs.getChildAt(5).performClick();
        ViewGroup imageLayout = editor.findViewById(R.id.imageLayout);
        MyZoomableRotatableImageView sticker = (MyZoomableRotatableImageView) imageLayout.getChildAt(imageLayout.getChildCount() - 1);
        Bitmap bitmap = ((BitmapDrawable) sticker.getDrawable()).getBitmap();
        assertEquals(R.drawable.sticker_5, shadowOf(bitmap).getCreatedFromResId());

        editor.findViewById(R.id.stickersButtonLayout).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        // Closing the strip leaves the thumbs as they were rather than adding a second set.
        assertEquals(MyConstants.TOTAL_STICKERS, thumbs.getChildCount());
    }

    @Test
    public void buttonsDimWhilePressedAndTheShowHideButtonTogglesTheToolbar() {
        int[] buttons = {R.id.framesButtonLayout, R.id.photosButtonLayout, R.id.stickersButtonLayout, R.id.textButtonLayout,
                R.id.saveButtonLayout, R.id.shareButtonLayout, R.id.setasButtonLayout, R.id.privacypolicyLayout};
        for (int id : buttons) {
            touch(editor.findViewById(id), MotionEvent.ACTION_DOWN);
            assertEquals(0.5f, editor.findViewById(id).getAlpha(), 0);
            // Cancel restores full alpha, so each button is left as it was found.
            touch(editor.findViewById(id), MotionEvent.ACTION_CANCEL);
        }
        View showOrHide = editor.findViewById(R.id.showOrhideButtonbackgroundLayout);
        View toolbar = editor.findViewById(R.id.myToolbar);
        // The first tap hides the toolbar and the second shows it again.
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            touch(showOrHide, MotionEvent.ACTION_DOWN);
            assertEquals(0.5f, showOrHide.getAlpha(), 0);
            touch(showOrHide, MotionEvent.ACTION_UP);
            // The looper is idled so anything the up posted has run before the visibility is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1f, showOrHide.getAlpha(), 0);
            assertEquals(visibility, toolbar.getVisibility());
        }
    }

    private void save() {
        editor.findViewById(R.id.saveButtonLayout).performClick();
        // Idling the main looper for 200ms runs anything the click posted, including work delayed
        // by up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void saveAsksForTheWritePermissionThenWritesAJpegToTheGalleryOrTellsOfAFailure() throws Exception {
        // Without the write permission, the save only asks for it and shows no toast.
        save();
        assertEquals(MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE_Write,
                shadowOf(editor).getLastRequestedPermission().requestCode);
        assertEquals(null, ShadowToast.getLatestToast());

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save();
        assertEquals(application.getString(R.string.frame_Saved_to_Gallery), ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                application.getString(R.string.app_name));
        // Exactly one file must exist: named with the JPEG_ prefix and a .jpg ending, not empty,
        // and passed to the media scanner.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("JPEG_") && saved[0].getName().endsWith(".jpg"));
        assertTrue(saved[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        // A file where the folder should be makes the save fail.
        saved[0].delete();
        folder.delete();
        assertTrue(folder.createNewFile());
        save();
        // The failed directory creation is reported through the error_Saving_Image toast.
        assertEquals(application.getString(R.string.error_Saving_Image), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the button and returns the intent offered through the chooser; MediaStore gets the picture's bytes. */
    private Intent offeredThroughAChooser(int button) {
        // Robolectric has no MediaStore provider: the picture's bytes go to this stream instead.
        Uri inserted = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The next insert returns the .../1 Uri, the same one the stream is registered for, so the
        // editor's write lands in picture.
        shadowOf(application.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(application.getContentResolver()).registerOutputStream(inserted, picture);
        editor.findViewById(button).performClick();
        assertTrue(picture.size() > 0);
        // The editor wraps its intent in a chooser, and the real intent is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareOffersTheComposedPictureThroughAChooser() {
        Intent share = offeredThroughAChooser(R.id.shareButtonLayout);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the Uri the picture was inserted under.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void setAsOffersTheComposedPictureToAttachThroughAChooser() {
        Intent setAs = offeredThroughAChooser(R.id.setasButtonLayout);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Set-as carries the same Uri as its data rather than as a stream extra.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", setAs.getData().toString());
    }

    @Test
    public void shareAndSetAsTellOfAFailureWhenTheGalleryCannotTakeThePicture() {
        Uri inserted = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // Writes are accepted but close throws, so the failure appears only once the whole picture
        // has been written.
        shadowOf(application.getContentResolver()).registerOutputStream(inserted, new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void close() throws IOException {
                throw new IOException("No space left on device");
            }
        });
        for (int button : new int[]{R.id.shareButtonLayout, R.id.setasButtonLayout}) {
            // The id is set again before each click so the second insert also maps to the failing
            // stream.
            shadowOf(application.getContentResolver()).setNextDatabaseIdForInserts(1);
            editor.findViewById(button).performClick();
            assertEquals(application.getString(R.string.error_Saving_Image), ShadowToast.getTextOfLatestToast());
            // On failure neither button starts any activity, and the toast is reset so the second
            // button's toast is read on its own.
            assertEquals(null, shadowOf(editor).getNextStartedActivity());
            ShadowToast.reset();
        }
    }

    @Test
    public void thePrivacyPolicyDialogShowsAllItsPartsAndCloses() {
        editor.findViewById(R.id.privacypolicyLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The WebView is the only child of the dialog's custom panel.
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        String html = shadowOf(webView).getLastLoadData().data;
        assertTrue(html.startsWith(application.getString(R.string.privacy_1)));
        // The HTML must start with the first privacy string and end with the last one in a
        // paragraph, so both ends of the text are present.
        assertTrue(html.endsWith("<p>" + application.getString(R.string.privacy_11) + "</p>"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal from the negative button is posted, so the looper is idled before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
