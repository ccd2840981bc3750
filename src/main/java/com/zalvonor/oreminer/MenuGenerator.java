/*
 * Builds and refreshes the ore generator menu from static game state held in OreGenerator and
 * Player.ORES. getView inflates the layout and then calls update, which finds every view again,
 * rewrites its text and rebinds its click listeners. The upgrade and collect handlers change that
 * shared state and then call update, so the prices and percentages on screen follow the new
 * levels. update reads the layout field, so getView must run first.
 */
package com.zalvonor.oreminer;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.DataMaterials;
import com.beltalin.data.Resourcer;
import com.beltalin.general.Inventory;
import com.beltalin.general.OreCounter;
import com.beltalin.general.OreGenerator;
import com.beltalin.general.Player;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;
import com.beltalin.utils.Sounds;
import com.beltalin.utils.Tutorial;

import java.math.BigInteger;

public class MenuGenerator extends Menu{

    public static MenuGenerator reference;
    private LinearLayout layout;
    private View progressbar1, progressbar2;
    private TextView progressbar_text, progressbar_max_text, rare_chance_text, opm_amount_text, capacity_amount_text;
    private Button opm_upgrade_button, capacity_upgrade_button;
    private CountDownTimer ore_generator_service;

    /**
     * Inflates without attaching to the parent, so the caller adds the returned layout. The layout
     * field is assigned before update runs because update reads it.
     */
    public LinearLayout getView(){
        LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.activity);
        layout = (LinearLayout) layoutInflater.inflate(R.layout.menu_oregenerator, MenuLayout.getEmptyParent(), false);
        Fonts.overrideFonts(layout);

        update();

