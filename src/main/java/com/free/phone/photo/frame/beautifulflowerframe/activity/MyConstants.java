/*
 * Holds the shared keys, request codes and fixed counts the activities use for intent extras,
 * saved preferences and activity results.
 */
package com.free.phone.photo.frame.beautifulflowerframe.activity;

public class MyConstants {

    public final static String SELECTED_IMAGE_URI_KEY = "SELECTED_IMAGE_URI_KEY";
    public final static String TEXT_BITMAP_KEY = "TEXT_BITMAP_KEY";
    public final static String SELECTED_IMAGE_FROM_CAMERA_KEY = "SELECTED_IMAGE_FROM_CAMERA_KEY";
    /**
     * SharedPreferences key for the saved frame number, distinct from FRAME_NUMBER_KEY, which
     * carries the picker's result extra.
     */
    public final static String SELECTED_FRAME_KEY = "SELECTED_FRAME_KEY";
    public final static String FRAME_NUMBER_KEY = "FRAME_NUMBER_KEY";

    /**
     * Activity request codes. They share onActivityResult switches, so they must stay distinct
     * from each other and from FRAME_PICKER_REQUEST_CODE.
     */
    public final static int REQUEST_GALLERY = 1;
    public final static int REQUEST_CAMERA = 2;
    public final static int REQUEST_TEXT = 3;

    public final static int FRAME_PICKER_REQUEST_CODE = 700;

    /**
     * Non-final and 0 until something assigns them, so a reader must not divide by them before
     * then.
     */
    public static int FRAMES_GRID_ITEM_WIDTH = 0;
    public static int FRAME_GRID_COLUMNS = 0;

    public static final int TOTAL_FRAME_IN_DRAWABLE = 26;
    public static final int TOTAL_STICKERS = 37;


    public static final int[] locations = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    public static final int LAUNCHES_UNTIL_PROMPT = 7;
    public static final int DAYS_UNTIL_PROMPT = 2;

    public static final int REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE = 2001;
    /**
     * Used by MyApplication's static helpers; showRationalForRequest there builds a permission
     * list only for this code.
     */
    public static final int REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE_Write = 2002;

}
