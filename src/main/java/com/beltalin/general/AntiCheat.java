/*
 * Detects known preference-editing and patching tools by matching installed package names and app
 * labels against a fixed list, and drives the startup loading screen. loadAntiCheat shows a
 * spinning loading layout, waits on a worker thread, then fades the layout out. On the non-cheater
 * path it submits the player's score to the server ten seconds later. When cheater is true, the
 * shop and social entries are hidden instead and the player name is logged.
 */
package com.beltalin.general;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.beltalin.server.Server;
import com.beltalin.utils.Delayer;
import com.beltalin.utils.Tutorial;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.R;

import java.util.List;

@SuppressWarnings({ "deprecation", "unused" })
public class AntiCheat {

	// Entries hold both package names and app labels, since contains is tested against each.
	// Matching ignores case but needs the whole string to match.
	public static String[] tools = {
			"com.felixheller.sharedprefseditor",
			"om.raw.lupatpro",
			"com.luck.patch.cm",
			"com.lucky.patcher",
			"com.jrummy.root.browserfree",
			"fr.simon.marquis.preferencesmanager",
			"com.felixheller.sharedprefseditor.pro",
			"cn.wq.myandroidtools",
			"t.testcenter.settingsdebugger",
			"cn.wq.myandroidtoolspro",
			"Game Killer",
			"GameKiller",
			"GameCIH",
			"HaXplorer",
			"SBGameHacker"
	};

	public static boolean getName() {
		boolean doesCheat = false;
		final PackageManager pm = MainActivity.activity.getPackageManager();
		// Scans every installed application the package manager returns. If a label lookup fails,
		// the label stays empty and only the package name can match.
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo packageInfo : packages) {
			String packageName = packageInfo.packageName;

			String appName = "";
			try {
				ApplicationInfo ai = pm.getApplicationInfo( packageName, 0);
				appName = String.valueOf(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
			} catch (final PackageManager.NameNotFoundException e) {}

			if(contains(tools, packageName) || contains(tools, appName)) {
				doesCheat = true;
			}
		}

		return doesCheat;
	}

	public static boolean contains(String[] array, String s) {
		for(String t : array) {
			// equalsIgnoreCase returns false for a null s, so a null argument finds nothing; a
			// null array element would throw.
			if(t.equalsIgnoreCase(s)) {
				return true;
			}
		}

		return false;
	}

	public static void loadAntiCheat(final Activity activity) {
		new AsyncTask<Void, Void, Void>() {
			boolean cheater;

			RelativeLayout layout;

			{
				cheater = false;
			}

			@Override
			protected void onPreExecute() {
				layout = (RelativeLayout) activity.findViewById(R.id.activity_main_loading_layout);

				Animation animation = AnimationUtils.loadAnimation(activity, R.anim.animation_rotating_infinite);

				layout.setVisibility(View.VISIBLE);

				layout.findViewById(R.id.activity_main_loading_stone).startAnimation(animation);

        final AsyncTask task = this;
        
        // After five seconds this cancels the task if it is still running, then fades the loading
        // layout out. cancel(false) does not interrupt the sleep, but a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute.
        new Delayer(5000) {
          @Override
          public void onDelay() {
            if(task.getStatus() == AsyncTask.Status.RUNNING) {
              task.cancel(false);
            }
            
            Animation fadeout = AnimationUtils.loadAnimation(activity, R.anim.animation_leftright_button);
      
            fadeout.setAnimationListener(new Animation.AnimationListener() {

              @Override
              public void onAnimationStart(Animation animation) {
              }

              @Override
              public void onAnimationEnd(Animation animation) {
                layout.findViewById(R.id.activity_main_loading_stone).clearAnimation();
                layout.setVisibility(View.GONE);
              }

              @Override
              public void onAnimationRepeat(Animation animation) {    
              }

            });
      
            layout.startAnimation(fadeout);
          }
        };
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Holds the loading screen for three seconds on the worker thread; cheater
					// stays false on this path.
					Thread.sleep(3000);
					cheater = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				
				return null;
			}

			@Override
      protected void onPostExecute(Void aVoid) {			  
			  // Fades the layout over one second; setFillAfter keeps it transparent after the end
			  // until the listener sets it GONE.
			  Animation fadeout = new AlphaAnimation(1f, 0f);
	      
        fadeout.setAnimationListener(new Animation.AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            layout.findViewById(R.id.activity_main_loading_stone).clearAnimation();
            layout.setVisibility(View.GONE);
            
            // The first-mining tutorial is shown only on a fresh install and only once, since
            // active is cleared right after.
            if(Tutorial.FRESH_INSTALL && Tutorial.TUTORIAL_FIRST_MINING.active) {
              Tutorial.TUTORIAL_FIRST_MINING.show(MainActivity.activity.findViewById(R.id.activity_main_level_text), 0);
              Tutorial.TUTORIAL_FIRST_MINING.active = false;
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {    
          }

        }
        );
        
        fadeout.setDuration(1000);    
        fadeout.setFillAfter(true);
	      layout.startAnimation(fadeout);

        if(cheater) {
          View shop_text = activity.findViewById(R.id.activity_main_shop_imageview);
          View social_text = activity.findViewById(R.id.activity_main_social_button);
          
          shop_text.setVisibility(View.GONE);
          social_text.setVisibility(View.GONE);
          
          MainActivity.LOGGER.log("[CHEATER] name: " + Player.NAME);
        } else {
          // Score submission runs on its own worker thread ten seconds later, and only when
          // Player.HASH is non-null and non-empty; the result is only logged.
          new Delayer(10000) {
            @Override
            public void onDelay() {
              new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                  boolean succes = false;
                  
                  if(Player.HASH != null && !Player.HASH.equalsIgnoreCase("")) {
                    succes = Server.submitScore(Player.LEVEL, Player.PRESTIGE, Talent.getSpecializationIndex());
                    Log.e("SCORE", (succes ? "SUBMITTED" : "NOT SUBMITTED"));
                  }
                  
                  return succes;
                }
              }.execute();
            }
          }.start();
        }
      }
      
		}.execute();
	}
}
