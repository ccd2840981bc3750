/*
 * Shows a modal dialog that flicks through shuffled roulette items and then awards either one
 * artifact or the item it stops on. The constructor builds and shows the dialog and starts a 4.5 s
 * timer. Each tick of that timer changes the shown item, and when it finishes it picks the reward,
 * sets selected_item and calls delayAndClose. delayAndClose dismisses the dialog 1.5 s later and
 * only then stores and announces any item. shuffleArray puts the items in a random order before
 * the spin starts.
 */
package com.zalvonor.oreminer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Quality;
import com.beltalin.general.Roulette;
import com.beltalin.utils.AnimationRepeater;
import com.beltalin.utils.BannerLayout;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.Notification;
import com.beltalin.utils.Sounds;

import java.util.Random;

/**
 * Class for Artifact Roulette dialogs
 */
public class MenuRoulette
{
	/**
	 * Percent chance on a 0–100 scale; onFinish compares Math.random() * 100 against it, so 4
	 * gives roughly a 4% chance of an artifact.
	 */
	public static final float ARTIFACT_DROP_CHANCE = 4f;
	/**
	 * Milliseconds between roulette ticks; over the 4500 ms spin this gives about 30 item changes.
	 */
	public static final int DELAY                  = 150;
	
	private Dialog dialog;
	/**
	 * Item to award once the dialog closes; null means delayAndClose adds nothing, which is the
	 * case when an artifact was won.
	 */
	private Item   selected_item;
	
	/**
	 * Displays the Artifact Roulette animation, determines which item (if any)
	 * the player should receive and then awards this player the corresponding
	 * item.
	 *
	 * @param context The Context in which this Dialog should be created.
	 */
	public MenuRoulette(Context context)
	{
		dialog = new Dialog(context, R.style.Theme_CustomDialog);
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 0.95f;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		dialog.setCanceledOnTouchOutside(false);
		// The window is kept unfocusable while it is shown, and the flag is cleared at the end
		// after the activity's system UI flags are copied.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.menu_roulette, null);
		Fonts.overrideFonts(view);
		
		final ImageView imageview = (ImageView) view.findViewById(R.id.menu_roulette_item_image);
		final TextView	textview = (TextView) view.findViewById(R.id.menu_roulette_item_name);
		
		final Item[] items = Roulette.getRouletteItems();
		// Shuffled in place so each spin shows the items in a new order.
		shuffleArray(items);
		
		new CountDownTimer(4500, DELAY) {
			int i = 0;
			
			@Override
			public void onTick(long millisUntilFinished)
			{
				try {
					imageview.setImageDrawable(Resourcer.getItemDrawable(MainActivity.activity, items[i]));
					textview.setText(items[i].name);
					textview.setTextColor(Quality.itemToColor(items[i]));
					Sounds.playPick();
					// The index wraps back to 0 after 9, so the spin cycles only the first ten
					// shuffled entries. onFinish reuses i, so the item it shows is the entry after
					// the one last displayed.
					i = (i + 1 >= 10) ? 0 : i + 1;
				} catch (Exception e) {}
			}
			
			@Override
			public void onFinish()
			{
				// Example: Math.random() returns 0.03, which gives 3; since 3 ≤ 4, an artifact is
				// awarded.
				if ((Math.random() * 100) <= ARTIFACT_DROP_CHANCE) //Add Artifact.
				{
					imageview.setImageDrawable(MainActivity.activity.getResources().getDrawable(R.drawable.icon_artifact));
					textview.setText("Artifact");
					textview.setTextColor(Quality.LEGENDARY.getColor());
					// Cleared so that delayAndClose adds no item; the artifact is added straight
					// away on the next lines instead.
					selected_item = null;
					
					Inventory.addArtifacts(MainActivity.activity, 1);
					MainActivity.activity.updateArtifacts();
					
					Sounds.playNotification();
					delayAndClose();
					new AnimationRepeater(imageview, AnimationUtils.loadAnimation(MainActivity.activity, R.anim.animation_power_scale)).start();
				}
				else //Choose and add item
				{
					imageview.setImageDrawable(Resourcer.getItemDrawable(MainActivity.activity, items[i]));
					textview.setText(items[i].name);
					textview.setTextColor(Quality.itemToColor(items[i]));
					// Stored before delayAndClose so that its timer finds the item to add after
					// the dialog closes.
					selected_item = items[i];
					
					delayAndClose();
					
					Sounds.playNotification();
					new AnimationRepeater(imageview, AnimationUtils.loadAnimation(MainActivity.activity, R.anim.animation_power_scale)).start();
				}
			}
		}.start();
		
		BannerLayout.removeView();
		
		dialog.setContentView(view);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setDimAmount(0.5f);
		dialog.show();
		
		//Setting the correct immersive mode.
		dialog.getWindow().getDecorView().setSystemUiVisibility(MainActivity.activity.getWindow().getDecorView().getSystemUiVisibility());
		// Focus is allowed only now, after the dialog has taken the activity's system UI
		// visibility.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	
	/**
	 * Creates a delay with the length of 1.5s before closing the dialog.
	 * If an item should be rewarded, open a notification after this delay.
	 */
	public void delayAndClose()
	{
		new CountDownTimer(1500, 1500) {
			public void onTick(long millisUntilFinished)
			{}

			public void onFinish()
			{
				// The dialog is dismissed first; the item is added and its notification shown only
				// after it is gone.
				dialog.dismiss();
				if (selected_item != null) //If an item should be rewarded
				{
					Inventory.addItem(selected_item);
					new Notification(selected_item, Notification.NotificationType.ITEM_FOUND);
				}
			}
		}.start();
	}
	
	/**
	 * In-place Fisher–Yates shuffle: each slot from the end swaps with a random index at or below
	 * it. For example, with length 3, slot 2 swaps with 0–2 and then slot 1 with 0–1. Arrays of
	 * length 0 or 1 are left unchanged.
	 */
	static void shuffleArray(Item[] array)
	{
		Random rnd = new Random();
		for(int i = array.length - 1; i > 0; i--)
		{
			int index = rnd.nextInt(i + 1);
			Item temp = array[index];
			array[index] = array[i];
			array[i] = temp;
		}
	}
}
