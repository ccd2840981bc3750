/*
 * Runs a random auto-clicker bonus on the main screen. Hits are counted, and once a random
 * threshold is reached the bonus switches on with a fade-in, runs for a random number of seconds
 * on a CountDownTimer, then fades out. All state is static, so initialize must run first to bind
 * the views and animations and to prepare the first timer. onAutoClickerDeactivated builds the
 * next timer in advance, and the fade-in's end starts whatever timer the field then holds. Talent
 * values shorten the click threshold and lengthen the maximum duration.
 */
package com.beltalin.general;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.beltalin.utils.MathUtils;
import com.beltalin.utils.Notification;
import com.beltalin.utils.Sounds;
import com.zalvonor.oreminer.R;

public class DoubleOres {
    /**
     * True from activation until the timer's onFinish; while true, hit only counts clicks.
     */
    public static boolean IS_AUTO_CLICKER_ACTIVE = false;
    /**
     * Clicks needed before the next activation; redrawn on each activation.
     */
    public static int ACTIVATE_CLICKS;
    public static int ACTIVATE_AFTER_CLICKS = 220;
    public static int ACTIVATE_AFTER_CLICKS_DELTA = 50;

    /**
     * Clicks since the last activation, reset to zero when it fires.
     */
    public static int CURRENT_CLICK = 0;

    /**
     * Seconds bounds for a bonus run; initialize recomputes MAX_DURATION from intelligence.
     */
    public static int MIN_DURATION = 5;
    public static int MAX_DURATION = 10;

    /**
     * A tick rate of 5 gives a 200 ms interval; the ticks do no work.
     */
    public static int TICKS_PER_SECOND = 5;

    public static CountDownTimer timer;

    private static View clicking_sprite;
    private static Animation animationRotating;

    private static Activity activity;

    private static Animation animationFadein;
    private static Animation animationFadeout;

    private static View main_stone;

    public static void initialize(Activity a){
        activity = a;
        clicking_sprite = activity.findViewById(R.id.activity_main_auto_clicking_sprite);
        clicking_sprite.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animationRotating = AnimationUtils.loadAnimation(activity, R.anim.animation_rotating);
        animationFadein = AnimationUtils.loadAnimation(activity, R.anim.animation_rotate_fadein);
        animationFadeout = AnimationUtils.loadAnimation(activity, R.anim.animation_rotate_fadeout);
        main_stone = activity.findViewById(R.id.activity_main_stone);
        // The first threshold passes the base 220 through MathUtils.randomDelta with 50, then
        // subtracts the luck talent.
        ACTIVATE_CLICKS = MathUtils.randomDelta(ACTIVATE_AFTER_CLICKS, ACTIVATE_AFTER_CLICKS_DELTA);
        ACTIVATE_CLICKS = ACTIVATE_CLICKS - Talent.TALENT_LUCK;
        // Uses integer division: intelligence 8 gives a 12-second maximum, and values under 4
        // leave it at 10.
        MAX_DURATION = (Talent.TALENT_INTELLIGENCE/4) + 10;

        // Builds the first timer without starting it, so a later activation has one to start.
        onAutoClickerDeactivated();
    }

    public static void hit(){
        // While active, clicks keep counting without triggering. Otherwise, the click that finds
        // the count at or above the threshold activates the bonus instead of counting.
        if(!(CURRENT_CLICK >= ACTIVATE_CLICKS) || IS_AUTO_CLICKER_ACTIVE) {
            CURRENT_CLICK++;
        }
        else {
            IS_AUTO_CLICKER_ACTIVE = true;
            onAutoClickerActivated();
            CURRENT_CLICK = 0;
            // Later thresholds come from randomRange between 220 and 270, without the luck
            // reduction used in initialize.
            ACTIVATE_CLICKS = MathUtils.randomRange(ACTIVATE_AFTER_CLICKS, ACTIVATE_AFTER_CLICKS + ACTIVATE_AFTER_CLICKS_DELTA);
        }
    }

    @Deprecated
    public static void activateDoubleOres(int seconds){
        IS_AUTO_CLICKER_ACTIVE = true;
        onAutoClickerActivated();
        CURRENT_CLICK = 0;
        ACTIVATE_CLICKS = MathUtils.randomRange(ACTIVATE_AFTER_CLICKS, ACTIVATE_AFTER_CLICKS + ACTIVATE_AFTER_CLICKS_DELTA);
        clicking_sprite.setLayerType(View.LAYER_TYPE_NONE, null);
        int delay = 1000/TICKS_PER_SECOND;
        timer = new CountDownTimer(seconds*1000, delay) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                IS_AUTO_CLICKER_ACTIVE = false;

                clicking_sprite.clearAnimation();

                animationFadeout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clicking_sprite.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });

                clicking_sprite.startAnimation(animationFadeout);

                Sounds.playEffectStop();

                onAutoClickerDeactivated();
            }
        };
        onAutoClickerActivated();
    }

    /**
     * Only starts the fade-in. The sprite shows and the start sound plays when it begins; the
     * timer, notification, working sound and rotation start when it ends.
     */
    private static void onAutoClickerActivated(){
        animationFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clicking_sprite.setVisibility(View.VISIBLE);
                Sounds.playEffectStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The timer must already be set, normally by onAutoClickerDeactivated.
                timer.start();
                new Notification(Notification.NotificationType.DOUBLE_ORES);
                Sounds.playEffectWorking();
                clicking_sprite.startAnimation(animationRotating);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        clicking_sprite.startAnimation(animationFadein);
    }

    private static void onAutoClickerDeactivated(){
        clicking_sprite.setLayerType(View.LAYER_TYPE_NONE, null);
        // The duration is truncated, so with bounds of 5 and 10 it is 5 to 9 whole seconds.
        int duration = (int) (Math.random()*(MAX_DURATION-MIN_DURATION) + MIN_DURATION);
        int delay = 1000/TICKS_PER_SECOND;
        timer = new CountDownTimer(duration*1000, delay) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Ends the run: clears the flag, stops the rotation, and runs a fade-out that
                // hides the sprite when it finishes, followed by the stop sound.
                IS_AUTO_CLICKER_ACTIVE = false;

                clicking_sprite.clearAnimation();

                animationFadeout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clicking_sprite.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });

                clicking_sprite.startAnimation(animationFadeout);

                Sounds.playEffectStop();

                // Prepares the next run's timer right away; it waits for the next activation to
                // start.
                onAutoClickerDeactivated();
            }
        };
    }
}
