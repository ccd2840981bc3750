/*
 * Builds the stone-type menu: the current stone type's name, description and spinning image, above
 * a list of every StoneType shown through StoneTypeAdapter. The list, price text, unlock button
 * and spinning image are kept in static fields, with the price blank and the button hidden at
 * first, so code outside this class can reach them after getView runs. An info icon shows a
 * tutorial message.
 */
package com.zalvonor.oreminer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.general.StoneType;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.StoneTypeAdapter;
import com.beltalin.utils.Tutorial;

public class MenuStones extends Menu {
    /**
     * These static fields are overwritten on each getView call, so they always refer to the most
     * recently built menu.
     */
    public static RecyclerView view;
    public static TextView priceText;
    private Activity activity;
    private Context context;
    private Dialog dialog;
    public static ImageView rotatingStone;
    public static Button unlockButton;

    @Override
    public LinearLayout getView() {
        context = MainActivity.activity;
        activity = MainActivity.activity;

        dialog = new Dialog(context, R.style.Theme_CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.menu_stones, MenuLayout.getEmptyParent(), false);
        Fonts.overrideFonts(layout);
        TextView stoneInfo = (TextView) layout.findViewById(R.id.layout_stonetype_selectedstonetype_text);
        stoneInfo.setText(StoneType.CURRENT_STONETYPE.name);

        TextView description = (TextView) layout.findViewById(R.id.menu_stones_description_layout);

        description.setText(StoneType.CURRENT_STONETYPE.description);

        priceText = (TextView) layout.findViewById(R.id.menu_stones_price_text);
        priceText.setTypeface(Fonts.getTypeface());
        // The price stays blank and the unlock button hidden until other code sets them.
        priceText.setText("");

        unlockButton = (Button) layout.findViewById(R.id.menu_stones_button_unlock);
        unlockButton.setTypeface(Fonts.getTypeface());
        unlockButton.setVisibility(View.GONE);

        rotatingStone = (ImageView) layout.findViewById(R.id.menu_stones_stone_rotating_view);
        // The image comes from the drawable resource held in the current stone type's id.
        rotatingStone.setImageDrawable(MainActivity.activity.getResources().getDrawable(StoneType.CURRENT_STONETYPE.id));
        Animation rotating = AnimationUtils.loadAnimation(MainActivity.activity, R.anim.animation_rotating_infinite);
        rotatingStone.startAnimation(rotating);

        view = (RecyclerView) layout.findViewById(R.id.menu_stones_recyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.activity, LinearLayoutManager.VERTICAL, false);

        View info = layout.findViewById(R.id.menu_stones_info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tutorial.showOrc(R.string.tutorial_16, 3000);
            }
        });

        view.setLayoutManager(mLayoutManager);
        // The adapter lists every StoneType value in declaration order.
        StoneTypeAdapter adapter = new StoneTypeAdapter(MainActivity.activity, StoneType.values());
        view.setAdapter(adapter);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
        return layout;
    }
}
