/*
 * Runs a slide-in menu panel over the main screen and decides which of two containers holds its
 * content. initialize must run once before any other method, because it loads the show and hide
 * animations, finds the views and wires their listeners. show, hide, forceHide and toggle start
 * those animations. The show animation makes the panel visible and clickable as it starts; the
 * hide animation empties the scroll container and sets the panel GONE as it ends. populate and
 * populateLinearLayout put a caller's layout in one of the two containers and hide the other.
 */
package com.beltalin.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.beltalin.data.DataOther;
import com.zalvonor.oreminer.R;

public class MenuLayout {

    private static LinearLayout menu_view;
    public static View main_stone_view;
    private static View back_button_view;

    public static ScrollView MENU_VIEW;

    public static LinearLayout MENU_VIEW_LINEAR;

    private static View leaderboard;
    private static View shop;

    private static Animation animation_show;
    private static Animation animation_hide;

    private static Animation alpha_animation_show = new AlphaAnimation(0, 1);
    private static Animation alpha_animation_hide = new AlphaAnimation(1, 0);

    /**
     * This flag is set as soon as show or hide is called, not when the animation finishes, so
     * toggle during a running animation reverses it at once.
     */
    public static boolean IS_MENU_VISIBLE = false;

    public static void initialize(Activity activity) {
        animation_show = AnimationUtils.loadAnimation(activity, R.anim.animation_menushow);
        animation_hide = AnimationUtils.loadAnimation(activity, R.anim.animation_menuhide);
        main_stone_view = activity.findViewById(R.id.activity_main_stone_relative_layout);

        alpha_animation_show.setDuration(300);
        alpha_animation_hide.setDuration(300);

        alpha_animation_hide.setFillAfter(true);
        alpha_animation_show.setFillAfter(true);

        // These listeners use menu_view, which is assigned further down. That works because they
        // only run once an animation starts after initialize returns.
        animation_show.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menu_view.setClickable(true);
                menu_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onMenuVisible();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animation_hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The main stone view is made visible when the slide-out starts, so it is already
                // showing under the closing panel.
                main_stone_view.setVisibility(View.VISIBLE);
                menu_view.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Content in the scroll container is dropped once the panel is fully gone. The
                // linear container keeps its children.
                MENU_VIEW.removeAllViews();
                menu_view.setVisibility(View.GONE);

                onMenuHidden();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        menu_view = (LinearLayout) activity.findViewById(R.id.activity_main_menu_layout);
        menu_view.setVisibility(View.GONE);

        back_button_view = activity.findViewById(R.id.activity_main_menu_back_layout);
        back_button_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        MENU_VIEW_LINEAR = (LinearLayout) activity.findViewById(R.id.activity_main_menu_fragment_linearlayout);
        MENU_VIEW = (ScrollView) activity.findViewById(R.id.activity_main_menu_fragment_scrollview);
    }

    public static void onMenuVisible() {

    }

    public static void onMenuHidden() {

    }

    /**
     * Clears the linear container and returns it for the caller to fill. Unlike
     * populateLinearLayout, it leaves the visibility of both containers as it was.
     */
    public static LinearLayout getEmptyParent() {
        MENU_VIEW_LINEAR.removeAllViews();
        return MENU_VIEW_LINEAR;
    }

    /**
     * Shows layout inside the scroll container, which is stretched to fill its parent, and hides
     * the linear container. Both containers are emptied first, so only one content layout is ever
     * attached.
     */
    public static void populate(LinearLayout layout) {
        MENU_VIEW.removeAllViews();
        MENU_VIEW_LINEAR.removeAllViews();
        MENU_VIEW.setVisibility(View.VISIBLE);
        MENU_VIEW.addView(layout);
        MENU_VIEW.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        MENU_VIEW_LINEAR.setVisibility(View.GONE);
    }

    public static void populateLinearLayout(LinearLayout layout) {
        MENU_VIEW.removeAllViews();
        MENU_VIEW_LINEAR.removeAllViews();
        MENU_VIEW_LINEAR.addView(layout);
        MENU_VIEW_LINEAR.setVisibility(View.VISIBLE);
        MENU_VIEW.setVisibility(View.GONE);
    }

    public static void toggle() {
        if (IS_MENU_VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    public static void show() {
        // Cancelling any running animation first makes the new one start from its first frame.
        menu_view.clearAnimation();
        menu_view.startAnimation(animation_show);

        IS_MENU_VISIBLE = true;
    }

    public static void hide() {
        // When the menu is already closed, only the flag is reset: no animation runs and
        // DataOther.startPendingPotions is skipped.
        if (IS_MENU_VISIBLE) {
            menu_view.clearAnimation();
            menu_view.startAnimation(animation_hide);

            DataOther.startPendingPotions();
        }

        IS_MENU_VISIBLE = false;
    }

    /**
     * Plays the hide animation whatever IS_MENU_VISIBLE says, and never calls
     * DataOther.startPendingPotions.
     */
    public static void forceHide() {
        menu_view.clearAnimation();
        menu_view.startAnimation(animation_hide);

        IS_MENU_VISIBLE = false;
    }

}
