/*
 * Holds one player's public leaderboard data and builds it from server JSON, taking the name from
 * the username field.
 */
package com.beltalin.server;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String name;
    public int level;
    public int prestige;
    public int gender;
    public int specialization;

    public User(String name, int gender, int specialization, int level, int prestige) {
        this.name = name;
        this.gender = gender;
        this.specialization = specialization;
        this.level = level;
        this.prestige = prestige;
    }

    public static User fromJSON(String json) {
        User user = null;

        // All five fields are required; bad JSON or any missing field is swallowed and null is
        // returned, so callers must check for null.
        try {
            JSONObject obj = new JSONObject(json);
            user = new User(obj.getString("username"), obj.getInt("gender"), obj.getInt("specialization"), obj.getInt("level"), obj.getInt("prestige"));
        } catch (JSONException e) {
        } catch (Exception ex) {
        }

        return user;
    }

    public static User fromJSON(JSONObject json) {
        // Serializes and parses again, so the same null-on-failure rule applies.
        return fromJSON(json.toString());
    }
}
