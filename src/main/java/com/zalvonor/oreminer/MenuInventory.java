/*
 * Builds and runs the inventory screen. getView inflates the layout, builds five category adapters
 * from the Inventory maps, wires the arrow, sort, counter and action buttons, and selects the
 * first entry of Inventory.ALL_ITEMS. Selecting an item runs onItemSelected, which resets COUNTER,
 * rebuilds the description panel and the price label, and then lets setButtons show or hide send,
 * equip and use. equipItem, useItem, deleteItem and sendItem change the static Player and
 * Inventory state; after a removal, refresh rebuilds every adapter and the first item is selected
 * again. CURRENT_ACTIVE_MENU indexes both MENU_TEXT and MENU_ADAPTERS, so the two arrays must keep
 * the same length and order.
 */
package com.zalvonor.oreminer;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Card;
import com.beltalin.general.Enchant;
import com.beltalin.general.Equipment;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Level;
import com.beltalin.general.Material;
import com.beltalin.general.MessageItem;
import com.beltalin.general.OreCounter;
import com.beltalin.general.Player;
import com.beltalin.general.Potion;
import com.beltalin.general.Quality;
import com.beltalin.general.Stone;
import com.beltalin.general.Talent;
import com.beltalin.general.Weapon;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.GridSpacingItemDecoration;
import com.beltalin.utils.InventoryAdapter;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;
import com.beltalin.utils.Notification.NotificationType;
import com.beltalin.utils.Sounds;

import java.math.BigInteger;

public class MenuInventory extends Menu {

	/**
	 * Quantity to sell. It starts at 1, the add button caps it at Inventory.getItemCount for the
	 * selected name, the remove button never takes it below 1, and selecting or sending an item
	 * resets it to 1.
	 */
	private int COUNTER = 1;
	/**
	 * One adapter per tab, in the same order as MENU_TEXT. refresh replaces the whole array, so
	 * any reference kept to an old adapter no longer matches the screen.
	 */
	public RecyclerView.Adapter[] MENU_ADAPTERS;
	public LinearLayout description_layout;

	private RecyclerView recyclerView;

	private TextView menu_text, left_button, right_button, counterText;

	/**
	 * Menu text array
	 */
	public String[] MENU_TEXT = { "ALL", "PICKS", "GEAR", "MATERIALS", "OTHER"};
	public Button equip, use;
	public ImageButton send;

	/**
	 * The item the panel describes. useItem sets it to null when the inventory empties; the click
	 * handlers check for null, but deleteItem expects it to be non-null.
	 */
	public Item SELECTED_ITEM;

	/**
	 * Current active menu
	 * 0 - All items
	 * 1 - Pickaxes
	 * 2 - Gear
	 * 3 - Materials
	 * 4 - Misc.
	 */
	public int CURRENT_ACTIVE_MENU = 0;

	private LinearLayout layout;

	private Activity activity;

	/**
	 * Static handle to this screen, set again each time getView runs.
	 */
	public static MenuInventory REFERENCE;

	public static enum Sort {
		QUALITY, LEVEL
	}

	public static Sort CURRENT_SORT = Sort.QUALITY;
    /**
     * Flipped between -1 and 1 by every click on either sort button, so the two buttons share one
     * order value. It starts at -1, so the first click sets it to 1.
     */
    public static int CURRENT_ORDER = -1;
    
	public MenuInventory() {

	}

	@Override
	public LinearLayout getView() {

		// Set first so other code can reach this screen while the view is still being built.
		REFERENCE = this;

		activity = MainActivity.activity;

		// Localized labels replace the English defaults. The array length of five also sets how
		// far nextMenu and previousMenu step before wrapping.
		MENU_TEXT[0] = Resourcer.getString(R.string.menuinventory_1);
		MENU_TEXT[1] = Resourcer.getString(R.string.menuinventory_2);
		MENU_TEXT[2] = Resourcer.getString(R.string.menuinventory_3);
		MENU_TEXT[3] = Resourcer.getString(R.string.menuinventory_4);
		MENU_TEXT[4] = Resourcer.getString(R.string.menuinventory_5);

		// Inflated with no parent; the caller attaches the returned layout.
		layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.menu_inventory, null);

