/*
 * Composes a framed photo on screen and exports it. onCreate loads the chosen frame, decodes the
 * photo URI from the launch intent into a zoomable, rotatable view inside imageLayout, and places
 * it with a starting matrix that depends on the frame. Toolbar buttons open the frame picker, the
 * gallery or the text writer for a result. They also toggle the sticker strip and the side
 * toolbar. onActivityResult then swaps the frame or adds new layers to imageLayout. Save, share
 * and set-as all capture imageLayout through its drawing cache. A process-wide counter shows an
 * interstitial ad on some restarts.
 */
package com.free.phone.photo.frame.beautifulflowerframe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.free.phone.photo.frame.beautifulflowerframe.R;
import com.free.phone.photo.frame.beautifulflowerframe.utils.ImageRotator;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyBounceInterpolator;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyRelativeLayout;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyTools;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyZoomableRotatableImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    private ScrollView myToolbar;
    private LinearLayout framesButtonLayout;
    private LinearLayout photosButtonLayout;
    private LinearLayout stickersButtonLayout;
    private LinearLayout onOffButtonLayout;
    private LinearLayout textButtonLayout;
    private LinearLayout saveButtonLayout;
    private LinearLayout shareButtonLayout;
    private LinearLayout setasButtonLayout;
    private LinearLayout privacyPolicyLayout;

    private MyRelativeLayout imageLayout;
    private MyZoomableRotatableImageView myZoomableRotatableImageView;
    private ImageView frameImageView;
    /**
     * Requested width passed to MyTools.decodeSampledBitmapFromUri for the photo from the launch
     * intent; photos added later from the gallery use the 256 pair below instead.
     */
    private static int minWidthQuality = 512;
    private static int minHeightQuality = 512;
    public static int minWidthQualityForSecondaryImage = 256;
    public static int minHeightQualityForSecondaryImage = 256;
    private TextView privacyTextView;
    /**
     * Bundle key under which onSaveInstanceState stores the absolute path of savedImageFile, so
     * onCreate can rebuild the File after recreation.
     */
    private static final String SAVED_IMAGE_FILE_KEY = "SAVED_IMAGE_FILE_KEY";
    private HorizontalScrollView stickersScrollView = null;
    /**
     * Passed to setMargins, so it is in pixels; it applies on both the left and the right of every
     * sticker thumbnail.
     */
    private int stickerThumbHorizontalMargin = 8;
    private LinearLayout stickersLinearLayout;
    private File savedImageFile = null;

    /**
     * All four are loaded once in onCreate; the toolbar clicks play animAlpha on the tapped
     * button.
     */
    Animation animTranslate,animAlpha, animShrinkToMiddle, animGrowFromMiddle;

    /**
     * The counter must reach this value before an already loaded interstitial is shown; see
     * showInterstitialIfNecessary for the resulting cadence.
     */
    private static final int totalHitsToShowInterstitial = 3;
    /**
     * Static, so the count carries over to new instances of this activity within the same process.
     */
    private static int countForInterstitial = 0;

    /**
     * Non-null only between a successful load and the first of shown, failed-to-show or dismissed,
     * so a non-null value means a loaded ad that has not been shown yet.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        int frameNumber = MyApplication.getInstance().currentFrame();
        // Writes the frame number from currentFrame() under SELECTED_FRAME_KEY before the resource
        // ID is looked up, so the preference and the frame shown here agree.
        MyApplication.getInstance().sharedPreferences.edit().putInt(MyConstants.SELECTED_FRAME_KEY, frameNumber).apply();

        imageLayout = findViewById(R.id.imageLayout);
        frameImageView=findViewById(R.id.frameImageView);
        myToolbar = findViewById(R.id.myToolbar);

        int frameResourceID = MyApplication.getInstance().currentFrameResourceID();

        // A resource ID of 0 means the frame is not bundled with the app, so it is loaded by
        // Picasso from "<frameNumber>.png" in the files folder, where DownloadFileTask saves.
        if(frameResourceID != 0){
            frameImageView.setImageDrawable(
                    ContextCompat.getDrawable(this, frameResourceID));
        }else {
            String fileName = frameNumber+".png";
            Picasso.with(MyApplication.getInstance()).load(new File(getFilesDir(), fileName)).into(frameImageView);
        }


        MyBounceInterpolator myBounceInterpolator=new MyBounceInterpolator(0.2, 20);

        animTranslate = AnimationUtils.loadAnimation(this,R.anim.anim_translate);
        animAlpha = AnimationUtils.loadAnimation(this,R.anim.anim_alpha);
        animShrinkToMiddle = AnimationUtils.loadAnimation(this, R.anim.shrink_to_middle);
        animGrowFromMiddle = AnimationUtils.loadAnimation(this, R.anim.grow_from_middle);

        initToolbar();

        Intent intent = getIntent();
        // The launching intent must carry extras; getExtras() returning null would throw here. The
        // camera flag reads as false when absent.
        Uri selectedImageUri = intent.getExtras().getParcelable(MyConstants.SELECTED_IMAGE_URI_KEY);
        boolean fromCamera = intent.getExtras().getBoolean(MyConstants.SELECTED_IMAGE_FROM_CAMERA_KEY);

        // The main photo and gallery photos are created with false, while stickers and text layers
        // are created with true.
        myZoomableRotatableImageView = new MyZoomableRotatableImageView(this, false);
        //set the right sized bitmap
        Bitmap bitmap = null;
        try {
            bitmap= MyTools.decodeSampledBitmapFromUri(MyApplication.getInstance(), selectedImageUri, minWidthQuality, minHeightQuality);
            //try to rotate the image
            bitmap=ImageRotator.rotate(bitmap, ImageRotator.getRotation(MyApplication.getInstance(), selectedImageUri,fromCamera));
        } catch (IOException e) {
            e.printStackTrace();
            // Without a bitmap there is nothing to frame, so the activity closes. Returning here
            // also keeps translateToProperLocationWithScale from reading a missing drawable.
            finish();
            return;
        }

        myZoomableRotatableImageView.setImageBitmap(bitmap);
        // Index 0 makes the photo the first child of imageLayout, so it is drawn beneath every
        // view already in that layout.
        imageLayout.addView(myZoomableRotatableImageView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Must follow setImageBitmap, because the placement reads the drawable's intrinsic size.
        translateToProperLocationWithScale();

        if(savedInstanceState!=null){
            String path=savedInstanceState.getString(SAVED_IMAGE_FILE_KEY);
            if(path!=null){
                savedImageFile=new File(path);
            }
        }//restore the savedImageFile


        // Starts loading the ad now so one may be ready by the first restart.
        createinterstitial();
    }

    public void createinterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the field is only filled in inside onAdLoaded.
        InterstitialAd.load(MainActivity.this, getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                // Each callback below clears the reference, so the same ad is never shown twice
                // and the next showInterstitialIfNecessary call requests a fresh one.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves the field null; the next restart will request again.
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Trace from a count of 0 with an ad loaded: restarts one to three raise the count to 1, 2 and
     * 3. On the fourth restart 3 >= 3, so the ad shows and the count goes to -1, which the final
     * increment brings back to 0. If no ad is loaded, a new one is requested and the count keeps
     * rising. The ad then shows on the first later restart where one is ready.
     */
    public void showInterstitialIfNecessary(){
        if(countForInterstitial >= totalHitsToShowInterstitial && mInterstitialAd!=null){
            mInterstitialAd.show(MainActivity.this);
            countForInterstitial=-1;
        }else if (mInterstitialAd==null) {
            // re-request the interstitial ad
            createinterstitial();
        }
        countForInterstitial++;
    }

    /**
     * Runs whenever the activity returns to the foreground after being stopped, and each such
     * return counts toward the interstitial.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        showInterstitialIfNecessary();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only a non-null file is stored, so onCreate treats a missing key as no saved file.
        if (savedImageFile!=null) {
            savedInstanceState.putString(SAVED_IMAGE_FILE_KEY, savedImageFile.getAbsolutePath());
        }

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Dispatches on the request code; results other than RESULT_OK are ignored for every code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == MyConstants.FRAME_PICKER_REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                // A result without FRAME_NUMBER_KEY stores frame 0.
                int selectedFrameNumber = intent.getIntExtra(MyConstants.FRAME_NUMBER_KEY,0);
                // The preference is written first so that currentFrameResourceID and
                // translateToProperLocationWithScale, which reads currentFrame(), see the new
                // frame.
                MyApplication.getInstance().sharedPreferences.edit().putInt(MyConstants.SELECTED_FRAME_KEY, selectedFrameNumber).apply();
                int frameResourceID = MyApplication.getInstance().currentFrameResourceID();
                if (frameResourceID != 0) {
                    frameImageView.setImageDrawable(ContextCompat.getDrawable(this, frameResourceID));
                    // Only the main photo is moved to the new frame's cell; gallery photos,
                    // stickers and text keep their current transforms.
                    translateToProperLocationWithScale();
                } else {
                    String fileName = selectedFrameNumber + ".png";
                    Picasso.with(MyApplication.getInstance()).load(new File(getFilesDir(), fileName)).into(frameImageView);
                    translateToProperLocationWithScale();
                }
            }
        }else if (requestCode == MyConstants.REQUEST_GALLERY) {
            if(resultCode == RESULT_OK) {
                Uri selectedImageUri = intent.getData();
                MyZoomableRotatableImageView iv = new MyZoomableRotatableImageView(this,false);
                iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //set the right sized bitmap
                Bitmap bitmap = null;
                try {
                    // Secondary photos are requested at 256x256 instead of the main photo's
                    // 512x512. They are rotated with the camera flag set to false.
                    bitmap= MyTools.decodeSampledBitmapFromUri(this, selectedImageUri, minWidthQualityForSecondaryImage, minHeightQualityForSecondaryImage);
                    //try to rotate the image
                    bitmap=ImageRotator.rotate(bitmap, ImageRotator.getRotation(this,selectedImageUri,false));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A photo that cannot be decoded is skipped without any message, and
                    // imageLayout is left unchanged.
                    return;
                }
                iv.setImageBitmap(bitmap);
                // Inserted at index 0, so each new gallery photo goes beneath everything added
                // before it, including the main photo.
                imageLayout.addView(iv,0);
            }
        }else if(requestCode == MyConstants.REQUEST_TEXT){
            if(resultCode == RESULT_OK) {
                MyZoomableRotatableImageView iv = new MyZoomableRotatableImageView(this, true);
                iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // WritingTextActivity is expected to return the rendered text as encoded bitmap
                // bytes under TEXT_BITMAP_KEY.
                byte[] byteArray = intent.getByteArrayExtra(MyConstants.TEXT_BITMAP_KEY);
                Bitmap textBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                iv.setImageBitmap(textBitmap);
                // Appended last, so the text layer sits above the frame and all earlier layers.
                imageLayout.addView(iv);
            }
        }

    }

    /**
     * Wires every toolbar button. Each one shares MyTools.shareButtonTouchListener for touch
     * feedback and plays animAlpha on click before doing its own action.
     */
    public void initToolbar() {

        framesButtonLayout = findViewById(R.id.framesButtonLayout);
        framesButtonLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        framesButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animAlpha);
                showFramePicker();
            }
        });

        photosButtonLayout = findViewById(R.id.photosButtonLayout);
        photosButtonLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        photosButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animAlpha);
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back through onActivityResult under REQUEST_GALLERY.
                startActivityForResult(intent, MyConstants.REQUEST_GALLERY);
            }
        });

        stickersButtonLayout = findViewById(R.id.stickersButtonLayout);
        stickersButtonLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        stickersButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animAlpha);
                showHideStickers();
            }
        });

        //show or hide the right toolbar
        onOffButtonLayout = findViewById(R.id.showOrhideButtonbackgroundLayout);
        onOffButtonLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        onOffButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animAlpha);
                // Toggles the ScrollView that holds the toolbar buttons.
                rightToolbarVisibility();
            }
        });

        textButtonLayout = findViewById(R.id.textButtonLayout);
        textButtonLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        textButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animAlpha);
                Intent intent = new Intent(MainActivity.this, WritingTextActivity.class);
                // The rendered text returns through onActivityResult under REQUEST_TEXT.
                startActivityForResult(intent, MyConstants.REQUEST_TEXT);
            }
        });

        saveButtonLayout = findViewById(R.id.saveButtonLayout);
        saveButtonLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        saveButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the write-permission check fails, the click returns without saving.
                if(!MyApplication.hasWriteExternalStoragePermission(MainActivity.this))
                    return;
                view.startAnimation(animAlpha);
                Handler h = new Handler();
                // The cache is built right away, and the capture runs 100 ms later on this
                // thread's looper. saveImageLayout rebuilds the cache itself if it is still null
                // at that point.
                imageLayout.buildDrawingCache(true);
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveImageLayout();
                    }
                }, 100);//after 100 milli seconds take a screenshot
            }
        });

        shareButtonLayout = findViewById(R.id.shareButtonLayout);
        shareButtonLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        shareButtonLayout.setOnClickListener(new View.OnClickListener() {//call a share intent
            @Override
            public void onClick(View view) {
                view.setAnimation(animAlpha);
                imageLayout.buildDrawingCache(true);
                // Every share inserts a new image into the MediaStore before the chooser opens.
                Uri imageUri = getCurrentImageUri();
                if (imageUri == null) {
                    Toast.makeText(MainActivity.this, getString(R.string.error_Saving_Image), Toast.LENGTH_SHORT).show();
                    // The cache is destroyed on both the error path and the success path, so the
                    // next capture starts from the current layers.
                    imageLayout.destroyDrawingCache();
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, getString(R.string.share_image_using)));
                imageLayout.destroyDrawingCache();
            }
        });

        setasButtonLayout = findViewById(R.id.setasButtonLayout);
        setasButtonLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        setasButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setAnimation(animAlpha);
                imageLayout.buildDrawingCache(true);
                // Does the same work as getCurrentImageUri, but keeps the string URI so it can
                // become the intent data.
                Bitmap b = imageLayout.getDrawingCache(true);

                // Makes a mutable RGB_565 copy, which has no alpha channel, so the inserted image
                // does not depend on the cache bitmap that is destroyed below.
                Bitmap imRGB565 = b.copy(Bitmap.Config.RGB_565, true);
                String insertedImageUri =MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        imRGB565,
                        getString(R.string.app_name),
                        getString(R.string.nice_Frames)
                );
                if (insertedImageUri == null) {
                    Toast.makeText(MainActivity.this, getString(R.string.error_Saving_Image), Toast.LENGTH_SHORT).show();
                    imageLayout.destroyDrawingCache();
                    return;
                }
                // ACTION_ATTACH_DATA with an image URI lets the user pick an app to use the
                // picture, such as setting it as wallpaper or a contact photo.
                Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                setAs.setDataAndType(Uri.parse(insertedImageUri), "image/*");
                setAs.putExtra("jpg", "image/*");
                startActivity(Intent.createChooser(setAs, getString(R.string.set_Image_As)));
                imageLayout.destroyDrawingCache();
            }
        });

        privacyPolicyLayout = findViewById(R.id.privacypolicyLayout);
        privacyPolicyLayout.setOnTouchListener(MyTools.shareButtonTouchListener);
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animAlpha);
                showPrivacyPolicy();
            }
        });
    }

    /**
     * The caller must have built the drawing cache first. Each call inserts a new image into the
     * MediaStore, and returns null when the MediaStore refuses it.
     */
    public Uri getCurrentImageUri(){
        // The copy is a new bitmap, independent of the cache that callers destroy after this
        // returns.
        Bitmap b = imageLayout.getDrawingCache(true).copy(Bitmap.Config.RGB_565, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        b.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, getString(R.string.app_name), getString(R.string.nice_Frames));
        // insertImage returns the new entry's content URI as a string, or null when the insert
        // fails.
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Creates the sticker strip lazily on the first tap and then toggles it between GONE and
     * VISIBLE. If the layout does not start it as GONE, the first tap hides it.
     */
    private void showHideStickers(){
        if(stickersScrollView==null)
            createStickersToolbar();

        if(stickersScrollView.getVisibility() == View.GONE){
            stickersScrollView.setVisibility(View.VISIBLE);
        }else{
            stickersScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only once, because showHideStickers calls it only while stickersScrollView is null.
     */
    private void createStickersToolbar(){
        stickersScrollView = findViewById(R.id.stickersScrollView);
        stickersLinearLayout = findViewById(R.id.stickersLinearLayout);
        // Creates a thumbnail for each of the TOTAL_STICKERS stickers, indexed from 0, and each
        // index is kept in the view's tag.
        for(int i=0;i<MyConstants.TOTAL_STICKERS; i++){
            final ImageView iv = new ImageView(this);
            iv.setTag(Integer.valueOf(i));//set tag to get the tapped sticker's index

            // getDimension converts the dimension resource to pixels, and the value is truncated
            // to an int for a square thumbnail.
            int stickDimension = (int) getResources().getDimension(R.dimen.stickButtonWH);
            LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(stickDimension, stickDimension);
            imParams.setMargins(stickerThumbHorizontalMargin, 2, stickerThumbHorizontalMargin, 2);

            iv.setLayoutParams(imParams);
            // The strip shows thumbnail resources, while a tap decodes the full sticker resource
            // for the same index.
            Bitmap stickThumbBitmap = BitmapFactory.decodeResource(getResources(), MyApplication.getInstance().stickerThumbResourceID(i));
            iv.setImageBitmap(stickThumbBitmap);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setClickable(true);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls so the tapped thumbnail's left edge lands mid-strip. With x = 600
                    // and a 400 px wide strip, the scroll target is 400, leaving the edge at 200
                    // px, the middle.
                    stickersScrollView.smoothScrollTo(((int)v.getX()-(stickersScrollView.getWidth()/2)), (int)v.getY());
                    final int stickerIndex = (Integer) v.getTag();
                    final MyZoomableRotatableImageView iv = new MyZoomableRotatableImageView(MainActivity.this,true);
                    iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    iv.setImageBitmap( BitmapFactory.decodeResource(MainActivity.this.getResources(), MyApplication.getInstance().stickerResourceID(stickerIndex)));
                    // Appended last, so each sticker starts above the frame and all earlier
                    // layers. Tapping the same thumbnail again adds another copy.
                    imageLayout.addView(iv);
                }
            });

            stickersLinearLayout.addView(iv);
        }
    }

    private void showFramePicker(){
        Intent intent = new Intent(this, SelectFrameActivity.class);
        // The choice returns through onActivityResult under FRAME_PICKER_REQUEST_CODE.
        startActivityForResult(intent, MyConstants.FRAME_PICKER_REQUEST_CODE);
    }

    public void saveImageLayout(){
        try {
            // The cache is normally built by the save click 100 ms earlier; a null cache gets one
            // rebuild before giving up.
            Bitmap bitmap = imageLayout.getDrawingCache(true);
            if(bitmap == null){
                imageLayout.destroyDrawingCache();
                imageLayout.buildDrawingCache(true);
                bitmap = imageLayout.getDrawingCache(true);
                if (bitmap == null) {
                    Toast.makeText(MainActivity.this, "Unable to create bitmap from the layout: sorry", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            String location = getString(R.string.app_name);

            // The timestamp uses year, month and day, then hours, minutes and seconds on a 24-hour
            // clock, so file names sort by time of capture.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            // The folder name is the app name, and MyTools.saveImage does the writing; any
            // exception it throws ends in the error toast.
            MyTools.saveImage(MainActivity.this, bitmap, location, imageFileName);
            Toast.makeText(MainActivity.this, getString(R.string.frame_Saved_to_Gallery), Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            Toast.makeText(MainActivity.this, getString(R.string.error_Saving_Image), Toast.LENGTH_SHORT).show();
        }finally {
            // Whether the save succeeds or fails, the cache is thrown away and rebuilt, so the
            // next capture reflects the current layers.
            imageLayout.destroyDrawingCache();
            imageLayout.buildDrawingCache(true);
        }
    }

    /**
     * Translates the image to a certain place(based on the frame used) in the in-app frame view
     * and then appropriately scales it
     */
    public void translateToProperLocationWithScale() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int toolbarWidth=(int) getResources().getDimension(R.dimen.toolbarWidth);
        // Splits the screen width minus the toolbar into three columns and the height into two
        // rows. The sizes come from display metrics, not from imageLayout's measured size.
        // Example: 1080 px width, a 180 px toolbar and a 1920 px height give cells of 300x960.
        int width=(metrics.widthPixels - toolbarWidth)/3;
        int height=metrics.heightPixels/2;
        int location=MyApplication.getInstance().currentFrame();
        // currentFrame() must be at least 1 and at most the array length, or this indexing throws.
        location= MyConstants.locations[location-1];
        // MyConstants.locations holds frame n's cell index at n-1, on a three-column grid, so
        // cell 4 gives col 1, row 1.
        int col=location%3;//3 cols
        int row=location/3;
        // The target box is 5/3 of a cell wide and 3/2 of a cell tall. With 300x960 cells it is
        // 500x1440.
        float dw=width+width/1.5f;
        float dh=height+height/2.0f;

        Matrix matrix=new Matrix();
        Drawable drawable = myZoomableRotatableImageView.getDrawable();
        int bmpWidth = drawable.getIntrinsicWidth();
        int bmpHeight = drawable.getIntrinsicHeight();
        float left=0, top=0;
        // CENTER scales uniformly to fit inside the box and centers the result. A 512x512 bitmap
        // in a 500x1440 box scales by about 0.977 to 500x500, with 470 px above and below.
        matrix.setRectToRect(new RectF(left,top,bmpWidth,bmpHeight),new RectF(0,0,dw,dh), Matrix.ScaleToFit.CENTER);

        float leftm=col*width, topm=row*height;
        // Column 0 pins the box to the left edge, column 1 centers it on its cell, and column 2
        // aligns its right edge with the cell's right edge. With 300 px cells and a 500 px box,
        // leftm is 0, 200 or 400.
        if(col==2){
            leftm-=dw-width;
        }
        else if (col==0) {
            leftm = 0;
        }
        else {
            leftm-=(dw-width)/2.0f;
        }
        // Row 0 pins the box to the top, and row 1 aligns its bottom with the cell's bottom: 960 -
        // 480 = 480, so a 1440 px box ends at 1920. Any higher row centers the box vertically on
        // its cell.
        if(row==1){
            topm-=dh-height;
        }
        else if (row!=0) {
            topm-=(dh-height)/2.0f;
        }
        else {
            topm = 0;
        }
        matrix.postTranslate(leftm, topm);
        // Hands the combined scale and translation to the main photo view as its starting
        // transform.
        myZoomableRotatableImageView.setStartingMatrix(matrix);
    }

    public void rightToolbarVisibility(){
        // Only VISIBLE counts as shown, so an INVISIBLE toolbar becomes VISIBLE on the next tap.
        boolean toolbarVisible=myToolbar.getVisibility() == View.VISIBLE;
        if(toolbarVisible){
            myToolbar.setVisibility(View.GONE);
        }
        else {
            myToolbar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds an HTML page from eleven string resources, one paragraph each, and shows it in a
     * WebView inside a dialog. A new WebView and dialog are created on every tap.
     */
    public void showPrivacyPolicy(){
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(
                MainActivity.this, R.style.AlertDialogTheme);
        mDialogBuilder.setTitle(getString(R.string.privcy_policy));
        WebView wv = new WebView(MainActivity.this);
        String data = getString(R.string.privacy_1);
        data += "<p>"+getString(R.string.privacy_2);
        data += "<p>"+getString(R.string.privacy_3);
        data += "<p>"+getString(R.string.privacy_4);
        data += "<p>"+getString(R.string.privacy_5);
        data += "<p>"+getString(R.string.privacy_6)+"</p>";
        data += "<p>"+getString(R.string.privacy_7)+"</p>";
        data += "<p>"+getString(R.string.privacy_8)+"</p>";
        data += "<p>"+getString(R.string.privacy_9)+"</p>";
        data += "<p>"+getString(R.string.privacy_10)+"</p>";
        data += "<p>"+getString(R.string.privacy_11)+"</p>";

        // The strings are inserted into the HTML as they are, so any markup inside the resources
        // is rendered.
        wv.loadData(data, "text/html", "utf-8");
        mDialogBuilder.setView(wv);
        mDialogBuilder.setNegativeButton(getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // create and show the alert dialog
        mDialogBuilder.show();
    }
}
