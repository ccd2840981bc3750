/*
 * Tracks the player's level and experience in static fields and computes the XP each level
 * requires. It drives everything that follows a gain: the progress bar, player sync,
 * notifications, talent points, rewards, score uploads and achievement unlocks. initialize must
 * run first; it copies Player.LEVEL and Player.XP in and computes level_xp. add_xp and gain_level
 * then change current_xp, level and level_xp, and onXPAdded and update_player copy them back to
 * Player. evaluateXP separately fills NORMAL_XP and CRIT_XP from the per-hit values, prestige and
 * current stone type.
 */
package com.beltalin.general;

import android.app.Activity;
import android.os.AsyncTask;

import com.beltalin.data.DataCollectables;
import com.beltalin.data.Resourcer;
import com.beltalin.server.Server;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.Notification;
import com.beltalin.utils.ProgressBar;
import com.beltalin.utils.Tutorial;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class Level {

    public static BigInteger level_xp;
    public static BigInteger current_xp;
    public static BigInteger CRIT_XP;
    public static BigInteger NORMAL_XP;
    public static int level;

    /**
     * Holds the first level whose requirement could not be computed. Nothing in this class resets
     * it, so every later failing level reuses it as its exponent cap.
     */
    static int levelOfError = 0;

    /**
     * Level 1 is fixed at 3000. Any other level needs 7000 times its coefficient raised to the
     * level, truncated to a whole number, so level 2 gives about 7000 × 1.0105² ≈ 7147.
     */
    public static BigInteger getXPforLevel(int level) {

        if(level == 1) {
            return BigInteger.valueOf(3000);
        }


        BigDecimal b = BigDecimal.valueOf(7000);
        try {
            b = b.multiply(new BigDecimal(getCoefficient(level)).pow(level));
        } catch (Exception e) {
            // If the power throws, the exponent falls back to one less than the first level that
            // failed. All failing levels then share that capped exponent, though each still uses
            // its own coefficient.
            if (levelOfError == 0) {
                levelOfError = level;
            }
            b = b.multiply(new BigDecimal(getCoefficient(level)).pow(levelOfError - 1));
        }


        return b.toBigInteger();
    }


    /**
     * The coefficient rises linearly from 1.0 at level 1 to about 1.5136 at level 49, then jumps
     * to a flat 1.6 from level 50 on.
     */
    public static float getCoefficient(int level) {
        if (level < 50) {
            return (float) (1 + 0.5136000000000001 * ((level-1)/49F));
        } else {
            return 1.6F;
        }
    }

    public static BigInteger getActualXPforLevel(int level) {
        return getXPforLevel(level);
    }

    public static void initialize(Activity a) {
        // We load saved level from smartphone
        level = Player.LEVEL;

        // Computing XP needed for advance to the next level
        level_xp = getXPforLevel(level);
        // Computing current XP
        current_xp = Player.XP;

        onXPAdded();

        evaluateXP();

        MainActivity.leveltext.setText(Resourcer.getString(R.string.equipment_2) + level);
    }

    /**
     * Returns the share still missing, not the share earned: 750 of 3000 XP gives 25 by truncating
     * integer division, so 75 is returned.
     */
    public static int getPercentageForNextLevel() {
        BigInteger percentage = Level.current_xp.multiply(new BigInteger("100"));
        percentage = percentage.divide(Level.level_xp);
        return 100 - percentage.intValue();
    }

    public static void evaluateXP() {
        // The per-hit base is added to itself scaled by PRESTIGE × 0.25 + 1, so with prestige 0
        // the factor passed is 1. Only one of the three stone checks can match, so at most one of
        // the ×2, ×5 or ×3 multipliers applies.
        NORMAL_XP = Player.getXPperHit().add(MathUtils.multiply(Player.getXPperHit(), Player.PRESTIGE * 0.25 + 1));
        NORMAL_XP = (StoneType.CURRENT_STONETYPE == StoneType.KERNEL) ? NORMAL_XP.multiply(BigInteger.valueOf(2)) : NORMAL_XP;
        NORMAL_XP = (StoneType.CURRENT_STONETYPE == StoneType.CYBELA) ? NORMAL_XP.multiply(BigInteger.valueOf(5)) : NORMAL_XP;
        NORMAL_XP = (StoneType.CURRENT_STONETYPE == StoneType.CREATION) ? NORMAL_XP.multiply(BigInteger.valueOf(3)) : NORMAL_XP;

        CRIT_XP = Player.XP_PER_CRIT_HIT.add(MathUtils.multiply(Player.XP_PER_CRIT_HIT, Player.PRESTIGE * 0.25 + 1));
        CRIT_XP = (StoneType.CURRENT_STONETYPE == StoneType.KERNEL) ? CRIT_XP.multiply(BigInteger.valueOf(2)) : CRIT_XP;
        CRIT_XP = (StoneType.CURRENT_STONETYPE == StoneType.CYBELA) ? CRIT_XP.multiply(BigInteger.valueOf(5)) : CRIT_XP;
        CRIT_XP = (StoneType.CURRENT_STONETYPE == StoneType.CREATION) ? CRIT_XP.multiply(BigInteger.valueOf(3)) : CRIT_XP;

        // Keeps a critical hit worth at least 1 XP when the computed value truncates to zero.
        if (CRIT_XP.intValue() == 0) {
            CRIT_XP = BigInteger.ONE;
        }
    }

    /**
     * We add this new gained XP to player XP.
     */
    public static void add_xp(BigInteger xp) {

        // If adding gained XP will overcome required XP to gain another level
        if (current_xp.add(xp).subtract(level_xp).signum() >= 0) {
            // Gain the next level
            level++;
            // Only one level is gained per call, and any excess carries into current_xp: 2900 of
            // 3000 plus 200 leaves 100 toward the next level. If the carried XP is over 105% of
            // the new requirement, onXPAdded zeroes it.
            current_xp = current_xp.add(xp).subtract(level_xp);
            level_xp = getActualXPforLevel(level);
            onLevelGained();

        } else {
            // Just add gained XP to current XP
            current_xp = current_xp.add(xp);
        }

        // Save current XP as new player value
        Player.XP = current_xp;

        // When adding XP occurred, it changes the progress bar
        onXPAdded();

        MainActivity.leveltext.setText(Resourcer.getString(R.string.equipment_2) + level);
    }

    public static void add_xp(int percentage) {
        // Grants a share of the requirement for Player.LEVEL rather than for the local level
        // field. The factor passed is percentage/100, so 10 passes 0.1.
        add_xp(MathUtils.multiply(getXPforLevel(Player.LEVEL), (percentage * 1F / 100)));
    }

    /**
     * Restores level 1 with no XP in this class only. Player and the UI keep their old values
     * until a later call such as onXPAdded or update_player copies these over.
     */
    public static void reset() {
        current_xp = BigInteger.ZERO;
        level_xp = getXPforLevel(1);
        level = 1;
    }

    /**
     * Every time player gains another level this method is called.
     */
    public static void onLevelGained() {
        // Update progress bar
        onXPAdded();

        // Update player level and its XP
        update_player();

        // Level 1 gets no level-up notification.
        if (Player.LEVEL != 1)
            new Notification(Notification.NotificationType.LEVEL_UP, null);

        // Add talent point for this level achieved
        Talent.addTalentPoint();

        int player_lvl = Player.LEVEL;
        MainActivity.leveltext.setText(Resourcer.getString(R.string.equipment_2) + player_lvl);

        if (Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_TALENT_POINT.active) {
            Tutorial.TUTORIAL_TALENT_POINT.show(MainActivity.leveltext, -100);
            Tutorial.TUTORIAL_TALENT_POINT.active = false;
        }

        // Player state is written and read back before the buttons are refreshed.
        Player.save(MainActivity.activity);
        Player.load(MainActivity.activity);
        MainActivity.activity.updateButtons();

        // The score upload runs off the main thread, and its Boolean result is not read.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return Server.submitScore(Player.LEVEL, Player.PRESTIGE, Talent.getSpecializationIndex());
            }
        }.execute();

        // Reward a random card at milestone levels
        if (Player.LEVEL == 50) {
            // Levels 50, 100, 200 and 500 each add one random card to the inventory, chosen with
            // the flag true.
            Inventory.addItems(DataCollectables.getRandomCardByQuality(true));
        }
        if (Player.LEVEL == 100) {
            Inventory.addItems(DataCollectables.getRandomCardByQuality(true));
        }
        if (Player.LEVEL == 200) {
            Inventory.addItems(DataCollectables.getRandomCardByQuality(true));
        }
        if (Player.LEVEL == 500) {
            Inventory.addItems(DataCollectables.getRandomCardByQuality(true));
        }

        MainActivity.LOGGER.log(Player.NAME + "[LEVEL] User has leveled up! Level: " + player_lvl);

        Player.checkAchievements();

        // Every fifth level also pushes data to cloud storage.
        if(Player.LEVEL % 5 == 0) {
            Storage.saveDataToCloud();
        }

        // The leaderboard value counts each prestige as 50 levels, so level 30 at prestige 2
        // submits 130. It is skipped without a name or a connected client.
        if (Player.NAME != null && MainActivity.mGoogleApiClient != null && MainActivity.mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(MainActivity.mGoogleApiClient, "LEADERBOARD_ID_PLACEHOLDER",
                    Player.LEVEL + (Player.PRESTIGE * 50));
        }
    }

    /**
     * The percentage keeps two decimals, rounded half up: 1 XP of 3000 shows as 0.03.
     */
    public static void onXPAdded() {

        // Calculate percentage slider filled,
        // do not round to int, because progress bar has defined
        // method that compute the percentage
        float percentage = new BigDecimal(MathUtils.multiply(current_xp, 100F))
                .divide(new BigDecimal(level_xp), 2, RoundingMode.HALF_UP).floatValue();


        // Above 105%, for example 3300 of 3000 giving 110, XP is zeroed and the method runs again.
        // The second pass computes 0 and takes the else branch, so the recursion stops after one
        // step.
        if (percentage > 105) {
            // reset value to 0
            current_xp = BigInteger.ZERO;

            // Very dangerous part
            onXPAdded();
        } else {
            // Failures from ProgressBar are swallowed, so update_player and check_achievements
            // still run.
            try {
                ProgressBar.set(percentage);
            } catch (Exception e) {
                // there should be an exception when we work with MainActivity that doesn't exist right now.
            }

            /** Update player activity */
            update_player();

            /** check should be unloked if available */
            check_achievements();
        }
    }

    /**
     * Copies the local level and XP into the matching Player fields; this is the only place in
     * this class that writes Player.LEVEL.
     */
    public static void update_player() {
        Player.LEVEL = level;
        Player.XP = current_xp;
    }

    /**
     * Advances a level directly and discards any XP already gathered toward it, unlike add_xp,
     * which carries the excess.
     */
    public static void gain_level() {
        level++;
        current_xp = BigInteger.ZERO;
        level_xp = getActualXPforLevel(level);
        onLevelGained();
    }

    /**
     * Thresholds are cumulative and each unlock is called again on every check, so at level 120
     * every level unlock up to LEVEL_120 is called. The Play Games calls run only when the API
     * client exists and is connected; the local Achievement unlocks do not depend on it.
     */
    public static void check_achievements() {
        Achievements achservices = Games.Achievements;

        if (Player.PRESTIGE >= 1 && MainActivity.mGoogleApiClient != null
                && MainActivity.mGoogleApiClient.isConnected())
            achservices.unlock(MainActivity.mGoogleApiClient, "ACHIEVEMENT_ID_PLACEHOLDER_1");

        if (Player.PRESTIGE >= 2 && MainActivity.mGoogleApiClient != null
                && MainActivity.mGoogleApiClient.isConnected())
            achservices.unlock(MainActivity.mGoogleApiClient, "ACHIEVEMENT_ID_PLACEHOLDER_2");

        if (Player.PRESTIGE >= 10 && MainActivity.mGoogleApiClient != null
                && MainActivity.mGoogleApiClient.isConnected())
            achservices.unlock(MainActivity.mGoogleApiClient, "ACHIEVEMENT_ID_PLACEHOLDER_3");

        if (Player.LEVEL >= 5 && MainActivity.mGoogleApiClient != null
                && MainActivity.mGoogleApiClient.isConnected())
            achservices.unlock(MainActivity.mGoogleApiClient, "ACHIEVEMENT_ID_PLACEHOLDER_4");

        if (Player.LEVEL >= 5)
            Achievement.LEVEL_FIVE.unlock();
        if (Player.LEVEL >= 10)
            Achievement.LEVEL_TEN.unlock();
        if (Player.LEVEL >= 20)
            Achievement.LEVEL_TWENTY.unlock();
        if (Player.LEVEL >= 30)
            Achievement.LEVEL_THIRTY.unlock();
        if (Player.LEVEL >= 40)
            Achievement.LEVEL_FORTY.unlock();
        if (Player.LEVEL >= 50)
            Achievement.LEVEL_FIFTY.unlock();
        if (Player.LEVEL >= 60)
            Achievement.LEVEL_SIXTY.unlock();
        if (Player.LEVEL >= 70)
            Achievement.LEVEL_SEVENTY.unlock();
        if (Player.LEVEL >= 80)
            Achievement.LEVEL_EIGHTY.unlock();
        if (Player.LEVEL >= 90)
            Achievement.LEVEL_NINETY.unlock();
        if (Player.LEVEL >= 100)
            Achievement.LEVEL_HUNDRED.unlock();
        if (Player.LEVEL >= 110)
            Achievement.LEVEL_110.unlock();
        if (Player.LEVEL >= 120)
            Achievement.LEVEL_120.unlock();
        if (Player.LEVEL >= 130)
            Achievement.LEVEL_130.unlock();
        if (Player.LEVEL >= 140)
            Achievement.LEVEL_140.unlock();
        if (Player.LEVEL >= 150)
            Achievement.LEVEL_150.unlock();
        if (Player.LEVEL >= 160)
            Achievement.LEVEL_160.unlock();
        if (Player.LEVEL >= 170)
            Achievement.LEVEL_170.unlock();
        if (Player.LEVEL >= 180)
            Achievement.LEVEL_180.unlock();
        if (Player.LEVEL >= 190)
            Achievement.LEVEL_190.unlock();
        if (Player.LEVEL >= 200)
            Achievement.LEVEL_200.unlock();
        if (Player.LEVEL >= 210)
            Achievement.LEVEL_210.unlock();
        if (Player.LEVEL >= 220)
            Achievement.LEVEL_220.unlock();
        if (Player.LEVEL >= 230)
            Achievement.LEVEL_230.unlock();
        if (Player.LEVEL >= 240)
            Achievement.LEVEL_240.unlock();
        if (Player.LEVEL >= 250)
            Achievement.LEVEL_250.unlock();
        if (Player.LEVEL >= 260)
            Achievement.LEVEL_260.unlock();
        if (Player.LEVEL >= 270)
            Achievement.LEVEL_270.unlock();
        if (Player.LEVEL >= 280)
            Achievement.LEVEL_280.unlock();
        if (Player.LEVEL >= 290)
            Achievement.LEVEL_290.unlock();
        if (Player.LEVEL >= 300)
            Achievement.LEVEL_300.unlock();
        if (Player.LEVEL >= 400)
            Achievement.LEVEL_400.unlock();
        if (Player.LEVEL >= 500)
            Achievement.LEVEL_500.unlock();
        if (Player.LEVEL >= 600)
            Achievement.LEVEL_600.unlock();
        if (Player.LEVEL >= 700)
            Achievement.LEVEL_700.unlock();
        if (Player.LEVEL >= 800)
            Achievement.LEVEL_800.unlock();
        if (Player.LEVEL >= 900)
            Achievement.LEVEL_900.unlock();
        if (Player.LEVEL >= 1000)
            Achievement.LEVEL_1000.unlock();
        if (Player.LEVEL >= 2000)
            Achievement.LEVEL_2000.unlock();
    }

    public static final int TEZAVNOST = 7; // Custom coeficient for leveling algorithm
}
