/*
 * Holds app-wide settings flags and coordinates the load, save and reset of the game's subsystems.
 * load runs their initialisers in a fixed order, then reads the settings flags and the ad flag
 * from SharedPreferences. save writes each subsystem's state and then records the last-played time
 * and the ad flag. reset clears the player-facing systems, returns to cobblestone, saves the
 * cleared state and refreshes the counters and level text.
 */
package com.beltalin.general;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.beltalin.data.DataCollectables;
import com.beltalin.data.DataEnchants;
import com.beltalin.data.DataMaterials;
import com.beltalin.data.DataOther;
import com.beltalin.data.DataPackets;
import com.beltalin.data.Resourcer;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.Notification;
import com.beltalin.utils.SocialNotification;
import com.beltalin.utils.Sounds;
import com.beltalin.utils.Tutorial;
import com.zalvonor.oreminer.R;

public class Game
{

    public static boolean ENABLE_PARTICLES;
    public static boolean DID_REVIEW;
    public static boolean DID_DOWNLOAD;
    public static boolean DID_SHARE;
    public static boolean HARDWARE_ACCELERATED;
    public static boolean FLOATING_TEXT;
    public static boolean SHOW_ADS;
    public static boolean SOCIAL_NOTIFICATIONS;
    public static boolean CLOUD_SAVE;

    public static void load(Activity activity)
    {
        Resourcer.load(activity);
        Sounds.load(activity);
        Talent.load(activity);
        OreCounter.initialize(activity);
        DataMaterials.load();
        DataOther.load();
        DataEnchants.load();
        DataCollectables.load(activity);
        Tutorial.load(activity);
        Achievement.load(activity);
        Inventory.load(activity);
        Notification.initialize(activity);
        SocialNotification.ini(activity);
        Stone.initialize(activity);
        StoneType.load(activity);
        OreTimer.initialize(activity);
        // The timer is started only after initialize has set it up with the activity.
        OreTimer.run();
        load_settings(activity);
        BackgroundHandler.initialize(activity);
        Tutorial.load(activity);

        SharedPreferences pref = activity.getSharedPreferences("SHOW_ADS", 0);
        // Ads default to shown when no value has been stored yet.
        SHOW_ADS = pref.getBoolean("SHOW_ADS", true);

        OreGenerator.load(activity);
        Player.load(activity);
        Level.initialize(activity);
        DataPackets.load();
        DoubleOres.initialize(activity);

        VersionControl.initialize(activity);
    }

    public static void save(Activity activity)
    {
        Player.save(activity);
        Fonts.save(activity);
        Talent.save();
        Inventory.save(activity);
        Achievement.save(activity);
        Tutorial.save(activity);

        StoneType.save(activity);

        SharedPreferences pref = activity.getSharedPreferences("game_new", 0);
        SharedPreferences.Editor editor = pref.edit();
        // Stores the save time in milliseconds under "game_new".
        editor.putLong("LAST_PLAYED", System.currentTimeMillis());

        // commit writes synchronously and returns only after the preferences are stored.
        editor.commit();

        pref = activity.getSharedPreferences("SHOW_ADS", 0);
        editor = pref.edit();
        editor.putBoolean("SHOW_ADS", Game.SHOW_ADS);

        editor.commit();

        OreGenerator.save(activity);
    }

    public static void reset(Activity activity)
    {
        Inventory.reset(activity);
        Player.reset(activity);
        Achievement.reset(activity);
        Level.reset();

        // Damage outputs are re-evaluated after Player.reset and the stone switch, so they reflect
        // the cleared stats.
        StoneType.CURRENT_STONETYPE = StoneType.COBBLESTONE;
        Player.evaluateDamageOutputs();

        activity.findViewById(R.id.activity_main_stone).setBackgroundDrawable(activity.getResources().getDrawable(StoneType.COBBLESTONE.id));

        SharedPreferences pref = activity.getSharedPreferences("rate_new", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("did_rate", false);
        editor.putLong("LAST_PLAYED", System.currentTimeMillis());

        editor.commit();

        // Saving straight after resetting persists the cleared state so it survives a restart.
        save(activity);

        OreCounter.update();
        Level.onXPAdded();

        ((TextView) activity.findViewById(R.id.activity_main_level_text)).setText(Resourcer.getString(R.string.equipment_2) + Player.LEVEL);

        OreGenerator.reset();

        DataPackets.load();
    }

    public static void load_settings(Activity activity)
    {
        // The defaults apply on first run: particles, floating text and social notifications on;
        // hardware acceleration and cloud save off; the review, download and share flags false.
        SharedPreferences sp = activity.getSharedPreferences("particles_new", 0);
        ENABLE_PARTICLES = sp.getBoolean("particles", true);
        DID_DOWNLOAD = sp.getBoolean("did_download", false);
        DID_REVIEW = sp.getBoolean("did_review", false);
        DID_SHARE = sp.getBoolean("did_share", false);
        HARDWARE_ACCELERATED = sp.getBoolean("opengl", false);
        FLOATING_TEXT = sp.getBoolean("floatingtext", true);
        SOCIAL_NOTIFICATIONS = sp.getBoolean("social", true);
        CLOUD_SAVE = sp.getBoolean("cloudsave", false);
    }

}
