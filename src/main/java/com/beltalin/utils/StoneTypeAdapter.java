/*
 * Shows each stone type as a tappable image and drives the stones menu from those taps. Each bound
 * image is drawn in full colour when the player's level reaches its unlock level and it is
 * unlocked, otherwise greyed out. A tap fills the shared MenuStones panel and MainActivity text
 * views with that stone's name, description, spinning image and price, and wires the unlock
 * button. For a usable stone, the tap also makes it the current stone type, moving the
 * critical-chance bonus, then saves. A successful unlock spends artifacts, re-taps the same image
 * to refresh the panel and redraws the whole list.
 */
package com.beltalin.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Inventory;
import com.beltalin.general.Player;
import com.beltalin.general.StoneType;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.MenuStones;
import com.zalvonor.oreminer.R;

public class StoneTypeAdapter extends RecyclerView.Adapter<StoneTypeAdapter.StoneTypeHolder> {
	
	/**
	 * Backing array in display order; adapter positions index it directly.
	 */
	private StoneType[] stoneTypes;
	private Context context;
	
	public StoneTypeAdapter(Context context, StoneType[] stoneTypes){
		this.context = context;
		this.stoneTypes = stoneTypes;
	}
	
	public static class StoneTypeHolder extends RecyclerView.ViewHolder{
		
		private ImageView image;
		
		public StoneTypeHolder(View v) {
			super(v);
			image = (ImageView)v.findViewById(R.id.layout_stonetype_holder_item_image);
		}
		
	}

