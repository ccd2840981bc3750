/*
 * Keeps the game inventory as one static list of items and persists it to private
 * SharedPreferences, one serialized string per item keyed by its list index. A separate artifact
 * counter is stored in its own preferences file, either as a plain int or as a hex SHA-1 of the
 * count joined with a fixed salt, and is recovered by hashing candidate counts until one matches.
 * A 100-slot mirror array holds copies of the live count, and before each save the most common
 * value is restored if the copies disagree. MAP_ITEMS caches per-name counts and must be rebuilt
 * through updateMap after ALL_ITEMS changes, which the add and remove helpers do. A cloud string
 * format reuses the same per-item serializers, joined by semicolons.
 */
package com.beltalin.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;

import com.beltalin.data.DataCollectables;
import com.beltalin.utils.ColorAnimator;
import com.beltalin.utils.Notification;
import com.beltalin.utils.Promotions;
import com.beltalin.utils.Tutorial;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class Inventory {

    /**
     * Selects the artifact storage format used by save, load and the artifact helpers: true stores
     * a salted hash string, false stores a plain int.
     */
    public static boolean ENCRYPT = true;
    /**
     * Holds 100 copies of the artifact count; saveArtifacts compares them to find values that
     * differ from the others, so every write goes through updateArtifactIdentifiers to keep all
     * slots equal.
     */
    private static int[] ARTIFACT_IDENTIFIERS = new int[100];
    /**
     * Live artifact count, valid only after loadArtifacts; the add and remove helpers reload it
     * first so they work on the persisted value.
     */
    private static int ARTIFACT_COUNT;
    public static int INVENTORY_SIZE_LIMIT = 100;
    /**
     * Next value handed out by getNextIndex.
     */
    public static int LAST_INDEX = 0;

    /**
     * The inventory itself; stays null until load or loadFromCloudData runs, and several methods
     * here iterate it without a null check.
     */
    public static ArrayList<Item> ALL_ITEMS;
    /**
     * Item name to number of items with that name, rebuilt only by updateMap, so it is stale after
     * any direct change to ALL_ITEMS.
     */
    public static HashMap<String, Integer> MAP_ITEMS;
    /**
     * Name of the preferences file holding the items; a different name makes load read another
     * store, which may be empty.
     */
    public static String PREFERENCES_IDENTIFIER = "inventory_20";

    /**
     * Writes every item as "index" to serialized string and commits synchronously, then saves the
     * artifact count.
     */
    public static void save(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_IDENTIFIER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Clearing first drops keys left over from a longer earlier list, for example key "7"
        // after the list shrinks to five items.
        editor.clear();

        for (int i = 0; i < ALL_ITEMS.size(); i++) {
            Item item = ALL_ITEMS.get(i);
            String key_name = ""+i;

            String data = "";

            if (item instanceof Weapon) {
                data = ((Weapon) item).getWeaponData();
            } else if (item instanceof Potion) {
                data = ((Potion) item).getPotionData();
            } else if (item instanceof Material) {
                data = ((Material) item).getMaterialData();
            } else if (item instanceof Equipment) {
                data = ((Equipment) item).getEquipmentData();
            } else if (item instanceof Enchant) {
                data = ((Enchant) item).getData();
            } else if (item instanceof Card) {
                data = ((Card) item).getCardData();
            }

            // Items of a type not listed above are stored as an empty string, which load skips
            // because its type check fails.
            editor.putString(key_name, data);
        }

        editor.commit();

        // Saving artifacts also runs the tamper check and rewrites the stored hash.
        saveArtifacts(context, ENCRYPT);
    }

    /**
     * Builds a semicolon-joined string: the header text directly followed by the artifact count,
     * then one serialized item per segment.
     */
    public static String getCloudData(){
        StringBuilder builder = new StringBuilder();

        builder.append("Inventory:::");
        // getArtifactsCount saves and reloads the count before it is appended, so the exported
        // value is the normalized one.
        builder.append(getArtifactsCount(MainActivity.activity));

        for (int i = 0; i < ALL_ITEMS.size(); i++) {
            Item item = ALL_ITEMS.get(i);
            String data = "";

            if (item instanceof Weapon) {
                data = ((Weapon) item).getWeaponData();
            } else if (item instanceof Potion) {
                data = ((Potion) item).getPotionData();
            } else if (item instanceof Material) {
                data = ((Material) item).getMaterialData();
            } else if (item instanceof Equipment) {
                data = ((Equipment) item).getEquipmentData();
            } else if (item instanceof Enchant) {
                data = ((Enchant) item).getData();
            } else if (item instanceof Card) {
                data = ((Card) item).getCardData();
            }

            builder.append(";"+data);
        }

        return builder.toString();
    }

    /**
     * Replaces the artifact count and the whole inventory from a semicolon-split string, then
     * persists the result locally.
     */
    public static void loadFromCloudData(String data){
        String[] lines = data.split(";");

        Log.e("Parsing",data);

        // The first segment must be a plain integer; parseInt throws NumberFormatException
        // otherwise, before any state has changed.
        int artifact_count = Integer.parseInt(lines[0]);

        // Mirror slots are set before ARTIFACT_COUNT so the save at the end sees matching values
        // and keeps this count.
        updateArtifactIdentifiers(artifact_count);

        ARTIFACT_COUNT = artifact_count;
        ALL_ITEMS = new ArrayList<>();

        // Segment 0 is the count, so items start at 1; each segment's type is the text before its
        // first colon, and unknown types are dropped.
        for(int i = 1; i < lines.length; ++i){
            String[] udata = lines[i].split(":");

            if(udata[0].contains(";")) udata[0] = udata[0].split(";")[1];

            String item_type = udata[0];

            if(item_type.equals("Weapon")){
                ALL_ITEMS.add(Weapon.createFromWeaponData(lines[i]));
            }
            else if(item_type.equals("Potion")) {
                Potion p = Potion.createFromData(lines[i]);
                if (p != null) ALL_ITEMS.add(p);
            }
            else if(item_type.equals("Material")){
                ALL_ITEMS.add(Material.createFromData(lines[i]));
            }
            else if(item_type.equals("Equipment")){
                ALL_ITEMS.add(Equipment.createFromData(lines[i]));
            }
            else if(item_type.equals("Enchant")){
                ALL_ITEMS.add(Enchant.createFromData(lines[i]));
            }
            else if(item_type.equals("Card")){
                ALL_ITEMS.add(DataCollectables.parseData(lines[i]));
            }
        }

        // Rebuilds the name counts, which the list replacement above left out of date.
        Inventory.updateMap();

        // save also writes the artifact count loaded above.
        save(MainActivity.activity);

    }

    /**
     * Persists ARTIFACT_COUNT; in hashed mode it first compares the mirror slots and, if any
     * differ, replaces the count with the most frequent slot value.
     */
    public static void saveArtifacts(Context context, boolean encrypt) {
        SharedPreferences sharedPref = context.getSharedPreferences("artifact_count", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        String identifier = "sap18s89sja1sap18s89sja1";
        // Plain mode stores the raw int and skips the mirror check entirely.
        if (encrypt == false) {
            editor.putInt("artifacts", ARTIFACT_COUNT);
            editor.commit();
        } else {
            boolean odstopanje = false;

            // Every slot is compared with slot 0; one differing slot is enough to trigger the
            // restore below.
            int firstValue = ARTIFACT_IDENTIFIERS[0];
            int i;
            for (i = 0; i < ARTIFACT_IDENTIFIERS.length; i++) {
                if (ARTIFACT_IDENTIFIERS[i] != firstValue) odstopanje = true;
            }

            if (firstValue == ARTIFACT_COUNT && odstopanje == false) {
                // nothing happened, user is safe
                Log.e("Saving articats", "User did not hack");
            }

            if (odstopanje == true) {
                // identifiers were tampered with: restore the most frequent value
                Arrays.sort(ARTIFACT_IDENTIFIERS);

                // After sorting, equal values are adjacent, so a single pass counting run lengths
                // finds the mode. Example: 97 slots of 40 and 3 of 999 sort into runs of 97 and 3,
                // and 40 wins; on a tie the earlier, smaller value stays because only a strictly
                // longer run replaces it.
                int Aprej = ARTIFACT_IDENTIFIERS[0];
                int NajpogostejsaStevilkaPodatka = ARTIFACT_IDENTIFIERS[0];
                int NajpogostejsaStevilkaPonovitev = 1;
                int StPonovitev = 1;

                for (i = 1; i < ARTIFACT_IDENTIFIERS.length; i++) {
                    if (ARTIFACT_IDENTIFIERS[i] == Aprej) {
                        StPonovitev++;
                    } else {
                        if (StPonovitev > NajpogostejsaStevilkaPonovitev) {
                            NajpogostejsaStevilkaPodatka = ARTIFACT_IDENTIFIERS[i - 1];
                            NajpogostejsaStevilkaPonovitev = StPonovitev;
                        }
                        Aprej = ARTIFACT_IDENTIFIERS[i];
                        StPonovitev = 1;
                    }
                }

                // The final run is never closed inside the loop, so it is compared here; this
                // covers an array whose largest value is also the most frequent.
                if (StPonovitev > NajpogostejsaStevilkaPonovitev) {
                    NajpogostejsaStevilkaPodatka = ARTIFACT_IDENTIFIERS[ARTIFACT_IDENTIFIERS.length - 1];
                }

                Log.e("Saving articats", "User HACKED!!!!!!!");
                ARTIFACT_COUNT = NajpogostejsaStevilkaPodatka;
            }

            // If all slots agreed but differed from ARTIFACT_COUNT, no correction happened and the
            // live count is kept; either way the slots now mirror it.
            updateArtifactIdentifiers(ARTIFACT_COUNT);

            // Stores lowercase hex of SHA-1 over the decimal count followed by the salt, for
            // example the text of 12 plus the salt; loadArtifacts reverses this only by search.
            String data = (new String(Hex.encodeHex(DigestUtils.sha1(ARTIFACT_COUNT + identifier))));

            editor.putString("artifacts", data);
            // The flag marks the value as hashed so loadArtifacts does not convert it again.
            editor.putBoolean("code", true);
            editor.commit();
        }
    }

    /**
     * Reads the count back into ARTIFACT_COUNT, refreshes the mirror slots and returns it.
     */
    public static int loadArtifacts(Context ctx, boolean encrypt){
        Log.e("Loading artifacts...","");

        String identifier = "sap18s89sja1sap18s89sja1";

        SharedPreferences sharedPref = ctx.getSharedPreferences("artifact_count", Context.MODE_PRIVATE);
        if(encrypt == false) {
            ARTIFACT_COUNT =  sharedPref.getInt("artifacts", 0);
            return sharedPref.getInt("artifacts", 0);
        }
        else {
            SharedPreferences.Editor editor = sharedPref.edit();

            // A store without the flag still holds a plain int from plain mode; it is converted
            // once to the hashed string and flagged.
            boolean isCoded = sharedPref.getBoolean("code",false);
            if(!isCoded){
                String data = (new String(Hex.encodeHex(DigestUtils.sha1(sharedPref.getInt("artifacts", 0)+identifier))));
                editor.putString("artifacts", data);
                editor.putBoolean("code",true);
                editor.commit();
            }

            // find the count whose hash matches the stored value
            boolean loaded = false;
            // Hashes every candidate from 0 to 99999 and compares with the stored string ignoring
            // case, so loading costs up to 100000 SHA-1 computations and counts of 100000 or more
            // are never found.
            for(int i = 0; i < 100000; ++i){

                if(sharedPref.getString("artifacts","").equalsIgnoreCase(new String(Hex.encodeHex(DigestUtils.sha1(i+identifier))))){

                    ARTIFACT_COUNT = i;
                    loaded = true;

                    break;
                }
            }

            // No match, including a missing or empty stored string, resets the count to zero.
            if(!loaded){
                ARTIFACT_COUNT = 0;
            }

            updateArtifactIdentifiers(ARTIFACT_COUNT);

            Log.e("Done loading artifacts",""+ARTIFACT_COUNT);

            return ARTIFACT_COUNT;

        }

    }

    /**
     * Saving before loading runs the mirror check and writes the normalized value, so the returned
     * count reflects any restore.
     */
    public static int getArtifactsCount(Context ctx){
        saveArtifacts(ctx,ENCRYPT);
        return loadArtifacts(ctx,ENCRYPT);
    }

    /**
     * Fills every mirror slot with the given value so the next save sees no disagreement.
     */
    public static void updateArtifactIdentifiers(int amount){


        for(int i = 0; i < ARTIFACT_IDENTIFIERS.length; ++i){
            ARTIFACT_IDENTIFIERS[i] = amount;
        }

    }

    /**
     * Returns false and changes nothing when fewer than count artifacts exist; otherwise subtracts
     * and persists. Example: 10 held, removing 12 gives false, removing 4 leaves 6.
     */
    public static boolean removeArtifacts(Context ctx, int count){

        saveArtifacts(ctx,ENCRYPT);
        loadArtifacts(ctx,ENCRYPT);

        if(ARTIFACT_COUNT-count < 0){
            return false;
        }
        else{
            ARTIFACT_COUNT -= count;
            saveArtifacts(ctx,ENCRYPT);
            return true;
        }

    }

    /**
     * Adds artifacts, doubled while a double-artifact promotion is active, then persists and
     * refreshes the displayed value.
     */
    public static void addArtifacts(Context ctx, int count){
        saveArtifacts(ctx,ENCRYPT);
        loadArtifacts(ctx,ENCRYPT);

        // Example: count 5 adds 10 when both promotion flags are true, else 5.
        ARTIFACT_COUNT += Promotions.IS_ACTIVE && Promotions.DOUBLE_ARTIFACTS ? count*2 : count;

        // A negative count can push the total below zero; it is clamped so the hash search in
        // loadArtifacts can still find it.
        if(ARTIFACT_COUNT < 0) ARTIFACT_COUNT = 0;

        saveArtifacts(ctx,ENCRYPT);

        MainActivity.activity.updateArtifacts();
    }

    /**
     * Matches names ignoring case; the map rebuild does not affect the result, which comes from
     * the list scan.
     */
    public static boolean hasItem(String name){

        updateMap();

        for(Item i : ALL_ITEMS){
            if(i.name.equalsIgnoreCase(name)) return true;
        }


        return false;
    }

    /**
     * Matches on the numeric id rather than the name.
     */
    public static boolean hasItem(long id){
        updateMap();

        for(Item i : ALL_ITEMS){
            if(i.id == id){
                return true;
            }
        }


        return false;
    }

    /**
     * Rebuilds ALL_ITEMS from every stored entry and then loads the artifact count; MAP_ITEMS is
     * left empty until updateMap is called.
     */
    public static void load(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCES_IDENTIFIER, Context.MODE_PRIVATE);

        ALL_ITEMS = new ArrayList<>();
        MAP_ITEMS = new HashMap<>();

        // getAll returns a map, so the loaded order need not follow the numeric index keys that
        // save wrote.
        Map<String,?> keys = sharedPref.getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            // Every stored value must be a String; save writes only strings, so an entry of
            // another type would throw ClassCastException here.
            String data = (String) entry.getValue();

            String[] udata = data.split(":");

            String item_type = udata[0];

            if(item_type.equals("Weapon")){
                ALL_ITEMS.add(Weapon.createFromWeaponData(data));
            }
            else if(item_type.equals("Potion")){
                Potion p = Potion.createFromData(data);
                if(p != null) ALL_ITEMS.add(p);
            }
            else if(item_type.equals("Material")){
                ALL_ITEMS.add(Material.createFromData(data));
            }
            else if(item_type.equals("Equipment")){
                ALL_ITEMS.add(Equipment.createFromData(data));
            }
            else if(item_type.equals("Enchant")){
                ALL_ITEMS.add(Enchant.createFromData(data));
            }
            else if(item_type.equals("Card")){
                ALL_ITEMS.add(DataCollectables.parseData(data));
            }
        }

        loadArtifacts(context,ENCRYPT);
    }

    /**
     * Turns one serialized string into an item by its leading type token, also accepting
     * "MessageItem" ignoring case, which load does not handle.
     */
    public static Item parseItemFromData(String data){

        Item item = null;

        try {

            // Unknown types, a Potion parser returning null and any exception thrown while parsing
            // all end with the method returning null, except that a Weapon result is kept.
            String item_type = data.split(":")[0];

            if (item_type.equals("Weapon")) {
                item = Weapon.createFromWeaponData(data);
            } else if (item_type.equals("Potion")) {
                item = Potion.createFromData(data);
                if (item != null) return item;
            } else if (item_type.equals("Material")) {
                return Material.createFromData(data);
            } else if (item_type.equals("Equipment")) {
                return Equipment.createFromData(data);
            } else if (item_type.equals("Enchant")) {
                return Enchant.createFromData(data);
            } else if (item_type.equals("Card")) {
                return DataCollectables.parseData(data);
            } else if (item_type.equalsIgnoreCase("MessageItem")) {
                return MessageItem.parse(data);
            }

        } catch(Exception e){}

        return item;
    }

    /**
     * Serializes one item with its type's own method; unlike save it also handles MessageItem, and
     * any other type yields an empty string.
     */
    public static String parseDataFromItem(Item item){
        String data = "";

        if (item instanceof Weapon) {
            data = ((Weapon) item).getWeaponData();
        } else if (item instanceof Potion) {
            data = ((Potion) item).getPotionData();
        } else if (item instanceof Material) {
            data = ((Material) item).getMaterialData();
        } else if (item instanceof Equipment) {
            data = ((Equipment) item).getEquipmentData();
        } else if (item instanceof Enchant) {
            data = ((Enchant) item).getData();
        } else if (item instanceof Card) {
            data = ((Card) item).getCardData();
        } else if (item instanceof MessageItem) {
            data = ((MessageItem) item).getData();
        }

        return data;
    }

    /**
     * Keeps only cards and items of PROPHET or HEIRLOOM quality, then rebuilds the counts and
     * persists the smaller list.
     */
    public static void reset(Context context) {
        ArrayList<Item> copy = new ArrayList<>();
        for (Item i : ALL_ITEMS) {
            if (i instanceof Card || i.quality == Quality.PROPHET || i.quality == Quality.HEIRLOOM)
                copy.add(i);
        }

        ALL_ITEMS = copy;
        Inventory.updateMap();
        Inventory.save(context);
    }

    /**
     * Recounts items by exact name: for example two "Iron Pick" and one "Ruby" give {Iron Pick=2,
     * Ruby=1}. MAP_ITEMS must already exist, which load creates; null entries are skipped, and an
     * exception leaves the map partly filled.
     */
    public static void updateMap(){

        MAP_ITEMS.clear();

        try {
            for (Item i : ALL_ITEMS) {
                if (i != null){
                    if (MAP_ITEMS.containsKey(i.name)) {
                        MAP_ITEMS.put(i.name, MAP_ITEMS.get(i.name) + 1);
                    } else {
                        MAP_ITEMS.put(i.name, 1);
                    }
                }

            }
        }catch(Exception e){}
    }

    /**
     * More than five items are added at once with one summary notification; fewer are added one at
     * a time on a timer so each gets its own notification.
     */
    public static void addItems(final Item... items){

        if(items.length == 0) return;

        if(items.length > 5){
            for(Item i : items) addItem(i);
            MainActivity.activity.updateArtifacts();
            Notification.makeCustom("Items added");
        }
        else {
            // Up to five items are added one per 700 ms tick, each with its own notification. The
            // timer runs one interval per item, so 3 items gives 2100 ms.
            new CountDownTimer(items.length * 700, 700) {
                // Counter kept by the timer instance across ticks, pointing at the next item to
                // add.
                int i = 0;

               public void onTick(long millisUntilFinished) {
                   addItem(items[i]);
                   MainActivity.activity.updateArtifacts();
                   new Notification(items[i], Notification.NotificationType.ITEM_FOUND);
                   ++i;
               }

               public void onFinish() {
               }
            }.start();
        }

    }

    /**
     * Appends the item, rebuilds the counts, runs the achievement and tutorial hooks, then flashes
     * the inventory section of the main screen.
     */
    public static void addItem(Item i){
        ALL_ITEMS.add(i);
        updateMap();
        onItemAdded(i);
        ColorAnimator.animate(MainActivity.activity.findViewById(R.id.activity_main_inventory_section), ColorAnimator.ALERT_COLOR);
    }

    /**
     * Returns the first item whose name matches ignoring case, or null when none matches or the
     * list cannot be scanned.
     */
    public static Item stringToItem(String name){

        try{
            for(Item i : ALL_ITEMS){
                if(name.equalsIgnoreCase(i.name)){
                    return i;
                }
            }
        } catch(Exception e){}

        return null;
    }

    /**
     * Takes each name from MAP_ITEMS, classifies it by the first list item with that name and
     * keeps the Weapon entries with their counts; the result is only as current as the last
     * updateMap.
     */
    public static HashMap<String,Integer> getPickaxesMap(){
        HashMap<String,Integer> map = new HashMap<>();

        // Each lookup scans the whole list, so the cost grows with names times items.
        for(Map.Entry e : Inventory.MAP_ITEMS.entrySet()){
            Item i = stringToItem(e.getKey().toString());
            if(i != null && i instanceof Weapon){
                map.put(e.getKey().toString(),(Integer) e.getValue());
            }
        }

        return map;
    }

    /**
     * Same as getPickaxesMap, keeping names whose first item is Equipment.
     */
    public static HashMap<String,Integer> getGearMap(){
        HashMap<String,Integer> map = new HashMap<>();

        for(Map.Entry e : Inventory.MAP_ITEMS.entrySet()){
            Item i = stringToItem(e.getKey().toString());
            if(i != null && i instanceof Equipment){
                map.put(e.getKey().toString(),(Integer) e.getValue());
            }
        }

        return map;
    }

    /**
     * Same approach, keeping names whose first item is a Material.
     */
    public static HashMap<String,Integer> getMaterialsMap(){
        HashMap<String,Integer> map = new HashMap<>();

        for(Map.Entry e : Inventory.MAP_ITEMS.entrySet()){
            Item i = stringToItem(e.getKey().toString());
            if(i != null && i instanceof Material){
                map.put(e.getKey().toString(),(Integer) e.getValue());
            }
        }

        return map;
    }

    /**
     * Same approach; this map groups Potion, Enchant, Card and MessageItem names together.
     */
    public static HashMap<String,Integer> getOtherMap(){
        HashMap<String,Integer> map = new HashMap<>();

        for(Map.Entry e : Inventory.MAP_ITEMS.entrySet()){
            Item i = stringToItem(e.getKey().toString());
            if(i != null && (i instanceof Potion || i instanceof Enchant || i instanceof Card || i instanceof MessageItem)){
                map.put(e.getKey().toString(),(Integer) e.getValue());
            }
        }

        return map;
    }

    /**
     * Collects Material items in list order.
     */
    public static ArrayList<Item> getMaterials(){
        ArrayList<Item> materials = new ArrayList<>();

        for(Item i : Inventory.ALL_ITEMS){
            try{
                // A non-Material item makes this cast throw ClassCastException, which the catch
                // swallows, so only Materials are added.
                Material material = (Material) i;
                materials.add(i);
            } catch(Exception e){}
        }

        return materials;
    }

    /**
     * Unlike getOtherMap, this list holds only Potion and Enchant items.
     */
    public static ArrayList<Item> getOther(){
        ArrayList<Item> other = new ArrayList<>();

        for(Item i : Inventory.ALL_ITEMS){
            if(i instanceof Potion || i instanceof Enchant){
                other.add(i);
            }
        }

        return other;
    }

    public static ArrayList<Item> getGear(){
        ArrayList<Item> gear = new ArrayList<>();

        for(Item i : Inventory.ALL_ITEMS){
            if(i instanceof Equipment){
                gear.add(i);
            }
        }

        return gear;
    }

    public static ArrayList<Item> getWeapons(){
        ArrayList<Item> weapons = new ArrayList<>();

        for(Item i : Inventory.ALL_ITEMS){
            if(i instanceof Weapon){
                weapons.add(i);
            }
        }

        return weapons;
    }

    /**
     * Counts Card instances by scanning the whole list each call.
     */
    public static int getCardCount(){
        int count = 0;

        for(Item i : Inventory.ALL_ITEMS){
            if(i instanceof Card) ++count;
        }

        return count;
    }

    /**
     * Runs after an item has been appended to ALL_ITEMS, so card counts below already include it.
     */
    public static void onItemAdded(Item i){

        // Cards are saved immediately; other item types wait for the next save.
        if(i instanceof Card){
            Inventory.save(MainActivity.activity);
        }

        if(i.quality == Quality.EPIC && i instanceof Weapon){
            Achievement.WEAPON_EPIC.unlock();
        }
        if(i.quality == Quality.EPIC && i instanceof Equipment){
            Achievement.EQUIPMENT_EPIC.unlock();
        }

        if(i.quality == Quality.RARE && i instanceof Weapon){
            Achievement.WEAPON_RARE.unlock();
        }
        if(i.quality == Quality.RARE && i instanceof Equipment){
            Achievement.EQUIPMENT_RARE.unlock();
        }

        // Id 9999 unlocks the artifact achievement.
        if(i.id == 9999L){
            Achievement.ARTIFACT.unlock();
        }

        // Each check fires only when the total is exactly 5 or 10 right after an add, so a jump
        // past those numbers through direct list changes skips them.
        if(getCardCount() == 5){
            Achievement.COLLECT_5_CARDS.unlock();
        }

        if(getCardCount() == 10){
            Achievement.COLLECT_10_CARDS.unlock();
        }


        // TUTORIALS -------------------------------

        if(Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_FIRST_ITEM.active) {
            // Each tutorial shows once on a fresh install, because it is deactivated right after
            // showing.
            MainActivity.activity.findViewById(R.id.activity_main_inventory_section);

            Tutorial.TUTORIAL_FIRST_ITEM.show(MainActivity.leveltext, -200);
            Tutorial.TUTORIAL_FIRST_ITEM.active = false;
        }

        if(Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_GEAR_WEAPON_ACQUIRED.active &&
                (i instanceof Weapon || i instanceof Equipment)) {
            MainActivity.activity.findViewById(R.id.activity_main_inventory_section);

            Tutorial.TUTORIAL_GEAR_WEAPON_ACQUIRED.show(MainActivity.leveltext, -200);
            Tutorial.TUTORIAL_GEAR_WEAPON_ACQUIRED.active = false;
        }

        MainActivity.activity.updateButtons();
    }

    /**
     * Removes every Weapon and Equipment whose quality is in q, unequipping it first if the player
     * wears an item of that name, and returns how many were removed; nothing is saved here.
     */
    public static int removeGearByQuality(Quality... q){

        ArrayList<Item> newArray = new ArrayList<>();
        int count = 0;

        for(Item i : ALL_ITEMS){
            // Items kept are those that are not gear or whose quality is not in the list.
            if(!(i instanceof Equipment || i instanceof Weapon) || !isItemProperQuality(i,q)){
                newArray.add(i);
            } else {
                // Equipped state is looked up by name, so any equipped item sharing this name
                // leads to this instance being unequipped.
                if((Player.isItemEquipped(i.name) && i instanceof Equipment)){
                    ((Equipment)i).unequip();
                }
                if((Player.isItemEquipped(i.name) && i instanceof Weapon)){
                    ((Weapon)i).unequip();
                }
                ++count;
            }
        }

        ALL_ITEMS = new ArrayList<>();

        ALL_ITEMS = newArray;

        updateMap();

        return count;
    }

    /**
     * Returns true if the item's quality equals any given value; a null item or an empty list
     * gives false.
     */
    public static boolean isItemProperQuality(Item i, Quality... q){
        if(i == null) return false;
        for(Quality qq : q){
            if(qq == i.quality) return true;
        }
        return false;
    }

    public static void removeItem(Item item){
        removeItem(item.name);
    }

    /**
     * Removes the first item whose name matches ignoring case, then refreshes counts and the
     * main-screen buttons.
     */
    public static void removeItem(String name){

        try {

            int index = -1;
            for (int i = 0; i < ALL_ITEMS.size(); i++) {
                Item it = ALL_ITEMS.get(i);
                if (it.name.equalsIgnoreCase(name)) {
                    index = i;
                    break;
                }
            }

            // With no match the index stays -1, remove throws, and the catch leaves the list, the
            // map and the buttons unchanged.
            ALL_ITEMS.remove(index);

            updateMap();

            MainActivity.activity.updateButtons();
        }catch(Exception e){

        }
    }

    /**
     * Each call repeats the single removal, so asking for more than exist removes all matches and
     * stops quietly.
     */
    public static void removeItems(Item item, int count){
        for(int i = 0; i < count; ++i) removeItem(item);
    }

    public static void removeItems(String name, int count){
        for(int i = 0; i < count; ++i) removeItem(name);
    }

    /**
     * Removes up to count Materials named "Carinae Sulphur", the first match each pass; passes
     * after the last one is gone change nothing.
     */
    public static void removeSulphur(int count){

        for(int c = 0; c < count; ++c) {

            int index = -1;

            for (int i = 0; i < ALL_ITEMS.size(); i++) {
                Item item = ALL_ITEMS.get(i);
                if (item.name.equalsIgnoreCase("Carinae Sulphur") && item instanceof Material) {
                    index = i;
                    break;
                }
            }

            if (index != -1) ALL_ITEMS.remove(index);

            updateMap();

        }
    }

    /**
     * Picks the last item with a matching id, since the loop has no break, unlike the name-based
     * removals that take the first.
     */
    @Deprecated
    public static void removeItem(int id){

        int index = -1;

        for(int i = 0; i < ALL_ITEMS.size(); ++i){
            Item item = ALL_ITEMS.get(i);
            if(item.id == id){
                index = i;
            }
        }

        if(index != -1) ALL_ITEMS.remove(index);

        updateMap();

    }

    /**
     * Returns the live list, so changes made through it bypass updateMap.
     */
    public static List<Item> getItems(){
        return ALL_ITEMS;
    }

    /**
     * Removes up to num unequipped gear items of quality q; a zero or negative num removes
     * nothing.
     */
    public static void removeQualityItems(Quality q, int num){
        if(num == 0) return;
        for(int i = 0; i < num; ++i) removeQualityItem(q);
    }

    public static boolean checkQualityItems(Quality q, int num){
        if(num == 0) return false;
        for(int i = 0; i < num; ++i) if(checkQualityItem(q)) return true;
        return false;
    }


    /**
     * Returns true when an item of quality q is the exact object in the weapon, hands, head,
     * trinket or feet slot; exceptions during the scan give false.
     */
    public static boolean checkQualityItem(Quality q){
        Item item = null;

        try {

            for (int i = 0; i < ALL_ITEMS.size(); ++i) {
                Item it = ALL_ITEMS.get(i);
                if (it.quality == q && ((it instanceof Weapon && Player.WEAPON == it) || (it instanceof Equipment && Player.HANDS == it) || (it instanceof Equipment && Player.HEAD == it) || (it instanceof Equipment && Player.TRINKET == it) || (it instanceof Equipment && Player.FEET == it))) {
                    item = it;
                }

            }

            if (item != null) return true;
        }catch(Exception e){}

        return false;
    }

    public static void removeMaterialItems(Quality q, int num){
        if(num == 0) return;
        for(int i = 0; i < num; ++i) removeMaterialItem(q);
    }

    /**
     * Removes the first Material of quality q, if any, then rebuilds the counts.
     */
    public static void removeMaterialItem(Quality q){

        int index = -1;

        for(int i = 0; i < ALL_ITEMS.size(); ++i){
            Item item = ALL_ITEMS.get(i);
            if(item.quality == q && item instanceof Material){
                index = i;
                break;
            }

        }

        if(index != -1) ALL_ITEMS.remove(index);
        updateMap();

    }


    /**
     * Removes the first Weapon or Equipment of quality q that is not equipped; equipped gear is
     * never taken.
     */
    public static void removeQualityItem(Quality q){

        int index = -1;

        for(int i = 0; i < ALL_ITEMS.size(); ++i){
            Item item = ALL_ITEMS.get(i);
            // Equipped state is judged by name through isEquipped.
            if(item.quality == q && (item instanceof Weapon || item instanceof Equipment) && !isEquipped(item)){
                index = i;
                break;
            }

        }

        if(index != -1) ALL_ITEMS.remove(index);

        updateMap();
    }

    /**
     * Counts the unequipped gear of quality q, the same set removeQualityItem picks from; a null
     * list counts as zero.
     */
    public static int getNumberOfGearPicksQuality(Quality q){
        int num = 0;

        if(ALL_ITEMS == null) return 0;

        for(Item item : ALL_ITEMS){
            if((item instanceof Equipment || item instanceof Weapon) &&
                    item.quality == q && !isEquipped(item)) ++num;
        }

        return num;
    }

    /**
     * Delegates to the player's name-based check, so two items with the same name share one
     * equipped state.
     */
    public static boolean isEquipped(Item i){
        return Player.isItemEquipped(i.name);
    }

    /**
     * Counts Materials of quality q, leaving out id 9999, the same id that unlocks the artifact
     * achievement.
     */
    public static int getNumberOfMaterialsQuality(Quality q){
        int num = 0;

        if(ALL_ITEMS == null) return 0;

        for(Item item : ALL_ITEMS){
            if(item instanceof Material && item.id != 9999L && item.quality == q){
                ++num;
            }
        }

        return num;
    }

    // item count methods

    @Deprecated
    public static int getItemCount(Item i){
        int sum = 0;

        // Id 0 stands for ores, which are counted in Player.ORES rather than in the list.
        if(i.id == 0){ // ores
            return Player.ORES.intValue();
        }

        for(Item it : ALL_ITEMS){
            if(it.id == i.id){
                ++sum;
            }
        }

        return sum;
    }

    /**
     * Counts items whose name matches ignoring case.
     */
    public static int getItemCount(String name){

        int count = 0;

        for(Item i : ALL_ITEMS) if(i.name.equalsIgnoreCase(name)) ++count;

        return count;
    }

    @Deprecated
    public static int getItemCount(int id){
        int sum = 0;

        for(Item it : ALL_ITEMS){
            if(it.id == id){
                ++sum;
            }
        }

        return sum;
    }

    // end of item count methods

    public static Item getItemByName(String item_name){
        // Returns the first item matching the name ignoring case, or null.
        for(Item item : ALL_ITEMS){
            if(item.name.equalsIgnoreCase(item_name)){
                return item;
            }
        }

        return null;
    }

    /**
     * A list that was never loaded counts as empty.
     */
    public static boolean isEmpty(){
        return ALL_ITEMS == null ? true : ALL_ITEMS.isEmpty();
    }

    /**
     * Returns the value before incrementing, so successive calls give 0, 1, 2 from a fresh start.
     */
    public static int getNextIndex(){
        ++LAST_INDEX;
        return LAST_INDEX-1;
    }

    /**
     * Counts by id 1023 rather than by name, so it can differ from the name match that
     * removeSulphur uses.
     */
    public static int getSulphurCount(){
        int count = 0;

        for(Item i : ALL_ITEMS){
            if(i instanceof Material && i.id == 1023L){
                ++count;
            }
        }

        return count;
    }


}
