/*
 * Replays an animation on a view each time it ends, giving an endless loop until cancelAnimation
 * clears the active flag and the animation.
 */
package com.beltalin.utils;

import android.view.View;
import android.view.animation.Animation;

import com.beltalin.general.Game;

public class AnimationRepeater implements Animation.AnimationListener {

    private boolean isActive = true;

    private Animation animation;
    private View view;

    public AnimationRepeater(View view, Animation animation) {
        this.animation = animation;
        this.view = view;

        // Setting itself as the listener replaces any listener the animation already had.
        this.animation.setAnimationListener(this);
    }

    public void start() {
        view.startAnimation(animation);
    }

    public void cancelAnimation() {
        // The flag goes first, because clearing the animation fires its end callback at once.
        isActive = false;
        view.clearAnimation();
    }

    @Override
    public void onAnimationStart(final Animation animation) {}

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Game.ENABLE_PARTICLES is read at every end, so switching it off stops the loop after the
        // current pass.
        if (isActive && Game.ENABLE_PARTICLES)
            start();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
