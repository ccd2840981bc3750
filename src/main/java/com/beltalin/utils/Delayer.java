/*
 * Calls onDelay once, the given number of milliseconds after start, through a CountDownTimer. The
 * timer's tick interval equals its whole length, so its empty ticks add no work.
 */
package com.beltalin.utils;

import android.os.CountDownTimer;

public abstract class Delayer {

    private CountDownTimer timer;
    public static final int DEFAULT_DELAY = 1000;
    public static final int DEFAULT_LOADING_DELAY = 1500;

    public Delayer(int delay) {
        timer = new CountDownTimer(delay, delay) {
            @Override
            public void onTick(final long l) {

            }

            @Override
            public void onFinish() {
                onDelay();
            }
        };
    }

    public void start() {
        if (timer != null)
            timer.start();
    }

    public abstract void onDelay();
}
