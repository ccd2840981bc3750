/*
 * Builds the main settings menu view and runs the cloud login and password flows behind it.
 * getView inflates the layout and wires its widgets: a text field that redeems day-dependent codes
 * for artifacts once each, checkboxes that write game and sound switches to static fields and
 * shared preferences, two link buttons, a language spinner and a login button. The login button
 * calls login, which opens either the login dialog or the set-password dialog. Each dialog starts
 * an AsyncTask that calls the server off the main thread and then updates player state,
 * preferences and this menu in onPostExecute. getView must run first, because the tasks reuse the
 * activity and layout fields it sets.
 */
package com.zalvonor.oreminer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Achievement;
import com.beltalin.general.Game;
import com.beltalin.general.Inventory;
import com.beltalin.general.Level;
import com.beltalin.general.Player;
import com.beltalin.general.Storage;
import com.beltalin.server.Server;
import com.beltalin.server.User;
import com.beltalin.utils.BannerLayout;
import com.beltalin.utils.CodeGenerator;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Sounds;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu page whose view is built fresh by getView. The login and password flows keep their state in
 * fields and in the static Player, Game and Level classes rather than passing results back to the
 * caller.
 */
public class MenuDialog extends Menu {

    /**
     * Root of the inflated menu. The async tasks search it for the cloud-saving text, so they
     * depend on getView having already assigned it.
     */
    LinearLayout layout;
    /**
     * Kept as a field so the async tasks can hide it once cloud saving is on.
     */
    Button login;
    CheckBox particles_checkbox;

    boolean confirmed = false;

    /**
     * Taken from MainActivity.activity in getView. The async tasks later read shared preferences
     * through it, so it is null until getView has run.
     */
    private Activity activity;

