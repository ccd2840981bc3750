/*
 * Decides once at start-up whether a promotion is running by checking the current day of the year
 * against a fixed inclusive range. When none is running, it puts the standard artifacts icon back.
 */
package com.beltalin.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zalvonor.oreminer.R;

import java.util.ArrayList;
import java.util.Calendar;

public class Promotions {

    public static boolean IS_ACTIVE = false;

    public static int START_DAY = 348;
    public static int STOP_DAY = 365;

    public static boolean DOUBLE_ARTIFACTS = true;
    public static boolean DOUBLE_CLICKS = false;

    public static ArrayList<View> VIEWS = new ArrayList<>();

    public static void initialize(Activity activity) {
        Calendar calendar = Calendar.getInstance();
        int current_day = calendar.get(Calendar.DAY_OF_YEAR);

        // Both ends count: with the range 348 to 365, days 348 and 365 are active and day 347 is
        // not.
        if (current_day >= START_DAY && current_day <= STOP_DAY) {
            IS_ACTIVE = true;
        } else {
            IS_ACTIVE = false;
        }

        ImageView hat = (ImageView) activity.findViewById(R.id.activity_main_artifacts_icon);

        if (!IS_ACTIVE) {
            hat.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_artifact));
        }
    }

    /**
     * Counts days from today to STOP_DAY. With STOP_DAY 365 and today 360 it returns 5; after
     * STOP_DAY the result is negative.
     */
    public static int getDaysLeft() {
        Calendar calendar = Calendar.getInstance();
        int current_day = calendar.get(Calendar.DAY_OF_YEAR);
        return STOP_DAY - current_day;
    }
}
