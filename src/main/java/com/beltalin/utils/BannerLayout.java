/*
 * Shows a short upper-case text banner in its own overlay window, sliding it up into view and back
 * down out of view. The popup, its parent container, the window manager and the visibility flags
 * are static. All instances therefore share them, and each new instance replaces the views the
 * others use. The constructor builds the views, attaches the parent to the window once and
 * detaches it again, leaving it ready for later use. show then re-attaches it, and hide detaches
 * it when the slide-out ends.
 */
package com.beltalin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvonor.oreminer.MainActivity;

public class BannerLayout extends View {

    public static ViewGroup mPopupLayout;

    private static ViewGroup mParentView;
    public static WindowManager mWinManager;
    public static boolean isVisible = false;
    public static boolean isHiding = false;
    private final Context mContext;

    private TextView tutorialText;

    /**
     * WindowManager throws when asked to remove a view it does not hold, and that exception is
     * swallowed here. This lets the method be called whether or not the banner is attached.
     */
    public static void removeView() {
        try {
            ((WindowManager) MainActivity.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(mParentView);
        } catch (final Exception e) {
        }
    }

    public BannerLayout(final Activity activity, final Context context, final String text) {

        super(context);
        mContext = context;

        // TYPE_PHONE places the banner in a system-level window above the app. The two flags keep
        // the window from taking focus or touches, so input passes to whatever lies underneath.
        final WindowManager.LayoutParams parentParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWinManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mPopupLayout = new FrameLayout(mContext);
        tutorialText = new TextView(mContext);
        mPopupLayout.addView(tutorialText);

        tutorialText.setText(text);
        tutorialText.setAllCaps(true);
        tutorialText.setTypeface(Fonts.getTypeface());

        mPopupLayout.setVisibility(View.GONE);

        // the parent layout of the popup
        parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        mParentView = new FrameLayout(mContext);

        mWinManager.addView(mParentView, parentParams);

        mParentView.addView(mPopupLayout);
        mPopupLayout.setVisibility(View.GONE);
        ((WindowManager) MainActivity.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mParentView);
        Log.e("Tutorial", "Invisible");
    }

    public void show(final String text) {

        final WindowManager.LayoutParams parentParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        // Detaching first keeps addView from meeting a parent that is still attached, as happens
        // after a show with no hide in between.
        removeView();
        mWinManager.addView(mParentView, parentParams);

        tutorialText.setText(text);
        tutorialText.setAllCaps(true);
        tutorialText.setTypeface(Fonts.getTypeface());

        // The banner starts 400 pixels below its resting place and rises to it over 500 ms.
        final TranslateAnimation anim = new TranslateAnimation(0, 0, 400, 0);
        anim.setDuration(500);
        mPopupLayout.setVisibility(View.VISIBLE);
        mPopupLayout.startAnimation(anim);
        // Other code can read isVisible to tell whether the banner is up; only the two hide paths
        // set it back to false.
        isVisible = true;
        Log.e("Tutorial", "Visible");
    }

    public void hide() {
        // A second hide during the slide-out drops the animation, whose end would detach again,
        // and detaches at once.
        if (isHiding) {
            mPopupLayout.setAnimation(null);
            mPopupLayout.setVisibility(View.GONE);
            ((WindowManager) MainActivity.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mParentView);
            isVisible = false;
            isHiding = false;
        } else {
            // The banner slides from its resting place 800 pixels down over 500 ms. isHiding is
            // true only from the first animated frame until the end callback runs.
            final TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 800);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    isHiding = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mPopupLayout.setVisibility(View.GONE);
                    ((WindowManager) MainActivity.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mParentView);
                    isVisible = false;
                    isHiding = false;
                }
            });
            mPopupLayout.startAnimation(anim);
        }
    }
}
