/*
 * Shows one in-game notification banner at a time, using a shared layout with an image, a type
 * label and a description, played with a single animation. initialize must run first to store the
 * activity, the layout and the animation. Each constructor or makeCustom call refills that same
 * layout, plays the notification sound and restarts the animation, so a newer notification
 * replaces whatever the banner last showed. The constructors exist only for these side effects.
 * Text styling comes from Fonts, and strings and images come from Resourcer.
 */
package com.beltalin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Achievement;
import com.beltalin.general.Item;
import com.zalvonor.oreminer.R;

public class Notification {
    private static Animation animation;
    private static LinearLayout notification_layout;
    public static Toast t;
    private static Activity activity;

    /**
     * No constructor handles every value; each one below reacts only to its own subset.
     */
    public enum NotificationType {
        ITEM_FOUND, ACHIEVEMENT_UNLOCKED, LEVEL_UP, EQUIPPED, USED, CRAFTED, GAME_OVER, SELL, PRESTIGE, NO_INTERNET_CONNECTION, DOUBLE_ORES, USE_ALL_SPECIALIZATION_POINTS, USER_ADDED
    }

    public static void initialize(Activity a) {
        activity = a;
        notification_layout = (LinearLayout) a.findViewById(R.id.activity_main_notification_layout);
        animation = AnimationUtils.loadAnimation(a, R.anim.animation_show_notification);
    }

    /**
     * Reacts only to ITEM_FOUND; for any other type nothing plays and nothing changes. The item's
     * icon and name fill the banner, and the name is coloured by the item's quality.
     */
    public Notification(Item item, NotificationType type) {

        if (type == NotificationType.ITEM_FOUND) {
            Sounds.playNotification();
            ImageView image = (ImageView) notification_layout.findViewById(R.id.actiity_main_notification_imageview);
            TextView text_type = (TextView) notification_layout.findViewById(R.id.activity_main_notification_text_type);
            TextView desc = (TextView) notification_layout.findViewById(R.id.activity_main_notification_description_text);
            image.setImageDrawable(Resourcer.getItemDrawable(activity, item));
            // The other notifications share this type label and may have hidden it, so it is made
            // visible again here.
            text_type.setVisibility(View.VISIBLE);
            text_type.setText(Resourcer.getString(R.string.notif_1));
            text_type.setTypeface(Fonts.getTypeface());
            Fonts.setShadow(text_type);
            desc.setText(item.name);
            desc.setTypeface(Fonts.getTypeface());
            desc.setTextColor(item.quality.getColor());
            notification_layout.startAnimation(animation);
        }
    }

    /**
     * Shows any text with the generic notification icon, white text and the type label hidden.
     */
    public static void makeCustom(String notification) {
        ImageView image = (ImageView) notification_layout.findViewById(R.id.actiity_main_notification_imageview);
        TextView text_type = (TextView) notification_layout.findViewById(R.id.activity_main_notification_text_type);
        text_type.setTypeface(Fonts.getTypeface());
        Fonts.setShadow(text_type);
        TextView desc = (TextView) notification_layout.findViewById(R.id.activity_main_notification_description_text);
        desc.setTypeface(Fonts.getTypeface());
        desc.setTextColor(Color.parseColor("#ffffff"));

        Sounds.playNotification();

        if (text_type != null) {
            text_type.setVisibility(View.GONE);
        }

        desc.setText(notification);
        image.setImageDrawable(Resourcer.getDrawable(activity, "icon_notif"));
        notification_layout.startAnimation(animation);
    }

    /**
     * Resolves a string resource through Resourcer and shows it as a custom notification.
     */
    public static void makeCustom(int resourceID) {
        makeCustom(Resourcer.getString(resourceID));
    }

