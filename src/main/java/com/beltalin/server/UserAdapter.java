/*
 * Turns a list of User records into leaderboard rows, one row per entry, each showing an optional
 * 1-based rank, the uppercased name, level and prestige, and gender and specialization icons.
 */
package com.beltalin.server;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Player;
import com.beltalin.general.Talent;
import com.beltalin.utils.Fonts;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;

/**
 * Displays users in the leaderboard RecyclerView
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ItemViewHolder> {

    private Context context;
    /**
     * The list reference is kept as passed, and getItemCount reads its size, so later changes to
     * the list show only after a RecyclerView notify call.
     */
    private ArrayList<User> users;
    /**
     * When false, every row hides its rank view.
     */
    private boolean displayNumber;

    public UserAdapter(Context context, ArrayList<User> users, boolean displayNumber) {
        this.displayNumber = displayNumber;
        this.context = context;
        this.users = users;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_leaderboard_item, parent, false);
        return new UserAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final UserAdapter.ItemViewHolder holder, final int position) {
        final User user = users.get(position);
        // Rank is the position plus one, e.g. position 0 shows "1.".
        final int number = position + 1;

        // displayNumber is fixed for the adapter, so a recycled row never needs its rank made
        // visible again.
        if (displayNumber)
            holder.number.setText(number + ".");
        else
            holder.number.setVisibility(View.GONE);
        // Labels come from string resources through Resourcer and are uppercased, as is the name.
        holder.prestige.setText(Resourcer.getString(R.string.prestige).toUpperCase() + " " + user.prestige);
        holder.name.setText(user.name.toUpperCase());
        holder.level.setText(Resourcer.getString(R.string.level).toUpperCase() + " " + user.level);

        // The gender and specialization ints are mapped to enum values, whose drawable IDs supply
        // the two icons.
        holder.genderImage.setImageDrawable(context.getResources().getDrawable(Player.Sex.indexToSex(user.gender).imageID));
        holder.specializationImage.setImageDrawable(context.getResources().getDrawable(Talent.Specialization.intToSpecialization(user.specialization).drawableID));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView level;
        private TextView prestige;
        private TextView number;
        private ImageView genderImage;
        private ImageView specializationImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.layout_leaderboard_item_number_imageview);
            genderImage = (ImageView) itemView.findViewById(R.id.layout_leaderboard_item_gender_imageview);
            specializationImage = (ImageView) itemView.findViewById(R.id.layout_leaderboard_item_spec_imageview);
            name = (TextView) itemView.findViewById(R.id.layout_leaderboard_item_name_text);
            level = (TextView) itemView.findViewById(R.id.layout_leaderboard_item_level_text);
            prestige = (TextView) itemView.findViewById(R.id.layout_leaderboard_item_prestige_text);

            // Name, level and prestige use Fonts.russianFont, the rank uses Fonts.font, and only
            // the rank and name get a shadow.
            name.setTypeface(Fonts.russianFont);
            level.setTypeface(Fonts.russianFont);
            prestige.setTypeface(Fonts.russianFont);
            number.setTypeface(Fonts.font);

            Fonts.setShadow(number);
            // These uppercase the layout's placeholder text once; onBindViewHolder later replaces
            // it with uppercased data.
            name.setText(name.getText().toString().toUpperCase());
            Fonts.setShadow(name);
            level.setText(level.getText().toString().toUpperCase());
            prestige.setText(prestige.getText().toString().toUpperCase());
        }
    }
}
