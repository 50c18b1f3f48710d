/*
 * Home screen that previews the saved frame and leads to the next steps. The start button opens
 * SelectImageActivity; tapping the preview opens SelectFrameActivity for a result, and the
 * returned frame number is saved to preferences before the preview is redrawn. Each time the
 * screen resumes, it restarts the download task and reloads the preview. The image comes from a
 * bundled drawable when one exists, or otherwise from "<number>.png" in the app's files folder.
 */
package com.free.phone.photo.frame.beautifulflowerframe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.free.phone.photo.frame.beautifulflowerframe.R;
import com.free.phone.photo.frame.beautifulflowerframe.utils.AppRater;
import com.free.phone.photo.frame.beautifulflowerframe.utils.DownloadFileTask;
import com.free.phone.photo.frame.beautifulflowerframe.utils.MyTools;
import com.squareup.picasso.Picasso;

import java.io.File;

public class OptionActivity extends AppCompatActivity {

    ImageView frameImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_option);
        frameImageView = findViewById(R.id.frameImageView);

        Button button = findViewById(R.id.startButton);
        button.setOnTouchListener(MyTools.shareButtonTouchListener);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OptionActivity.this, SelectImageActivity.class);
                startActivity(intent);
            }
        });

        // Called once per activity creation, not on every resume.
        AppRater.app_launched(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so the preview shows changes saved while another screen was on top.
        int currentFrame = MyApplication.getInstance().currentFrame();
        DownloadFileTask task = new DownloadFileTask();
        task.execute();
        {
            // A 0 ID means no bundled drawable for this frame. In that case Picasso is given
            // "<number>.png" in the files folder, e.g. frame 30 -> "30.png".
            int frameDrawableResourceId = MyApplication.getInstance().currentFrameResourceID();
            if (frameDrawableResourceId != 0) {
                frameImageView.setImageDrawable(ContextCompat.getDrawable(this, frameDrawableResourceId));
            } else {
                String fileName = currentFrame + ".png";
                Picasso.with(MyApplication.getInstance()).load(new File(getFilesDir(), fileName)).into(frameImageView);
            }

        }
    }

    /**
     * Its result is handled in onActivityResult under FRAME_PICKER_REQUEST_CODE.
     */
    public void frameImageViewTapped(View sender) {
        Intent frameSelection = new Intent(OptionActivity.this, SelectFrameActivity.class);
        startActivityForResult(frameSelection, MyConstants.FRAME_PICKER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case MyConstants.FRAME_PICKER_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // A result without the extra yields frame 0, which is saved as is; it then
                    // resolves as "frame_0" or, failing that, "0.png".
                    int frameSelection = data.getIntExtra(MyConstants.FRAME_NUMBER_KEY, 0);

                    // apply() updates the in-memory preferences at once, so
                    // currentFrameResourceID() on the next line already sees the new number.
                    MyApplication.getInstance().sharedPreferences
                            .edit().putInt(MyConstants.SELECTED_FRAME_KEY, frameSelection).apply();

                    {
                        int frameDrawableResourceId = MyApplication.getInstance().currentFrameResourceID();
                        if (frameDrawableResourceId != 0) {
                            frameImageView.setImageDrawable(ContextCompat.getDrawable(this, frameDrawableResourceId));
                        } else {
                            String fileName = frameSelection + ".png";
                            Picasso.with(MyApplication.getInstance()).load(new File(getFilesDir(), fileName)).into(frameImageView);

                        }

                    }
                }
            }
        }
    }


}
