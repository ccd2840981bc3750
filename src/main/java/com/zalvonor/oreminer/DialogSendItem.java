/*
 * Shows a full-screen dialog for sending an inventory item to a friend, with a fee in ores that
 * depends on the player's level, the item's quality and the barter talent. The constructor builds
 * and shows the dialog, then starts a background load of the friend list. Tapping a friend stores
 * that name and refreshes the labels through update(). The send button starts a background task
 * that checks ores, looks up the user and sends the item. On success it takes the fee, removes the
 * item from the inventory and saves.
 */
package com.zalvonor.oreminer;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Achievement;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.OreCounter;
import com.beltalin.general.Player;
import com.beltalin.general.Talent;
import com.beltalin.server.Friend;
import com.beltalin.server.FriendAdapter;
import com.beltalin.server.Server;
import com.beltalin.server.User;
import com.beltalin.utils.BannerLayout;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;
import com.beltalin.utils.RecyclerItemClickListener;
import com.beltalin.utils.Sounds;
import com.google.android.gms.games.Games;

import java.math.BigInteger;
import java.util.ArrayList;

public class DialogSendItem {

    private final static float FEE = 0.3F;

    private RecyclerView recyclerView;

    private Context context;

    private LinearLayout layout;

    private View loadingView;

    private Dialog dialog;

    private Button sendButton;

    /**
     * Computed once in the constructor. The button is enabled in the constructor and again after
     * the friend list loads by comparing this cached value with Player.ORES.
     */
    private BigInteger integerFee;

    private Item item;

    private TextView sendToText, feeText;

    /**
     * Formatted fee text. It is shown in the fee label and passed to sendItem as the message.
     */
    private String fee;

    /**
     * Lowercased username of the last tapped friend. It stays empty until a friend is tapped, and
     * an empty value blocks sending.
     */
    private String addressUser;

    /**
     * Replaced by the adapter's own list once loading ends, so a click position indexes the same
     * list the adapter displays.
     */
    private ArrayList<Friend> friends = new ArrayList<>();