		Fonts.overrideFonts(layout);

		description_layout = (LinearLayout) layout.findViewById(R.id.layout_inventory_description_layout);
		equip = (Button) layout.findViewById(R.id.activity_inventory_equip_button);
		use = (Button) layout.findViewById(R.id.activity_inventory_use_button);
		send = (ImageButton) layout.findViewById(R.id.activity_inventory_send_button);

		menu_text = (TextView) layout.findViewById(R.id.menu_inventory_type_text);
		menu_text.setTypeface(Fonts.getTypeface());
		Fonts.setShadow(menu_text);

		left_button = (TextView) layout.findViewById(R.id.menu_inventory_type_left_arrow);
		left_button.setTypeface(Fonts.getTypeface());
		right_button = (TextView) layout.findViewById(R.id.menu_inventory_type_right_arrow);
		right_button.setTypeface(Fonts.getTypeface());
		counterText = (TextView) layout.findViewById(R.id.menu_inventory_counter_text);
		counterText.setTypeface(Fonts.getTypeface());

		// With an INFINITE repeat count, both arrow nudges loop for as long as the view lives.
		Animation leftright = AnimationUtils.loadAnimation(activity, R.anim.animation_leftright_button);
		leftright.setRepeatCount(Animation.INFINITE);
		Animation rightleft = AnimationUtils.loadAnimation(activity, R.anim.animation_rightleft_button);
		rightleft.setRepeatCount(Animation.INFINITE);

		left_button.startAnimation(leftright);
		right_button.startAnimation(rightleft);

