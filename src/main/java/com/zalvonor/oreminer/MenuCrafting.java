/*
 * Builds the crafting menu and drives its four tabs: two grid tabs (materials and potions), a pick
 * crafting screen and a rewards screen. In the grid tabs a tap chooses an item from an adapter,
 * the counter picks how many to make, and the craft button spends materials and adds that many
 * items to the inventory. The pick screen edits one CraftingItem's type, quality and
 * specialization points. The rewards screen trades 5 sulphur for one artifact. getView must run
 * first because it sets the context, adapters, tab buttons, grid and CRAFTING_ITEM that every
 * other method reads.
 */
package com.zalvonor.oreminer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltalin.data.DataMaterials;
import com.beltalin.data.DataOther;
import com.beltalin.data.Resourcer;
import com.beltalin.general.Crafting;
import com.beltalin.general.CraftingItem;
import com.beltalin.general.Enchant;
import com.beltalin.general.Equipment;
import com.beltalin.general.Inventory;
import com.beltalin.general.Item;
import com.beltalin.general.Material;
import com.beltalin.general.OreCounter;
import com.beltalin.general.Player;
import com.beltalin.general.Potion;
import com.beltalin.general.Quality;
import com.beltalin.utils.CraftingItemAdapter;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Sounds;
import com.beltalin.utils.Tutorial;

/**
 * Also acts as the grid's item click listener; the grid tab buttons call onItemClick directly with
 * index 0 to preselect the first entry.
 */
public class MenuCrafting extends Menu implements AdapterView.OnItemClickListener {
    /**
     * Static, so one grid reference is shared by all instances and reassigned each time getView
     * runs; the null checks in the screen-switching methods cover the time before that first
     * assignment.
     */
    public static GridView grid_view;
    private Context context;
    /**
     * Indexed in tab order: 0 picks, 1 materials, 2 potions, 3 rewards. setSelected walks all
     * four, so every slot must be filled before it is called.
     */
    private Button[] buttons = new Button[]{null, null, null, null};
    private String[] tabs = new String[]{"Picks", "Materials", "Potions", "Rewards"};
    /**
     * Indexed by selected_tab inside onItemClick. Only the materials and potions tabs change
     * selected_tab, to 1 and 2, before they call onItemClick.
     */
    private CraftingItemAdapter[] adapters = new CraftingItemAdapter[4];
    private LinearLayout description_layout;
    private LinearLayout empty_layout;
    private Button craft;
    private int selected_tab = 0;
    /**
     * The item the grid tab currently shows. The counter listeners, updateViews and craft all read
     * it, and only onItemClick sets it.
     */
    public Item selected_item;
    public int selected_index;
    private Dialog d;
    private Button counterAdd;
    private Button counterRemove;
    private TextView counterTextView;
    private View layoutCounter;
    /**
     * How many copies one craft press makes. The counter buttons keep it between 1 and 49, and it
     * is not reset on tab changes, so a count chosen on one tab carries over to the next.
     */
    private int COUNTER = 1;

    //crafting item classes
    private LinearLayout CRAFTING_REQUIRED_LAYOUT;
    /**
     * The pick tab's draft item. It is created once in getView and kept across showItemCrafting
     * calls, so its type, quality and points survive leaving and returning to that tab.
     */
    public CraftingItem CRAFTING_ITEM;
    private ImageView CRAFTING_ITEM_IMAGE;
    private TextView CRAFTING_ITEM_TYPE_TEXT;
    private TextView CRAFTING_ITEM_QUALITY_TEXT;

    /**
     * These buttons and the value fields below are rebound to fresh views on every
     * showItemCrafting call, because that method inflates a new layout each time.
     */
    private Button REMOVE_LUCKPRODUCTION;
    private Button REMOVE_XPPRODUCTION;
    private Button REMOVE_OREPRODUCTION;
    private Button ADD_LUCKPRODUCTION;
    private Button ADD_XPPRODUCTION;
    private Button ADD_OREPRODUCTION;

