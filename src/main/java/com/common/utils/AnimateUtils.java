/*
 * Fades views in or out with 300 ms alpha animations and slides a view's y property to a target
 * with an ObjectAnimator; a null view makes each method return without any action.
 */
package com.common.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fade in/out of the video controls and sliding the player to a Y position.
 */
public class AnimateUtils {

    private static final long DURATION = 300;

    public static void anim_VISIBLE(View view, Context context) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        // Visibility is set before the animation starts, so the view is shown from alpha 0 for the
        // whole fade.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void anim_INVISIBLE(final View view, Context context) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        // The view is marked INVISIBLE first, but the platform still draws a child while its view
        // animation runs, so the fade plays out and the view ends hidden with no listener needed.
        view.setVisibility(View.INVISIBLE);
        view.startAnimation(animation);
    }

    public static void loadTranslate_Y_Anim(Context context, View view, float y) {
        if (view == null) {
            return;
        }
        // The y property is the top plus translationY, so this animates translationY toward the
        // absolute target and leaves the layout position unchanged.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", view.getY(), y);
        animator.setDuration(DURATION);
        animator.start();
    }
}
