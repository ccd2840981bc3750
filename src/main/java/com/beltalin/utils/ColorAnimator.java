package com.beltalin.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Colour fades: a flash on a view that fades back to none, and a text colour change.
 */
public class ColorAnimator {

    public static final int ALERT_COLOR = 0xAAFFC107;

    /**
     * Tints the view in color and fades the tint out in a second: an ImageView through a colour
     * filter on its image, any other view through its background colour.
     */
    public static void animate(final View view, int color) {
        start(color, Color.TRANSPARENT, 1000, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int c = (Integer) animator.getAnimatedValue();
                if (view instanceof ImageView)
                    ((ImageView) view).setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
                else
                    view.setBackgroundColor(c);
            }
        });
    }

    public static void animateColor(final TextView view, int from, int to, int ms) {
        start(from, to, ms, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
    }

    private static void start(int from, int to, int ms, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(ms);
        animator.addUpdateListener(listener);
        animator.start();
    }
}
