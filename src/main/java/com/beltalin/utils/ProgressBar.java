/*
 * Shows a progress value by giving two sibling views complementary layout weights, using static
 * state shared by every caller.
 */
package com.beltalin.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class ProgressBar extends View {

    private static View firstView;
    private static View secondView;

    private static float percent;

    private static boolean is_set = false;

    public ProgressBar(Context context) {
        super(context);
    }

    public static void setViews(View fv, View sv) {
        firstView = fv;
        secondView = sv;
        is_set = true;
    }


    /**
     * p is treated as a percentage: the first view gets weight 100 - p and the second gets p, so p
     * = 30 gives weights 70 and 30. Until setViews has run, the call is ignored, and the value is
     * not stored either.
     */
    public static void set(float p) {
        if (is_set) {
            percent = p;
            float percent1 = 100.0f - p;
            float percent2 = p;

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, percent1);

            firstView.setLayoutParams(lparams);


            LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, percent2);

            secondView.setLayoutParams(lparams1);
        }
    }

    /**
     * Returns the last value accepted by set, or 0 if none was.
     */
    public static float get() {
        return percent;
    }
}
