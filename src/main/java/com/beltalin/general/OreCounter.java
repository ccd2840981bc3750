/*
 * Shows the player's ore count in the activity's ore counter text; initialize must run before
 * update, which otherwise hits a null view.
 */
package com.beltalin.general;

import android.app.Activity;
import android.widget.TextView;

import com.beltalin.utils.MathUtils;
import com.zalvonor.oreminer.R;

public class OreCounter {

    static TextView ores;
    static Activity activity;

    public static void initialize(Activity a) {
        ores = (TextView) a.findViewById(R.id.activity_main_ore_counter_text);
        activity = a;
    }

    public static void update() {
        ores.setText(MathUtils.format(Player.ORES));
    }
}
