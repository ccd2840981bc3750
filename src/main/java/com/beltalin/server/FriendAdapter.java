/*
 * Shows the player's friends in a RecyclerView and lets the player act on each one: accept or
 * decline a pending request, or message an accepted friend. The constructor filters the Friend
 * list once by status through a FriendComparator, and onBindViewHolder picks a row's buttons from
 * the friend's status. Server calls run in AsyncTasks, and after a request is answered the social
 * menu's friend list button is clicked to reload the list. A message goes from showMessageDialog
 * to sendMessage, which checks the ore fee from getFee, confirms the recipient exists and sends
 * the item. On success it charges the fee and updates the inventory.
 */
package com.beltalin.server;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Achievement;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.MessageItem;
import com.beltalin.general.OreCounter;
import com.beltalin.general.Player;
import com.beltalin.general.Talent;
import com.beltalin.utils.BannerLayout;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.Notification;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.MenuInventory;
import com.zalvonor.oreminer.MenuSocial;
import com.zalvonor.oreminer.R;
import com.google.android.gms.games.Games;

import java.math.BigInteger;
import java.util.ArrayList;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ItemViewHolder> {

    private Context context;
    /**
     * Holds only the friends that passed the constructor's filter, in their original order; row
     * positions index this list.
     */
    public ArrayList<Friend> users;

    /**
     * Copies the friends whose status the filter accepts into a new list, so the caller's list is
     * left unchanged. An empty result gives an adapter with no rows, and a null filter throws. For
     * example, with normalComparator and friends of status 1, 2 and 3, the first and third are
     * kept.
     */
    public FriendAdapter(Context context, ArrayList<Friend> users, FriendComparator filter) {
        this.context = context;
        this.users = users;

        // Filter the data!
        ArrayList<Friend> filtered = new ArrayList<>();
        for (Friend f : users){
            if (filter.compare(f.status))
                filtered.add(f);
        }
        this.users = filtered;

    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_friend_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder h, final int position) {

        // Every branch below sets the visibility of all three buttons. Rows are recycled, and a
        // button left visible for an earlier friend would otherwise stay on screen.
        Friend u = users.get(position);

        h.prestige.setText(Resourcer.getString(R.string.menu_character3).toUpperCase() + " " + u.prestige);
        h.name.setText(u.username.toUpperCase());
        h.level.setText(Resourcer.getString(R.string.level).toUpperCase() + " " + u.level);
        // The gender and specialization enums carry drawable resource ids; a Friend holding a null
        // gender or specialization throws here.
        h.genderImage.setImageDrawable(
                context.getResources().getDrawable(
                u.gender.imageID
                )
        );
        h.specializationImage.setImageDrawable(
                context.getResources().getDrawable(
                        u.specialization.drawableID
                )
        );
        // Accepted friends can only be messaged. The listener looks the username up again by
        // position when it is clicked.
        if (users.get(position).status == Friend.STATUS_ACCEPTED){
            h.accept.setVisibility(View.GONE);
            h.cancel.setVisibility(View.GONE);
            h.send_message.setVisibility(View.VISIBLE);
            h.send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String user = users.get(position).username;
                    showMessageDialog(user);
                }
            });
        } else {
            // Waiting entries overwrite the prestige and level texts set above, leaving prestige
            // empty and putting a waiting label in the level slot, and show no buttons.
            if (users.get(position).status == Friend.STATUS_WAITING){
                h.prestige.setText("");
                h.level.setText(Resourcer.getString(R.string.waiting).toUpperCase());
                h.accept.setVisibility(View.GONE);
                h.cancel.setVisibility(View.GONE);
                h.send_message.setVisibility(View.GONE);
            } else {
                // Any other status shows the accept and decline buttons; under normalComparator
                // that means pending requests.
                h.accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is answered on a background thread. onPostExecute runs on
                        // the main thread, so clicking the friend list button there is allowed and
                        // reloads the list. Nothing happens on failure.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                return Server.acceptFriendRequest(users.get(position).username, true);
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                if (success) {
                                    if (MenuSocial.menuSocial != null)
                                        MenuSocial.menuSocial.friendlist.callOnClick();
                                }
                            }
                        }.execute();
                    }
                });
                h.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                // The same server call with false declines the request.
                                return Server.acceptFriendRequest(users.get(position).username, false);
                            }

                            @Override
                            protected void onPostExecute(Boolean success) {
                                if (success) {
                                    // This path reaches the social menu through MainActivity and
                                    // ignores any exception the refresh raises.
                                    try {
                                        if (MainActivity.menuSocial != null)
                                            MainActivity.menuSocial.friendlist.callOnClick();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }.execute();
                    }
                });
                h.accept.setVisibility(View.VISIBLE);
                h.cancel.setVisibility(View.VISIBLE);
                h.send_message.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Caches the row's views and applies fonts once per inflated row. The level and prestige
     * labels are upper-cased from the layout's initial text, which onBindViewHolder later
     * replaces.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView genderImage;
        private ImageView specializationImage;
        private TextView name;
        private TextView level;
        private TextView prestige;
        private View accept;
        private View cancel;
        private View send_message;

        public ItemViewHolder(View v) {
            super(v);
            this.genderImage = (ImageView) v.findViewById(R.id.layout_friend_item_gender_imageview);
            this.specializationImage = (ImageView) v.findViewById(R.id.layout_friend_item_spec_imageview);
            this.name = (TextView) v.findViewById(R.id.layout_friend_item_name_text);
            this.level = (TextView) v.findViewById(R.id.layout_friend_item_level_text);
            this.prestige = (TextView) v.findViewById(R.id.layout_friend_item_prestige_text);
            this.accept = v.findViewById(R.id.layout_friend_accept_request);
            this.cancel = v.findViewById(R.id.layout_friend_cancel_request);
            this.send_message = v.findViewById(R.id.layout_friend_message);

            this.name.setTypeface(Fonts.russianFont);
            Fonts.setShadow(this.name);
            this.level.setTypeface(Fonts.russianFont);
            this.level.setText(this.level.getText().toString().toUpperCase());
            this.prestige.setTypeface(Fonts.russianFont);
            this.prestige.setText(this.prestige.getText().toString().toUpperCase());
        }
    }


    /**
     * Predicate on a Friend status code, used by the constructor to decide which friends become
     * rows.
     */
    public static abstract class FriendComparator {
        public abstract boolean compare(int status);
    }

    /**
     * Keeps accepted, pending and waiting friends and drops declined ones.
     */
    public static FriendComparator normalComparator = new FriendComparator() {
        @Override
        public boolean compare(int status) {
            return (status == Friend.STATUS_ACCEPTED || status == Friend.STATUS_PENDING || status == Friend.STATUS_WAITING);
        }
    };
    /**
     * Keeps only accepted friends, so only they can be chosen as recipients.
     */
    public static FriendComparator sendItemComparator = new FriendComparator() {
        @Override
        public boolean compare(int status) {
            return (status == Friend.STATUS_ACCEPTED);
        }
    };


    // Open message dialog
    public static void showMessageDialog(final String addressusername){
        // Fullscreen-themed dialog shown over MainActivity.activity, with the screen behind dimmed
        // to 0.7 and the window centred at wrap-content size.
        final Dialog dialog = new Dialog(MainActivity.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The window stays not focusable until after show, so showing it does not take focus and
        // change the system bar state. Once the activity's system UI visibility has been copied
        // onto it, the flag is cleared so the text field can receive input.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        LinearLayout v = (LinearLayout) LayoutInflater.from(MainActivity.activity).
                inflate(R.layout.layout_send_message, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window w = dialog.getWindow();
        w.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);
        Fonts.overrideFonts(v);


        final EditText messageText = (EditText) v.findViewById(R.id.layout_send_item_recyclerview);
        messageText.setTypeface(Fonts.russianFont);
        final Button confirm = (Button) v.findViewById(R.id.layout_send_item_send_button);
        final View loadingImage = v.findViewById(R.id.layout_send_item_loading_image);

        final TextView feeText = (TextView) v.findViewById(R.id.layout_send_item_sendfee_text);
        // The fee label is computed for an empty MessageItem with gain 0.5, the same gain
        // sendMessage charges.
        feeText.setText(Resourcer.getString(R.string.fee) + " " +
                getFee(0.5f, new MessageItem("", "")).toString());


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Colons are stripped from the text before it is wrapped in a MessageItem with
                    // the player's name as author.
                    String message = messageText.getText().toString().replace(":", "");
                    MessageItem item = new MessageItem(message, Player.NAME);
                    // The description string passed on is sent to the server with a Fee prefix by
                    // sendMessage.
                    sendMessage(dialog, addressusername, item, "Sending MessageItem -> " + item.message, confirm, loadingImage);
            }
        });

        BannerLayout.removeView();

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(MainActivity.activity.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    // FEE CALCULATION
    private static BigInteger getFee(float gain, Item item){
        // The base value is one percent of the XP needed for the player's current level,
        // multiplied by the item's quality multiplier truncated to a whole number.
        BigInteger sellValue = MathUtils.multiply(Level.getXPforLevel(Player.LEVEL), 0.01f);
        sellValue = sellValue.multiply(BigInteger.valueOf((long)item.quality.getQualityMultiplier()));

        if (sellValue.compareTo(BigInteger.ONE) == 0){
            sellValue = BigInteger.ONE.multiply(BigInteger.valueOf((long) item.quality.getQualityMultiplier()));
        }

        // The result is scaled by gain minus 0.005 plus the barter talent. With gain 0.5 and no
        // barter talent the factor is 0.495, so a level needing 10000 XP and a multiplier of 2
        // gives 100 times 2 times 0.495, about 99 ores.
        return MathUtils.multiply(sellValue,  ((gain -0.005f) + Talent.TALENT_BARTER));
    }

    /**
     * Loads a fresh rotating animation on each call. Disabling clears it and hides the view with
     * GONE so it takes no space.
     */
    public static void toggleLoadingStone(View view, boolean enable){
        Animation rotation = AnimationUtils.loadAnimation(MainActivity.activity, R.anim.animation_rotating_infinite);
        if (enable) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(rotation);
        } else {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the item to username from a background task and reports the outcome on the main
     * thread. An empty username returns at once without touching the UI. The result codes below
     * are local to the task.
     */
    public static void sendMessage(final Dialog dialog, final String username, final Item item, final String message,
                                   final View sendButton, final View loading){

        if (username.equalsIgnoreCase("")) return;

        new AsyncTask<Void, Void, Integer>() {

            int REASON_USER_DOESNT_EXIST = 0;
            int REASON_ITEM_LEVEL_TOO_HIGH = 1;
            int REASON_ERROR_SENDING = 2;
            // Success uses -1 so it cannot clash with the failure codes 0 to 3.
            int REASON_SUCCESS = -1;
            int REASON_NO_MONEY = 3;


            @Override
            protected void onPreExecute() {
                // Disabling the button while the task runs keeps a second tap from starting
                // another send.
                sendButton.setEnabled(false);
                sendButton.setClickable(false);
                toggleLoadingStone(loading, true);
            }

            @Override
            protected Integer doInBackground(Void... params) {

                // Checks run in order: fee, then recipient lookup, then send. The first failure
                // decides the code. Ores exactly equal to the fee pass, since only a negative
                // remainder fails.
                try {

                    // Check if players has money
                    if (Player.ORES.subtract(getFee( 0.5f, item)).compareTo(BigInteger.ZERO) < 0){
                        return REASON_NO_MONEY;
                    }

                    // A null result from User.fromJSON is treated as the recipient not existing.
                    User u = User.fromJSON(Server.getUser(username));
                    if (u == null)
                        return REASON_USER_DOESNT_EXIST;
                    else{

                        Thread.sleep(300);

                        // Send the item to the server
                        boolean response = Server.sendItem(username.toLowerCase(), item, "Fee " + message);

                        if (response){
                            return REASON_SUCCESS;
                        } else {
                            return REASON_ERROR_SENDING;
                        }

                    }
                } catch (Exception e) {
                    // Exceptions are logged and reported as a sending error, so the player sees
                    // the internet-access message.
                    Log.e("error", e.toString());
                }

                return REASON_ERROR_SENDING;
            }

            @Override
            protected void onPostExecute(Integer errorCode) {

                // The button and spinner are reset for every outcome before the code is handled.
                sendButton.setEnabled(true);
                sendButton.setClickable(true);
                toggleLoadingStone(loading, false);
                BannerLayout.removeView();

                // Attempt to unlock achievements
                if (errorCode == REASON_SUCCESS){

                    Achievement.SOCIAL_SEND_MESSAGE.unlock();
                    if (MainActivity.mGoogleApiClient != null && MainActivity.mGoogleApiClient.isConnected()){
                        Games.Achievements.unlock(MainActivity.mGoogleApiClient, "YOUR_ACHIEVEMENT_ID");
                    }

                    // Track event
                    MessageItem m = (MessageItem)item;
                    // The success branch casts item to MessageItem, so it expects message items.
                    // The log line uses the player name, or an empty string when none is set.
                    MainActivity.LOGGER.log(((Player.NAME != null) ? Player.NAME : "") + " [MESSAGE SENT] USER HAS SENT A MESSAGE, Message:"
                            + m.message + " author:" + m.author);

                    // Remove the dialog!
                    dialog.dismiss();
                    // The fee is recomputed and charged only after the server has confirmed the
                    // send. An equipped item is taken off before it leaves the inventory. Then the
                    // equipment, the inventory map, the saved inventory and any open inventory
                    // menu are refreshed.
                    Player.ORES = Player.ORES.subtract(getFee(0.5f, item));
                    if (Player.isItemEquipped(item.name))
                        Player.unequipItem(item.name);
                    Notification.makeCustom(Resourcer.getString(R.string.item_sent));
                    Inventory.removeItem(item);
                    Player.onEquipmentChanged();
                    Inventory.updateMap();
                    Inventory.save(MainActivity.activity);
                    if (MenuInventory.REFERENCE != null)
                        MenuInventory.REFERENCE.refresh();
                }

                // Send errors, unknown users and missing ores close the dialog; the item-level
                // code only shows a notice and keeps the dialog open.
                if (errorCode == REASON_ERROR_SENDING){
                    Toast.makeText(MainActivity.activity, Resourcer.getString(R.string.bad_internet_access), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

                if (errorCode == REASON_ITEM_LEVEL_TOO_HIGH){
                    Notification.makeCustom(Resourcer.getString(R.string.item_level_too_high_or_too_low));
                }

                if (errorCode == REASON_USER_DOESNT_EXIST){
                    Notification.makeCustom(Resourcer.getString(R.string.user_doesnt_exist));
                    dialog.dismiss();
                }

                if (errorCode == REASON_NO_MONEY){
                    Notification.makeCustom(Resourcer.getString(R.string.no_enough_ores));
                    dialog.dismiss();

                }

                // The ore display is refreshed after every outcome, including failures that
                // charged nothing.
                OreCounter.update();

            }

        }.execute();

    }
}
