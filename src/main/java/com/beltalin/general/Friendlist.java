/*
 * Keeps friend user IDs in a static list backed by the "friends" string set in SharedPreferences.
 * load must run before addFriend, because addFriend uses the list and saves through
 * MainActivity.activity each time it adds a new ID.
 */
package com.beltalin.general;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zalvonor.oreminer.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Friendlist
{

    public static ArrayList<String> cachedFriends;

    // <editor-fold defaultstate="collapsed" desc="Load">
    public static void load(Activity c)
    {
        // The list is replaced on each load and stays empty when no set has been stored.
        cachedFriends = new ArrayList<String>();

        SharedPreferences pref = c.getSharedPreferences("friends", 0);
        Set<String> save_set = pref.getStringSet("friends", null);
        if (save_set != null)
        {
            for (String user_id : save_set)
            {
                cachedFriends.add(user_id);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Save">
    public static void save(Activity c)
    {
        SharedPreferences pref = c.getSharedPreferences("friends", 0);
        SharedPreferences.Editor editor = pref.edit();

        // The list is stored as a set, so duplicates collapse and order is not kept between saves
        // and loads.
        Set<String> save_set = new HashSet<String>();
        for (String user_id : cachedFriends)
        {
            save_set.add(user_id);
        }

        editor.putStringSet("friends", save_set);

        editor.commit();
    }
    // </editor-fold>

    public static void addFriend(String user_id)
    {
        // A duplicate ID is ignored and triggers no save.
        if (!cachedFriends.contains(user_id))
        {
            cachedFriends.add(user_id);
            Friendlist.save(MainActivity.activity);
        }
    }

}
