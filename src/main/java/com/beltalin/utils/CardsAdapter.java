/*
 * Binds card entries to RecyclerView rows. Each row shows a picture loaded off the main thread,
 * the name tinted by the card's quality, the description, and a link button that opens the card's
 * endUrl in a browser. The picture shows in colour or greyscale depending on whether the inventory
 * holds an item with the card's id. Each view holder looks up its child views and applies fonts
 * once when it is created; onBindViewHolder only fills them.
 */
package com.beltalin.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalin.general.Card;
import com.beltalin.general.Inventory;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ItemViewHolder> {

    private ArrayList<Card> cards;
    private Context context;

    public CardsAdapter(Context context, ArrayList<Card> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_card, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        loadImage(holder.image, position, Inventory.hasItem(cards.get(position).id));

        holder.name.setText(cards.get(position).name);

        holder.name.setTextColor(cards.get(position).quality.getColor());

        holder.description.setText(cards.get(position).cardDescription);

        // Rows are recycled, so both branches set the button's visibility; a null endUrl hides the
        // button entirely.
        if (cards.get(position).endUrl == null) {
             holder.linkButton.setVisibility(View.GONE);
         }
        else {
            holder.linkButton.setVisibility(View.VISIBLE);
            holder.linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(cards.get(position).endUrl); // missing 'http://' will cause crashed
                    // ACTION_VIEW with the parsed address lets the system pick the app that
                    // handles it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    MainActivity.activity.startActivity(browserIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ImageButton linkButton;
        private ImageView image;
        private TextView name;
        private TextView description;

        public ItemViewHolder(View v) {
            super(v);
            root = v;
            linkButton = (ImageButton) v.findViewById(R.id.layout_cards_card_link_button);
            image = (ImageView) v.findViewById(R.id.layout_cards_image);
            name = (TextView) v.findViewById(R.id.layout_cards_card_name);
            description = (TextView) v.findViewById(R.id.layout_cards_card_description);

            Fonts.overrideFonts(v);
        }
    }

    /**
     * Builds the colour filter and a 300 by 300 copy of the card image in the background, then
     * applies both on the main thread in onPostExecute. A new task starts for every bind.
     */
    public void loadImage(final ImageView imageView, final int position, final boolean owned) {
        new AsyncTask<Void, Void, Void>() {

            private ColorMatrix matrix;
            private ColorMatrixColorFilter filter;
            private Drawable drawable;
            private Drawable resizedDrawable;

            @Override
            protected Void doInBackground(Void... voids) {
                matrix = new ColorMatrix();
                // Saturation 1 keeps the original colours and 0 removes them, so cards that are
                // not owned appear grey.
                matrix.setSaturation(owned ? 1 : 0);
                filter = new ColorMatrixColorFilter(matrix);
                drawable = cards.get(position).getImageDrawable(context);

                // The cast requires getImageDrawable to return a BitmapDrawable. The scaling
                // ignores the aspect ratio and applies no filtering, because the last argument is
                // false.
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bitmapResized = Bitmap.createScaledBitmap(bd.getBitmap(), 300, 300, false);
                resizedDrawable = new BitmapDrawable(MainActivity.activity.getResources(), bitmapResized);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                imageView.setImageDrawable(resizedDrawable);
                imageView.setColorFilter(filter);
            }
        }.execute();
    }
}