		// The left arrow calls previousMenu, which steps back one tab (0 wraps to 4); the right arrow
		// calls nextMenu, which steps forward (4 wraps to 0).
		left_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				previousMenu();
			}
		});

		right_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				nextMenu();
			}
		});

		recyclerView = (RecyclerView) layout.findViewById(R.id.menu_inventory_recycler_view);
		// Six-column grid. The spacing decoration is given the same column count of 6 so its gaps
		// line up with the columns.
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 6);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(6, 10, true));

		// updateMap has to run before the adapters are built, because they are created from
		// MAP_ITEMS and the category maps.
		Inventory.updateMap();

		RecyclerView.Adapter allAdapter = new InventoryAdapter(activity, Inventory.MAP_ITEMS);
		RecyclerView.Adapter pickAdapter = new InventoryAdapter(activity, Inventory.getPickaxesMap());
		RecyclerView.Adapter gearAdapter = new InventoryAdapter(activity, Inventory.getGearMap());
		RecyclerView.Adapter materialsAdapter = new InventoryAdapter(activity, Inventory.getMaterialsMap());
		RecyclerView.Adapter otherAdapter = new InventoryAdapter(activity, Inventory.getOtherMap());

		// Sized from MENU_TEXT so that one tab index is valid for both arrays.
		MENU_ADAPTERS = new RecyclerView.Adapter[MENU_TEXT.length];
		MENU_ADAPTERS[0] = allAdapter;
		MENU_ADAPTERS[1] = pickAdapter;
		MENU_ADAPTERS[2] = gearAdapter;
		MENU_ADAPTERS[3] = materialsAdapter;
		MENU_ADAPTERS[4] = otherAdapter;

		recyclerView.setAdapter(MENU_ADAPTERS[CURRENT_ACTIVE_MENU]);

		// Expects the inventory to hold at least one item. onItemSelected then fills the
		// description panel and price label for it.
		SELECTED_ITEM = Inventory.ALL_ITEMS.get(0);
		onItemSelected();

		equip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				equipItem();
			}
		});
		equip.setTypeface(Fonts.getTypeface());

		use.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				useItem();
			}
		});
		use.setTypeface(Fonts.getTypeface());

		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sending always resets the sale quantity to 1 before the send dialog opens.
				COUNTER = 1;
				updateCounter();
				sendItem();
			}
		});

		final Button level_sort = (Button) layout.findViewById(R.id.menu_inventory_level_sort);
		level_sort.setTypeface(Fonts.getTypeface());
		level_sort.setText(Html.fromHtml("&#8593;") + "L");
		Fonts.setShadow(level_sort);
		level_sort.setOnClickListener(new OnClickListener() {

			// Each sort button keeps its own arrow state. It starts true, so the first click makes
			// it false and shows the down arrow.
			boolean sorted = true;

			@Override
			public void onClick(View view) {

				sorted = !sorted;

				// Only the current tab's adapter is sorted and redrawn.
				CURRENT_SORT = Sort.LEVEL;
                ((InventoryAdapter) MENU_ADAPTERS[CURRENT_ACTIVE_MENU]).sortArray(CURRENT_SORT);
                MENU_ADAPTERS[CURRENT_ACTIVE_MENU].notifyDataSetChanged();

				level_sort.setText(sorted ? Html.fromHtml("&#8593;") + "L" : Html.fromHtml("&#8595;") + "L");
                // Toggles -1 to 1 to -1 on each click, whatever the arrow state of this button.
                CURRENT_ORDER = CURRENT_ORDER != -1 ? -1 : 1;
			}
		});

		final Button quality_sort = (Button) layout.findViewById(R.id.menu_inventory_quality_sort);
		quality_sort.setTypeface(Fonts.getTypeface());
		quality_sort.setText(Html.fromHtml("&#8593;") + "Q");
		Fonts.setShadow(quality_sort);
		quality_sort.setOnClickListener(new OnClickListener() {

			boolean sorted = true;

			@Override
			public void onClick(View view) {

				sorted = !sorted;

				CURRENT_SORT = Sort.QUALITY;
                ((InventoryAdapter) MENU_ADAPTERS[CURRENT_ACTIVE_MENU]).sortArray(CURRENT_SORT);
                MENU_ADAPTERS[CURRENT_ACTIVE_MENU].notifyDataSetChanged();

				quality_sort.setText(sorted ? Html.fromHtml("&#8593;") + "Q" : Html.fromHtml("&#8595;") + "Q");

                CURRENT_ORDER = CURRENT_ORDER != -1 ? -1 : 1;
			}
		});

		Button add_counter = (Button) layout.findViewById(R.id.menu_inventory_counter_add);
		add_counter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SELECTED_ITEM != null) {
					// With 3 copies of the item, COUNTER can go 1, 2, 3 and then stays at 3.
					if (COUNTER + 1 <= Inventory.getItemCount(SELECTED_ITEM.name)) {
						COUNTER++;
						updateCounter();
					}
				}
			}
		});

		Button remove_counter = (Button) layout.findViewById(R.id.menu_inventory_counter_remove);
		remove_counter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Keeps the quantity at 1 or more.
				if (COUNTER - 1 != 0) {
					COUNTER--;
					updateCounter();
				}
			}
		});

		updateMenu();

		return layout;
	}
	
	/**
	 * Shows COUNTER and relabels the trash button with the total sale price. If MathUtils.multiply
	 * scales the value by its factor, then XP 1000 gives 1000 × 0.01 = 10, a quality multiplier of
	 * 2 gives 20, TALENT_BARTER 2 gives 20 × 1.1 = 22, and COUNTER 3 shows 66. The listener is
	 * bound again on each call.
	 */
	public void updateCounter() {
		if(SELECTED_ITEM != null) {
			counterText.setText(COUNTER + "");
			
			// Cards are priced from the player's level, every other item from its own level.
			BigInteger sellValue = MathUtils.multiply(Level.getXPforLevel(SELECTED_ITEM instanceof Card ? Player.LEVEL : SELECTED_ITEM.level), 0.01f);
			// The quality multiplier is cast to long first, so any fractional part is dropped
			// before multiplying.
			sellValue = sellValue.multiply(BigInteger.valueOf((long) SELECTED_ITEM.quality.getQualityMultiplier()));
			sellValue = MathUtils.multiply(sellValue, 1f + Talent.TALENT_BARTER * 0.05F);
			// A result of exactly 1 is replaced by the quality multiplier alone. A result of 0
			// stays 0.
			if (sellValue.compareTo(BigInteger.ONE) == 0)
				sellValue = BigInteger.ONE.multiply(BigInteger.valueOf((long) SELECTED_ITEM.quality.getQualityMultiplier()));
			// Cards cost three times the computed value, and a MessageItem is always 1 per unit
			// regardless of level or quality.
			if(SELECTED_ITEM instanceof Card)
				sellValue = sellValue.multiply(BigInteger.valueOf(3));
			if(SELECTED_ITEM instanceof MessageItem)
				sellValue = BigInteger.ONE;
			// Multiplies by COUNTER so the label shows the total for the chosen quantity.
			sellValue = sellValue.multiply(BigInteger.valueOf(COUNTER));
			
			Button trash = (Button) layout.findViewById(R.id.activity_inventory_trash_button);
			trash.setTypeface(Fonts.getTypeface());
			trash.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Any exception thrown by deleteItem is caught and ignored, so the click then
					// has no visible effect.
					try {
						deleteItem();
					} catch (Exception e) {
						
					}
				}
			});
			
			Button del = (Button) layout.findViewById(R.id.activity_inventory_trash_button);
			del.setTextSize(12f);
			// The item with id 9999 shows "Not for sale" instead of a price.
			if (SELECTED_ITEM.id != 9999L) {
				del.setText(MathUtils.format(sellValue) + Resourcer.getString(R.string.stone_1));				
			} else {
				del.setText("Not for sale");
			}
		}

	}

	/**
	 * Takes both the title and the adapter from CURRENT_ACTIVE_MENU; nextMenu, previousMenu and
	 * refresh all end here.
	 */
	public void updateMenu() {

		menu_text.setText(MENU_TEXT[CURRENT_ACTIVE_MENU]);
		recyclerView.setAdapter(MENU_ADAPTERS[CURRENT_ACTIVE_MENU]);
		recyclerView.invalidate();

	}

	public void nextMenu() {
		CURRENT_ACTIVE_MENU = (CURRENT_ACTIVE_MENU + 1 >= MENU_TEXT.length ? 0 : CURRENT_ACTIVE_MENU + 1);

		updateMenu();
	}

	public void previousMenu() {
		CURRENT_ACTIVE_MENU = (CURRENT_ACTIVE_MENU - 1 < 0 ? MENU_TEXT.length - 1 : CURRENT_ACTIVE_MENU - 1);

		updateMenu();
	}

	/**
	 * Rebuilds all five adapters from freshly updated maps. swapAdapter with true drops the views
	 * of the old adapter, and updateMenu then re-applies the title and adapter for the current
	 * tab.
	 */
	public void refresh() {

		Inventory.updateMap();

		RecyclerView.Adapter allAdapter = new InventoryAdapter(activity, Inventory.MAP_ITEMS);
		RecyclerView.Adapter pickAdapter = new InventoryAdapter(activity, Inventory.getPickaxesMap());
		RecyclerView.Adapter gearAdapter = new InventoryAdapter(activity, Inventory.getGearMap());
		RecyclerView.Adapter materialsAdapter = new InventoryAdapter(activity, Inventory.getMaterialsMap());
		RecyclerView.Adapter otherAdapter = new InventoryAdapter(activity, Inventory.getOtherMap());

		MENU_ADAPTERS = new RecyclerView.Adapter[MENU_TEXT.length];
		MENU_ADAPTERS[0] = allAdapter;
		MENU_ADAPTERS[1] = pickAdapter;
		MENU_ADAPTERS[2] = gearAdapter;
		MENU_ADAPTERS[3] = materialsAdapter;
		MENU_ADAPTERS[4] = otherAdapter;

		recyclerView.swapAdapter(MENU_ADAPTERS[CURRENT_ACTIVE_MENU], true);
		updateMenu();
	}

	/**
	 * Redraws every tab without rebuilding it. equipItem uses this because equipping does not add
	 * or remove items.
	 */
	public void notifyRefresh() {

		for (RecyclerView.Adapter adapter : MENU_ADAPTERS) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes the whole panel for SELECTED_ITEM. It calls updateCounter first and then
	 * overwrites the trash label with the unit price; since COUNTER was just set to 1, the two
	 * figures are equal.
	 */
	public void onItemSelected() {

		if (SELECTED_ITEM != null) {
			COUNTER = 1;
			updateCounter();

			BigInteger sellValue = MathUtils.multiply(Level.getXPforLevel(SELECTED_ITEM instanceof Card ? Player.LEVEL : SELECTED_ITEM.level), 0.01f);
			sellValue = sellValue.multiply(BigInteger.valueOf((long) SELECTED_ITEM.quality.getQualityMultiplier()));
			sellValue = MathUtils.multiply(sellValue, 1f + Talent.TALENT_BARTER * 0.05F);
			if (sellValue.compareTo(BigInteger.ONE) == 0)
				sellValue = BigInteger.ONE.multiply(BigInteger.valueOf((long) SELECTED_ITEM.quality.getQualityMultiplier()));
			if(SELECTED_ITEM instanceof Card)
				sellValue = sellValue.multiply(BigInteger.valueOf(3));
			if(SELECTED_ITEM instanceof MessageItem)
				sellValue = BigInteger.ONE;
			
			Button trash = (Button) layout.findViewById(R.id.activity_inventory_trash_button);
			trash.setTypeface(Fonts.getTypeface());
			trash.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					try {
						deleteItem();
					} catch (Exception e) {
						
					}
				}
			});

			LinearLayout desc = (LinearLayout) layout.findViewById(R.id.activity_inventory_description);
			// Cleared first so the panel only ever holds the description of the current item.
			desc.removeAllViews();

			Button del = (Button) layout.findViewById(R.id.activity_inventory_trash_button);
			del.setTextSize(12f);
			if (SELECTED_ITEM.id != 9999L) {
				del.setText(MathUtils.format(sellValue) + Resourcer.getString(R.string.stone_1));				
			} else {
				del.setText("Not for sale");
			}

			// Display item description
			if (SELECTED_ITEM instanceof Material) {
				// An item matching none of these types leaves the description panel empty.
				desc.addView(((Material) SELECTED_ITEM).getDescriptionLayout(activity));
			} else if (SELECTED_ITEM instanceof Weapon) {
				desc.addView(((Weapon) SELECTED_ITEM).getDescriptionLayout(activity));
			} else if (SELECTED_ITEM instanceof Potion) {
				desc.addView(((Potion) SELECTED_ITEM).getDescriptionLayout(activity));
			} else if (SELECTED_ITEM instanceof Equipment) {
				desc.addView(((Equipment) SELECTED_ITEM).getDescriptionLayout(activity));
			} else if (SELECTED_ITEM instanceof Enchant) {
				desc.addView(((Enchant) SELECTED_ITEM).getDescriptionLayout(activity));
			} else if (SELECTED_ITEM instanceof Card) {
				desc.addView(((Card) SELECTED_ITEM).getDescriptionLayout(activity));
			} else if (SELECTED_ITEM instanceof MessageItem) {
				desc.addView(((MessageItem) SELECTED_ITEM).getDescriptionLayout(activity));
			}

			setButtons();
		}
	}

	/**
	 * Sets the buttons for SELECTED_ITEM. Send is hidden for heirlooms. Equip appears only for
	 * equipable items, labelled with the unequip or equip string depending on
	 * Inventory.isEquipped. Use appears only for consumables.
	 */
	public void setButtons() {
		int enabled_color = activity.getResources().getColor(android.R.color.white);
		int disabled_color = activity.getResources().getColor(R.color.color_blue);

		if (SELECTED_ITEM != null) {
			
			if(SELECTED_ITEM.quality == Quality.HEIRLOOM) {
				send.setVisibility(View.GONE);
			} else {
				send.setVisibility(View.VISIBLE);
			}
			
			if (SELECTED_ITEM.equipable) {
				if (Inventory.isEquipped(SELECTED_ITEM)) {
					equip.setText(Resourcer.getString(R.string.character_7));
					equip.setClickable(true);
					equip.setTextColor(enabled_color);
				} else {
					equip.setText(Resourcer.getString(R.string.menu_inventory4));
					equip.setClickable(true);
					equip.setTextColor(enabled_color);
				}
				equip.setVisibility(View.VISIBLE);
			} else {
				equip.setTextColor(disabled_color);
				equip.setClickable(false);
				equip.setVisibility(View.GONE);
			}

			if (!SELECTED_ITEM.consumable) {
				use.setTextColor(disabled_color);
				use.setClickable(false);
				use.setVisibility(View.GONE);
			} else {
				use.setTextColor(enabled_color);
				use.setClickable(true);
				use.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Heirlooms cannot be sent: the click only plays the negative sound. Any other item opens the
	 * send dialog.
	 */
	public void sendItem() {
		if (SELECTED_ITEM != null) {
			if(SELECTED_ITEM.quality == Quality.HEIRLOOM) {
				Sounds.playNegative();
			} else {
				new DialogSendItem(MainActivity.activity, SELECTED_ITEM);					
			}
		}
	}

	/**
	 * Toggles equipping of SELECTED_ITEM once it passes the level check. Items above the player's
	 * level only raise a notification.
	 */
	public void equipItem() {
		if (SELECTED_ITEM != null) {
			if (SELECTED_ITEM.level > Player.LEVEL) {
				Notification.makeCustom(Resourcer.getString(R.string.item_level_too_high));
			} else {
				LinearLayout desc = (LinearLayout) layout.findViewById(R.id.activity_inventory_description);
				desc.removeAllViews();

				// Both branches rebuild the description panel, because equipping or unequipping
				// changes what getDescriptionLayout shows.
				if (Inventory.isEquipped(SELECTED_ITEM)) {
					// UNEQUIPPING
					if (SELECTED_ITEM instanceof Weapon) {
						if (Player.WEAPON != null) {
							Player.WEAPON.unequip();
						}
						desc.addView(((Weapon) SELECTED_ITEM).getDescriptionLayout(activity));
					}

					if (SELECTED_ITEM instanceof Equipment) {
						((Equipment) SELECTED_ITEM).unequip();
						desc.addView(((Equipment) SELECTED_ITEM).getDescriptionLayout(activity));
					}

					setButtons();

				} else {
					// EQUIPPING
					if (SELECTED_ITEM instanceof Weapon) {
						// The weapon currently held is unequipped before the new one is equipped,
						// so the player only ever holds one weapon through this path.
						if (Player.WEAPON != null) {
							Player.WEAPON.unequip();
						}
						((Weapon) SELECTED_ITEM).equip();
						desc.addView(((Weapon) SELECTED_ITEM).getDescriptionLayout(activity));
					} else if (SELECTED_ITEM instanceof Equipment) {
						((Equipment) SELECTED_ITEM).equip();
						desc.addView(((Equipment) SELECTED_ITEM).getDescriptionLayout(activity));
					}

					// The EQUIPPED notification appears only when equipping, not when unequipping.
					new Notification(NotificationType.EQUIPPED);

					setButtons();
				}

				// Runs after either branch so every tab reflects the change.
				notifyRefresh();
			}
		}
	}

	/**
	 * Use item - if it is possible
	 */
	public void useItem() {
		// Cards are never used here, even if flagged consumable.
		if (SELECTED_ITEM == null) {
			return;
		} else {
			if (SELECTED_ITEM instanceof Card) {
				return;
			}
		}

		if (SELECTED_ITEM.level > Player.LEVEL) {
			Notification.makeCustom(Resourcer.getString(R.string.item_level_too_high));
		} else {
			if (SELECTED_ITEM instanceof Potion) {
				((Potion) SELECTED_ITEM).use(activity);
				// Potions and enchants are spent on use: one unit is removed, the maps are
				// updated, and the menu either hides when the inventory is empty or rebuilds and
				// selects the first item.
				Player.onEquipmentChanged();

				Inventory.removeItem(SELECTED_ITEM);
				Inventory.updateMap();
				if (Inventory.isEmpty()) {
					MenuLayout.hide();
				} else {
					refresh();
					SELECTED_ITEM = Inventory.ALL_ITEMS.get(0);
					onItemSelected();
				}
			} else if (SELECTED_ITEM instanceof Enchant) {
				// Apply enchantment
				((Enchant) SELECTED_ITEM).onUse();
				Player.onEquipmentChanged();

				Inventory.removeItem(SELECTED_ITEM);
				Inventory.updateMap();
				if (Inventory.isEmpty()) {
					MenuLayout.hide();
				} else {
					refresh();
					SELECTED_ITEM = Inventory.ALL_ITEMS.get(0);
					onItemSelected();
				}
			}

			// Runs for any item past the level check, including types neither branch handles. It
			// clears the selection when the inventory is empty, refreshes again and shows the USED
			// notification.
			if (Inventory.isEmpty())
				SELECTED_ITEM = null;
			refresh();
			new Notification(NotificationType.USED);
		}
	}

	/**
	 * Sells COUNTER copies of SELECTED_ITEM for ore. The base rate is 0.007 rather than the 0.01
	 * used for the label, so the ore credited is about 70% of the shown price. Items above the
	 * player's level and heirlooms are refused with the negative sound.
	 */
	public void deleteItem() {
		if (SELECTED_ITEM.level > Player.LEVEL) {
			Sounds.playNegative();
			Notification.makeCustom(Resourcer.getString(R.string.item_level_sell));
		} else {
			if (SELECTED_ITEM.quality == Quality.HEIRLOOM) {
				Sounds.playNegative();
			} else {
				BigInteger sellValue = MathUtils.multiply(Level.getXPforLevel(SELECTED_ITEM instanceof Card ? Player.LEVEL : SELECTED_ITEM.level), 0.007f);
				sellValue = sellValue.multiply(BigInteger.valueOf((long) SELECTED_ITEM.quality.getQualityMultiplier()));
				sellValue = MathUtils.multiply(sellValue, 1 + Talent.TALENT_BARTER * 0.05D);
				if (sellValue.compareTo(BigInteger.ONE) == 0)
					sellValue = BigInteger.ONE.multiply(BigInteger.valueOf((long) SELECTED_ITEM.quality.getQualityMultiplier()));
				if(SELECTED_ITEM instanceof Card)
					sellValue = sellValue.multiply(BigInteger.valueOf(3));
				if(SELECTED_ITEM instanceof MessageItem)
					sellValue = BigInteger.ONE;
				
				// Checking artifact
				if (!SELECTED_ITEM.name.equals("Artifact")) {
					// Items named "Artifact" skip this whole block: no ore is paid and nothing is
					// removed. The credited ore is the unit value × COUNTER, but the hit text
					// shows only the unit value.
					Player.ORES = Player.ORES.add(sellValue.multiply(BigInteger.valueOf(COUNTER)));
					Stone.show_hit_text(sellValue);
					
					// Any equipment slot holding this exact object is unequipped and cleared
					// before removal, so the player never keeps gear that has been sold.
					if (SELECTED_ITEM == Player.WEAPON) {
						Player.WEAPON.unequip();
						Player.WEAPON = null;
					}
					if (SELECTED_ITEM == Player.HEAD) {
						Player.HEAD.unequip();
						Player.HEAD = null;
					}
					if (SELECTED_ITEM == Player.HANDS) {
						Player.HANDS.unequip();
						Player.HANDS = null;
					}
					if (SELECTED_ITEM == Player.TRINKET) {
						Player.TRINKET.unequip();
						Player.TRINKET = null;
					}
					if (SELECTED_ITEM == Player.FEET) {
						Player.FEET.unequip();
						Player.FEET = null;
					}

					// Called once, after every slot has been checked.
					Player.onEquipmentChanged();

					// Removes COUNTER copies, matching the quantity already paid for.
					Inventory.removeItems(SELECTED_ITEM, COUNTER);
					Inventory.updateMap();

					if (Inventory.isEmpty()) {
						MenuLayout.hide();
					} else {
						refresh();
						SELECTED_ITEM = Inventory.ALL_ITEMS.get(0);
						onItemSelected();
					}

					// Redraws the ore display after Player.ORES has changed.
					OreCounter.update();
				}
			}
		}
	}
}
