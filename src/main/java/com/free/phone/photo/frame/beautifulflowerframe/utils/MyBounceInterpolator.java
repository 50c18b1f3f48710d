/*
 * Maps animation time to 1 minus a cosine that shrinks exponentially.
 */
package com.free.phone.photo.frame.beautifulflowerframe.utils;

import android.view.animation.Interpolator;

/**
 * Overshoots the end value and swings back to it, as a damped spring: amplitude sets how long the
 * swinging lasts, frequency how many swings there are.
 */
public class MyBounceInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives 0; with amplitude 0.2 and frequency 20, time 1 gives about 1 -
        // 0.0067 × 0.408 ≈ 0.997.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
