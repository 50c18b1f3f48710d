/* Stand-in for Google Mobile Ads (not served here): see MobileAds. Sizes are in dp. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * This stub keeps only a height, unlike the library's AdSize, which also has a width and fixed
 * sizes such as BANNER.
 */
public class AdSize {

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** A banner as wide as asked, 50 to 90 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(Math.max(50, Math.min(90, width * 50 / 320)));
    }

    public int getHeight() {
        return height;
    }
}
