/*
 * Counts down on a Handler of the calling thread, which must have a Looper. start calls onStart at
 * once. After each interval it then calls onTick and subtracts one interval, or calls onFinish
 * once nothing remains. With 3000 and 1000, ticks come at 1, 2 and 3 seconds and onFinish at 4.
 */
package com.beltalin.utils;

import android.os.CountDownTimer;
import android.os.Handler;

public abstract class CountTimer {
    private long millisInFuture;
    private long countDownInterval;

    public CountTimer(final long pMillisInFuture, final long pCountDownInterval) {
        millisInFuture = pMillisInFuture;
        countDownInterval = pCountDownInterval;
    }

    public CountDownTimer start() {
        onStart();
        Handler handler = new Handler();
        Runnable counter = new Runnable() {
            @Override
            public void run() {

                if (millisInFuture <= 0) {
                    onFinish();
                } else {

                    onTick();

                    // The field itself is used up, so a later start on the same object reaches
                    // onFinish after one interval.
                    millisInFuture -= countDownInterval;
                    handler.postDelayed(this, countDownInterval);
                }
            }
        };

        handler.postDelayed(counter, countDownInterval);
        return null;
    }

    public abstract void onStart();

    public abstract void onTick();

    public abstract void onFinish();
}