	@Override
	public StoneTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_stonetype_holder, parent, false);
		
		return new StoneTypeHolder(v);
		
	}

	@Override
	public void onBindViewHolder(final StoneTypeHolder holder, final int position) {
		
		// Selectable means level reached and unlocked; the same test gates selection in the click
		// handler below.
		loadImage(holder.image, stoneTypes[position].small_id, Player.LEVEL >= stoneTypes[position].unlock_level && stoneTypes[position].unlocked);
		
		// The listener captures position at bind time and reads the shared static views on
		// MainActivity.activity and MenuStones, so those must exist when a tap arrives.
		holder.image.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				TextView selected = (TextView)MainActivity.activity.findViewById(R.id.layout_stonetype_selectedstonetype_text);
				selected.setText(stoneTypes[position].name);
				TextView description = (TextView)MainActivity.activity.findViewById(R.id.menu_stones_description_layout);
				description.setText(stoneTypes[position].description);
				MenuStones.rotatingStone.setImageDrawable(MainActivity.activity.getResources().getDrawable(stoneTypes[position].id));
				Animation animation = AnimationUtils.loadAnimation(MainActivity.activity, R.anim.animation_rotating_infinite);
				MenuStones.rotatingStone.startAnimation(animation);
				// Locked stones show the artifact_price number between the two resource strings;
				// unlocked ones clear the text.
				if(!stoneTypes[position].unlocked)
					MenuStones.priceText.setText(Resourcer.getString(R.string.price) + " " + stoneTypes[position].artifact_price + " " + Resourcer.getString(R.string.artifacts));
				else
					MenuStones.priceText.setText("");
				MenuStones.unlockButton.setVisibility(stoneTypes[position].unlocked ? View.GONE : View.VISIBLE);
				// A new listener replaces the previous one on each tap, so the button always acts
				// on the stone tapped last.
				MenuStones.unlockButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// The unlocked check keeps a stone from being bought twice.
						if(Inventory.getArtifactsCount(MainActivity.activity) >= stoneTypes[position].artifact_price && !stoneTypes[position].unlocked){
							StoneType.unlock(stoneTypes[position]);
							Inventory.removeArtifacts(MainActivity.activity, stoneTypes[position].artifact_price);
							MainActivity.activity.updateArtifacts();
							Sounds.playNotification();
							// Re-running this tap handler shows the stone as unlocked, with the
							// button hidden and the price cleared, and selects it if the player's
							// level is high enough.
							holder.image.callOnClick();
							// Redraws every item so the unlocked image is rebound with its new
							// selectable state.
							if(MenuStones.view != null)
								if(MenuStones.view.getAdapter() != null)
								MenuStones.view.getAdapter().notifyDataSetChanged();
							String name = Player.NAME == null ? "" : Player.NAME;
							MainActivity.LOGGER.log(name + " [STONE TYPE] unlocked " + stoneTypes[position].name());
						}
						else{
							Sounds.playNegative();
						}
					}
					
				});
				// Only a stone that is both unlocked and within the player's level is selected;
				// others just show their details.
				if(stoneTypes[position].unlock_level <= Player.LEVEL && stoneTypes[position].unlocked){
					holder.image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_tap_move_1));
					if(stoneTypes[position] == StoneType.COBBLESTONE){
						// Each branch first removes the bonus of the stone being left: BOROASTONE
						// adds 3 and NNIRAKSTONE adds 7 to CRITICAL_CHANCE while current.
						if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
							Player.CRITICAL_CHANCE -= 3f;
						if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
							Player.CRITICAL_CHANCE -= 7f;
						StoneType.CURRENT_STONETYPE = StoneType.COBBLESTONE;
					}
					if(stoneTypes[position] == StoneType.SOREISTONE){
						if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
							Player.CRITICAL_CHANCE -= 3f;
						if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
							Player.CRITICAL_CHANCE -= 7f;
						StoneType.CURRENT_STONETYPE = StoneType.SOREISTONE;
					}
					if(stoneTypes[position] == StoneType.IGZIABEHER){
						if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
							Player.CRITICAL_CHANCE -= 3f;
						if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
							Player.CRITICAL_CHANCE -= 7f;
						StoneType.CURRENT_STONETYPE = StoneType.IGZIABEHER;
					}
					if(stoneTypes[position] == StoneType.BOROASTONE){
						if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
							Player.CRITICAL_CHANCE -= 7f;
						// The guard keeps a repeat tap on BOROASTONE from adding 3 again. Example:
						// from NNIRAKSTONE with 12, -7 gives 5, then +3 gives 8.
						if(StoneType.CURRENT_STONETYPE != StoneType.BOROASTONE){
							StoneType.CURRENT_STONETYPE = StoneType.BOROASTONE;
							Player.CRITICAL_CHANCE += 3f;
						}
					}
					if(stoneTypes[position] == StoneType.NNIRAKSTONE){
						if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
							Player.CRITICAL_CHANCE -= 3f;
						// Same guard for the +7 bonus: from BOROASTONE at 8, -3 gives 5, +7 gives
						// 12; tapping it again leaves 12.
						if(StoneType.CURRENT_STONETYPE != StoneType.NNIRAKSTONE){
							Player.CRITICAL_CHANCE += 7f;
							StoneType.CURRENT_STONETYPE = StoneType.NNIRAKSTONE;
						}
					}
					if(stoneTypes[position] == StoneType.DESOKISTONE){
						if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
							Player.CRITICAL_CHANCE -= 3f;
						if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
							Player.CRITICAL_CHANCE -= 7f;
						StoneType.CURRENT_STONETYPE = StoneType.DESOKISTONE;
					}
					if(stoneTypes[position] == StoneType.KIRILSTONE){
						if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
							Player.CRITICAL_CHANCE -= 3f;
						if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
							Player.CRITICAL_CHANCE -= 7f;
						StoneType.CURRENT_STONETYPE = StoneType.KIRILSTONE;
					}
					if(stoneTypes[position] == StoneType.KERNEL){
						if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
							Player.CRITICAL_CHANCE -= 3f;
						if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
							Player.CRITICAL_CHANCE -= 7f;
						StoneType.CURRENT_STONETYPE = StoneType.KERNEL;
					}
					if(stoneTypes[position] == StoneType.CYBELA || stoneTypes[position] == StoneType.CREATION){
						if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
							Player.CRITICAL_CHANCE -= 3f;
						if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
							Player.CRITICAL_CHANCE -= 7f;
						StoneType.CURRENT_STONETYPE = stoneTypes[position];
					}
					// Applies the chosen stone and persists it before the panel text is refreshed.
					StoneType.update(StoneType.CURRENT_STONETYPE);
					StoneType.save(context);
					selected = (TextView)MainActivity.activity.findViewById(R.id.layout_stonetype_selectedstonetype_text);
					selected.setText(StoneType.CURRENT_STONETYPE.name);
					description = (TextView)MainActivity.activity.findViewById(R.id.menu_stones_description_layout);
					description.setText(StoneType.CURRENT_STONETYPE.description);
				}
			}
			
		});
		
	}

	@Override
	public int getItemCount() {
		return stoneTypes.length;
	}
	
	/**
	 * Builds the colour filter and loads the drawable off the UI thread, then applies both on the
	 * UI thread in onPostExecute.
	 */
	public void loadImage(final ImageView imageView, final int drawableID, final boolean selectable){
		
		new AsyncTask<Void, Void, Void>(){
			
			private ColorMatrix matrix;
			private ColorMatrixColorFilter filter;
			private Drawable resizedDrawable;
			private Drawable drawable;
			
			@Override
			protected Void doInBackground(Void... params) {
				matrix = new ColorMatrix();
				// Saturation 0 turns the image greyscale for stones the player cannot select yet.
				matrix.setSaturation(selectable ? 1f : 0f);
				filter = new ColorMatrixColorFilter(matrix);
				drawable = MainActivity.activity.getResources().getDrawable(drawableID);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				imageView.setImageDrawable(drawable);
				// Unselectable images are also faded to 35% opacity.
				imageView.setAlpha(selectable ? 1f : 0.35f);
				imageView.setColorFilter(filter);
			}
			
		}.execute();
		
	}

}