    private TextView POINTS_LEFT;
    private TextView VALUE_LUCKPRODUCTION;
    private TextView VALUE_XPPRODUCTION;
    private TextView VALUE_OREPRODUCTION;
    private TextView UNLOCKED_AT;
    private View trinketItemButton;
    private View pickaxeItemButton;
    private View headItemCrafting;
    private View feetItemButton;
    private View handItemButton;
    private View commonItemCrafting;
    private View uncommonItemCrafting;
    private View rareItemCrafting;
    private View epicItemCrafting;
    private View legendaryItemCrafting;

    /**
     * Builds and wires the whole menu, then opens it on the picks tab. It must run before any
     * other method here.
     */
    public LinearLayout getView() {
        context = MainActivity.activity.getApplicationContext();

        //init the strings!
        tabs[0] = Resourcer.getString(R.string.menucrafting_1);
        tabs[1] = Resourcer.getString(R.string.menucrafting_3);
        tabs[2] = Resourcer.getString(R.string.menucrafting_4);
        tabs[3] = Resourcer.getString(R.string.reward);

        adapters[0] = new CraftingItemAdapter(context, DataMaterials.getCraftableMaterials());
        adapters[1] = new CraftingItemAdapter(context, DataMaterials.getCraftableMaterials());
        adapters[2] = new CraftingItemAdapter(context, DataOther.getCraftableOthers());

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.menu_crafting, MenuLayout.getEmptyParent(), false);
        Fonts.overrideFonts(layout);
        description_layout = (LinearLayout) layout.findViewById(R.id.layout_crafting_description_layout);
        description_layout.setOrientation(LinearLayout.VERTICAL);
        empty_layout = (LinearLayout) layout.findViewById(R.id.layout_crafting_empty_layout);

        //~~~~~~~~~~~~~~/buttons\~~~~~~~~~~~~~~
        Button button_item = (Button) layout.findViewById(R.id.layout_crafting_miningpicks_button);
        button_item.setTypeface(Fonts.getTypeface());
        buttons[0] = button_item;
        Button button_materials = (Button) layout.findViewById(R.id.layout_crafting_materials_button);
        button_materials.setTypeface(Fonts.getTypeface());
        buttons[1] = button_materials;
        Button button_other = (Button) layout.findViewById(R.id.layout_crafting_other_button);
        button_other.setTypeface(Fonts.getTypeface());
        buttons[2] = button_other;
        Button button_rewards = (Button) layout.findViewById(R.id.layout_crafting_rewards_button);
        button_rewards.setTypeface(Fonts.getTypeface());
        buttons[3] = button_rewards;

