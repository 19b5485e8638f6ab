/*
 * Makes a one-second sideways shake animation for a view.
 */
package com.common.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Horizontal shake used to flag a wrong input field.
 */
public class ShakeAnimation {

    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // The offset swings between -10 and +10 pixels, counts times within the second.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
