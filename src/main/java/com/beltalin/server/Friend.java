/*
 * Holds one entry of the player's friend list: name, relationship status, specialization, gender,
 * level and prestige. It is built from JSON whose status field uses the codes defined below.
 */
package com.beltalin.server;

import com.beltalin.general.Player;
import com.beltalin.general.Talent;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend {

    public String username;
    /**
     * One of the STATUS_ codes below; FriendAdapter chooses which buttons a row shows from it.
     */
    public int status;
    public Talent.Specialization specialization;
    public Player.Sex gender;
    public int level;
    public int prestige;

    public Friend(String username, int status, Talent.Specialization spec, Player.Sex gender, int level, int prestige){
        this.username = username;
        this.status = status;
        this.specialization = spec;
        this.gender = gender;
        this.level = level;
        this.prestige = prestige;
    }

    public static int STATUS_PENDING = 0;
    public static int STATUS_ACCEPTED = 1;
    public static int STATUS_DECLINED = 2;
    public static int STATUS_WAITING = 3;

    /**
     * Parses the text into a JSON object and delegates to the other overload; malformed text
     * prints a stack trace and yields null.
     */
    public static Friend fromJSON(String data){
        Friend item = null;

        try {
            item = Friend.fromJSON(new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;

    }

    /**
     * Reads the keys username, status, specialization, gender, level and prestige. A missing key
     * or any conversion failure prints a trace and returns null rather than a partly filled
     * Friend.
     */
    public static Friend fromJSON(JSONObject data){
        try{
            return new Friend(
                    new String(data.getString("username").getBytes(), "UTF-8"),
                    data.getInt("status"),
                    Talent.Specialization.intToSpecialization(data.getInt("specialization")),
                    Player.Sex.indexToSex(data.getInt("gender")),
                    data.getInt("level"),
                    data.getInt("prestige")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
