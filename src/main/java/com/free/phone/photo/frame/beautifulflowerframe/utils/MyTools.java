/*
 * Static helpers with no shared state: a touch listener that any number of views can share, a
 * two-pass bitmap decoder for Uris, and a JPEG writer into the public Pictures folder.
 */
package com.free.phone.photo.frame.beautifulflowerframe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers shared by the screens: press feedback for buttons, sampled decoding of a photo and
 * saving a picture to the gallery.
 */
public class MyTools {

    /**
     * Dims a button while it is pressed. It returns false, so the button's click still fires.
     */
    public static final View.OnTouchListener shareButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only down, up and cancel change the alpha, so a finger sliding off the view leaves
            // it dimmed until up or cancel arrives.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    /**
     * Decodes a content: or file: Uri, halving its size while both sides stay at least minWidth by
     * minHeight.
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int minWidth, int minHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight. It consumes the stream,
        // so decodeStream opens the Uri again for the second pass.
        options.inJustDecodeBounds = true;
        decodeStream(context, uri, options);

        options.inSampleSize = 1;
        // inSampleSize doubles while the next halving still meets both minimums. For 4000 by 3000
        // with minimums of 1000 by 750, it tries 2 (2000 by 1500), then 4 (1000 by 750, just
        // enough), stops at 8 (500 by 375), and decodes at 4. A picture already smaller than the
        // minimums stays at 1.
        while (options.outWidth / (options.inSampleSize * 2) >= minWidth
                && options.outHeight / (options.inSampleSize * 2) >= minHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeStream(context, uri, options);
        // A null from the second decode means the bytes are not an image the decoder reads, and
        // callers receive this as an IOException.
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        return bitmap;
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Writes the bitmap as a JPEG into Pictures/folder/ and has the media scanner add it to the
     * gallery. The name starts with namePrefix; a random part keeps two saves apart.
     */
    public static void saveImage(Context context, Bitmap bitmap, String folder, String namePrefix) throws IOException {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        // A plain file at the folder's path makes both checks fail, so the save throws.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        // createTempFile puts a random part between the prefix and the suffix, and it needs a
        // prefix of at least three characters.
        File imageFile = File.createTempFile(namePrefix, ".jpg", directory);
        OutputStream outputStream = new FileOutputStream(imageFile);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                throw new IOException("Cannot write " + imageFile);
            }
        } finally {
            // The stream is closed before the scan so the scanner sees the whole file; the scan
            // runs in the background with no callback.
            outputStream.close();
        }
        MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
    }
}
