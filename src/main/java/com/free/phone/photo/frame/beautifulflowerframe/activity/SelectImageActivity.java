/*
 * Lets the user pick the source photo from the camera or the gallery, checking runtime permissions
 * first, then hands the image Uri and a from-camera flag to MainActivity and closes. On the camera
 * path, a temp file is created and its path is kept in a static field and the state bundle. The
 * camera writes to that file through a FileProvider Uri, and onActivityResult reads the path back.
 * Denied permissions lead to a rationale Snackbar, or to an app-settings Snackbar when the system
 * will no longer prompt. A grant continues the interrupted action from onRequestPermissionsResult.
 */
package com.free.phone.photo.frame.beautifulflowerframe.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.free.phone.photo.frame.beautifulflowerframe.R;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyTools;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectImageActivity extends AppCompatActivity {


    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 100;

    public static final int MULTIPLE_PERMISSIONS_REQUEST_CODE = 102;

    private static final int REQUEST_PERMISSION_SETTING = 200;

    private static final String TEMP_PHOTO_PATH_KEY = "TEMP_PHOTO_PATH_KEY";

    /**
     * Path of the last temp capture file. It is written before the camera starts and read when
     * REQUEST_CAMERA returns; the state bundle keeps it in case the process is killed meanwhile.
     */
    static String currentTempPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the current static value as the default, so a bundle without the key leaves the
            // path unchanged.
            currentTempPhotoPath = savedInstanceState.getString(TEMP_PHOTO_PATH_KEY, currentTempPhotoPath);
        }

        setContentView(R.layout.activity_select_image);

        LinearLayout cameraLinearLayout = findViewById(R.id.cameraLayout);
        cameraLinearLayout.setOnTouchListener(MyTools.shareButtonTouchListener);

        LinearLayout galleryLinearLayout = findViewById(R.id.galleryLayout);
        galleryLinearLayout.setOnTouchListener(MyTools.shareButtonTouchListener);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(TEMP_PHOTO_PATH_KEY, currentTempPhotoPath);
        super.onSaveInstanceState(outState);
    }

    public void onCameraSelected(View cameraIcon) {
        // When permissions are missing this returns without capturing; a later grant calls
        // takeImageFromCamera from onRequestPermissionsResult.
        if (hasCameraAndStoragePermissions()) {
            takeImageFromCamera();
        }
    }

    private void takeImageFromCamera() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(this, getString(R.string.camera_not_available),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If the temp file cannot be created, a toast is shown and the camera is not started.
            File photoFile = null;
            try {
                photoFile = createTempImageFile();
            } catch (IOException e) {
                Toast.makeText(this, "Error while creating a temporary file for captured image", Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                // The authority must match a FileProvider declared for this app, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.free.phone.photo.frame.beautifulflowerframe.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT the camera app writes the full image to this file, which is
                // why the result handler reads the stored path rather than the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, MyConstants.REQUEST_CAMERA);
            }
        }


    }

    public void onGallerySelected(View photoIcon) {
        if (hasExternalStoragePermission()) {
            getImageFromGallery();
        }
    }

    public void getImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, MyConstants.REQUEST_GALLERY);
    }

    private File createTempImageFile() throws IOException {
        // The name reads "JPEG_<yyyyMMdd_HHmmss>_"; createTempFile then inserts generated
        // characters before ".jpg", so two captures in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Set before the camera starts, so the path is ready when REQUEST_CAMERA returns.
        currentTempPhotoPath = image.getAbsolutePath();
        return image;
    }


    private boolean hasCameraAndStoragePermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals GRANTED only
            // when both are granted; one denial gives -1 and two give -2.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    + ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showRationalForRequest(MULTIPLE_PERMISSIONS_REQUEST_CODE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MULTIPLE_PERMISSIONS_REQUEST_CODE);
                }
                // False tells the caller to stop; a rationale or system dialog is now showing.
                return false;
            }
        }
        return true;
    }

    public Boolean hasExternalStoragePermission() {

        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showRationalForRequest(EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                }
                result = false;
            }
        }
        return result;
    }


    /**
     * The request code selects both the message and the permissions that the Grant action requests
     * again with the same code, so the answer returns to the matching case in
     * onRequestPermissionsResult.
     */
    public void showRationalForRequest(final int req) {
        String message = "";

        final String[] permissions;
        if (req == EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            message = getString(R.string.external_storage_permission);
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (req == MULTIPLE_PERMISSIONS_REQUEST_CODE) {
            message = getString(R.string.camera_permission_request);
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            permissions = null;
        }
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.grant, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissions(permissions, req);
                    }
                })
                .show();
    }


    /**
     * The result under REQUEST_PERMISSION_SETTING yields no Uri in onActivityResult, so returning
     * from settings does nothing until the user taps a source again.
     */
    public void showSettings() {
        Snackbar.make(findViewById(android.R.id.content), R.string.app_settings_message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.goto_app_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                })
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                boolean isPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!isPermissionGranted) {
                    // permanently denied permissions lead to the app settings
                    boolean showRationale = true;
                    // After a denial, a false rationale flag on a permission still denied means the
                    // user chose not to be asked again, so one such permission is enough to route
                    // to settings.
                    for (String perm : permissions) {
                        if (checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED) continue;
                        showRationale = shouldShowRequestPermissionRationale(perm);
                        if (!showRationale) {
                            break;
                        }
                    }
                    if (showRationale) {
                        showRationalForRequest(EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    } else {
                        showSettings();
                    }
                } else {
                    getImageFromGallery();
                }
            }
            break;

            // Both results must be present and granted; fewer than two entries is treated as a
            // denial.
            case MULTIPLE_PERMISSIONS_REQUEST_CODE: {
                boolean cameraPermission = false;
                boolean storagePermission = false;
                if (grantResults.length >= 2) {
                    cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    storagePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                }
                if (!(cameraPermission && storagePermission)) {
                    boolean showRationale = true;
                    // The first permission whose rationale flag is false ends the loop and routes
                    // to settings.
                    for (String perm : permissions) {
                        showRationale = shouldShowRequestPermissionRationale(perm);
                        if (!showRationale) {
                            break;
                        }
                    }
                    if (showRationale) {
                        showRationalForRequest(MULTIPLE_PERMISSIONS_REQUEST_CODE);
                    } else {
                        showSettings();
                    }
                } else {
                    takeImageFromCamera();
                }
            }
            break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery and camera codes can set a Uri; any other code, or a cancelled result,
        // leaves it null and nothing is launched.
        Uri selectedImageUri = null;
        boolean fromCamera = false;
        switch (requestCode) {
            case MyConstants.REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    selectedImageUri = data.getData();
                }
                break;
            case MyConstants.REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    fromCamera = true;
                    // A plain file Uri built from the stored path, not the FileProvider Uri that
                    // was given to the camera.
                    File imgFile = new File(currentTempPhotoPath);
                    selectedImageUri = Uri.fromFile(imgFile);
                }
                break;
        }
        if (selectedImageUri != null) {
            Intent intent = new Intent(SelectImageActivity.this, MainActivity.class);
            intent.putExtra(MyConstants.SELECTED_IMAGE_URI_KEY, selectedImageUri);
            // MainActivity receives the Uri together with a flag that says whether it came from
            // the camera.
            intent.putExtra(MyConstants.SELECTED_IMAGE_FROM_CAMERA_KEY, fromCamera);
            startActivity(intent);
            // Removes this screen from the back stack, so going back from MainActivity does not
            // return here.
            finish();
        }
    }

}
