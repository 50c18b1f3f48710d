/*
 * Runs off the main thread and fetches each link passed to execute, one after another, writing
 * each into a file named after the link's last path segment.
 */
package com.free.phone.photo.frame.beautifulflowerframe.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.free.phone.photo.frame.beautifulflowerframe.activity.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads each link it is handed into the app's files folder, under the link's last path
 * segment, such as a frame's "30.png". The app names no download source, so its calls hand it no
 * link and it downloads nothing.
 */
public class DownloadFileTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... links) {
        // A failed link is logged and skipped, so one bad link does not stop the rest.
        for (String link : links) {
            try {
                download(link);
            } catch (IOException e) {
                Log.w("DownloadFileTask", "Cannot download " + link, e);
            }
        }
        return null;
    }

    /**
     * Copies in 8192-byte chunks. The nested finally blocks close the file first and the network
     * stream last, and the network stream is closed even when the file cannot be opened. An
     * existing file with the same name is overwritten.
     */
    private static void download(String link) throws IOException {
        File file = new File(MyApplication.getInstance().getFilesDir(), Uri.parse(link).getLastPathSegment());
        InputStream inputStream = new URL(link).openStream();
        try {
            OutputStream outputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }
}
