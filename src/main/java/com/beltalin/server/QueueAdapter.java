/*
 * Lists the items other users have sent to the player, one RecyclerView row per ItemTransaction.
 * Each row shows the item's icon, its name in its quality colour, and the sender. Tapping a row
 * opens a popup anchored to it with the item's description, built by whichever item subclass the
 * item belongs to.
 */
package com.beltalin.server;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Enchant;
import com.beltalin.general.Equipment;
import com.beltalin.general.Item;
import com.beltalin.general.Material;
import com.beltalin.general.MessageItem;
import com.beltalin.general.Potion;
import com.beltalin.general.Weapon;
import com.beltalin.utils.Fonts;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;

public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ItemViewHolder> {

    private Context context;
    private ArrayList<ItemTransaction> items;
    /**
     * Looks up the row's views once per inflated row. overrideFonts sets the general fonts first,
     * then the sender and admin labels get their own typefaces.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView itemName;
        public TextView sentByText;
        public TextView adminView;

        public ItemViewHolder(View v) {
            super(v);
            Fonts.overrideFonts(v);
            this.image = (ImageView) v.findViewById(R.id.layout_queue_adapter_image);
            this.itemName = (TextView) v.findViewById(R.id.layout_queue_adapter_item_name);
            this.sentByText = (TextView) v.findViewById(R.id.layout_queue_adapter_sentby_name);
            this.sentByText.setTypeface(Fonts.russianFont);
            this.adminView = (TextView) v.findViewById(R.id.layout_queue_adapter_admin_text);
            this.adminView.setTypeface(Fonts.getTypeface());
        }

    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear after the
     * adapter is notified.
     */
    public QueueAdapter(Context context, ArrayList<ItemTransaction> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The transaction's item and its quality must be non-null, since the bind dereferences
        // both.
        final ItemTransaction transaction = items.get(position);
        holder.image.setImageDrawable(Resourcer.getItemDrawable(context, transaction.item));
        holder.itemName.setText(transaction.item.name);
        holder.itemName.setTextColor(transaction.item.quality.getColor());
        holder.sentByText.setText(Resourcer.getString(R.string.sent_by) + " " + transaction.sender);
        // The admin tag is shown only for the sender "admin", compared ignoring case. A null
        // sender throws here.
        if (!transaction.sender.equalsIgnoreCase("admin"))
            holder.adminView.setVisibility(View.GONE);
        else
            holder.adminView.setVisibility(View.VISIBLE);

        holder.image.setClickable(true);
        // A new listener is set on each bind and captures this row's transaction, so a recycled
        // row never opens the previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show item details
                showPopout(transaction.item, v);

            }
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_queue_adapter, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Builds a padded vertical container and adds the description layout for each item subclass
     * the item is an instance of. The container is then shown in a popup below the tapped view; a
     * null item shows nothing.
     */
    public void showPopout(Item item, View parent){
        if (item == null) return;

        LinearLayout linear = new LinearLayout(MainActivity.activity);
        linear.setPadding(32, 32, 32, 32);
        linear.setBackground(MainActivity.activity.getResources().getDrawable(R.drawable.drawable_background_brown));
        linear.setOrientation(LinearLayout.VERTICAL);

        if (item instanceof Weapon){
            linear.addView(((Weapon)item).getDescriptionLayout(MainActivity.activity));
        }

        if (item instanceof Equipment){
            linear.addView(((Equipment)item).getDescriptionLayout(MainActivity.activity));
        }

        if (item instanceof Enchant){
            linear.addView(((Enchant)item).getDescriptionLayout(MainActivity.activity));
        }

        if (item instanceof Material){
            linear.addView(((Material)item).getDescriptionLayout(MainActivity.activity));
        }

        if (item instanceof Potion){
            linear.addView(((Potion)item).getDescriptionLayout(MainActivity.activity));
        }

        if (item instanceof MessageItem){
            linear.addView(((MessageItem)item).getDescriptionLayout(MainActivity.activity));
        }


        PopupWindow pw = new PopupWindow(
                linear,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Setting a background drawable together with setOutsideTouchable lets a touch outside the
        // popup dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.getContentView().setPadding(32, 32, 32, 32);
        pw.setContentView(linear);
        // Zero offsets place the popup's top-left corner at the anchor's bottom-left corner.
        pw.showAsDropDown(parent, 0, 0);

    }




}