        return layout;
    }

    public void update(){
        progressbar1 = layout.findViewById(R.id.menu_oregenerator_progressbar1);
        progressbar2 = layout.findViewById(R.id.menu_oregenerator_progressbar2);

        // The two bar views split one parent by weight. At 40% generated, progressbar1 gets weight
        // 60 and progressbar2 gets weight 40, so progressbar2 covers 40 of the 100 weight units.
        float weight_v2 = OreGenerator.getPercentageGenerated(), weight_v1 = 100 - OreGenerator.getPercentageGenerated();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight_v1);
        progressbar1.setLayoutParams(params);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight_v2);
        progressbar2.setLayoutParams(params);

        progressbar_text = layout.findViewById(R.id.menu_oregenerator_progressbar_percentage_text);
        progressbar_text.setText(OreGenerator.getPercentageGenerated() + "%");

        progressbar_max_text = layout.findViewById(R.id.menu_oregenerator_progressbar_max_text);
        progressbar_max_text.setText(MathUtils.format(OreGenerator.CAPACITY));

        // On a fresh install, opening this menu switches off the generator tutorial step.
        if(Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_OREGENERATOR.active){
            Tutorial.TUTORIAL_OREGENERATOR.active = false;
        }

        //STATS_AND_UPGRADE SERVICE BEGINS HERE
        rare_chance_text = layout.findViewById(R.id.menu_oregenerator_rarechance_text);
        rare_chance_text.setText(OreGenerator.getPercentageRare() + "%");

        capacity_amount_text = (TextView) layout.findViewById(R.id.menu_oregenerator_capacity_amount_text);
        capacity_amount_text.setText(MathUtils.format(OreGenerator.CAPACITY));

        opm_amount_text = (TextView) layout.findViewById(R.id.menu_oregenerator_oresperminute_amount_text);
        opm_amount_text.setText(MathUtils.format(OreGenerator.ORES_PER_MINUTE));

        capacity_upgrade_button = (Button) layout.findViewById(R.id.menu_oregenerator_capacity_upgrade_button);
        // The first line shows the price of the next capacity level and the second line shows the
        // resource label.
        capacity_upgrade_button.setText(MathUtils.format(OreGenerator.priceForLevel(OreGenerator.CAPACITY_LEVEL + 1)) + "\n" + Resourcer.getString(R.string.stone_1));
        capacity_upgrade_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeCapacity();
                // Calling update again rewrites the button prices and stat texts from the levels
                // the upgrade just changed.
                update();
            }
        });

        opm_upgrade_button = (Button) layout.findViewById(R.id.menu_oregenerator_oresperminute_upgrade_button);
        opm_upgrade_button.setText(MathUtils.format(OreGenerator.priceForOPM(OreGenerator.ORES_PER_MINUTE_LEVEL + 1)) + "\n" +Resourcer.getString(R.string.stone_1));
        opm_upgrade_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeOPM();
                update();
            }
        });

        Button collect = (Button) layout.findViewById(R.id.menu_oregenerator_collect_button);
        // Collecting needs at least 15% generated and no collect in progress. At 14% the button is
        // not clickable and its text turns grey (0xFF7B7B7F).
        collect.setClickable(!OreGenerator.isCollecting && OreGenerator.getPercentageGenerated() >= 15);
        collect.setTextColor((!OreGenerator.isCollecting && OreGenerator.getPercentageGenerated() >= 15) ? Color.WHITE : 0xFF7B7B7F );
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Android's setOnClickListener makes a view clickable again, so this repeated
                // check, run after a fresh update, is what stops a collect below 15%.
                update();
                if(!OreGenerator.isCollecting && OreGenerator.getPercentageGenerated() >= 15)
                    collect();
            }
        });

        ImageView insta_collect = (ImageView) layout.findViewById(R.id.menu_oregenerator_insta_button);
        // The instant collect needs at least one artifact and no collect in progress. Without them
        // the icon is drawn at 0.6 alpha.
        insta_collect.setAlpha(!OreGenerator.isCollecting && Inventory.getArtifactsCount(MainActivity.activity) >= 1 ? 1 : 0.6f);
        insta_collect.setClickable(OreGenerator.isCollecting == true || Inventory.getArtifactsCount(MainActivity.activity) < 1 ? false : true);
        insta_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same condition is checked again here, because binding a listener re-enables
                // clicks on the view.
                if(OreGenerator.isCollecting || Inventory.getArtifactsCount(MainActivity.activity) < 1)
                    return;
                Sounds.playNotification();
                // Setting the current amount to the full capacity makes the generated percentage
                // reach its maximum before collect runs.
                OreGenerator.CAPACITY_CURRENT = new BigInteger(OreGenerator.CAPACITY.toString());
                OreGenerator.update();
                OreGenerator.updateProgressBars();
                OreGenerator.save(MainActivity.activity);

                OreCounter.update();
                update();

                // The artifact is removed only after the collect, and then the artifact display is
                // refreshed.
                collect();

                Inventory.removeArtifacts(MainActivity.activity, 1);
                MainActivity.activity.updateArtifacts();
            }
        });
    }

    /**
     * Collects the generated ores, then drops materials using the current rare percentage as the
     * chance argument.
     */
    public void collect(){
        OreGenerator.collect();
        DataMaterials.drop(OreGenerator.getPercentageRare());
    }

    public void upgradeCapacity(){
        BigInteger price = OreGenerator.priceForLevel( OreGenerator.CAPACITY_LEVEL + 1 );

        // Subtracting the price and comparing with zero means ORES >= price. For example, 500 ores
        // against a price of 500 is accepted and leaves 0.
        if(Player.ORES.subtract(price).compareTo(BigInteger.ZERO) >= 0){
            Sounds.playNotification();
            OreGenerator.CAPACITY_LEVEL++;
            Player.ORES = Player.ORES.subtract(price);

            // After the level changes, the generator values are recalculated, the bars are redrawn
            // and the state is saved, in that order.
            OreGenerator.update();
            OreGenerator.updateProgressBars();
            OreGenerator.save(MainActivity.activity);
        }else{
            Sounds.playNegative();
        }

        // The ore counter is refreshed whether or not the purchase went through.
        OreCounter.update();
    }

    public void upgradeOPM(){
        // The ores-per-minute level may not pass the capacity level. With both at level 3 the
        // upgrade is refused. With ores-per-minute at 2 and capacity at 3, the price for level 3
        // is charged.
        if(OreGenerator.ORES_PER_MINUTE_LEVEL < OreGenerator.CAPACITY_LEVEL){
            BigInteger price = OreGenerator.priceForOPM(OreGenerator.ORES_PER_MINUTE_LEVEL + 1);
            if(Player.ORES.subtract(price).compareTo(BigInteger.ZERO) >= 0){
                Sounds.playNotification();
                Player.ORES = Player.ORES.subtract(price);
                OreGenerator.ORES_PER_MINUTE_LEVEL++;

                OreGenerator.update();
                OreGenerator.updateProgressBars();
                OreGenerator.save(MainActivity.activity);
            }else{
                Sounds.playNegative();
            }

            // Only this branch refreshes the counter. The refused branch below leaves the ore
            // total unchanged.
            OreCounter.update();
        }else{
            Sounds.playNegative();
            Notification.makeCustom("Upgrade capacity first!");
        }
    }
}
