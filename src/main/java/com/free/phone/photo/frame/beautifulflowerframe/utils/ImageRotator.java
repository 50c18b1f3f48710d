/*
 * Works out how far a picture must turn to stand upright and turns a bitmap by that much; callers
 * pass the result of getRotation to rotate.
 */
package com.free.phone.photo.frame.beautifulflowerframe.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a photo upright: the gallery keeps the orientation in MediaStore, and a camera capture
 * keeps it in its EXIF data.
 */
public class ImageRotator {

    /**
     * Degrees to turn the image clockwise. A gallery image is looked up in MediaStore first; a
     * camera image, or one that MediaStore does not know, is read from its EXIF orientation.
     */
    public static int getRotation(Context context, Uri imageUri, boolean fromCamera) {
        // A null cursor, or one with no row, falls through to the EXIF path below.
        if (!fromCamera) {
            Cursor cursor = context.getContentResolver().query(imageUri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                } finally {
                    // The finally closes the cursor even when the value is returned from inside
                    // the try.
                    cursor.close();
                }
            }
        }
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
            if (inputStream == null) {
                return 0;
            }
            try {
                int orientation = new ExifInterface(inputStream).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure turns map to degrees; flipped or transposed orientations
                // give 0, as a missing tag does.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Returns the bitmap turned clockwise by the given degrees, or the same bitmap for 0.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The turned bitmap is a new one, and for 90 or 270 its sides swap, so an 800 by 600
        // picture comes back 600 by 800. Filtering smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
