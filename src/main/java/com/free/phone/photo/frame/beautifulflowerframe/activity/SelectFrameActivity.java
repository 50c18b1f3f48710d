/*
 * Works out a column count and cell width from the screen, shows frame number position + 1 in each
 * cell, and on a tap hands that number back to the screen that started it and closes. The column
 * count and cell width are stored in MyConstants, and the adapter reads the width there whenever
 * it makes a new cell.
 */
package com.free.phone.photo.frame.beautifulflowerframe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.free.phone.photo.frame.beautifulflowerframe.R;

/**
 * Frame picker: a grid of the bundled frames' thumbs. A tap returns the frame's number under
 * FRAME_NUMBER_KEY.
 */
public class SelectFrameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame);

        // Columns about 120dp wide fill the screen's width, each thumb as wide as its column.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The count is floored and never below 2. A 1080px screen at density 3 holds 1080 / 360 =
        // 3 columns. A 600px screen at density 3 gives 1.66, which is floored to 1 and raised to
        // 2.
        MyConstants.FRAME_GRID_COLUMNS = Math.max(2, (int) (metrics.widthPixels / (120 * metrics.density)));
        // Cells are square and take an equal share of the width, 1080 / 3 = 360px in the example;
        // any leftover pixels are dropped by the integer division.
        MyConstants.FRAMES_GRID_ITEM_WIDTH = metrics.widthPixels / MyConstants.FRAME_GRID_COLUMNS;

        GridView gridView = findViewById(R.id.frameGridView);
        gridView.setNumColumns(MyConstants.FRAME_GRID_COLUMNS);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return MyConstants.TOTAL_FRAME_IN_DRAWABLE;
            }

            @Override
            public Object getItem(int position) {
                return position + 1;
            }

            @Override
            public long getItemId(int position) {
                return position + 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view already has its size, scale type and padding, so only a new view
                // sets them; every view, new or reused, gets its image set below.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(SelectFrameActivity.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(MyConstants.FRAMES_GRID_ITEM_WIDTH,
                            MyConstants.FRAMES_GRID_ITEM_WIDTH));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setPadding(8, 8, 8, 8);
                }
                // Frames are numbered from 1.
                imageView.setImageResource(MyApplication.getInstance().frameThumbResourceID(position + 1));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // position + 1 is the same number the adapter shows in that cell; RESULT_OK and
                // the extra reach the caller once finish() closes this screen.
                result.putExtra(MyConstants.FRAME_NUMBER_KEY, position + 1);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
