/*
 * Polls the game server every five seconds for pending items and the friend list, and shows a
 * message through Tutorial.showOrc when something changes. ini stores the activity and starts a
 * Timer whose task posts to a Handler, so each tick starts an AsyncTask on the thread that called
 * ini. The static LOADER counter makes successive ticks fetch pending items, then friends, then
 * nothing. The static sizes and friends list hold the last seen values that onPostExecute compares
 * against. pause and resume only skip ticks; the timer keeps running.
 */
package com.beltalin.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Game;
import com.beltalin.general.Player;
import com.beltalin.server.Friend;
import com.beltalin.server.ItemTransaction;
import com.beltalin.server.Server;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SocialNotification {
    private static Activity activity;
    public static int pendingItemsSize = 0;
    public static int friendListSize = 0;

    public static ArrayList<Friend> friends = null;

    public static int LOADER = 0;

    static boolean firstTime = false;

    /**
     * Checked on every tick before any request is made.
     */
    static boolean PAUSED = false;

    public static void ini(Activity a) {
        activity = a;
        startWatcher();
    }

    public static void show(Drawable icon, String description) {
        // Shows the text through Tutorial.showOrc with Tutorial.DEFAULT_TIMEOUT.
        Tutorial.showOrc(description, Tutorial.DEFAULT_TIMEOUT);
    }

    public static void show(String description) {
        Tutorial.showOrc(description, Tutorial.DEFAULT_TIMEOUT);
    }

    public static void pause() {
        PAUSED = true;
    }

    public static void resume() {
        PAUSED = false;
    }

    public static void startWatcher() {
        // Handler() binds to the Looper of the calling thread, so startWatcher must run on a
        // thread that has one, such as the main thread. AsyncTask.execute is then called on that
        // thread.
        Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick is skipped when no player hash is set, social notifications are
                        // off, or polling is paused.
                        if (Player.HASH != null && !Player.HASH.equalsIgnoreCase("") && !PAUSED && Game.SOCIAL_NOTIFICATIONS) {

                            AsyncTask<Void, Void, Boolean> connection = new AsyncTask<Void, Void, Boolean>() {
                                // These counts are fresh for each task, so in any tick only the
                                // count for the source fetched in that tick can be non-zero. A
                                // null server result also counts as 0.
                                int pendingItemsCount = 0;
                                int friendListCount = 0;

                                ArrayList<Friend> friendslist;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                }

                                // Each tick polls one source in turn: pending items, then the friend list, then a pause
                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    if (LOADER == 0) {
                                        ArrayList<ItemTransaction> arr = Server.getPendingItems();
                                        pendingItemsCount = (arr != null) ? arr.size() : 0;
                                        SocialNotification.LOADER++;
                                        return true;
                                    } else if (LOADER == 1) {
                                        friendslist = Server.getFriendlist();
                                        SocialNotification.LOADER++;
                                        friendListCount = (friendslist != null) ? friendslist.size() : 0;
                                        return true;
                                    } else if (SocialNotification.LOADER == 2) {
                                        SocialNotification.LOADER = 0;
                                        return true;
                                    }

                                    return false;
                                }

                                @Override
                                protected void onPostExecute(Boolean bool) {
                                    // The first finished task only records a baseline and shows
                                    // nothing. If that was a pending-items tick, friendListSize
                                    // stays 0 and friends stays null until a later friend tick.
                                    if (!firstTime) {
                                        firstTime = true;
                                        pendingItemsSize = pendingItemsCount;
                                        friendListSize = friendListCount;
                                        friends = friendslist;
                                    } else {
                                        // Requiring a non-zero count keeps friend ticks and pause
                                        // ticks, whose pendingItemsCount is 0, from matching this
                                        // branch or resetting the stored size.
                                        if (pendingItemsSize != pendingItemsCount && pendingItemsCount != 0) {
                                            show(Resourcer.getString(R.string.you_recieved_new_items));
                                            pendingItemsSize = pendingItemsCount;
                                        } else if (friendListSize != friendListCount && friendListCount != 0) {
                                            for (Friend f : friendslist) {
                                                if (f.status == Friend.STATUS_PENDING) {
                                                    show(activity.getResources().getDrawable(f.gender.imageID), f.username + " " + Resourcer.getString(R.string.friend_added_you));
                                                }
                                            }

                                            friends = friendslist;
                                            friendListSize = friendListCount;
                                        } else if (friendListCount > 0 && friendListCount == friendListSize) {
                                            for (int i = 0; i < friendListCount; i++) {
                                                if (friendslist.get(i).username.equalsIgnoreCase(friends.get(i).username) && friendslist.get(i).level > friends.get(i).level) {
                                                    show(activity.getResources().getDrawable(friendslist.get(i).gender.imageID), friendslist.get(i).username + " " + Resourcer.getString(R.string.has_leveled_up));
                                                }
                                            }

                                            friends = friendslist;
                                            friendListSize = friendListCount;
                                        }
                                    }

                                }
                            };

                            connection.execute();


                        }
                    }
                });
            }
        };
        // First run at once, then every 5000 ms.
        timer.schedule(timertask, 0, 5000);
    }
}
