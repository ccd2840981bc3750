/*
 * Carries a text message and its sender as an inventory item with the fixed id 420 and common
 * quality. getData and parse convert it to and from a colon-separated "MessageItem:message:author"
 * string, and getDescriptionLayout shows the name, sender and message in upper case.
 */
package com.beltalin.general;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.utils.Fonts;
import com.zalvonor.oreminer.R;

public class MessageItem extends Item {

    public String message;
    public String author;

    public MessageItem(String message, String author) {
        super("MessageItem", 420, "Message", 0, false, Quality.COMMON, false, false, 0, false, null, null);
        this.message = message;
        this.author = author;
    }

    /**
     * Fields are split on every colon, so "MessageItem:hi:anon" gives message "hi" and author
     * "anon", but a message holding a colon shifts the author. Fewer than three fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public static MessageItem parse(String data) {
        String[] info = data.split(":");
        return new MessageItem(info[1], info[2]);
    }

    /**
     * A null or empty author is written as "unknown", so parse reads it back as "unknown".
     */
    public String getData() {
        if (author == null) {
            return "MessageItem:" + message + ":unknown";
        } else if (author.length() == 0) {
            return "MessageItem:" + message + ":unknown";
        } else {
            return "MessageItem:" + message + ":" + author;
        }
    }

    public LinearLayout getDescriptionLayout(Context c) {
        LinearLayout description_layout;

        /** create description layout */
        description_layout = new LinearLayout(c);
        description_layout.setOrientation(LinearLayout.VERTICAL);

        /** Item name goes here */
        TextView item_name = new TextView(c);
        item_name.setTypeface(Fonts.getTypeface());
        item_name.setText(name);
        item_name.setTextColor(quality.getColor());
        item_name.setTextSize(13);
        Fonts.setShadow(item_name);
        item_name.setText(item_name.getText().toString().toUpperCase());

        /** Add item name to the description */
        description_layout.addView(item_name);


        TextView authortext = new TextView(c);
        authortext.setTypeface(Fonts.getTypeface());
        // A null author shows here as the text "null", since string concatenation converts it that
        // way.
        authortext.setText(Resourcer.getString(R.string.sent_by) + " " + author);
        authortext.setTextSize(13);
        authortext.setTextColor(Color.parseColor("#ffffff"));
        Fonts.setShadow(authortext);
        authortext.setText(authortext.getText().toString().toUpperCase());
        description_layout.addView(authortext);

        TextView messagetext = new TextView(c);
        messagetext.setText(message);
        messagetext.setTextSize(13);
        messagetext.setTextColor(Color.parseColor("#ffffff"));
        messagetext.setText(messagetext.getText().toString().toUpperCase());
        description_layout.addView(messagetext);

        // These two assignments replace the typeface set earlier, so the author and message end up
        // in Fonts.russianFont while the name keeps Fonts.getTypeface().
        messagetext.setTypeface(Fonts.russianFont);
        authortext.setTypeface(Fonts.russianFont);

        return description_layout;
    }
}
