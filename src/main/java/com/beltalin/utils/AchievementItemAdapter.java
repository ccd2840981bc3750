/*
 * Feeds a list of achievements into list rows. Each row shows the achievement's description text,
 * fetched through Resourcer and upper-cased, and a completed label tinted by unlock state. It also
 * shows the Carinae Sulphur reward and a collect section that appears only for achievements that
 * are unlocked but not yet collected. Pressing collect hands the reward amount to
 * Achievement.collect and then calls notifyDataSetChanged, so every visible row is rebuilt from
 * the changed achievement data. New and recycled rows go through the same filling steps, so no
 * value from a row's earlier achievement survives.
 */
package com.beltalin.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Achievement;
import com.zalvonor.oreminer.R;

import java.util.List;

public class AchievementItemAdapter extends ArrayAdapter<Achievement> {

    private Context context;
    private List<Achievement> achievements;

    public AchievementItemAdapter(Context context, List<Achievement> achievements) {
        // Layout id 0 is passed because getView inflates its own row layout. ArrayAdapter keeps
        // this same list rather than a copy, so the field below and the base class share it.
        super(context, 0, achievements);

        this.achievements = achievements;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so a fresh row is inflated;
        // otherwise the recycled row is refilled field by field.
        if (convertView == null) {
            View inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_achievement_item, parent, false);
            TextView description = (TextView) inflatedView.findViewById(R.id.layout_achievement_item_description_text);
            description.setTypeface(Fonts.getTypeface());
            TextView completed = (TextView) inflatedView.findViewById(R.id.layout_achievement_item_completed_text);
            completed.setTypeface(Fonts.getTypeface());
            description.setText(Resourcer.getString(achievements.get(position).description).toUpperCase());
            completed.setTextColor(getColor(achievements.get(position).is_unlocked));

            LinearLayout reward_layout = (LinearLayout) inflatedView.findViewById(R.id.layout_achievement_item_collect_layout);
            // The collect section is shown only when is_unlocked is true and collected is false. A
            // locked or already collected achievement hides it with GONE, which also gives up its
            // space in the row.
            reward_layout.setVisibility(achievements.get(position).is_unlocked && !achievements.get(position).collected ? View.VISIBLE : View.GONE);

            TextView carinaeCount = (TextView) inflatedView.findViewById(R.id.layout_achievement_item_sulphurcount_text);
            carinaeCount.setTypeface(Fonts.getTypeface());
            carinaeCount.setText("" + achievements.get(position).sulphur_count + " "
                    + "Carinae Sulphur");

            Button collect = (Button) inflatedView.findViewById(R.id.layout_achievement_item_collect_button);
            // The listener reads the achievement at the captured position only when pressed, so
            // collecting uses the reward amount current at that moment.
            collect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    Achievement a = achievements.get(position);
                    a.collect(a.sulphur_count);
                    AchievementItemAdapter.this.notifyDataSetChanged();
                }
            });

            Fonts.overrideFonts(inflatedView);
            return inflatedView;
        } else {
            // The cast requires the root of the row layout to be a FrameLayout.
            View inflatedView = (FrameLayout) convertView;
            TextView description = (TextView) inflatedView.findViewById(R.id.layout_achievement_item_description_text);
            description.setTypeface(Fonts.getTypeface());
            TextView completed = (TextView) inflatedView.findViewById(R.id.layout_achievement_item_completed_text);
            completed.setTypeface(Fonts.getTypeface());
            description.setText(Resourcer.getString(achievements.get(position).description).toUpperCase());
            completed.setTextColor(getColor(achievements.get(position).is_unlocked));

            LinearLayout reward_layout = (LinearLayout) inflatedView.findViewById(R.id.layout_achievement_item_collect_layout);
            reward_layout.setVisibility(achievements.get(position).is_unlocked && !achievements.get(position).collected ? View.VISIBLE : View.GONE);

            TextView carinaeCount = (TextView) inflatedView.findViewById(R.id.layout_achievement_item_sulphurcount_text);
            carinaeCount.setTypeface(Fonts.getTypeface());
            carinaeCount.setText("" + achievements.get(position).sulphur_count + " "
                    + "Carinae Sulphur");

            Button collect = (Button) inflatedView.findViewById(R.id.layout_achievement_item_collect_button);
            collect.setTypeface(Fonts.getTypeface());
            collect.setAllCaps(true);
            // A new listener replaces the old one on every call, so a recycled row always collects
            // for the achievement it currently shows.
            collect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    Achievement a = achievements.get(position);
                    a.collect(a.sulphur_count);
                    AchievementItemAdapter.this.notifyDataSetChanged();
                }
            });

            Fonts.overrideFonts(inflatedView);
            return inflatedView;
        }
    }

    /**
     * Maps the unlock flag to a text colour: true gives #ffffff and false gives #b0c1b1.
     */
    public int getColor(boolean completed) {
        return completed ? Color.parseColor("#ffffff") : Color.parseColor("#b0c1b1");
    }
}