    public DialogSendItem(Context context_, final Item selected_item) {

        this.context = context_;

        addressUser = "";

        item = selected_item;

        // The window is made not focusable before show(), so showing the dialog does not take
        // focus from the activity's full-screen UI state. The flag is cleared only after that
        // state has been copied.
        dialog = new Dialog(MainActivity.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        layout = (LinearLayout) LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_send, null);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        Fonts.overrideFonts(layout);
        sendToText = (TextView) layout.findViewById(R.id.layout_send_sendto_text);
        sendButton = (Button) layout.findViewById(R.id.layout_send_send_button);
        recyclerView = (RecyclerView) layout.findViewById(R.id.layout_send_recyclerview);
        feeText = (TextView) layout.findViewById(R.id.layout_send_sendfee_text);
        loadingView = layout.findViewById(R.id.layout_send_loading_image);

        toggleLoading(loadingView, false);

        LinearLayoutManager llm = new LinearLayoutManager(MainActivity.activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Example: a fee of 50 with Player.ORES at 40 gives compareTo 1, so the button below is
        // disabled and not clickable.
        this.integerFee = getFee(item);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(MainActivity.activity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position comes from the recycler view, so it indexes the list last
                        // taken from the adapter.
                        if(friends != null)
                            addressUser = friends.get(position).username.toLowerCase();
                        update();
                    }
                })
        );

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no friend chosen, the only feedback is a negative sound.
                if(addressUser != null && !addressUser.equalsIgnoreCase(""))
                    sendItem(addressUser, item, fee, recyclerView, loadingView);
                else
                    Sounds.playNegative();
            }
        });

        sendButton.setEnabled(integerFee.compareTo(Player.ORES) <= 0);
        sendButton.setClickable(integerFee.compareTo(Player.ORES) <= 0);

        fee = MathUtils.format(getFee(item));

        sendToText.setText(Resourcer.getString(R.string.send_to) + " " + addressUser);
        sendToText.setTypeface(Fonts.russianFont);
        sendToText.setText(sendToText.getText().toString().toUpperCase());
        feeText.setText(Resourcer.getString(R.string.fee) + " " + fee + Resourcer.getString(R.string.stone_1));

        BannerLayout.removeView();

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
        // Copies the activity's system UI visibility flags onto the dialog's decor view so the
        // dialog keeps the same full-screen state. The not-focusable flag is then cleared so the
        // dialog can take input.
        dialog.getWindow().getDecorView().setSystemUiVisibility(MainActivity.activity.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Started after the dialog is shown. It keeps the send button disabled until the list
        // arrives or fails.
        getFriendlist(recyclerView, loadingView);

    }

    /**
     * Recomputes the fee from the current level and talent, so the label can differ from the
     * cached integerFee used for enabling the button.
     */
    public void update() {
        fee = MathUtils.format(getFee(item));

        sendToText.setText(Resourcer.getString(R.string.send_to) + " " + addressUser);
        feeText.setText(Resourcer.getString(R.string.fee) + " " + fee + Resourcer.getString(R.string.stone_1));
    }

    /**
     * A null item costs one ore. Otherwise the XP for the player's level is scaled by 0.01,
     * multiplied by the item's quality multiplier, and finally scaled by the constant plus
     * Talent.TALENT_BARTER.
     */
    private BigInteger getFee(Item SELECTED_ITEM) {
        BigInteger integer;

        if(SELECTED_ITEM == null) {
            integer = BigInteger.ONE;
        } else {
            BigInteger level = Level.getXPforLevel(Player.LEVEL);
            level = MathUtils.multiply(level, 0.01F);
            // The quality multiplier is cast to long, which drops any fraction, so 1.5 counts as
            // 1.
            level = level.multiply(BigInteger.valueOf((long) SELECTED_ITEM.quality.getQualityMultiplier()));

            if(level.compareTo(BigInteger.ONE) == 0)
                level = BigInteger.ONE.multiply(BigInteger.valueOf((long) SELECTED_ITEM.quality.getQualityMultiplier()));

            integer = MathUtils.multiply(level, 0.29500002F + Talent.TALENT_BARTER);
        }
        return integer;
    }

    /**
     * Loads the rotating animation on every call. Hiding clears the animation before setting GONE,
     * so no animation keeps running on a hidden view.
     */
    public void toggleLoading(View loadingView, boolean show) {
        Animation anim = AnimationUtils.loadAnimation(MainActivity.activity, R.anim.animation_rotating_infinite);

        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(anim);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs Server.getFriendlist off the UI thread and builds the adapter on the UI thread, sorted
     * by FriendAdapter.sendItemComparator.
     */
    private void getFriendlist(final RecyclerView recyclerView, final View loadingView) {
        new AsyncTask<Void, Void, Boolean>() {

            private ArrayList<Friend> frds;

            @Override
            protected void onPreExecute() {
                sendButton.setEnabled(false);
                sendButton.setClickable(false);
                toggleLoading(loadingView, true);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean connected = true;
                try {
                    // Any exception counts as no connection and leaves frds unset. The adapter is
                    // still built with it afterwards.
                    frds = Server.getFriendlist();
                } catch (Exception e) {
                    connected = false;
                }
                return connected;
            }

            @Override
            protected void onPostExecute(Boolean connected) {
                // Enablement goes back to the fee check, not simply to true.
                sendButton.setEnabled(integerFee.compareTo(Player.ORES) <= 0);
                sendButton.setClickable(integerFee.compareTo(Player.ORES) <= 0);
                toggleLoading(loadingView, false);
                // The adapter is built whether or not loading succeeded. The notification is an
                // addition to the list, not a replacement for it.
                FriendAdapter adapter = new FriendAdapter(MainActivity.activity, frds, FriendAdapter.sendItemComparator);
                friends = adapter.users;
                recyclerView.setAdapter(adapter);
                if(!connected) {
                    Notification.makeCustom(Resourcer.getString(R.string.bad_internet_access));
                }
            }
        }.execute();
    }

    private void sendItem(final String username, final Item item, final String message, final RecyclerView recyclerView, final View loadingView) {

        // Repeats the caller's empty check, so a direct call with an empty name starts no task.
        if(username.equalsIgnoreCase(""))
            return;

        new AsyncTask<Void, Void, Integer>() {

            // Result codes for doInBackground. Success uses -1 to stay apart from the other codes.
            int REASON_USER_DOESNT_EXIST = 0;
            int REASON_ITEM_LEVEL_TOO_HIGH = 1;
            int REASON_ERROR_SENDING = 2;
            int REASON_SUCCESS = -1;
            int REASON_NO_MONEY = 3;

            @Override
            protected void onPreExecute() {
                sendButton.setEnabled(false);
                sendButton.setClickable(false);
                toggleLoading(loadingView, true);
            }

            @Override
            protected Integer doInBackground(Void... params) {

                try {

                    // Checks ores again off the UI thread with a freshly computed fee, because the
                    // button may have been enabled from the cached integerFee.
                    if (Player.ORES.subtract(getFee(item)).compareTo(BigInteger.ZERO) < 0)
                        return REASON_NO_MONEY;

                    // A null parse result from the server's user lookup means the name does not
                    // exist, and nothing is sent.
                    User obj = User.fromJSON(Server.getUser(username));
                    if (obj == null) {
                        return REASON_USER_DOESNT_EXIST;
                    } else {
                        Thread.sleep(600);
                        // The item goes to the lowercased name, with the message prefixed by "Fee
                        // ". A false return becomes an error code rather than an exception.
                        return Server.sendItem(username.toLowerCase(), item, "Fee " + message) ? REASON_SUCCESS : REASON_ERROR_SENDING;
                    }
                } catch (Exception e) {
                    // Every exception, from the lookup, the sleep or the send, is logged and
                    // reported as a sending error.
                    Log.e("error", e.toString());
                    return REASON_ERROR_SENDING;
                }
            }

            @Override
            protected void onPostExecute(final Integer res) {
                // Unlike after the friend-list load, the button is re-enabled here without the fee
                // check.
                sendButton.setEnabled(true);
                sendButton.setClickable(true);
                toggleLoading(loadingView, false);
                if (res == REASON_SUCCESS) {
                    Achievement.SOCIAL_SEND_AN_ITEM.unlock();
                    if (MainActivity.mGoogleApiClient != null && MainActivity.mGoogleApiClient.isConnected())
                        Games.Achievements.unlock(MainActivity.mGoogleApiClient, "YOUR_ACHIEVEMENT_ID");
                    String NAME = Player.NAME != null ? Player.NAME : "NO_NAME";
                    MainActivity.LOGGER.log(NAME + " [ITEM SENT] " + item.name + " to: " + username);
                    dialog.dismiss();

                    // The fee is taken from the local ore count only after the server confirms the
                    // send. It uses getFee again, with the current level and talent.
                    Player.ORES = Player.ORES.subtract(getFee(item));

                    // The item is unequipped before it is removed, so the equipment update below
                    // no longer counts it.
                    if(Player.isItemEquipped(item.name))
                        Player.unequipItem(item.name);

                    Notification.makeCustom(Resourcer.getString(R.string.item_sent));

                    // The order matters: remove the item, recompute equipment, rebuild the
                    // inventory map, then save. This way the saved inventory no longer holds the
                    // item.
                    Inventory.removeItem(item);
                    Player.onEquipmentChanged();
                    Inventory.updateMap();
                    Inventory.save(MainActivity.activity);

                    if (MenuInventory.REFERENCE != null) {
                        MenuInventory.REFERENCE.refresh();
                    }

                    // Hides the inventory menu when the last item has been sent; otherwise the
                    // first item is selected, as after a sale, so the sent one can't be sold.
                    if (Inventory.isEmpty())
                        MenuLayout.hide();
                    else if (MenuInventory.REFERENCE != null) {
                        MenuInventory.REFERENCE.SELECTED_ITEM = Inventory.ALL_ITEMS.get(0);
                        MenuInventory.REFERENCE.onItemSelected();
                    }
                }
                // A send error shows a short toast and closes the dialog. The player keeps both
                // ores and item.
                if (res == REASON_ERROR_SENDING) {
                    Toast.makeText(MainActivity.activity, Resourcer.getString(R.string.bad_internet_access), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
                if (res == REASON_ITEM_LEVEL_TOO_HIGH) {
                    Notification.makeCustom(Resourcer.getString(R.string.item_level_too_high_or_too_low));
                }
                // A missing user closes the dialog, so a new recipient needs a new dialog.
                if (res == REASON_USER_DOESNT_EXIST) {
                    Notification.makeCustom(Resourcer.getString(R.string.user_doesnt_exist));
                    dialog.dismiss();
                }
                // Only reached if the background check finds the fee above the current ores.
                if(res == REASON_NO_MONEY) {
                    Notification.makeCustom(Resourcer.getString(R.string.no_enough_ores));
                    dialog.dismiss();
                }
                // Runs for every result, so the ore display also reflects a deduction made on
                // success.
                OreCounter.update();
            }
        }.execute();
    }
}