    @Override
    public LinearLayout getView() {
        // The static activity is cached first because the inflater, the preferences and the toasts
        // below all need a Context.
        activity = MainActivity.activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        layout = (LinearLayout) inflater.inflate(R.layout.layout_mainmenu, MenuLayout.getEmptyParent(), false);

        final EditText edit = (EditText) layout.findViewById(R.id.layout_mainmenu_edittext);
        edit.setTypeface(Fonts.getTypeface());
        Fonts.setShadow(edit);
        // One shared preference file holds every redeemed code, with the code text as both key and
        // value. That is how a code already redeemed is recognised and not paid out again.
        final SharedPreferences codesPrefs = activity.getSharedPreferences("codes", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = codesPrefs.edit();
        // Set code listener
        TextWatcher watcher = new TextWatcher() {

            // Built once when the watcher is created, using the day of year at that moment.
            ArrayList<String> codes = generateCodes();

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke checks the whole field again. A code is
                // matched as soon as the last character that completes it is typed.
                String text = edit.getText().toString();
                // Check if code is valid
                int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                // The artifact count depends on the text and on the current day of year, so the
                // same text can be worth artifacts on one day and nothing on another.
                if (CodeGenerator.getNumberOfArtifacts(text, dayOfYear) > 0) {
                    // The "null" default marks a code not yet stored. Only that case grants
                    // artifacts, so retyping a redeemed code just reaches the log line below.
                    String codeValue = codesPrefs.getString(text, "null");
                    if (codeValue.equalsIgnoreCase("null")) {
                        Inventory.addArtifacts(activity, CodeGenerator.getNumberOfArtifacts(text, dayOfYear));
                        MainActivity.activity.updateArtifacts();
                        // Stores the code before the sound and achievement calls. commit writes
                        // synchronously, so the record survives even if the app stops right
                        // afterwards.
                        editor.putString(text, text);
                        editor.commit();
                        Sounds.playNotification();
                        Achievement.USE_A_SECRET_CODE.unlock();
                    }
                    Log.e("codeisvalid", "codeisvalid");
                }
            }
        };
        edit.addTextChangedListener(watcher);

        // save button
        Button save = (Button) layout.findViewById(R.id.layout_mainmenu_save_button);
        save.setTypeface(Fonts.getTypeface());
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves locally first, then passes the clicked view to the cloud save. The toast
                // appears whatever the cloud save does.
                Game.save(MainActivity.activity);
                Storage.saveDataToCloud(view);
                Toast.makeText(activity, "Game saved!", Toast.LENGTH_SHORT).show();
            }
        });

        particles_checkbox = (CheckBox) layout.findViewById(R.id.layout_mainmenu_disableparticles);
        // "particles_new" also stores the hardware, floating text, social and cloud save flags, so
        // several settings share this one file.
        final SharedPreferences particlesPrefs = activity.getSharedPreferences("particles_new", Context.MODE_PRIVATE);
        particles_checkbox.setTypeface(Fonts.getTypeface());
        // If the preference has never been written, the checkbox shows the current static default.
        particles_checkbox.setChecked(particlesPrefs.getBoolean("particles", Game.ENABLE_PARTICLES));
        particles_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Updates the static flag right away so the running game reacts, then persists it
                // under the "particles" key.
                Game.ENABLE_PARTICLES = b;
                SharedPreferences particlesPrefs = activity.getSharedPreferences("particles_new", Context.MODE_PRIVATE);
                particlesPrefs.edit().putBoolean("particles", b).commit();
            }
        });

        CheckBox hardware_checkbox = (CheckBox) layout.findViewById(R.id.layout_mainmenu_hardwareacceleration);
        hardware_checkbox.setTypeface(Fonts.getTypeface());
        // Read from the same file under "opengl", with the current static value as the fallback.
        hardware_checkbox.setChecked(particlesPrefs.getBoolean("opengl", Game.HARDWARE_ACCELERATED));
        hardware_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Game.HARDWARE_ACCELERATED = b;
                SharedPreferences particlesPrefs = activity.getSharedPreferences("particles_new", Context.MODE_PRIVATE);
                particlesPrefs.edit().putBoolean("opengl", b).commit();
                // The window flag is only ever added. Unchecking updates the static value and the
                // stored preference, but leaves the window unchanged.
                if (Game.HARDWARE_ACCELERATED) {
                    MainActivity.activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    );
                }
            }
        });

        CheckBox floatingtext = (CheckBox) layout.findViewById(R.id.layout_mainmenu_enablefloatingtext);
        floatingtext.setTypeface(Fonts.getTypeface());
        // Starts from the static value, not from the file, but each change is still written under
        // "floatingtext".
        floatingtext.setChecked(Game.FLOATING_TEXT);
        floatingtext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Game.FLOATING_TEXT = b;
                particlesPrefs.edit().putBoolean("floatingtext", b).commit();
            }
        });

        CheckBox sounds_checkbox = (CheckBox) layout.findViewById(R.id.layout_mainmenu_sounds_checkbox);
        sounds_checkbox.setTypeface(Fonts.getTypeface());
        sounds_checkbox.setChecked(Sounds.ENABLED);
        sounds_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Music playback follows this switch at once, and Sounds.save persists the new
                // state.
                Sounds.ENABLED = b;
                if (Sounds.ENABLED) Sounds.playMusic();
                else Sounds.muteMusic();
                Sounds.save(MainActivity.activity);
            }
        });

        CheckBox music_checkbox = (CheckBox) layout.findViewById(R.id.layout_mainmenu_music_checkbox);
        music_checkbox.setTypeface(Fonts.getTypeface());
        music_checkbox.setChecked(Sounds.MUSIC_ENABLED);
        music_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Here the state is saved before playback changes, the reverse of the sounds
                // checkbox above; both end with the same stored value.
                Sounds.MUSIC_ENABLED = b;
                Sounds.save(MainActivity.activity);
                if (Sounds.MUSIC_ENABLED) Sounds.playMusic();
                else {
                    Sounds.muteMusic();
                }
            }
        });

        CheckBox socialnotif_checkbox = (CheckBox) layout.findViewById(R.id.layout_mainmenu_enablesocialnotiftext);
        socialnotif_checkbox.setTypeface(Fonts.getTypeface());
        // Shows the static value and writes changes under "social" in the same preference file.
        socialnotif_checkbox.setChecked(Game.SOCIAL_NOTIFICATIONS);
        socialnotif_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Game.SOCIAL_NOTIFICATIONS = b;
                particlesPrefs.edit().putBoolean("social", b).commit();
            }
        });

        //Wiki button
        Button wiki = (Button) layout.findViewById(R.id.layout_mainmenu_wiki_button);
        wiki.setTypeface(Fonts.getTypeface());
        Fonts.setShadow(wiki);
        wiki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = null;
                // If no activity can handle the view intent, the exception is swallowed and the
                // click does nothing.
                try {
                    myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wiki.example/index.php?title=Main_Page"));
                    MainActivity.activity.startActivity(myIntent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        // Facebook
        ImageButton facebook = (ImageButton) layout.findViewById(R.id.layout_mainmenu_facebook_button);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The web address is the fallback. It is replaced only when the package lookup
                // succeeds and reports the app as enabled.
                Uri uri = Uri.parse("https://www.facebook.com/example.game.page/");
                try {
                    // Throws NameNotFoundException if the app is not installed, which leaves the
                    // web URI in place.
                    ApplicationInfo applicationInfo = MainActivity.activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                    if (applicationInfo.enabled) {
                        // Open the page in the Facebook app when it is installed
                        uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/example.game.page/");
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                intent = new Intent(Intent.ACTION_VIEW, uri);
                MainActivity.activity.startActivity(intent);
            }
        });

        // Applied once all widgets are found and wired, and before the spinner gets its adapter.
        Fonts.overrideFonts(layout);

        // Spinner
        final Spinner spinner = (Spinner) layout.findViewById(R.id.layout_mainmenu_spinner);
        // The adapter shows Fonts.Translation.stringValues(). The confirm handler indexes the same
        // array, so a spinner position always maps to the same translation name.
        MySpinnerAdapter adapter = new MySpinnerAdapter(activity, R.layout.array_item_layout, Fonts.Translation.stringValues());
        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                // setSelection below fires one selection event on its own. spinnerSelections is
                // never reset, so only the first event on this instance is skipped, and later ones
                // ask for confirmation.
                spinnerSelections++;
                // The first selection is the initial one, not a user change
                if (spinnerSelections == 1) return;
                //Dialog, so you can confirm
                final YesNoDialog d = new YesNoDialog(MainActivity.activity, "Confirm",
                        "Confirm language change?") {
                    @Override
                    public void onYesPressed() {
                        dismiss();
                        // Turns position i back into a translation through its name. For example,
                        // picking the third entry resolves stringValues()[2].
                        Fonts.Translation trans = Fonts.Translation.nameToTranslation(Fonts.Translation.stringValues()[i]);
                        Fonts.Translation.setTranslation(trans);
                        // The game is saved before recreate, because recreating the activity
                        // rebuilds every view with the new translation and would otherwise lose
                        // state not yet saved.
                        Game.save(MainActivity.activity);
                        MainActivity.activity.recreate();
                    }

                    @Override
                    public void onNoPressed() {
                        dismiss();
                    }
                };
                d.show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        // The listener is attached before setSelection, so the selection event that setSelection
        // triggers reaches it and is absorbed by the counter.
        spinner.setOnItemSelectedListener(selectedListener);
        spinner.setAdapter(adapter);
        // Shows the current translation as the starting choice.
        spinner.setSelection(Fonts.Translation.getSelection());

        login = (Button) layout.findViewById(R.id.layout_mainmenu_logincloud_button);
        login.setTypeface(Fonts.getTypeface());
        login.setAllCaps(true);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        // With cloud saving already active, the login button is replaced by the enabled notice.
        // Both async tasks repeat this same switch after they finish.
        if (Game.CLOUD_SAVE) {
            login.setVisibility(View.GONE);
            TextView v = (TextView) layout.findViewById(R.id.layout_mainmenu_cloudsavingenabled_text);
            v.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    /**
     * At most one dialog opens per call. An empty name opens the login dialog, which only shows
     * itself, so Player.NAME is still empty when the second test runs. A name longer than three
     * characters opens the password dialog unless cloud saving is on. A name such as "bob",
     * non-empty but only three characters long, opens neither.
     */
    public void login() {
        if (Player.NAME == null || Player.NAME.equalsIgnoreCase("")) {
            DialogLogin();
        }
        if (Player.NAME != null && Player.NAME.length() > 3) {
            if (!Game.CLOUD_SAVE)
                DialogSetPassword();
        }
    }

    /**
     * Set by DialogLogin and used by the login task, so the task must be started from that dialog,
     * as its confirm button does.
     */
    private TextView loadingTextView;

    /**
     * Logs in on a background thread, then loads the cloud data and the user record into the game.
     * The button's clickable state works as a lock: a second call while a task is running returns
     * at once.
     */
    public void loginAsyncTask(final Dialog dialog, final View button, final String username, final String password, final View loadingView) {
        if (!button.isClickable())
            return;
        new AsyncTask<Void, Integer, Boolean>() {
            private User user;
            private String data;

            @Override
            protected void onPreExecute() {
                // Disabling and hiding the button before the work starts blocks a second tap from
                // launching a parallel task.
                button.setClickable(false);
                loadingTextView.setVisibility(View.VISIBLE);
                toggleLoadingStone(loadingView, true);
                button.setVisibility(View.GONE);
            }

            @Override
            protected Boolean doInBackground(Void... param) {
                try {
                    // Every step runs in sequence on the worker thread. A null reply or a failed
                    // "success" flag returns false before Player.NAME is touched, but a success
                    // writes Player.HASH and Player.NAME here, before onPostExecute runs.
                    String loginReply = Server.login(username, password);
                    // Progress values 0, 1 and 2 pick the three loading strings in
                    // onProgressUpdate. Each is followed by a one second pause so every message
                    // stays on screen.
                    publishProgress(0);
                    Thread.sleep(1000);
                    // The substring check comes before parsing so that a reply without the word is
                    // not parsed at all. The JSON boolean then decides the result.
                    if (loginReply != null && loginReply.contains("success")) {
                        boolean success = new JSONObject(loginReply).getBoolean("success");
                        if (!success) return false;
                        Player.HASH = new JSONObject(loginReply).getString("secretKey");
                    } else return false;
                    // Lowercased for the user lookup. DialogLogin already passes a lowercased
                    // name, so for that caller this changes nothing.
                    Player.NAME = username.toLowerCase();
                    publishProgress(1);
                    Thread.sleep(1000);
                    // Obtain user
                    JSONObject userJS = Server.getUser(Player.NAME);
                    // A null JSON object or a null user leads to the final return false, so the
                    // cloud data is only fetched for a user that exists.
                    user = userJS == null ? null : User.fromJSON(userJS);
                    if (user != null) {
                        publishProgress(2);
                        data = Server.getCloudData(username, Player.HASH);
                        Thread.sleep(1000);
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onProgressUpdate(Integer... num) {
                // Only the values 0 to 2 are ever published, matching the three entries here.
                String[] num_strings = {Resourcer.getString(R.string.loading1), Resourcer.getString(R.string.loading2), Resourcer.getString(R.string.loading3)};
                loadingTextView.setText(num_strings[num[0]]);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Re-enables the outside-touch cancel that the confirm click turned off for the
                // duration of the task.
                dialog.setCanceledOnTouchOutside(true);
                if (result) {
                    // Load data first
                    Storage.loadFromUserData(data);

                    // Overwrites the lowercased name set in the background with the string passed
                    // to the task.
                    Player.NAME = username;
                    Game.CLOUD_SAVE = true;
                    // Load from json user
                    int gender = user.gender;
                    Player.Sex sex = Player.Sex.indexToSex(gender);
                    Player.SEX = sex;
                    MainActivity.activity.updateCharacterIcon();
                    Player.PRESTIGE = user.prestige;
                    // Load level
                    Player.LEVEL = user.level;
                    Level.level = Player.LEVEL;
                    // XP is reset before update_player and onXPAdded, and again after the level
                    // text, where level_xp is also recomputed from the fetched level. This leaves
                    // the player at the start of that level.
                    Level.current_xp = BigInteger.ZERO;
                    // Update XP
                    Level.update_player();
                    Level.onXPAdded();
                    MainActivity.activity.updateArtifacts();

                    SharedPreferences managerPrefs = activity.getSharedPreferences("particles_new", Context.MODE_PRIVATE);
                    // Persists the cloud save flag in the shared file, so the login button stays
                    // hidden when the menu is built again.
                    managerPrefs.edit().putBoolean("cloudsave", Game.CLOUD_SAVE).commit();
                    Toast.makeText(MainActivity.activity, "Login successful!", Toast.LENGTH_SHORT).show();
                    MainActivity.leveltext.setText(Resourcer.getString(R.string.equipment_2) + Player.LEVEL);
                    MainActivity.activity.updateButtons();
                    Level.current_xp = BigInteger.ZERO;
                    Level.level_xp = Level.getActualXPforLevel(Player.LEVEL);
                    MainActivity.LOGGER.log(Player.NAME + " [CLOUD SAVE] Has logged from cloud.");
                    Player.save(MainActivity.activity);
                    // Play notification sound
                    Sounds.playNotification();

                    // On success the "create a miner" sign on the main activity is hidden.
                    MainActivity.activity.findViewById(R.id.activity_main_createaminer_sign).setVisibility(View.GONE);
                } else {
                    // Undoes any name written during the background work, so login sees an empty
                    // name and offers the login dialog again.
                    Player.NAME = "";
                    Game.CLOUD_SAVE = false;
                    Toast.makeText(MainActivity.activity, "Login error, check username or password!", Toast.LENGTH_SHORT).show();
                    Sounds.playNotification();
                }
                // Reads the flag after both branches, so the button is hidden only after a
                // successful login.
                if (Game.CLOUD_SAVE) {
                    login.setVisibility(View.GONE);
                    TextView v = (TextView) layout.findViewById(R.id.layout_mainmenu_cloudsavingenabled_text);
                    v.setVisibility(View.VISIBLE);
                }
                // These cleanup steps run on both outcomes: the spinner stops, the button comes
                // back clickable and the dialog closes.
                toggleLoadingStone(loadingView, false);
                button.setVisibility(View.VISIBLE);
                button.setClickable(true);
                dialog.dismiss();
            }
        }.execute();
    }

    /**
     * Sends a new password for the current Player.NAME. It uses the same clickable lock as the
     * login task, so overlapping requests are ignored.
     */
    public void addpasswordAsyncTask(final Dialog dialog, final View button, final String password, final View loadingView) {
        if (!button.isClickable())
            return;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                button.setClickable(false);
                toggleLoadingStone(loadingView, true);
            }

            @Override
            protected Boolean doInBackground(Void... param) {
                // Runs off the main thread. The boolean result alone decides which branch
                // onPostExecute takes.
                return Server.setPassword(Player.NAME, password);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    Player.save(MainActivity.activity);
                    Toast.makeText(MainActivity.activity, "Password added successfully!", Toast.LENGTH_SHORT).show();
                    // Cloud saving is switched on and persisted only after the server confirms the
                    // password.
                    Game.CLOUD_SAVE = true;
                    SharedPreferences managerPrefs = activity.getSharedPreferences("particles_new", Context.MODE_PRIVATE);
                    managerPrefs.edit().putBoolean("cloudsave", Game.CLOUD_SAVE).commit();
                    // Play notification sound
                    Sounds.playNotification();
                } else {
                    Toast.makeText(MainActivity.activity, "Error adding password. Check internet connection.", Toast.LENGTH_SHORT).show();
                    Sounds.playNotification();
                }
                // After a failure the flag keeps its earlier value, so the login button is left as
                // it was.
                if (Game.CLOUD_SAVE) {
                    login.setVisibility(View.GONE);
                    TextView v = (TextView) layout.findViewById(R.id.layout_mainmenu_cloudsavingenabled_text);
                    v.setVisibility(View.VISIBLE);
                }
                toggleLoadingStone(loadingView, false);
                // Unlike the login task, this one never hides the button, so only clickability is
                // restored here.
                button.setClickable(true);
                dialog.dismiss();
            }
        }.execute();
    }

    /**
     * The dialog uses a fullscreen theme, but its window is then sized to wrap content, centred
     * and dimmed at 0.7. The result is a centred popup over a darkened screen.
     */
    public void DialogLogin() {
        final Dialog d = new Dialog(MainActivity.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_login, null);
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        // Dim Amount. 0 == No dim. 1 == 100% dim.
        lp.dimAmount = 0.7f;
        d.getWindow().setAttributes(lp);
        // Adding the FLAG to the window so it actually dims:
        d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = d.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER); // Popup will be anchored to center
        Fonts.overrideFonts(layout);
        // Initialize loading text view
        this.loadingTextView = (TextView) layout.findViewById(R.id.dialog_login_loading_text);
        loadingTextView.setVisibility(View.GONE);
        final View loadingView = layout.findViewById(R.id.dialog_login_loading_image);
        // Username EditText
        final EditText username = (EditText) layout.findViewById(R.id.dialog_login_username_edittext);
        username.setTypeface(Fonts.russianFont);
        username.setSingleLine();
        username.setMaxLines(1);
        // Password EditText
        final EditText password = (EditText) layout.findViewById(R.id.dialog_login_password_edittext);
        password.setTypeface(Fonts.russianFont);
        password.setSingleLine();
        password.setMaxLines(1);
        // Confirm button.
        Button confirm = (Button) layout.findViewById(R.id.dialog_login_confirm_button);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                d.setCanceledOnTouchOutside(false);
                // Username and password are both lowercased before sending. The set-password
                // dialog lowercases too, so the two flows send passwords in the same form.
                // Outside-touch cancel is turned off first so the dialog cannot close mid-request.
                loginAsyncTask(d, view, username.getText().toString().toLowerCase(), password.getText().toString().toLowerCase(), loadingView);
            }
        });
        BannerLayout.removeView();
        d.setContentView(layout);
        d.show();
        // Called after show, so the dialog can be closed by tapping outside until a login starts.
        d.setCanceledOnTouchOutside(true);
    }

    /**
     * Builds the set-password popup the same way as the login dialog. Its confirm button opens a
     * yes/no check before any request is sent.
     */
    public void DialogSetPassword() {
        final Dialog d = new Dialog(MainActivity.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_addpassword, null);
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        // Dim Amount. 0 == No dim. 1 == 100% dim.
        lp.dimAmount = 0.7f;
        d.getWindow().setAttributes(lp);
        // Adding the FLAG to the window so it actually dims:
        d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Window window = d.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER); // Popup will be anchored to center
        Fonts.overrideFonts(layout);
        final View loadingView = layout.findViewById(R.id.dialog_login_loading_image);
        // Password EditText
        final EditText username = (EditText) layout.findViewById(R.id.dialog_addpassword_password_edittext);
        username.setTypeface(Fonts.russianFont);
        username.setSingleLine();
        username.setMaxLines(1);
        // Confirm button.
        Button confirm = (Button) layout.findViewById(R.id.dialog_login_confirm_button);
        // Confirm with yes no dialog
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The prompt shows the lowercased password so the user can check exactly what will
                // be sent.
                YesNoDialog dialog = new YesNoDialog(MainActivity.activity, "Confirm", "Confirm password '" + username.getText().toString().toLowerCase() + "'?") {
                    @Override
                    public void onYesPressed() {
                        // Passes the outer dialog and the clicked confirm button, so the task can
                        // lock that button and close the popup when it finishes.
                        addpasswordAsyncTask(d, view, username.getText().toString().toLowerCase(), loadingView);
                        dismiss();
                    }

                    @Override
                    public void onNoPressed() {
                        dismiss();
                    }
                };
                dialog.show();
            }
        });
        d.setContentView(layout);
        BannerLayout.removeView();
        d.show();
        d.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows and rotates, or stops and hides, the "loading" picture which is shown when logging in.
     */
    public void toggleLoadingStone(View view, boolean enable) {
        // Loaded on every call, though only the enable branch uses it. Clearing the animation
        // before hiding it stops the endless rotation.
        Animation anim = AnimationUtils.loadAnimation(MainActivity.activity, R.anim.animation_rotating_infinite);
        if (enable) {
            view.setVisibility(View.VISIBLE);
            view.startAnimation(anim);
        } else {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one typeface to both the closed spinner and its dropdown rows. The casts require the
     * item layout's root view to be a TextView.
     */
    static class MySpinnerAdapter extends ArrayAdapter<String> {

        /**
         * Read once when the adapter is created, so later changes to Fonts.font do not reach this
         * adapter.
         */
        Typeface font = Fonts.font;

        public MySpinnerAdapter(Activity context, int layoutResourceId, String[] items) {
            super(context, layoutResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(font);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(font);
            return view;
        }
    }

    /**
     * Produces fifty ten-digit strings for the current day. Code i is the day of year times the
     * base times i + 1, cut to its first ten digits. The base alone has twelve digits and both
     * factors are at least 1, so the product is never shorter than ten digits. The largest
     * product, 366 times 50 times the base, stays far below the long limit.
     */
    public ArrayList<String> generateCodes() {
        final int CODES_PER_DAY = 50;

        // Generate base
        final long base = 123059212124L;

        // Get current day
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        // Number generation
        ArrayList<Long> codes = new ArrayList<Long>();
        for (int i = 0; i < CODES_PER_DAY; i++) {
            // dayOfYear is widened to long before the multiplication, so no intermediate result
            // overflows an int.
            long code = dayOfYear * base * (i + 1);
            codes.add(code);
        }

        // Make codes same length of digits
        ArrayList<String> actualCodes = new ArrayList<String>();
        final int DIGITS_TARGET = 10;
        for (int i = 0; i < codes.size(); i++) {
            String code = "" + String.valueOf(codes.get(i));
            // Keeps the leading digits. Two products that differ only in their last digits give
            // the same string.
            code = code.substring(0, DIGITS_TARGET);
            actualCodes.add(code);
        }
        return actualCodes;
    }

    /**
     * Case-insensitive linear search. An empty list returns false.
     */
    public boolean isCodeValid(ArrayList<String> codes, String code) {
        for (String c : codes)
            if (c.equalsIgnoreCase(code)) return true;
        return false;
    }

    /**
     * Counts every selection event on this menu instance and is never reset. The spinner listener
     * uses the count of 1 to skip the event caused by the initial setSelection.
     */
    public int spinnerSelections = 0;
}
