/*
 * Adds only the constructor that layout inflation calls; the topmost-first touch routing is
 * RelativeLayout's own.
 */
package com.free.phone.photo.frame.beautifulflowerframe.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The editor's picture: the photos, the frame, the stickers and the texts, one child each. A touch
 * goes to the topmost child that takes it, so a piece passes a touch beside its image on to the
 * piece beneath.
 */
public class MyRelativeLayout extends RelativeLayout {

    /**
     * Without this two-argument constructor, the class could not be inflated from XML.
     */
    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
