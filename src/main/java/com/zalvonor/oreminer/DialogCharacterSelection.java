/*
 * Runs a three-step character creation flow inside one container view: the player picks a name and
 * an avatar, spends talent points, and then sees a welcome screen. getView inflates all the
 * layouts and wires the talent menu at once; after a short delay it wires the character menu and
 * slides it in. The name check and the registration each run on an AsyncTask that calls Server in
 * the background, and their results are handled on the UI thread. Listeners write the shared
 * fields (characterName, selectedSex, the four counts, pointsLeft), and the registration task
 * reads them. After a successful registration these values are copied into the static Player and
 * Talent state.
 */
package com.zalvonor.oreminer;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Player;
import com.beltalin.general.Talent;
import com.beltalin.server.Server;
import com.beltalin.utils.AnimationRepeater;
import com.beltalin.utils.Delayer;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents character selection scene
 */
public class DialogCharacterSelection extends Menu {

	/**
	 * Main parent layout
	 */
	private LinearLayout layout;

	/**
	 * Represents power counting text
	 */
	private TextView powerCountText;

	/**
	 * Represents intelligence counting text
	 */
	private TextView intelCountText;

	/**
	 * Represents luck talent counting text
	 */
	private TextView luckCountText;

	/**
	 * Represents barter talent counting text
	 */
	private TextView barterCountText;

	/**
	 * Represents player selected sex
	 */
	private Player.Sex selectedSex = Player.Sex.MALE1;

	/**
	 * Represents available talent points left
	 */
	private TextView availablePointsLeftText;

	/**
	 * Represents power talent level
	 */
	private int powerCount = 0;

	/**
	 * Represents intelligence talent level
	 */
	private int intelCount = 0;
	/**
	 * Represents luck talent level
	 */
	private int luckCount = 0;

	/**
	 * Represents barter talent level
	 */
	private int barterCount = 0;

	/**
	 * Represents selected character icon
	 */
	private ImageView selectedSexIcon;

	/**
	 * Represents talent menu view {@link LinearLayout}
	 */
	private LinearLayout talentsMenu;

	/**
	 * Represents character menu view {@link LinearLayout}
	 */
	private LinearLayout characterMenu;

	/**
	 * Represents activity context
	 */
	private Context context;

	/**
	 * Represents welcome menu view
	 */
	private LinearLayout welcomeMenu;

	/**
	 * Represents inflating layout that holds either character menu or talent
	 * menu
	 */
	private LinearLayout inflatingLayout;

	/**
	 * Represents character name
	 */
	private String characterName = "";

	/**
	 * Represents talent icon flashing animation
	 */
	private Animation anim;

	/**
	 * Represents available points left for spend on talent levels
	 */
	private int pointsLeft = 10;