    /**
     * Handles the plain status types, each mapped to its own string resource. USED plays the sound
     * and styles the views, then returns before the text, image or animation change. ITEM_FOUND,
     * ACHIEVEMENT_UNLOCKED and LEVEL_UP match no branch here, so the description keeps its
     * previous text while the banner still animates.
     */
    public Notification(NotificationType type) {
        ImageView image = (ImageView) notification_layout.findViewById(R.id.actiity_main_notification_imageview);
        TextView text_type = (TextView) notification_layout.findViewById(R.id.activity_main_notification_text_type);
        text_type.setTypeface(Fonts.getTypeface());
        Fonts.setShadow(text_type);
        TextView desc = (TextView) notification_layout.findViewById(R.id.activity_main_notification_description_text);
        desc.setTypeface(Fonts.getTypeface());
        desc.setTextColor(Color.parseColor("#ffffff"));

        Sounds.playNotification();

        if (text_type != null) {
            text_type.setVisibility(View.GONE);
        }

        if (type == NotificationType.EQUIPPED) {
            desc.setText(Resourcer.getString(R.string.notif_4));
        } else if (type == NotificationType.USED) {
            // Nothing is shown for used items
            return;
        } else if (type == NotificationType.CRAFTED) {
            desc.setText(Resourcer.getString(R.string.notif_6));
        } else if (type == NotificationType.GAME_OVER) {
            desc.setText(Resourcer.getString(R.string.notif_7));
        } else if (type == NotificationType.SELL) {
            desc.setText(Resourcer.getString(R.string.notif_8));
        } else if (type == NotificationType.PRESTIGE) {
            desc.setText(Resourcer.getString(R.string.notif_9));
        } else if (type == NotificationType.NO_INTERNET_CONNECTION) {
            desc.setText(Resourcer.getString(R.string.notif_10));
        } else if (type == NotificationType.DOUBLE_ORES) {
            desc.setText(Resourcer.getString(R.string.notif_11));
        } else if (type == NotificationType.USE_ALL_SPECIALIZATION_POINTS) {
            desc.setText(Resourcer.getString(R.string.notif_12));
        } else if (type == NotificationType.USER_ADDED) {
            desc.setText(Resourcer.getString(R.string.user_added));
        }

        image.setImageDrawable(Resourcer.getDrawable(activity, "icon_notif"));

        notification_layout.startAnimation(animation);
    }

    /**
     * Only LEVEL_UP and ACHIEVEMENT_UNLOCKED change the banner; any other type just plays the
     * sound. achiv is read only for ACHIEVEMENT_UNLOCKED, so a LEVEL_UP call may pass null.
     */
    public Notification(NotificationType type, Achievement achiv) {
        ImageView image = (ImageView) notification_layout.findViewById(R.id.actiity_main_notification_imageview);
        TextView text_type = (TextView) notification_layout.findViewById(R.id.activity_main_notification_text_type);
        text_type.setTypeface(Fonts.getTypeface());
        Fonts.setShadow(text_type);
        TextView desc = (TextView) notification_layout.findViewById(R.id.activity_main_notification_description_text);
        desc.setTypeface(Fonts.getTypeface());
        desc.setTextColor(Color.parseColor("#ffffff"));

        Sounds.playNotification();

        if (type == NotificationType.LEVEL_UP) {
            image.setImageDrawable(Resourcer.getDrawable(activity, "icon_talents"));
            // LEVEL_UP is the only case in this constructor that shows the type label, with its
            // own title above the description.
            text_type.setVisibility(View.VISIBLE);
            text_type.setText(Resourcer.getString(R.string.notif_2));
            desc.setText(Resourcer.getString(R.string.notif_3));
            notification_layout.startAnimation(animation);
        } else if (type == NotificationType.ACHIEVEMENT_UNLOCKED) {
            image.setImageDrawable(Resourcer.getDrawable(activity, "icon_achievements"));
            text_type.setVisibility(View.GONE);
            desc.setText(achiv.description);
            notification_layout.startAnimation(animation);
        }
    }

}