        // In the grid tabs this button crafts COUNTER copies of selected_item through craft().
        craft = (Button) layout.findViewById(R.id.layout_crafting_craft_button);
        craft.setTypeface(Fonts.getTypeface());
        craft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                craft();
            }
        });
        //---counter---
        counterAdd = (Button) layout.findViewById(R.id.menu_crafting_counter_add);
        counterRemove = (Button) layout.findViewById(R.id.menu_crafting_counter_remove);
        counterTextView = (TextView) layout.findViewById(R.id.menu_crafting_counter_text);
        layoutCounter = layout.findViewById(R.id.menu_crafting_counter_layout);

        counterAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Steps up by one but stops at 49. From 48 the test 49 < 50 passes and the value
                // becomes 49; from 49 the test 50 < 50 fails and the value stays. Unlike the
                // remove button, hitting the cap plays no sound.
                if (COUNTER + 1 < 50) {
                    COUNTER = COUNTER + 1;
                }
                counterTextView.setText("" + COUNTER);
                // Redraws first so the materials list is built for the new count, then checks
                // again whether the inventory covers COUNTER crafts. A null crafting_materials
                // leaves the button enabled.
                updateViews();
                //check if crafting is available
                if (selected_item.crafting_materials != null && selected_item.crafting_materials.isCraftable(COUNTER) == false) {
                    craft.setClickable(false);
                    craft.setTextColor(Color.parseColor("#b0c1b1"));
                } else {
                    craft.setClickable(true);
                    craft.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        counterRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Floor of 1: at 1 the step would reach 0, so the value is kept and a negative
                // sound plays instead.
                if (COUNTER - 1 == 0) {
                    Sounds.playNegative();
                } else {
                    COUNTER = COUNTER - 1;
                }
                counterTextView.setText("" + COUNTER);
                updateViews();
                //check if crafting is available
                if (selected_item.crafting_materials != null && selected_item.crafting_materials.isCraftable(COUNTER) == false) {
                    craft.setClickable(false);
                    craft.setTextColor(Color.parseColor("#b0c1b1"));
                } else {
                    craft.setClickable(true);
                    craft.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        //---endcounter---

        //~~~~~~~~~~~~~~/buttons_listeners\~~~~~~~~~~~~~~
        button_materials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the pick or reward screen out of empty_layout and makes the grid visible
                // again before this tab's adapter is attached.
                hideItemCrafting();
                setSelected((Button) view);
                grid_view.setAdapter(adapters[1]);
                craft.setVisibility(View.VISIBLE);
                description_layout.setVisibility(View.VISIBLE);
                layoutCounter.setVisibility(View.VISIBLE);
                grid_view.setVisibility(View.VISIBLE);
                selected_tab = 1;
                // selected_tab must be assigned before this call, because onItemClick indexes
                // adapters by it. Index 0 preselects the first entry, so the adapter needs at
                // least one item.
                onItemClick(null, null, 0, 0);
            }
        });
        button_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideItemCrafting();
                setSelected((Button) view);
                grid_view.setAdapter(adapters[2]);
                craft.setVisibility(View.VISIBLE);
                description_layout.setVisibility(View.VISIBLE);
                layoutCounter.setVisibility(View.VISIBLE);
                grid_view.setVisibility(View.VISIBLE);
                selected_tab = 2;
                onItemClick(null, null, 0, 0);
            }
        });
        button_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hideItemCrafting makes the grid visible, then showItemCrafting hides it again
                // and inflates a fresh pick screen. The counter is hidden because this screen does
                // not use COUNTER.
                hideItemCrafting();
                showItemCrafting();
                layoutCounter.setVisibility(View.GONE);
                setSelected((Button) view);
            }
        });
        button_rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideItemCrafting();
                setSelected((Button) view);
                layoutCounter.setVisibility(View.GONE);
                // showRewardScreen marks the rewards button itself as well and hides the grid,
                // craft button and description.
                showRewardScreen();
            }
        });

        grid_view = (GridView) layout.findViewById(R.id.layout_crafting_list_view);
        grid_view.invalidate();
        // Grid taps go through onItemClick with the tapped position.
        grid_view.setOnItemClickListener(this);
        // The menu opens on the picks tab: its button is highlighted and the pick crafting screen
        // is built under it. The grid stays hidden until a grid tab is chosen, and selected_tab
        // stays 0.
        setSelected(button_item);
        CRAFTING_ITEM = new CraftingItem();
        Fonts.overrideFonts(layout);
        showItemCrafting();

        //TUTORIAL
        if (Tutorial.FRESH_INSTALL) {
            if (Tutorial.TUTORIAL_CRAFTING2.active) {
                Tutorial.TUTORIAL_CRAFTING2.active = false;
            }
        }
        //ENDTUTORIAL

        return layout;
    }

    /**
     * Hides the grid, craft button and description, and replaces the contents of empty_layout with
     * the reward layout. The trade listener is bound again on each call because the layout is
     * inflated anew.
     */
    public void showRewardScreen(){
        setSelected(buttons[3]);
        if(grid_view!=null){
            grid_view.setVisibility(View.GONE);
        }
        if(craft.getVisibility()==View.VISIBLE){
            craft.setVisibility(View.GONE);
        }
        if(description_layout.getVisibility()==View.VISIBLE){
            description_layout.setVisibility(View.GONE);
        }
        empty_layout.removeAllViews();
        LinearLayout view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.menu_crafting_rewards, empty_layout, false);
        Fonts.overrideFonts(view);
        empty_layout.addView(view);

        Button craftartifact = (Button)view.findViewById(R.id.menu_crafting_rewards_artifact_craft);
        craftartifact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trade needs at least 5 sulphur. With 7, it removes 5 (leaving 2), adds one
                // artifact, refreshes the artifact display, closes the menu, plays a notification
                // and logs the trade. With 4, only the negative sound plays.
                if(Inventory.getSulphurCount()>=5){
                    //craft an artifact!
                    Inventory.removeSulphur(5);
                    Inventory.addArtifacts(MainActivity.activity,1);
                    MainActivity.activity.updateArtifacts();
                    MenuLayout.hide();
                    Sounds.playNotification();
                    MainActivity.LOGGER.log(Player.NAME+" [CARINAE SULPHUR] User has traded 5 CS for 1 Artifact.");
                }else{
                    Sounds.playNegative();
                }
            }
        });
    }

    /**
     * Tears down whatever empty_layout holds, inflates the pick crafting layout, binds every
     * pick-screen field to the new views, then draws the current CRAFTING_ITEM state.
     * updateItemCraftingView uses these fields, so it cannot run until this method has run at
     * least once.
     */
    public void showItemCrafting(){
        if(grid_view!=null){
            grid_view.setVisibility(View.GONE);
        }
        if(craft.getVisibility()==View.VISIBLE){
            craft.setVisibility(View.GONE);
        }
        if(description_layout.getVisibility()==View.VISIBLE){
            description_layout.setVisibility(View.GONE);
        }
        empty_layout.removeAllViews();
        ScrollView view = (ScrollView)LayoutInflater.from(context).inflate(R.layout.menu_crafting_item, empty_layout, false);
        Fonts.overrideFonts(view);
        empty_layout.addView(view);

        CRAFTING_ITEM_IMAGE = (ImageView)view.findViewById(R.id.menu_crafting_item_image);
        CRAFTING_ITEM_TYPE_TEXT = (TextView)view.findViewById(R.id.menu_crafting_item_item_type_text);
        CRAFTING_ITEM_QUALITY_TEXT = (TextView)view.findViewById(R.id.menu_crafting_item_item_quality_text);
        CRAFTING_REQUIRED_LAYOUT = (LinearLayout)view.findViewById(R.id.menu_crafting_item_required_materials_layout);

        REMOVE_LUCKPRODUCTION = (Button)view.findViewById(R.id.menu_crafting_item_remove_luckproduction);
        REMOVE_XPPRODUCTION = (Button)view.findViewById(R.id.menu_crafting_item_remove_xpproduction);
        REMOVE_OREPRODUCTION = (Button)view.findViewById(R.id.menu_crafting_item_remove_oreproduction);
        ADD_LUCKPRODUCTION = (Button)view.findViewById(R.id.menu_crafting_item_add_luckproduction);
        ADD_XPPRODUCTION = (Button)view.findViewById(R.id.menu_crafting_item_add_xpproduction);
        ADD_OREPRODUCTION = (Button)view.findViewById(R.id.menu_crafting_item_add_oreproduction);

        VALUE_LUCKPRODUCTION = (TextView)view.findViewById(R.id.menu_crafting_item_luck_production_value);
        VALUE_XPPRODUCTION = (TextView)view.findViewById(R.id.menu_crafting_item_xpproduction_value);
        VALUE_OREPRODUCTION = (TextView)view.findViewById(R.id.menu_crafting_item_oreproduction_value);
        POINTS_LEFT = (TextView)view.findViewById(R.id.menu_crafting_item_points_left_textview);
        UNLOCKED_AT = (TextView)view.findViewById(R.id.menu_crafting_item_unlockedat);

        Button CRAFT = (Button)view.findViewById(R.id.menu_crafting_item_craft_button);

        pickaxeItemButton = view.findViewById(R.id.menu_crafting_item_type_pick_button);
        trinketItemButton = view.findViewById(R.id.menu_crafting_item_type_trinket_button);
        headItemCrafting = view.findViewById(R.id.menu_crafting_item_type_head_button);
        feetItemButton = view.findViewById(R.id.menu_crafting_item_type_feet_button);
        handItemButton = view.findViewById(R.id.menu_crafting_item_type_hands_button);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Independent checks: the clicked view's id matches at most one type. Changing the
                // type keeps the points already spent, unlike a quality change.
                if(v.getId()==R.id.menu_crafting_item_type_pick_button){
                    CRAFTING_ITEM.setItemType(Crafting.ItemType.WEAPON);
                }
                if(v.getId()==R.id.menu_crafting_item_type_head_button){
                    CRAFTING_ITEM.setItemType(Crafting.ItemType.HEAD);
                }
                if(v.getId()==R.id.menu_crafting_item_type_trinket_button){
                    CRAFTING_ITEM.setItemType(Crafting.ItemType.TRINKET);
                }
                if(v.getId()==R.id.menu_crafting_item_type_feet_button){
                    CRAFTING_ITEM.setItemType(Crafting.ItemType.FEET);
                }
                if(v.getId()==R.id.menu_crafting_item_type_hands_button){
                    CRAFTING_ITEM.setItemType(Crafting.ItemType.HANDS);
                }
                updateItemCraftingView();
            }
        };
        pickaxeItemButton.setOnClickListener(onClickListener);
        trinketItemButton.setOnClickListener(onClickListener);
        headItemCrafting.setOnClickListener(onClickListener);
        feetItemButton.setOnClickListener(onClickListener);
        handItemButton.setOnClickListener(onClickListener);

        commonItemCrafting = view.findViewById(R.id.menu_crafting_item_common_quality_button);
        uncommonItemCrafting = view.findViewById(R.id.menu_crafting_item_uncommon_quality_button);
        rareItemCrafting = view.findViewById(R.id.menu_crafting_item_rare_quality_button);
        epicItemCrafting = view.findViewById(R.id.menu_crafting_item_epic_quality_button);
        legendaryItemCrafting = view.findViewById(R.id.menu_crafting_item_legendary_quality_button);

        View.OnClickListener onQualityClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Same id matching for quality. After the quality is set, all three
                // specializations are zeroed, so points chosen for one quality are dropped.
                // resetCraftingItem already redraws, and the next line redraws a second time.
                if(v.getId()==R.id.menu_crafting_item_common_quality_button){
                    CRAFTING_ITEM.setQuality(Quality.COMMON);
                }
                if(v.getId()==R.id.menu_crafting_item_uncommon_quality_button){
                    CRAFTING_ITEM.setQuality(Quality.UNCOMMON);
                }
                if(v.getId()==R.id.menu_crafting_item_rare_quality_button){
                    CRAFTING_ITEM.setQuality(Quality.RARE);
                }
                if(v.getId()==R.id.menu_crafting_item_epic_quality_button){
                    CRAFTING_ITEM.setQuality(Quality.EPIC);
                }
                if(v.getId()==R.id.menu_crafting_item_legendary_quality_button){
                    CRAFTING_ITEM.setQuality(Quality.LEGENDARY);
                }
                resetCraftingItem();
                updateItemCraftingView();
            }
        };
        commonItemCrafting.setOnClickListener(onQualityClickListener);
        uncommonItemCrafting.setOnClickListener(onQualityClickListener);
        rareItemCrafting.setOnClickListener(onQualityClickListener);
        epicItemCrafting.setOnClickListener(onQualityClickListener);
        legendaryItemCrafting.setOnClickListener(onQualityClickListener);



        REMOVE_LUCKPRODUCTION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a point passes -1 to the same method that adds one. A false return
                // means the change was refused and plays the negative sound. The view is redrawn
                // either way so the numbers on screen match CRAFTING_ITEM.
                if(!CRAFTING_ITEM.addLuckSpecialization(-1)){
                    Sounds.playNegative();
                }
                updateItemCraftingView();
            }
        });
        REMOVE_XPPRODUCTION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CRAFTING_ITEM.addXPSpecialization(-1)){
                    Sounds.playNegative();
                }
                updateItemCraftingView();
            }
        });
        REMOVE_OREPRODUCTION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CRAFTING_ITEM.addOresSpecialization(-1)){
                    Sounds.playNegative();
                }
                updateItemCraftingView();
            }
        });
        // Adding passes +1. The same false return and sound apply, for example when CraftingItem
        // refuses the step.
        ADD_LUCKPRODUCTION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CRAFTING_ITEM.addLuckSpecialization(1)){
                    Sounds.playNegative();
                }
                updateItemCraftingView();
            }
        });
        ADD_XPPRODUCTION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CRAFTING_ITEM.addXPSpecialization(1)){
                    Sounds.playNegative();
                }
                updateItemCraftingView();
            }
        });
        ADD_OREPRODUCTION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CRAFTING_ITEM.addOresSpecialization(1)){
                    Sounds.playNegative();
                }
                updateItemCraftingView();
            }
        });

        CRAFT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraws before crafting so the screen matches the state that is crafted. Nothing
                // is redrawn after CRAFTING_ITEM.craft in this listener.
                updateItemCraftingView();

                CRAFTING_ITEM.craft();
            }
        });

        updateItemCraftingView();
    }

    /**
     * Reads CRAFTING_ITEM and writes to the screen the points left, the image for its quality and
     * type, both names, the required materials, the unlock level and the three specialization
     * counts.
     */
    public void updateItemCraftingView(){
        POINTS_LEFT.setText(""+CRAFTING_ITEM.getSpecializationPointsLeft());
        CRAFTING_ITEM_IMAGE.setImageDrawable(Resourcer.getItemDrawable(MainActivity.activity, CRAFTING_ITEM.quality, CRAFTING_ITEM.itemType));

        CRAFTING_ITEM_QUALITY_TEXT.setText(""+CRAFTING_ITEM.quality.name());
        // Enum names are shown as they are, except WEAPON, which is swapped for a localized
        // string. The quality always shows its raw enum name.
        String item = ""+CRAFTING_ITEM.itemType.name();
        if(item.equalsIgnoreCase("weapon")){
            item = ""+MainActivity.activity.getResources().getString(R.string.weapon_1);
        }
        CRAFTING_ITEM_TYPE_TEXT.setText(item);

        // Cleared first so that repeated redraws do not stack several materials layouts.
        CRAFTING_REQUIRED_LAYOUT.removeAllViews();
        CRAFTING_REQUIRED_LAYOUT.addView(CRAFTING_ITEM.materials.getDescriptionLayout(MainActivity.activity));
        UNLOCKED_AT.setText(Resourcer.getString(R.string.unlocked_at)+" "+CRAFTING_ITEM.materials.unlockLevel);
        // Level 1 hides the label with INVISIBLE, which keeps its space so the layout does not
        // shift. Any other level, say 5, shows the unlocked-at text followed by 5.
        if(CRAFTING_ITEM.materials.unlockLevel==1){
            UNLOCKED_AT.setVisibility(View.INVISIBLE);
        }else{
            UNLOCKED_AT.setVisibility(View.VISIBLE);
        }

        VALUE_LUCKPRODUCTION.setText(""+CRAFTING_ITEM.luckSpecialization);
        VALUE_OREPRODUCTION.setText(""+CRAFTING_ITEM.oresSpecialization);
        VALUE_XPPRODUCTION.setText(""+CRAFTING_ITEM.xpSpecialization);
    }

    /**
     * Sets the three specialization fields to 0 directly rather than through the add methods, then
     * redraws.
     */
    public void resetCraftingItem(){
        CRAFTING_ITEM.oresSpecialization = 0;
        CRAFTING_ITEM.luckSpecialization = 0;
        CRAFTING_ITEM.xpSpecialization = 0;

        updateItemCraftingView();
    }

    /**
     * Shows the grid and empties empty_layout. The caller then attaches an adapter or inflates new
     * content there.
     */
    public void hideItemCrafting(){
        if(grid_view!=null){
            grid_view.setVisibility(View.VISIBLE);
        }
        empty_layout.removeAllViews();
    }

    /**
     * Gives the chosen button the dark brown background and every other tab button the lighter
     * one. Buttons are compared by reference, so a button outside the array would stay dark while
     * all four turn light.
     */
    public void setSelected(Button b) {
        b.setBackground(context.getResources().getDrawable(R.drawable.drawable_background_brown_dark));
        for (Button bu : buttons) {
            if (bu != b) {
                bu.setBackground(context.getResources().getDrawable(R.drawable.drawable_background_brown));
            }
        }
    }

    /**
     * Handles real grid taps and the direct calls from the tab buttons, which pass null views and
     * index 0; only index is read. Stores the item, enables the craft button with white text or
     * disables it with grey text depending on whether COUNTER crafts are affordable, then redraws
     * the description.
     */
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int index, final long l) {
        Item item = adapters[selected_tab].getItem(index);
        selected_item = item;
        selected_index = index;
        if (item.crafting_materials != null && item.crafting_materials.isCraftable(COUNTER) == false) {
            craft.setClickable(false);
            craft.setTextColor(Color.parseColor("#b0c1b1"));
        } else {
            craft.setClickable(true);
            craft.setTextColor(Color.parseColor("#ffffff"));
        }
        updateViews();
    }

    /**
     * Rebuilds the description panel. The first matching type, checked in the order Potion,
     * Equipment, Enchant, Material, supplies its description layout, and every non-Enchant item
     * then gets its materials layout for the current COUNTER.
     */
    public void updateViews() {
        description_layout.removeAllViews();
        if (selected_item instanceof Potion) {
            description_layout.addView(((Potion) selected_item).getDescriptionLayout(context));
        } else if (selected_item instanceof Equipment) {
            description_layout.addView(((Equipment) selected_item).getDescriptionLayout(context));
        } else if (selected_item instanceof Enchant) {
            description_layout.addView(((Enchant) selected_item).getDescriptionLayout(context));
        } else if (selected_item instanceof Material) {
            description_layout.addView(((Material) selected_item).getDescriptionLayout(context));
        }
        // Enchants skip the materials layout. Every other selected item must have a non-null
        // crafting_materials at this point.
        if (!(selected_item instanceof Enchant))
            description_layout.addView(selected_item.crafting_materials.getLayout(context, COUNTER));
    }

    /**
     * Does nothing when no item is selected. Otherwise, an item whose id is 9999, or whose
     * materials do not cover COUNTER crafts, only plays the negative sound.
     */
    public void craft() {
        if (selected_item != null) {
            if (selected_item.id != 9999L && selected_item.crafting_materials.isCraftable(COUNTER)) {
                // Materials for all COUNTER crafts are spent in one call, then COUNTER entries go
                // to the inventory. Every array slot holds the same selected_item reference, so
                // COUNTER 3 gives three references to one object.
                selected_item.crafting_materials.craft(COUNTER);
                Item[] newItems = new Item[COUNTER];
                for (int i = 0; i < newItems.length; i++)
                    newItems[i] = selected_item;
                Inventory.addItems(newItems);
                // After spending, the description and ore totals are refreshed and the button is
                // checked again. It greys out if the remaining materials no longer cover another
                // batch of the same size.
                updateViews();
                OreCounter.update();
                if (selected_item.crafting_materials != null && selected_item.crafting_materials.isCraftable(COUNTER) == false) {
                    craft.setClickable(false);
                    craft.setTextColor(Color.parseColor("#b0c1b1"));
                } else {
                    craft.setClickable(true);
                    craft.setTextColor(Color.parseColor("#ffffff"));
                }
            } else {
                Sounds.playNegative();
            }
        }
    }
}