	/**
	 * Builds every sub-layout up front so that changeLayout can swap them in later without
	 * inflating again. context has to be set first, because characterMenuLogic and changeLayout
	 * both use it.
	 */
	@Override
	public LinearLayout getView() {
		context = MainActivity.activity;
		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_character_selection, null);
		inflatingLayout = (LinearLayout) layout
				.findViewById(R.id.dialog_character_selection_inflating_layout);
		characterMenu = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_character_selection_character, null);
		talentsMenu = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_character_selection_talents, null);
		welcomeMenu = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_character_selection_welcomescreen, null);
		Fonts.overrideFonts(layout);
		Fonts.overrideFonts(characterMenu);
		Fonts.overrideFonts(talentsMenu);
		Fonts.overrideFonts(welcomeMenu);
		// Loaded before talentMenuLogic runs because that method passes anim to four
		// AnimationRepeaters; if this line were moved below it, they would receive null.
		anim = AnimationUtils.loadAnimation(context,
				R.anim.animation_power_scale);
		talentMenuLogic(talentsMenu);

		// Show character menu by default
		new Delayer(350) {
			@Override
			public void onDelay() {
				characterMenuLogic(characterMenu);
				changeLayout(inflatingLayout, characterMenu);
			}
		}.start();
		return layout;
	}

	/**
	 * Shows to user welcome screen with character name
	 * 
	 * @param welcomeMenu
	 *            - welcome screen layout to use
	 */
	private void showMenuLogic(LinearLayout welcomeMenu) {
		// The welcome text is set right after the timer is scheduled, so it is already visible
		// while the welcome screen slides in. The 2500 ms delay keeps it on screen before the
		// create sign is hidden and open_social is called.
		changeLayout(inflatingLayout, welcomeMenu);
		final TextView welcomeText = (TextView) welcomeMenu
				.findViewById(R.id.dialog_character_selection_welcomescreen_text);
		new Delayer(2500) {
			@Override
			public void onDelay() {
				MainActivity.activity.findViewById(
						R.id.activity_main_createaminer_sign).setVisibility(
						View.GONE);
				MainActivity.activity.open_social(null);
			}
		}.start();
		// Joins the welcome resource string, a comma and the stored lowercase name. setAllCaps
		// then shows all of it in capitals, so a stored name "miner" is displayed as "MINER".
		welcomeText.setText(Resourcer.getString(R.string.welcome) + ", "
				+ characterName);
		welcomeText.setAllCaps(true);
		welcomeText.setTypeface(Fonts.russianFont);
	}

	/**
	 * Shows character menu and creates onClick events to it
	 * 
	 * @param characterMenu
	 *            - layout to use
	 */
	private void characterMenuLogic(LinearLayout characterMenu) {
		final EditText name_edittext = (EditText) characterMenu
				.findViewById(R.id.dialog_character_selection_character_name_edittext);
		name_edittext.setTypeface(Fonts.russianFont);
		// Rejects the whole inserted chunk if any of its characters is in the list, so a paste
		// with one listed character inserts nothing. Returning null keeps the input exactly as
		// typed.
		InputFilter filter = new InputFilter() {
			char[] specialCharacters = new char[] { 8, 12, 10, 13, 9, 34, 92,
					39, 35, 36, 37, 94, 38, 42, 40, 41, 43, 61, 45, 91, 93, 59,
					44, 46, 47, 123, 125, 124, 58, 60, 62, 63, 126, 32 };

			public boolean isSpecial(char ch) {
				for (char character : specialCharacters) {
					if (ch == character)
						return true;
				}
				return false;
			}

			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// Reject the whole input if it contains any special character
				for (int i = start; i < end; i++) {
					if (isSpecial(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}

		};
		// setFilters replaces the EditText's whole filter array, so any filter set before this
		// call is dropped and this one is the only one in effect.
		name_edittext.setFilters(new InputFilter[] { filter });
		name_edittext.setAllCaps(true);
		name_edittext.setMaxLines(1);
		name_edittext.setSingleLine();
		name_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the name in lowercase. setAllCaps only changes how the text is drawn, so
				// the displayed capitals never reach characterName.
				characterName = s.toString().toLowerCase();
			}
		});
		selectedSexIcon = (ImageView) characterMenu
				.findViewById(R.id.dialog_character_selection_character_selected_icon);
		View male1 = characterMenu
				.findViewById(R.id.dialog_character_selection_character_icon_male1);
		View male2 = characterMenu
				.findViewById(R.id.dialog_character_selection_character_icon_male2);
		View female1 = characterMenu
				.findViewById(R.id.dialog_character_selection_character_icon_female1);
		View female2 = characterMenu
				.findViewById(R.id.dialog_character_selection_character_icon_female2);

		// Each of the four avatar icons sets selectedSex and redraws the preview from that enum
		// value's imageID. The last tap wins, and the value is read later at registration.
		male1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSex = Player.Sex.MALE1;
				selectedSexIcon.setImageDrawable(context.getResources()
						.getDrawable(selectedSex.imageID));
			}
		});

		male2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSex = Player.Sex.MALE2;
				selectedSexIcon.setImageDrawable(context.getResources()
						.getDrawable(selectedSex.imageID));
			}
		});

		female1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSex = Player.Sex.FEMALE1;
				selectedSexIcon.setImageDrawable(context.getResources()
						.getDrawable(selectedSex.imageID));
			}
		});

		female2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSex = Player.Sex.FEMALE2;
				selectedSexIcon.setImageDrawable(context.getResources()
						.getDrawable(selectedSex.imageID));
			}
		});

		final Button next = (Button) characterMenu
				.findViewById(R.id.dialog_character_selection_character_next_button);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks the button for 2000 ms so that quick repeated taps cannot start parallel
				// name checks. It is re-enabled after the delay whatever the task's result.
				next.setClickable(false);
				new Delayer(2000) {
					@Override
					public void onDelay() {
						next.setClickable(true);
					}
				}.start();
				// The result codes are local ints and are compared with the boxed Integer result
				// through auto-unboxing. The two tasks in this class give the same code numbers
				// different meanings, so each task's codes apply only inside that task.
				new AsyncTask<Void, Void, Integer>() {
					int BAD_INTERNET = 0;
					int OK = 1;
					int IN_USE = 2;
					int TOO_SHORT_CHARACTER = 3;

					@Override
					protected Integer doInBackground(Void... params) {
						// Spaces are stripped on the background thread, and the stripped name is
						// written back into the shared field. Because of this, the talent step
						// sends the same name.
						characterName = characterName.replace(" ", "");
						Integer result;
						try {
							// Names of three characters or fewer are refused without any network
							// call. For example, "a b c" becomes "abc" (length 3) and gives
							// TOO_SHORT_CHARACTER, while "abcd" goes on to Server.getUser.
							if (characterName != null
									&& characterName.length() <= 3) {
								result = TOO_SHORT_CHARACTER;
							} else {
								JSONObject jsonResult = Server
										.getUser(characterName);
								// A null reply or any thrown exception is treated as a connection
								// failure. A reply that has a "response" key means the name is
								// free (OK); any other reply means the name is taken.
								if (jsonResult == null) {
									result = BAD_INTERNET;

								} else {
									if (jsonResult.has("response")) {
										result = OK;
									} else {
										result = IN_USE;
									}
								}
							}
						} catch (Exception e) {
							result = BAD_INTERNET;
						}
						return result;
					}

					@Override
					protected void onPostExecute(Integer result) {
						// Runs on the UI thread. Only OK moves on to the talent menu; each of the
						// other codes shows a toast and leaves the player on the name screen.
						if (result == IN_USE) {
							Toast.makeText(MainActivity.activity,
									Resourcer.getString(R.string.username_in_use),
									Toast.LENGTH_SHORT).show();
						} else if (result == OK) {
							changeLayout(inflatingLayout, talentsMenu);
						} else if (result == TOO_SHORT_CHARACTER) {
							Toast.makeText(MainActivity.activity,
									Resourcer.getString(R.string.name_too_short),
									Toast.LENGTH_SHORT).show();
						} else if (result == BAD_INTERNET) {
							Toast.makeText(MainActivity.activity,
									Resourcer.getString(R.string.bad_internet_access),
									Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();

			}
		});
		// Shows the default MALE1 preview before the player taps any icon.
		selectedSexIcon.setImageDrawable(context.getResources().getDrawable(
				selectedSex.imageID));
	}

	/**
	 * Shows to user talent menu and creates onClick events to it
	 * 
	 * @param talentMenu
	 *            - layout to use
	 */
	private void talentMenuLogic(LinearLayout talentMenu) {
		// Finds the four talent icons and starts a repeating flash on each; all four share the
		// same Animation instance.
		View power;
		View intel = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_intelligence_icon);
		View luck = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_luck_icon);
		power = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_power_icon);
		View barter = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_barter_icon);

		new AnimationRepeater(intel, anim).start();
		new AnimationRepeater(luck, anim).start();
		new AnimationRepeater(power, anim).start();
		new AnimationRepeater(barter, anim).start();
		powerCountText = (TextView) talentMenu
				.findViewById(R.id.dialog_character_selection_talent_power_count);
		intelCountText = (TextView) talentMenu
				.findViewById(R.id.dialog_character_selection_talent_intelligence_count);
		luckCountText = (TextView) talentMenu
				.findViewById(R.id.dialog_character_selection_talent_luck_count);
		barterCountText = (TextView) talentMenu
				.findViewById(R.id.dialog_character_selection_talent_barter_count);
		availablePointsLeftText = (TextView) talentMenu
				.findViewById(R.id.dialog_character_selection_talent_available_points_text);

		View powerAdd = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_power_add);
		View intelAdd = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_intelligence_add);
		View luckAdd = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_luck_add);
		View barterAdd = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_barter_add);
		View powerRemove = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_power_remove);
		View intelRemove = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_intelligence_remove);
		View luckRemove = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_luck_remove);
		View barterRemove = talentMenu
				.findViewById(R.id.dialog_character_selection_talent_barter_remove);

		// One listener serves all eight add and remove buttons and tells them apart by view id. An
		// add applies only while pointsLeft > 0, and a remove applies only while that talent's
		// count > 0. Each change moves one point between pointsLeft and a count, so the four
		// counts plus pointsLeft always total 10. Example: three power adds give powerCount 3 and
		// pointsLeft 7; one power remove then gives 2 and 8.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pointsLeft > 0) {
					if (v.getId() == R.id.dialog_character_selection_talent_power_add) {
						pointsLeft--;
						powerCount++;
					}
					if (v.getId() == R.id.dialog_character_selection_talent_intelligence_add) {
						pointsLeft--;
						intelCount++;
					}
					if (v.getId() == R.id.dialog_character_selection_talent_luck_add) {
						pointsLeft--;
						luckCount++;
					}
					if (v.getId() == R.id.dialog_character_selection_talent_barter_add) {
						pointsLeft--;
						barterCount++;
					}
				}

				if (pointsLeft <= 10) {
					if (v.getId() == R.id.dialog_character_selection_talent_power_remove
							&& powerCount > 0) {
						pointsLeft++;
						powerCount--;
					}
					if (v.getId() == R.id.dialog_character_selection_talent_intelligence_remove
							&& intelCount > 0) {
						pointsLeft++;
						intelCount--;
					}
					if (v.getId() == R.id.dialog_character_selection_talent_luck_remove
							&& luckCount > 0) {
						pointsLeft++;
						luckCount--;
					}
					if (v.getId() == R.id.dialog_character_selection_talent_barter_remove
							&& barterCount > 0) {
						pointsLeft++;
						barterCount--;
					}
				}
				// The texts are refreshed after every click, including clicks that changed
				// nothing.
				talentUpdateTexts();
			}
		};

		powerAdd.setOnClickListener(listener);
		barterAdd.setOnClickListener(listener);
		intelAdd.setOnClickListener(listener);
		luckAdd.setOnClickListener(listener);
		barterAdd.setOnClickListener(listener);

		barterRemove.setOnClickListener(listener);
		intelRemove.setOnClickListener(listener);
		powerRemove.setOnClickListener(listener);
		luckRemove.setOnClickListener(listener);

		final Button next = (Button) talentMenu
				.findViewById(R.id.dialog_character_selection_talent_next_button);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same 2000 ms guard as the name step, here against registering twice.
				next.setClickable(false);
				new Delayer(2000) {
					@Override
					public void onDelay() {
						next.setClickable(true);
					}
				}.start();
				new AsyncTask<Void, Void, Integer>() {
					int OK = 0;
					int BAD_INTERNET = 1;
					int SPEND_ALL_POINTS = 2;
					int BAD_RESPONSE = 3;
					private String hash = "";

					@Override
					protected Integer doInBackground(Void... params) {
						Integer result;
						// Registration starts only when all 10 points are spent; otherwise
						// SPEND_ALL_POINTS is returned and no network call is made.
						if (pointsLeft != 0) {
							result = SPEND_ALL_POINTS;
						} else {
							String response;
							// Specialization is the talent with the most points
							int type = 0;
							int[] arr = new int[] { powerCount, intelCount,
									luckCount, barterCount };
							int max = 0;
							for (int i = 0; i < arr.length; i++) {
								if (arr[i] > max) {
									max = arr[i];
									type = i;
								}
							}
							// The name goes through the same space stripping and is round-tripped
							// through UTF-8. It is then sent in lowercase, together with the
							// avatar's number and the specialization type.
							characterName = characterName.replace(" ", "");
							characterName = new String(
									characterName.getBytes(Charset
											.forName("UTF-8")), Charset
											.forName("UTF-8"));

							response = Server.register(
									characterName.toLowerCase(),
									selectedSex.number, type);
							// Server.register returns the raw response text; a null result is
							// reported as a connection failure.
							if (response == null) {
								result = BAD_INTERNET;
							} else {
								JSONObject json;
								try {
									// "success" set to false gives BAD_RESPONSE. On success the
									// "secretKey" value is kept in hash for onPostExecute.
									// Unparsable text or a missing key throws JSONException, which
									// is logged and also gives BAD_RESPONSE.
									json = new JSONObject(response);
									if (!json.getBoolean("success")) {
										result = BAD_RESPONSE;
									} else {
										hash = new JSONObject(response)
												.getString("secretKey");
										if (hash != null) {
											result = OK;
										} else {
											result = BAD_RESPONSE;
										}
									}
								} catch (JSONException e) {
									Log.e("JSON", e.toString());
									result = BAD_RESPONSE;
								}
							}

						}
						return result;
					}

					@Override
					protected void onPostExecute(Integer result) {
						// The static Player and Talent fields are assigned before any save call,
						// so the saves write the new character. After that, the welcome screen is
						// shown and the main activity's character icon is redrawn from Player.SEX.
						if (result == OK) {
							Player.NAME = characterName;
							Player.SEX = selectedSex;
							Player.HASH = hash;

							Talent.TALENT_BARTER = barterCount;
							Talent.TALENT_INTELLIGENCE = intelCount;
							Talent.TALENT_LUCK = luckCount;
							Talent.TALENT_POWER = powerCount;
							Talent.save();

							Player.save(MainActivity.activity);
							Player.load(MainActivity.activity);
							showMenuLogic(welcomeMenu);
							Player.save(MainActivity.activity);
							ImageView selectedPlayerIcon = (ImageView) MainActivity.activity
									.findViewById(R.id.activity_main_character_section);
							selectedPlayerIcon.setImageDrawable(MainActivity.activity
									.getResources().getDrawable(Player.SEX.imageID));
						}

						// A failure code only shows a toast. The player stays on the talent screen
						// with the counts unchanged and can press next again.
						if (result == BAD_INTERNET) {
							Toast.makeText(MainActivity.activity,
									Resourcer.getString(R.string.bad_internet_access),
									Toast.LENGTH_SHORT).show();
						}
						if (result == BAD_RESPONSE) {
							Toast.makeText(MainActivity.activity,
									Resourcer.getString(R.string.bad_response),
									Toast.LENGTH_SHORT).show();
						}
						if (result == SPEND_ALL_POINTS) {
							Toast.makeText(MainActivity.activity,
									Resourcer.getString(R.string.notif_12),
									Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();

			}
		});
		// Fills the texts with the starting state: every count 0 and 10 points available.
		talentUpdateTexts();
	}

	/**
	 * Called after talent count changed to update talent counting
	 */
	public void talentUpdateTexts() {
		// Relies on talentMenuLogic having assigned the five TextViews first, which getView
		// ensures by calling it before anything else can trigger an update. The points line reads
		// as the talent_available string, a space and the number, for example "… 7".
		powerCountText.setText(powerCount + "");
		intelCountText.setText(intelCount + "");
		luckCountText.setText(luckCount + "");
		barterCountText.setText(barterCount + "");
		availablePointsLeftText.setText(Resourcer.getString(R.string.talent_available)
				+ " " + pointsLeft);
	}

	/**
	 * Create animations for horizontal switching between menu layouts
	 * 
	 * @param inflatingLayout
	 *            - main parent layout that holds inflated layouts
	 * @param next
	 *            - layout to switch to
	 */
	private void changeLayout(final LinearLayout inflatingLayout,
			final LinearLayout next) {
		// Both animations are loaded fresh on each call, so listeners from earlier switches never
		// stay attached. The current content slides out to the right, and when that ends the
		// slide-in from the left starts.
		final Animation leftToRight = AnimationUtils.loadAnimation(context,
				android.R.anim.slide_in_left);
		final Animation rightToLeft = AnimationUtils.loadAnimation(context,
				android.R.anim.slide_out_right);

		// Called when slide out animation ends
		rightToLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				inflatingLayout.startAnimation(leftToRight);
			}
		});

		// Called when slide in animation starts
		leftToRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The views are swapped at the start of the slide-in, not before the slide-out, so
				// the old screen is still what animates away.
				inflatingLayout.removeAllViews();
				if (next != null) {
					inflatingLayout.addView(next);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With a null next the container is left empty, and MenuLayout.forceHide runs only
				// after the slide-in has finished.
				if (next == null) {
					MenuLayout.forceHide();
				}
			}
		});
		inflatingLayout.startAnimation(rightToLeft);
	}
}
