/*
 * Builds the social menu, where three tab buttons swap a leaderboard, friend-list or pending-items
 * panel into one container. Each tab starts an AsyncTask that waits on the shared INTERNET_LOCKED
 * flag, fetches from Server in the background and fills a RecyclerView on the UI thread. After a
 * successful fetch, lockInternet sets the flag and a Delayer clears it later, so requests from
 * different tabs are spaced apart. Collecting pending items holds the flag across a reload and a
 * consume call, adds the items to the Inventory and then reloads the queue. A dialog sends friend
 * requests and reopens the friend tab on success.
 */
package com.zalvonor.oreminer;

import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beltalin.data.Names;
import com.beltalin.data.Resourcer;
import com.beltalin.general.Achievement;
import com.beltalin.general.Equipment;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Player;
import com.beltalin.general.Weapon;
import com.beltalin.server.Friend;
import com.beltalin.server.FriendAdapter;
import com.beltalin.server.ItemTransaction;
import com.beltalin.server.QueueAdapter;
import com.beltalin.server.Server;
import com.beltalin.server.User;
import com.beltalin.server.UserAdapter;
import com.beltalin.utils.BannerLayout;
import com.beltalin.utils.Delayer;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;
import com.google.android.gms.games.Games;

import java.util.ArrayList;

public class MenuSocial extends Menu {
    /**
     * Root view of the menu, set in getView; DialogAddfriend later reassigns it to the dialog's
     * layout, so after the dialog opens it no longer points at the menu root.
     */
    private LinearLayout layout;
    private LinearLayout layout2;
    /**
     * Container that holds one panel at a time; replaceLayout empties it before adding the next
     * panel.
     */
    private LinearLayout inflatingLayout;
    private LinearLayout leaderboardLayout;
    private LinearLayout friendlistLayout;
    private LinearLayout pendingItemsLayout;

    /**
     * Each task field keeps the last task of its kind, so a new request can cancel one that is
     * still running.
     */
    private AsyncTask<Void, Void, Boolean> pendingItemsTask;
    private AsyncTask<Void, Void, Boolean> leaderboardTask;
    private AsyncTask<Void, Void, Boolean> friendlistTask;

    private Dialog dialog;
    /**
     * Inside this class, Menu names the nested enum, not the superclass; each tab's click handler
     * updates this value.
     */
    private Menu currentMenu = Menu.LEADERBOARD;
    private Button collect_all;
    private Button confirm;
    public Button friendlist;
    /**
     * Pending items last loaded by getItemQueue. collectAllItems reloads this list from the server
     * before consuming and empties it after adding the items to the inventory.
     */
    private ArrayList<ItemTransaction> itemTransactions = new ArrayList<>();

    /**
     * Shared gate for the server calls here: background tasks sleep in 100 ms steps while it is
     * true. lockInternet sets it and clears it later, and collectAllItems sets it directly and
     * clears it on error.
     */
    public static boolean INTERNET_LOCKED = false;

