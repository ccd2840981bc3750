/*
 * Runs the main mining screen. Tapping the stone plays a shake animation and calls Stone.hit, and
 * the side buttons load menu views into the shared MenuLayout overlay. onCreate calls Game.load
 * before the ore counter and character widgets read game state; it also sets up three interstitial
 * ad slots, binds the in-app billing service and builds the games API client. Many fields are
 * static, so menus such as MenuAchievements can reach this activity, its ad slots and its API
 * client. The lifecycle methods save on pause, restart the ore generator on resume, and connect or
 * disconnect the games client on start and stop.
 */
package com.zalvonor.oreminer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.beltalin.data.Resourcer;
import com.beltalin.general.Achievement;
import com.beltalin.general.AntiCheat;
import com.beltalin.general.Game;
import com.beltalin.general.Inventory;
import com.beltalin.general.Level;
import com.beltalin.general.OreCounter;
import com.beltalin.general.OreGenerator;
import com.beltalin.general.Player;
import com.beltalin.general.Potion;
import com.beltalin.general.Stone;
import com.beltalin.utils.AnalyticsApplication;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;
import com.beltalin.utils.ProgressBar;
import com.beltalin.utils.Promotions;
import com.beltalin.utils.SocialNotification;
import com.beltalin.utils.Sounds;
import com.beltalin.utils.Tutorial;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.logentries.logger.AndroidLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ConnectionCallbacks {

	/**
	 * Set in onCreate to the newest instance. Menus use it as their Context and to call the open_*
	 * methods.
	 */
	public static MainActivity activity;

	public static AndroidLogger LOGGER;

	public static View TALENT_BUTTON;
	public static View INVENTORY_BUTTON;

	// ORE COUNTER
	public static TextView ore_counter;

	// ANIMATIONS
	public static Animation[] move_animations;
	/**
	 * Epoch milliseconds taken in onCreate, next to LAST_PLAYED, for the idling system.
	 */
	public static long NOW;

	/**
	 * Read only once, to set the first text of the counter in onCreate.
	 */
	long number_of_ores = 0;

	public MenuInventory menuInventory;
	public MenuStones menuStones;
	public static MenuSocial menuSocial;

	public static InterstitialAd interstitial;
	public static InterstitialAd interstitial2;
	public static InterstitialAd interstitial3;

	/**
	 * Billing binder. It is set when the service connects and cleared when it disconnects, passed
	 * to MenuBuy, and used to consume purchases.
	 */
	IInAppBillingService mService;

	private Tracker mTracker;

	/**
	 * IDLING SYSTEM
	 */
	boolean idling = false;
	/**
	 * Epoch milliseconds stored under LAST_PLAYED in the game_new preferences, or -1 when no value
	 * was stored.
	 */
	public static long LAST_PLAYED = -1;

	// GOOGLE API
	public static int REQUEST_LEADERBOARD = 1922;

	public static GoogleApiClient mGoogleApiClient;
	/**
	 * True while a sign-in resolution is on screen, so onConnectionFailed does not start a second
	 * one. onActivityResult clears it for RC_SIGN_IN.
	 */
	public static boolean mResolvingConnectionFailure = false;
	public static boolean mAutoStartSignInFlow = false;
	/**
	 * Set by the leaderboard button in MenuAchievements so that the next connection failure starts
	 * the sign-in flow.
	 */
	public static boolean mSignInClicked = false;

	public static TextView artifacts_text;
	public static TextView leveltext;

	/**
	 * Open counters that pace the interstitials. Each counter starts at 1 and is incremented
	 * before the modulo check. Crafting and inventory therefore try an ad on the 5th, 11th, ...
	 * opening (counter 6, 12), and character tries on the 4th, 9th, ... (counter 5, 10).
	 */
	int add_counter = 1;
	int add_counter2 = 1;
	int add_counter3 = 1;

	/**
	 * Tracks the binding started in setupBilling. mService is usable only between
	 * onServiceConnected and onServiceDisconnected.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the raw binder in the AIDL proxy so that billing calls reach the store's
			// process.
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long start_time = System.currentTimeMillis();

		setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Assigned first so that the static helpers called below can already reach this activity.
		activity = this;

		INVENTORY_BUTTON = findViewById(R.id.activity_main_inventory_section);

		// LOAD ADS
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.ads_crafting));

		interstitial2 = new InterstitialAd(this);
		interstitial2.setAdUnitId(getResources().getString(R.string.ads_character));

		interstitial3 = new InterstitialAd(this);
		interstitial3.setAdUnitId(getResources().getString(R.string.ads_inventory));

		// Each slot starts loading now so an ad can be ready when its menu's counter reaches its
		// interval.
		load_ad();
		load_ad2();
		load_ad3();

		leveltext = (TextView) findViewById(R.id.activity_main_level_text);
		leveltext.setText("Level 1");
		leveltext.setTypeface(Fonts.getTypeface());
		Fonts.setShadow(leveltext);

		// STONE
		View stone = findViewById(R.id.activity_main_stone);
		stone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the press-down action counts as a hit, so one tap mines once.
				// move_animations is filled later in onCreate, which is fine because touches
				// arrive only after onCreate returns.
				if (event.getAction() == event.ACTION_DOWN) {
					view.startAnimation(move_animations[0]);
					Stone.hit();
				}

				return true;
			}
		});

		Fonts.ini(this);

		// Must run before the counter, character icon and name checks below, because they read the
		// loaded Player and game fields.
		Game.load(this);

		ore_counter = (TextView) findViewById(R.id.activity_main_ore_counter_text);
		ore_counter.setTypeface(Fonts.getTypeface());
		ore_counter.setText("" + number_of_ores);
		Fonts.setShadow(ore_counter);

		OreCounter.update();

		// LOAD CHARACTER ICON IF MALE OR FEMALE CHARACTER
		ImageView character_icon = (ImageView) findViewById(R.id.activity_main_character_section);
		// When SEX is null, the layout's default icon stays in place.
		if (Player.SEX != null) {
			character_icon.setImageDrawable(getResources().getDrawable(Player.SEX.imageID));
		}

		// CREATE A MINER!
		if (!Player.NAME.equalsIgnoreCase("")) {
			// The sign is hidden as soon as Player.NAME is non-empty; it stays visible only while
			// the name is empty.
			View done = findViewById(R.id.activity_main_createaminer_sign);
			done.setVisibility(View.GONE);
		}

		// LEFT BAR FONT SETUP
		TextView left_bar_text = (TextView) findViewById(R.id.activity_main_power_progressbar_text_value);
		left_bar_text.setTypeface(Fonts.getTypeface());

		// STONE ANIMATIONS
		move_animations = new Animation[1];
		move_animations[0] = AnimationUtils.loadAnimation(this, R.anim.animation_tap_move_1);

		// PROGRESS BARS
		ProgressBar.setViews(findViewById(R.id.activity_main_progressbar_view1),
				findViewById(R.id.activity_main_progressbar_view2));
		ProgressBar.set(0);

		MenuLayout.initialize(this);
		menuStones = new MenuStones();

		// The window flag is applied only when the loaded game data has HARDWARE_ACCELERATED set.
		if (Game.HARDWARE_ACCELERATED) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		// INITIALISE IDLING SYSTEM
		SharedPreferences preferences = getSharedPreferences("game_new", MODE_PRIVATE);
		LAST_PLAYED = preferences.getLong("LAST_PLAYED", -1);
		NOW = System.currentTimeMillis();

		Promotions.initialize(this);
		// mGoogleApiClient is built further down. So the games unlocks inside updateArtifacts run
		// here only if a client from an earlier instance is still connected.
		updateArtifacts();
		setupBilling();

		// GOOGLE ANALYTICS
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.enableAdvertisingIdCollection(true);
		mTracker.setScreenName("ScreenName: Ore Miner main activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		updateButtons();

		Fonts.overrideFonts(findViewById(R.id.root));

		AntiCheat.loadAntiCheat(this);

		// LOGENTRIES
		try {
			// Any exception while creating the remote logger is only printed, and LOGGER keeps its
			// previous value.
			LOGGER = AndroidLogger.createInstance(getApplicationContext(), false,
					true,
					false,
					null, 0, "YOUR_LOGENTRIES_TOKEN",
					false

			);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// BAD FONT FIXES
		Fonts.setShadow((TextView) findViewById(R.id.activity_main_power_progressbar_text_value));
		Fonts.setShadow((TextView) findViewById(R.id.activity_main_artifacts_buy));

		// The client is only built here. onStart connects it, and onStart always runs after
		// onCreate.
		mGoogleApiClient =
				new GoogleApiClient.Builder(this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(Games.API)
						.addScope(Games.SCOPE_GAMES)
						.build();

		long end_time = System.currentTimeMillis();

		Log.e("LoadingTime:", (end_time - start_time) + " milliseconds");
	}

	/**
	 * Hides the inventory shortcut while Inventory.ALL_ITEMS is empty. open_inventory_menu uses
	 * the same test to show a notice instead of the menu.
	 */
	public void updateButtons() {
		if (Inventory.ALL_ITEMS.size() == 0) {
			INVENTORY_BUTTON.setVisibility(View.GONE);
		} else {
			INVENTORY_BUTTON.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Writes the artifact count into the header and unlocks achievements by threshold. Play Games
	 * achievements unlock at 1 and 1200 when the client is connected, and local Achievement
	 * entries at 1, 10 and 100. For example, 150 artifacts unlocks the games ARTIFACT one and all
	 * three local ones, but not the 1200 one. The checks are independent, so each call calls
	 * unlock again for every threshold already reached.
	 */
	public void updateArtifacts() {

		artifacts_text = (TextView) findViewById(R.id.activity_main_artifacts_buy);
		artifacts_text.setTypeface(Fonts.getTypeface());
		int artifacts = Inventory.getArtifactsCount(this);
		artifacts_text.setText(artifacts + "");

		if (artifacts >= 1) {
			if (mGoogleApiClient != null) {
				if (mGoogleApiClient.isConnected()) {
					Games.Achievements.unlock(mGoogleApiClient, "YOUR_ACHIEVEMENT_ID_ARTIFACT");
				}
			}
		}

		if (artifacts >= 1200) {
			if (mGoogleApiClient != null) {
				if (mGoogleApiClient.isConnected()) {
					Games.Achievements.unlock(mGoogleApiClient, "YOUR_ACHIEVEMENT_ID_ARTIFACT_1200");
				}
			}
		}

		if (artifacts >= 1) {
			Achievement.ARTIFACT.unlock();
		}

		if (artifacts >= 10) {
			Achievement.ARTIFACT_10.unlock();
		}

		if (artifacts >= 100) {
			Achievement.ARTIFACT_100.unlock();
		}
	}

	/**
	 * Builds a new AdRequest with two test devices and loads it into whatever InterstitialAd the
	 * field holds now. load_ad2 and load_ad3 do the same for their slots.
	 */
	public void load_ad() {
		AdRequest adRequest1 = new AdRequest.Builder()
				.addTestDevice("1335D720FF4C40D25ACB5930DC60EB4F")
				.addTestDevice("CC939C70E6F3EE5B9E015896CDB00FA7")
				.build();
		interstitial.loadAd(adRequest1);
	}

	public void load_ad2() {
		AdRequest adRequest2 = new AdRequest.Builder()
				.addTestDevice("1335D720FF4C40D25ACB5930DC60EB4F")
				.addTestDevice("CC939C70E6F3EE5B9E015896CDB00FA7")
				.build();
		interstitial2.loadAd(adRequest2);
	}

	public void load_ad3() {
		AdRequest adRequest2 = new AdRequest.Builder()
				.addTestDevice("1335D720FF4C40D25ACB5930DC60EB4F")
				.addTestDevice("CC939C70E6F3EE5B9E015896CDB00FA7")
				.build();
		interstitial3.loadAd(adRequest2);
	}

	/**
	 * Game.save runs on every pause; the only other save in this activity follows a completed
	 * purchase. Potions are disabled and music muted before the superclass call, and the ore
	 * generator is paused before the save.
	 */
	@Override
	public void onPause() {
		Sounds.muteMusic();
		Potion.disableAllPotions();
		super.onPause();

		OreGenerator.pauseService();
		Game.save(this);
		Sounds.muteMusic();

		SocialNotification.pause();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu overlay. Only when no menu is shown does it leave the
		// activity.
		if (MenuLayout.IS_MENU_VISIBLE) {
			MenuLayout.hide();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		// Reloads the crafting ad, clears idling, and refreshes the level and the ore counter
		// before restarting the generator. Potions are disabled on resume as well as on pause.
		super.onResume();
		load_ad();
		idling = false;
		Level.onXPAdded();
		OreCounter.update();
		OreGenerator.startService();
		Potion.disableAllPotions();

		SocialNotification.resume();
		Sounds.playMusic();
	}

	// -------------------- OPEN MENUS--------------------

	public void open_charater_menu(View view) {
		// The ad is shown only at the interval and only if it is loaded and Game.SHOW_ADS is on;
		// otherwise that opening passes without an ad. After showing, the slot gets a new
		// InterstitialAd and starts loading so an ad is ready for the next interval.
		add_counter2++;
		if (add_counter2 % 5 == 0) {
			if (interstitial2.isLoaded() && Game.SHOW_ADS) {
				interstitial2.show();
				// REFRESH ADS
				interstitial2 = new InterstitialAd(this);
				interstitial2.setAdUnitId(getResources().getString(R.string.ads_character));
				load_ad2();
			}
		}

		// MenuCharacter is rebuilt on every opening and goes in through populate, not
		// populateLinearLayout as the other menus do.
		MenuLayout.populate(new MenuCharacter().getView());
		MenuLayout.show();

		// Each tutorial shows at most once per run. It needs FRESH_INSTALL and is deactivated
		// right after it is displayed.
		if (Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_CHARACTER.active) {
			Tutorial.TUTORIAL_CHARACTER.show(
					findViewById(R.id.activity_main_level_text),
					-250);
			Tutorial.TUTORIAL_CHARACTER.active = false;
		}
	}

	public void open_stonetype_menu(View view) {
		MenuLayout.populateLinearLayout(menuStones.getView());
		MenuLayout.show();

		// CHECK SOME TUTORIALS
		if (Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_STONE_TYPE.active) {
			// Force tutorial
			Tutorial.TUTORIAL_STONE_TYPE.show(
					findViewById(R.id.activity_main_level_text),
					0);
			Tutorial.TUTORIAL_STONE_TYPE.active = false;

		}
	}

	public void open_inventory_menu(View view) {

		add_counter3++;
		if (add_counter3 % 6 == 0) {
			if (interstitial3.isLoaded() && Game.SHOW_ADS) {
				interstitial3.show();
				// REFRESH ADS
				interstitial3 = new InterstitialAd(this);
				interstitial3.setAdUnitId(getResources().getString(R.string.ads_inventory));
				load_ad3();
			}
		}

		// With no items, only a notification appears and no menu opens.
		if (Inventory.ALL_ITEMS.size() == 0) {
			Notification.makeCustom(Resourcer.getString(R.string.mainactivity_1));
		} else {
			menuInventory = new MenuInventory();
			MenuLayout.populateLinearLayout(menuInventory.getView());
			MenuLayout.show();

			if (Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_INVENTORY.active) {
				Tutorial.TUTORIAL_INVENTORY.show(
						findViewById(R.id.activity_main_level_text),
						0);

				Tutorial.TUTORIAL_INVENTORY.active = false;
			}
		}
	}

	public void open_oregenerator(View view) {
		// The new instance is kept in the static MenuGenerator.reference, so the menu on screen
		// can be reached through that field.
		MenuGenerator.reference = new MenuGenerator();

		MenuLayout.populateLinearLayout(MenuGenerator.reference.getView());
		MenuLayout.show();
	}

	public void open_crafting_menu(View view) {
		add_counter++;
		if (add_counter % 6 == 0) {
			if (interstitial.isLoaded() && Game.SHOW_ADS) {
				interstitial.show();
				// REFRESH ADS
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(getResources().getString(R.string.ads_crafting));
				load_ad();
			}
		}

		MenuLayout.populateLinearLayout(new MenuCrafting().getView());
		MenuLayout.show();
	}

	public void open_achievements_menu(View view) {
		MenuLayout.populateLinearLayout(new MenuAchievements().getView());
		MenuLayout.show();

		if (Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_ACHIEVEMENTS.active) {
			Tutorial.TUTORIAL_ACHIEVEMENTS.show(
					findViewById(R.id.activity_main_level_text),
					-50);
			Tutorial.TUTORIAL_ACHIEVEMENTS.active = false;
		}
	}

	public void open_buy_menu(View view) {
		MenuLayout.populateLinearLayout(new MenuBuy(this, mService).getView());
		MenuLayout.show();
	}

	public void open_menu(View view) {
		MenuLayout.populateLinearLayout(new MenuDialog().getView());
		MenuLayout.show();
	}

	public void open_shop(View view) {
		MenuLayout.populateLinearLayout(new MenuShop().getView());
		MenuLayout.show();
	}

	public void open_social(View view) {

		// One MenuSocial is kept in a static field across openings, while the other menus are
		// rebuilt each time.
		if (menuSocial == null) {
			menuSocial = new MenuSocial();
		}
		// With an empty Player.HASH, the character selection dialog is shown instead of the social
		// menu.
		if (Player.HASH.equalsIgnoreCase("")) {
			MenuLayout.populate(new DialogCharacterSelection().getView());
			MenuLayout.show();
		} else {
			MenuLayout.populateLinearLayout(menuSocial.getView());
			MenuLayout.show();
		}
	}

	public void open_cards(View view) {
		MenuLayout.populateLinearLayout(new MenuCards().getView());
		MenuLayout.show();
	}

	public void open_rewards(View view) {
		// Opens the crafting menu and then calls showRewardScreen on the same instance after it is
		// shown.
		MenuCrafting menuCrafting = new MenuCrafting();

		MenuLayout.populateLinearLayout(menuCrafting.getView());
		MenuLayout.show();

		menuCrafting.showRewardScreen();
	}

	/**
	 * Unlike onCreate, this does not check Player.SEX for null, so call it only once SEX is set.
	 */
	public void updateCharacterIcon() {
		ImageView character_icon = (ImageView) findViewById(R.id.activity_main_character_section);
		character_icon.setImageDrawable(getResources().getDrawable(Player.SEX.imageID));
	}

	/**
	 * Binds to the store's billing service by explicit package. Any exception from bindService is
	 * swallowed, and mService then stays null.
	 */
	public void setupBilling() {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		try {
			bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {}
	}

	@Override
	protected void onActivityResult(int requestCode,
									int resultCode, Intent intent) {

		// After a sign-in resolution, both flags are reset whatever the outcome. Success
		// reconnects the client; failure shows an error dialog.
		if (requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.unknown_error);
			}
		}

		// Purchase results arrive under 1111. Nothing is credited unless the result is RESULT_OK
		// and the intent's RESPONSE_CODE is 0.
		if (requestCode == 1111 && intent != null) {
			int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
			intent.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				if (responseCode == 0) {
					try {
						// A missing productId or purchaseToken throws JSONException, so the user
						// sees the failure notice and nothing is credited.
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						String purchaseToken = jo.getString("purchaseToken");

						String nickname = "NO_NAME";

						if (Player.NAME != null) {
							nickname = Player.NAME;
						}

						// At most one branch matches a given SKU. An unmatched SKU adds no
						// artifacts, while the steps below still run.
						if (sku.equals("3_artifacts")) {
							Inventory.addArtifacts(this, 3);
						}

						if (sku.equals("12_artifacts")) {
							Inventory.addArtifacts(this, 12);
						}

						if (sku.equals("32_artifacts")) {
							Inventory.addArtifacts(this, 35);
						}

						if (sku.equals("85_artifacts")) {
							Inventory.addArtifacts(this, 85);
						}

						if (sku.equals("180_artifacts")) {
							Inventory.addArtifacts(this, 180);
						}

						if (sku.equals("370_artifacts")) {
							Inventory.addArtifacts(this, 370);
						}

						if (sku.equals("550_artifacts")) {
							Inventory.addArtifacts(this, 550);
						}

						if (sku.equals("1200_artifacts")) {
							Inventory.addArtifacts(this, 1200);
						}

						if (sku.equals("3000_artifacts")) {
							Inventory.addArtifacts(this, 3000);
						}

						LOGGER.log(nickname + " [ARTIFACT] USER HAS BOUGHT ARTIFACTS: " + sku);

						// Any completed purchase turns ads off and saves at once, so the setting
						// survives a restart.
						Game.SHOW_ADS = false;
						Game.save(this);

						// Consuming the purchase with billing API version 3 and its token lets the
						// same SKU be bought again.
						mService.consumePurchase(3, getPackageName(), purchaseToken);

						artifacts_text.setText(Inventory.getArtifactsCount(this) + "");
						Notification.makeCustom(Resourcer.getString(R.string.mainactivity_2));

					} catch (JSONException e) {
						Notification.makeCustom(Resourcer.getString(R.string.mainactivity_3));
						e.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
						Notification.makeCustom(Resourcer.getString(R.string.mainactivity_3));
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects on every start and is paired with disconnect in onStop. Connection failures go
		// to onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	/**
	 * Request code of the sign-in resolution that onConnectionFailed starts and onActivityResult
	 * checks.
	 */
	public static final int RC_SIGN_IN = 9001;

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e("Google:", "" + connectionResult.getErrorCode());
		// A failure starts a resolution only if none is already running and the user asked to sign
		// in or auto-start is set. All three flags are cleared first so later failures do not
		// retry by themselves. If BaseGameUtils cannot start a resolution, the in-progress flag is
		// cleared again.
		if (!mResolvingConnectionFailure) {
			// Check if the user clicked on the BUTTON or if we have auto-start
			// Activated
			if (mSignInClicked || mAutoStartSignInFlow) {

				mAutoStartSignInFlow = false;
				mSignInClicked = false;
				mResolvingConnectionFailure = true;

				if (!BaseGameUtils.resolveConnectionFailure(this,
						mGoogleApiClient, connectionResult,
						RC_SIGN_IN, "error")) {
					mResolvingConnectionFailure = false;
				}
			}

		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.e("Google:", "CONNECTED");
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

}
