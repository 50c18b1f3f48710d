/*
 * Builds test inputs for the editor. jpeg writes a blank JPEG of a given size into the app's cache
 * directory and stamps an EXIF orientation on it. editor starts MainActivity with the extras that
 * carry the photo Uri and whether it came from the camera.
 */
package com.free.phone.photo.frame.beautifulflowerframe;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;

import com.free.phone.photo.frame.beautifulflowerframe.activity.MainActivity;
import com.free.phone.photo.frame.beautifulflowerframe.activity.MyConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Test photos as files, and the editor opened with one as SelectImageActivity opens it. */
class Photos {

    static Uri jpeg(int width, int height, int exifOrientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        // ImageIO writes the pixels on the test JVM, then ExifInterface rewrites the same file, so
        // the orientation tag travels with the image; 1 is upright and 6 a quarter turn, as in the
        // EXIF standard.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(exifOrientation));
        exif.saveAttributes();
        // A file: Uri, unlike galleryPhoto's content: Uri in PhotosTest, is read straight from
        // disk with no content resolver registration.
        return Uri.fromFile(file);
    }

    static ActivityController<MainActivity> editor(Uri photo, boolean fromCamera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MyConstants.SELECTED_IMAGE_URI_KEY, photo)
                .putExtra(MyConstants.SELECTED_IMAGE_FROM_CAMERA_KEY, fromCamera);
        // setup() takes the activity through create, start and resume, so its views are built by
        // the time the controller is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity openEditor(Uri photo, boolean fromCamera) {
        return editor(photo, fromCamera).get();
    }
}