    /**
     * Rebuilds every panel on each call, wires the three tabs, opens the leaderboard at once and
     * publishes this instance through menuSocial.
     */
    @Override
    public LinearLayout getView() {

        final LayoutInflater inflater = LayoutInflater.from(MainActivity.activity);
        layout = (LinearLayout) inflater.inflate(R.layout.menu_social, MenuLayout.getEmptyParent(), false);
        Fonts.overrideFonts(layout);
        inflatingLayout = (LinearLayout) layout.findViewById(R.id.menu_social_inflating_layout);
        // The panels are inflated against inflatingLayout to get its layout params but are not
        // attached; replaceLayout attaches one at a time.
        leaderboardLayout = (LinearLayout) inflater.inflate(R.layout.menu_social_leaderboard, inflatingLayout, false);
        friendlistLayout = (LinearLayout) inflater.inflate(R.layout.menu_social_friendlist, inflatingLayout, false);
        pendingItemsLayout = (LinearLayout) inflater.inflate(R.layout.menu_social_pendingitems, inflatingLayout, false);

        Button leaderboard = (Button) layout.findViewById(R.id.menu_social_leaderboard_button);
        leaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceLayout(leaderboardLayout);
                RecyclerView recyclerView = (RecyclerView) leaderboardLayout.findViewById(R.id.menu_shop_leaderboard_recyclerview);
                // Old rows are removed before the new fetch, so stale entries are not shown while
                // the spinner runs.
                recyclerView.removeAllViews();
                View loadingView = leaderboardLayout.findViewById(R.id.menu_social_leaderboard_loading);
                getLeaderboard(recyclerView, loadingView);
                currentMenu = Menu.LEADERBOARD;
            }
        });

        friendlist = (Button) layout.findViewById(R.id.menu_social_friendlist_button);

        friendlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                replaceLayout(friendlistLayout);
                RecyclerView recyclerView = (RecyclerView) friendlistLayout.findViewById(R.id.menu_social_friendlist_recyclerview);
                View loadingView = friendlistLayout.findViewById(R.id.menu_social_friendlist_loading);
                getFriendlist(recyclerView, loadingView);
                currentMenu = Menu.FRIENDLIST;

                Button addFriend = (Button) friendlistLayout.findViewById(R.id.menu_social_addfriend_button);
                // Uppercases the existing label, or falls back to "ADD FRIEND" when the button has
                // no text.
                addFriend.setText(addFriend.getText() != null ? addFriend.getText().toString().toUpperCase() : "ADD FRIEND");
                addFriend.setTypeface(Fonts.getTypeface());
                Fonts.setShadow(addFriend);

                // The tab handler runs on each opening, and setOnClickListener replaces the
                // previous listener, so clicks do not stack.
                if(addFriend != null){
                    addFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogAddfriend();
                        }
                    });
                }
            }
        });


        Button queueItems = (Button) layout.findViewById(R.id.menu_social_pendingitems_button);

        queueItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceLayout(pendingItemsLayout);
                // collect_all is only assigned here. getItemQueue and collectAllItems both use it,
                // so they need this tab to have been opened at least once.
                collect_all = (Button) pendingItemsLayout.findViewById(R.id.menu_social_pendingitems_button);
                collect_all.setText(collect_all.getText().toString().toUpperCase());
                collect_all.setTypeface(Fonts.getTypeface());
                Fonts.setShadow(collect_all);
                final RecyclerView recyclerView = (RecyclerView) pendingItemsLayout.findViewById(R.id.menu_social_pendingitems_recyclerview);
                final View loadingView = pendingItemsLayout.findViewById(R.id.menu_social_pendingitems_loading);
                getItemQueue(recyclerView, loadingView);
                currentMenu = Menu.PENDINGITEMS;

                // The same list and spinner are passed on, so the queue reload after collecting
                // refills this panel.
                collect_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        collectAllItems(recyclerView, loadingView);
                    }
                });
            }
        });

        // Opens the leaderboard as the default tab and starts its fetch.
        leaderboard.callOnClick();
        // Static reference so other code can reach the live menu instance.
        menuSocial = this;

        return layout;
    }

    /**
     * Loads a fresh animation on each call. Hiding stops the animation before setting GONE, so a
     * hidden view does not keep animating.
     */
    public void toggleLoadingStone(View view, boolean show) {
        Animation loadingStoneAnimation = AnimationUtils.loadAnimation(MainActivity.activity, R.anim.animation_rotating_infinite);
        if (show) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(loadingStoneAnimation);
        } else {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    public void replaceLayout(LinearLayout layout) {
        inflatingLayout.removeAllViews();
        inflatingLayout.addView(layout);
    }

    public void getFriendlist(final RecyclerView recyclerView, final View loadingView) {
        // cancel(true) interrupts a running task. A cancelled AsyncTask does not get
        // onPostExecute, so only the newest task updates the views.
        if (friendlistTask != null) if (friendlistTask.getStatus() == AsyncTask.Status.RUNNING)
            friendlistTask.cancel(true);

        friendlistTask = new AsyncTask<Void, Void, Boolean>() {
            // Starts empty so onPreExecute can bind an adapter before any data arrives;
            // doInBackground then replaces the reference.
            private ArrayList<Friend> friends = new ArrayList<>();
            boolean internetError = false;

            @Override
            protected void onPreExecute() {
                toggleLoadingStone(loadingView, true);
                recyclerView.setVisibility(View.VISIBLE);
                LinearLayoutManager llm = new LinearLayoutManager(MainActivity.activity);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(llm);
                recyclerView.setAdapter(new FriendAdapter(MainActivity.activity, friends, FriendAdapter.normalComparator));
            }

            @Override
            protected Boolean doInBackground(Void... voids) {

                try {
                    // An interrupt ends the wait early, and the stack trace is printed; the fetch
                    // below still runs.
                    while (INTERNET_LOCKED)
                        Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The result is true only when the server returns at least one friend.
                friends = Server.getFriendlist();

                if (friends.isEmpty())
                    return false;
                else
                    return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                toggleLoadingStone(loadingView, false);
                // doInBackground returns false only for an empty list, so an empty result shows
                // the no-friends notice, and a non-empty list reaches the last branch.
                if (!aBoolean && friends.size() != 0)
                    Toast.makeText(MainActivity.activity, Resourcer.getString(R.string.bad_internet_access), Toast.LENGTH_SHORT).show();
                else if (!aBoolean && friends.size() == 0)
                    Notification.makeCustom(Resourcer.getString(R.string.no_friends));
                else if (!aBoolean && internetError) {
                    Notification.makeCustom(Resourcer.getString(R.string.bad_internet_access));
                } else {
                    FriendAdapter adapter = new FriendAdapter(MainActivity.activity, friends, FriendAdapter.normalComparator);
                    // Replaces the empty adapter bound in onPreExecute with one over the fetched
                    // friends.
                    recyclerView.swapAdapter(adapter, false);

                    // The achievement unlock is called once for each waiting or pending friend, so
                    // it may be called several times.
                    for (Friend f : friends)
                        if (f.status == Friend.STATUS_WAITING || f.status == Friend.STATUS_PENDING)
                            Achievement.SOCIAL_ADD_A_FRIEND.unlock();

                    // Holds other tabs' fetches back for one second after a successful load.
                    lockInternet(1000);
                }
            }
        };

        friendlistTask.execute();
    }

    /**
     * Loads the top 100 users and shows them in a new adapter and layout manager.
     */
    public void getLeaderboard(final RecyclerView recyclerView, final View loadingView) {
        if (leaderboardTask != null) if (leaderboardTask.getStatus() == AsyncTask.Status.RUNNING)
            leaderboardTask.cancel(true);

        leaderboardTask = new AsyncTask<Void, Void, Boolean>() {
            private ArrayList<User> users;

            @Override
            protected void onPreExecute() {
                toggleLoadingStone(loadingView, true);
                recyclerView.setVisibility(View.VISIBLE);
                // Hides the unavailable message left over from an earlier attempt.
                View internetAccessTextView = leaderboardLayout.findViewById(R.id.menu_social_leaderboard_unavailable_text);
                internetAccessTextView.setVisibility(View.GONE);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    while (MenuSocial.INTERNET_LOCKED) {
                        Thread.sleep(100);
                    }
                    users = Server.getLeaderboard(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch (Exception e){
                    // Any exception other than an interrupt yields null, which onPostExecute
                    // handles like an empty result.
                    return null;
                }

                // After an interrupt, users stays null, so the result is false.
                if (users == null || users.size() == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {

                toggleLoadingStone(loadingView, false);

                // On failure, no lock is taken, so the next request can go out at once.
                if (aBoolean == null || !aBoolean) {
                    Notification.makeCustom(Resourcer.getString(R.string.bad_internet_access));
                } else {

                    // Unlocks the achievement when the player's name appears in the fetched list,
                    // compared without case; it is skipped while the name is null.
                    if(Player.NAME != null) {
                        for (User u : users)
                            if (u.name.equalsIgnoreCase(Player.NAME))
                                Achievement.SOCIAL_TOP_150_PLAYER.unlock();
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    UserAdapter adapter = new UserAdapter(MainActivity.activity, users, true);
                    LinearLayoutManager llm = new LinearLayoutManager(MainActivity.activity);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setAdapter(adapter);

                    lockInternet(1000);
                }
            }

        };

        leaderboardTask.execute();
    }

    /**
     * Loads the pending-item queue and keeps the collect button disabled until the fetch finishes.
     */
    public void getItemQueue(final RecyclerView recyclerView, final View loadingView) {
        if (pendingItemsTask != null) if (pendingItemsTask.getStatus() == AsyncTask.Status.RUNNING)
            pendingItemsTask.cancel(true);

        pendingItemsTask = new AsyncTask<Void, Void, Boolean>() {
            private ArrayList<ItemTransaction> items;

            @Override
            protected void onPreExecute() {
                // Disabling collect_all while loading keeps collectAllItems from running on a
                // half-loaded list.
                collect_all.setClickable(false);
                collect_all.setEnabled(false);
                toggleLoadingStone(loadingView, true);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    while (MenuSocial.INTERNET_LOCKED) {
                        Thread.sleep(100);
                    }
                    items = Server.getPendingItems();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // True only for a non-null, non-empty list.
                if (items != null)
                    return !(items.size() == 0);
                else
                    return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                toggleLoadingStone(loadingView, false);
                // The button is re-enabled whether or not the fetch succeeded.
                collect_all.setClickable(true);
                collect_all.setEnabled(true);
                // On an empty or failed fetch, itemTransactions keeps its previous contents and
                // the list is not rebuilt.
                if (aBoolean) {

                    if(items.size() > 0)
                        Achievement.SOCIAL_RECEIVE_AN_ITEM.unlock();

                    // The same list object backs both the adapter and collectAllItems.
                    itemTransactions = items;
                    QueueAdapter adapter = new QueueAdapter(MainActivity.activity, items);
                    LinearLayoutManager llm = new LinearLayoutManager(MainActivity.activity);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(llm);
                    recyclerView.swapAdapter(adapter, false);
                    adapter.notifyDataSetChanged();

                    lockInternet(1000);
                }
            }
        };

        pendingItemsTask.execute();
    }

    /**
     * Consumes every pending item on the server and adds the items to the local inventory. The
     * button stays disabled until the queue reload re-enables it, or until an error does.
     */
    public void collectAllItems(final RecyclerView recyclerView, final View loadingView) {
        new AsyncTask<Void, Void, Integer>() {
            // Result codes local to this task, passed from doInBackground to onPostExecute.
            int TRANSACTIONS_EMPTY = 0;
            int INTERNET_ERROR = 1;
            int SUCCESS = 2;

            @Override
            protected void onPreExecute() {
                collect_all.setClickable(false);
                collect_all.setEnabled(false);
                // Shows the spinner unless the list is known to be empty; in that case
                // doInBackground returns at once.
                if (itemTransactions != null) {
                    if (itemTransactions.size() != 0) toggleLoadingStone(loadingView, true);
                } else {
                    toggleLoadingStone(loadingView, true);
                }
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // An empty list returns without a server call. A null list falls through to the
                // full reload.
                if (itemTransactions != null) if (itemTransactions.size() == 0) return TRANSACTIONS_EMPTY;

                boolean consumed = false;

                try {
                    while (MenuSocial.INTERNET_LOCKED) {
                        Thread.sleep(100);
                    }
                    // Setting the gate here keeps any other fetch from running between the reload
                    // and the consume. It is cleared on error below, or by the Delayer that
                    // lockInternet starts on the other path.
                    MenuSocial.INTERNET_LOCKED = true;
                    // The server consumes every pending item, so the list is loaded again right
                    // before, to hand out what arrived since the tab was shown.
                    itemTransactions = Server.getPendingItems();
                    // If the wait is interrupted, consumed stays false and the task reports
                    // INTERNET_ERROR.
                    consumed = Server.consumeAllItems();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (consumed) return SUCCESS;
                return INTERNET_ERROR;
            }

            @Override
            protected void onPostExecute(Integer result) {
                toggleLoadingStone(loadingView, false);

                // On error, the gate is cleared and the button re-enabled here, since no queue
                // reload follows.
                if (result == INTERNET_ERROR) {
                    MenuSocial.INTERNET_LOCKED = false;
                    collect_all.setClickable(true);
                    collect_all.setEnabled(true);
                    Toast.makeText(MainActivity.activity, Resourcer.getString(R.string.bad_internet_access), Toast.LENGTH_SHORT).show();
                } else {
                    // TRANSACTIONS_EMPTY skips adding items but still reloads the queue and hides
                    // the menu.
                    if (result == SUCCESS) {
                        // Sized to the list just reloaded from the server, not to the one shown in
                        // the tab.
                        Item[] itemsToAdd = new Item[itemTransactions.size()];
                        ArrayList<String> namesInBatch = new ArrayList<String>();
                        for (int i = 0; i < itemsToAdd.length; i++) {
                            Item item = itemTransactions.get(i).item;

                            // A weapon or equipment item whose name is already in the inventory
                            // or earlier in this batch gets a generated suffix appended. This
                            // keeps such names distinct inside the inventory.
                            if (item instanceof Weapon || item instanceof Equipment)
                                if (Inventory.hasItem(item.name) || namesInBatch.contains(item.name.toLowerCase()))
                                    item.name += Names.generateString();

                            // Every item's lowercased name is recorded, after any suffix. For
                            // example, two weapons named "Axe" with none in the inventory: the
                            // first stays "Axe" and records "axe", and the second matches "axe"
                            // and gets a generated suffix.
                            namesInBatch.add(item.name.toLowerCase());
                            itemsToAdd[i] = item;
                        }

                        // Emptied before adding, so a repeat click before the reload finishes
                        // returns TRANSACTIONS_EMPTY without a server call.
                        itemTransactions = new ArrayList<>();
                        Inventory.addItems(itemsToAdd);
                    }
                    lockInternet(500);
                    // Reloading the queue re-enables collect_all in that task's onPostExecute.
                    // On this path this task does not re-enable the button itself.
                    getItemQueue(recyclerView, loadingView);
                    // Closes the menu after collecting, while the queue reload is still in
                    // progress.
                    MenuLayout.hide();
                }
            }
        }.execute();
    }

    /**
     * Each call starts its own Delayer, so when calls overlap, the first timer to fire clears the
     * flag.
     */
    private void lockInternet(int millis) {
        MenuSocial.INTERNET_LOCKED = true;
        new Delayer(millis) {
            @Override
            public void onDelay() {
                MenuSocial.INTERNET_LOCKED = false;
            }
        }.start();
    }

    /**
     * Opens a full-screen dimmed dialog for entering a player name to send a friend request to.
     */
    public void DialogAddfriend() {
        dialog = new Dialog(MainActivity.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The window stays non-focusable while it is shown and gets the activity's system UI
        // flags; after that, the flag is cleared so the text field can take input.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        layout = (LinearLayout) LayoutInflater.from(MainActivity.activity).inflate(R.layout.dialog_addplayer, null);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Dims what lies behind the dialog to 70 percent.
        layoutParams.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        Fonts.overrideFonts(layout);

        final EditText editText = (EditText) layout.findViewById(R.id.dialog_addfriend_edittext);
        editText.setTypeface(Fonts.russianFont);

        editText.setSingleLine();
        editText.setMaxLines(1);

        InputFilter filter = new InputFilter() {
            // Characters that the name field rejects, including whitespace controls and the space.
            char[] specialCharacters = {'\b', '\f', '\n', '\r', '\t', '"', '\\', '\'', '#', '$', '%', '^', '&', '*', '(', ')', '+', '=', '-', '[', ']', ';', ',', '.', '/', '{', '}', '|', ':', '<', '>', '?', '~', ' '};

            public boolean isSpecial(char inputChar) {
                for (char c : specialCharacters)
                    if (inputChar == c)
                        return true;
                return false;
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++)
                    if (isSpecial(source.charAt(i)))
                        return "";
                return null;
            }
        };

        editText.setFilters(new InputFilter[]{filter});

        confirm = (Button) layout.findViewById(R.id.dialog_addfriend_confirm_button);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is lowercased before it is sent.
                addFriend(editText.getText().toString().toLowerCase());
            }
        });

        BannerLayout.removeView();
        dialog.setContentView(layout);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(MainActivity.activity.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Sends a friend request in the background, with confirm disabled until the reply arrives.
     */
    public void addFriend(final String address) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                confirm.setClickable(false);
                confirm.setEnabled(false);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                return Server.sendFriendRequest(address);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                confirm.setClickable(true);
                confirm.setEnabled(true);

                if (aBoolean) {
                    Notification.makeCustom(Resourcer.getString(R.string.friend_request_sent));
                    // The Games API achievement is only unlocked when the Google API client exists
                    // and is connected.
                    if (MainActivity.mGoogleApiClient != null)
                        if (MainActivity.mGoogleApiClient.isConnected())
                            Games.Achievements.unlock(MainActivity.mGoogleApiClient, "ACHIEVEMENT_ID_PLACEHOLDER");

                    dialog.dismiss();
                    // After 1.5 seconds, the friend tab handler runs again to reload the list with
                    // the new request; any exception from it is ignored.
                    new Delayer(1500) {
                        @Override
                        public void onDelay() {
                            try {
                                friendlist.callOnClick();
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                } else {
                    // Every false result is reported as an unknown user, and the dialog closes.
                    Notification.makeCustom(Resourcer.getString(R.string.user_doesnt_exist));
                    dialog.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Tabs of the social menu, recorded in currentMenu.
     */
    enum Menu {
        LEADERBOARD,
        FRIENDLIST,
        PENDINGITEMS,
    }

    /**
     * Set at the end of getView to the most recently built menu.
     */
    public static MenuSocial menuSocial;
}
