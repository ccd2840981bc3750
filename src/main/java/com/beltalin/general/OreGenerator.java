/*
 * Keeps an idle ore generator as shared static state: a capacity, a fill amount and a per-minute
 * rate, each derived from a stored level. load reads the levels and fill from the "generator"
 * preferences, credits the minutes passed since the last save, then starts a one-minute timer
 * whose ticks add to the fill and refresh the bars on the Handler's thread. collect drains the
 * fill into Player.ORES over a timed sequence of steps, while isCollecting stops the minute ticks
 * from adding. save persists the levels, the fill and the time that the next load measures idle
 * minutes from. Cloud sync goes through getUserData and loadFromCloudData.
 */
package com.beltalin.general;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalin.utils.CountTimer;
import com.beltalin.utils.MathUtils;
import com.beltalin.utils.Sounds;
import com.zalvonor.oreminer.MainActivity;
import com.zalvonor.oreminer.MenuGenerator;
import com.zalvonor.oreminer.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;

public class OreGenerator {

	//Capacity of the ore genereator
	public static BigInteger CAPACITY;
	public static BigInteger CAPACITY_UPGRADE_PRICE;
	public static int CAPACITY_LEVEL;
	/**
	 * Ores held right now; the add and collect paths keep it between zero and CAPACITY.
	 */
	public static BigInteger CAPACITY_CURRENT;
	
	//Rate of the ore generator
	public static BigInteger ORES_PER_MINUTE;
	public static BigInteger ORES_PER_MINUTE_UPGRADE_PRICE;
	public static int ORES_PER_MINUTE_LEVEL;
	
	/**
	 * Raised while collect drains the generator, so the minute tick adds nothing meanwhile.
	 */
	public static boolean isCollecting = false;
	
	public static CountDownTimer ore_generator_service;
	
	//Timer that run the timed task
	static Timer timer;
	
	//Last time the generator data was saved
	private static long lastTimePlayed;
	
	//Scale factor for dimensions
	private static float SCALE;
	
	//Load the ore generator on app's start
	public static void load(Activity activity)
	{
		SharedPreferences preferences = activity.getSharedPreferences("generator", Context.MODE_PRIVATE);
		
		// Levels default to 1; the capacity price always looks one level ahead via CAPACITY_LEVEL
		// + 1.
		CAPACITY_LEVEL = preferences.getInt("CAPACITY_LEVEL", 1);
		CAPACITY = capacityForLevel(CAPACITY_LEVEL);
		CAPACITY_UPGRADE_PRICE = priceForLevel(CAPACITY_LEVEL + 1);
		CAPACITY_CURRENT = new BigInteger(preferences.getString("CAPACITY_CURRENT", "0"));
		
		ORES_PER_MINUTE_LEVEL = preferences.getInt("ORES_PER_MINUTE_LEVEL", 1);
		ORES_PER_MINUTE = OPMForLevel(ORES_PER_MINUTE_LEVEL);
		ORES_PER_MINUTE_UPGRADE_PRICE = priceForOPM(ORES_PER_MINUTE_LEVEL);
		
		// A zero timestamp means nothing was saved yet, so it becomes now and the idle credit
		// below is zero minutes.
		lastTimePlayed = preferences.getLong("lastTimePlayed", 0);
		if(lastTimePlayed == 0)
			lastTimePlayed = System.currentTimeMillis();
		
		// The Handler binds to the thread calling load, so each Timer tick, which runs on the
		// Timer's own thread, is posted back there before it touches views.
		final Handler handler = new Handler();
		timer = new Timer(); 
		final TimerTask timertask = new TimerTask() {

			@Override
			public void run()
			{
				handler.post(new Runnable() {

					@Override
					public void run() 
					{
						if(!isCollecting)
							addOres();
						update();
						updateProgressBars();
					}
				});
			}
		};
	
		// The first tick fires at once, then every 60000 ms; its posted work runs only after load
		// returns, so after the idle credit below.
		timer.schedule(timertask, 0, 1000 * 60);
		
		// Needs ORES_PER_MINUTE and CAPACITY set above; addOres clips the credit to capacity.
		addOres(evaluateIdle());
		
		startService();
		updateProgressBars();
		
		// Pixels per dp, used by updateProgressBars to size the power bars.
		SCALE = activity.getResources().getDisplayMetrics().density;
	}
	
	//Evaluate the number of ores generated since user last opened the app
	public static BigInteger evaluateIdle()
	{
		BigInteger evaluation = new BigInteger("0");
		// Whole minutes only, truncated: 150 seconds away counts as 2.
		long number_of_minutes = ((System.currentTimeMillis() - lastTimePlayed) / 1000) / 60;
		
		evaluation = evaluation.add(ORES_PER_MINUTE.multiply(BigInteger.valueOf(number_of_minutes)));
		
		// A clock set back makes the minute count negative, and that is clipped to zero.
		if (evaluation.compareTo(BigInteger.ZERO) < 0)
			evaluation = BigInteger.ZERO;
		
		return evaluation;
	}
	
	//Reset ore generator
	public static void reset()
	{
		CAPACITY_LEVEL = 1;
		ORES_PER_MINUTE_LEVEL = 1;
		CAPACITY_CURRENT = BigInteger.ONE;
		// update recomputes capacity, rate and prices for level 1 before they are saved.
		update();
		save(MainActivity.activity);
		updateProgressBars();
	}
	
	//Update values and price
	public static void update()
	{
		CAPACITY = capacityForLevel(CAPACITY_LEVEL);
		CAPACITY_UPGRADE_PRICE = priceForLevel(CAPACITY_LEVEL + 1);
		
		ORES_PER_MINUTE = OPMForLevel(ORES_PER_MINUTE_LEVEL);
		ORES_PER_MINUTE_UPGRADE_PRICE = priceForOPM(ORES_PER_MINUTE_LEVEL);
		
		if(CAPACITY_CURRENT.compareTo(BigInteger.ZERO) < 0)
			CAPACITY_CURRENT = BigInteger.ZERO;
	}
	
	//Return startup setup
	public static String getUserData()
	{
		String capacity_level = CAPACITY_LEVEL + ";";
		String generator_level = ORES_PER_MINUTE_LEVEL + ";";
		
		return "OreGenerator:::" + capacity_level + generator_level + getPercentageGenerated();
	}
	
	//Load data from cloud
	public static void loadFromCloudData(String data)
	{
		// Expects "capacityLevel;rateLevel;percent", the part that getUserData writes after its
		// "OreGenerator:::" prefix.
		CAPACITY_LEVEL = Integer.parseInt(data.split(";")[0]);
		ORES_PER_MINUTE_LEVEL = Integer.parseInt(data.split(";")[1]);
		CAPACITY_CURRENT = BigInteger.ZERO;
		// update must come first so that CAPACITY matches the new level before the percentage is
		// turned into ores.
		update();
		
		int percentage = Integer.parseInt(data.split(";")[2]);
		setPercentageGenerated(percentage);
		
		save(MainActivity.activity);
	}
	
	//Set the current amount of generated ores
	public static void setPercentageGenerated(int pct)
	{
		// Clamped to 0..99, so a loaded generator is never reported as full.
		if(pct > 99)
			pct = 99;
		if(pct < 0)
			pct = 0;
		
		CAPACITY_CURRENT = BigInteger.ZERO;
		
		// Fill = CAPACITY × pct/100, e.g. 40 with a capacity of 1426 gives about 570.
		CAPACITY_CURRENT = MathUtils.multiply(CAPACITY, pct / 100f);
		update();
		updateProgressBars();
	}
	
	//Save the ore generator data
	public static void save(Activity activity)
	{
		SharedPreferences preferences = activity.getSharedPreferences("generator", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt("CAPACITY_LEVEL", CAPACITY_LEVEL);
		if(CAPACITY_CURRENT != null) editor.putString("CAPACITY_CURRENT", CAPACITY_CURRENT.toString());
		
		editor.putInt("ORES_PER_MINUTE_LEVEL", ORES_PER_MINUTE_LEVEL);
		
		// Stores the save time rather than lastTimePlayed, so the next load's idle credit starts
		// from here.
		editor.putLong("lastTimePlayed", System.currentTimeMillis());
		
		// commit writes synchronously, so the values are on disk when save returns.
		editor.commit();
	}
	
	//Stop ore generator service
	public static void pauseService()
	{
	}
	
	//Start ore generator service
	public static void startService()
	{
	}
	
	//Collect the generated ores
	public static void collect()
	{
		// 100 ms per percent point in 100 ms steps, so the step count equals the percentage: 50%
		// takes 5000 ms in 50 steps, each moving a fiftieth of the fill.
		long collecting_time = 100 * getPercentageGenerated();
		long step = 100;
		
		final int number_of_intervals = (int) (collecting_time / step);
		
		final BigInteger collect_per_interval = MathUtils.multiply(CAPACITY_CURRENT, (1.0 / number_of_intervals));
		
		CountTimer timer = new CountTimer(collecting_time, step) {
			
			@Override
			public void onTick() {
				Player.ORES = Player.ORES.add(collect_per_interval);
				Player.TOTAL_ORES_MINED = Player.TOTAL_ORES_MINED.add(collect_per_interval);
				CAPACITY_CURRENT = CAPACITY_CURRENT.subtract(collect_per_interval);
				if(CAPACITY_CURRENT.compareTo(BigInteger.ZERO) < 0)
					CAPACITY_CURRENT = BigInteger.ZERO;
				OreCounter.update();
				OreGenerator.updateProgressBars();
				OreGenerator.update();
				Sounds.playPick();
				
				if(CAPACITY_CURRENT.compareTo(BigInteger.ZERO) < 0)
					CAPACITY_CURRENT = BigInteger.ZERO;
				
				try
				{
					Button collect = ((Button) MainActivity.activity.findViewById(R.id.menu_oregenerator_collect_button));
					// The button stays disabled and grey (0xff7B7B7F) while collecting or below
					// 15%, and is white otherwise; a missing view is ignored.
					collect.setClickable(!isCollecting && OreGenerator.getPercentageGenerated() >= 15);
					collect.setTextColor(!isCollecting && OreGenerator.getPercentageGenerated() >= 15 ? 0xffffffff : 0xff7B7B7F);
				}
				catch(Exception e) { }
			}
			
			@Override
			public void onStart() {
				isCollecting = true;
			}
			
			@Override
			public void onFinish() {
				// Pays out whatever the rounding of the per-step amount left behind, then empties
				// the fill.
				if(CAPACITY_CURRENT.compareTo(BigInteger.ZERO) != 0)
				{
					Player.ORES = Player.ORES.add(CAPACITY_CURRENT);
					Player.TOTAL_ORES_MINED = Player.TOTAL_ORES_MINED.add(CAPACITY_CURRENT);
					CAPACITY_CURRENT = BigInteger.ZERO;
					OreCounter.update();
					OreGenerator.update();
					OreGenerator.updateProgressBars();
					Sounds.playPick();
					
					if(MenuGenerator.reference != null)
						MenuGenerator.reference.update();
				}
				// Cleared after the payout so the minute tick resumes filling from zero.
				isCollecting = false;
				
			}
		};
		timer.start();
	}
	
	//Update mini progressbars
	public static void updateProgressBars()
	{
		// Any exception, such as a view not in the current layout, ends the update silently, so
		// every later view in the list is skipped too.
		try
		{
			Activity activity = MainActivity.activity;
			
			View powerbar1 = activity.findViewById(R.id.activity_main_power_progressbar);
			View powerbar2 = activity.findViewById(R.id.activity_main_power_progressbar2);
			
			TextView text = (TextView) activity.findViewById(R.id.activity_main_power_progressbar_text_value);
			
			text.setText(getPercentageGenerated() + "%");
			// Both bars share 80 dp, split by the percentage and converted with SCALE, with +0.5
			// rounding to nearest: at 25% and density 2 they get 40 and 120 px.
			powerbar1.getLayoutParams().width = (int)((getPercentageGenerated() * 80f / 100f) * SCALE + 0.5f);
			powerbar2.getLayoutParams().width = (int) (((100 - getPercentageGenerated()) * 80f / 100f) * SCALE + 0.5f);
			
			powerbar1.requestLayout();
			powerbar2.requestLayout();
			
			View progressbar1 = activity.findViewById(R.id.menu_oregenerator_progressbar1);
			View progressbar2 = activity.findViewById(R.id.menu_oregenerator_progressbar2);
			
			float weight1 = getPercentageGenerated();
			float weight2 = 100 - getPercentageGenerated();
			
			// LinearLayout weights: the first bar takes the remaining share, the second the
			// generated share.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight2);
			progressbar1.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight1);
			progressbar2.setLayoutParams(params);
			
			TextView progressbar_text = (TextView) activity.findViewById(R.id.menu_oregenerator_progressbar_percentage_text);
			progressbar_text.setText(getPercentageGenerated() + "%");
			TextView rare_chance_text = (TextView) activity.findViewById(R.id.menu_oregenerator_rarechance_text);
			
			rare_chance_text.setText(getPercentageRare() + "%");
		}
		catch(Exception e)
		{
		}
	}
	
	//Return the percentage of generated since last starting the ore generator
	public static int getPercentageGenerated()
	{
		int result = -1;
		
		// A negative fill reads as 0%; otherwise fill × 100 / CAPACITY is rounded HALF_UP to two
		// decimals and then truncated, so 713 of 1426 gives 50.
		if (CAPACITY_CURRENT.compareTo(BigInteger.ZERO) < 0)
			result = 0;
		else
		{
			BigDecimal percentDecimal = MathUtils.multiplyDecimal(CAPACITY_CURRENT, 100.0);
			BigDecimal result2 = percentDecimal.divide(new BigDecimal(CAPACITY), 2, RoundingMode.HALF_UP);
			
			result = (int) result2.longValue();
		}
		
		return result;
	}
	
	//Add ores to the ore genreator given a percentage of its capacity
	public static void addOres(int pct)
	{
		addOres(MathUtils.multiply(CAPACITY, pct / 100f));
	}
	
	//Add given ores to the ore generator
	public static void addOres(BigInteger toAdd)
	{
		// Any sum reaching or exceeding CAPACITY sets the fill to a copy of CAPACITY: 1400 + 50
		// with a capacity of 1426 gives 1426.
		if(CAPACITY_CURRENT.add(toAdd).subtract(CAPACITY).compareTo(BigInteger.ZERO) >= 0)
			CAPACITY_CURRENT = new BigInteger(CAPACITY.toString());
		else
			CAPACITY_CURRENT = CAPACITY_CURRENT.add(toAdd);

		if(CAPACITY_CURRENT.compareTo(BigInteger.ZERO) < 0)
			CAPACITY_CURRENT = BigInteger.ZERO;
	}
	
	//Simulate adding ORES_PER_MINUTE ores
	public static void addOres()
	{
		// Same clip as addOres(BigInteger), using one minute of production.
		if(CAPACITY_CURRENT.add(ORES_PER_MINUTE).subtract(CAPACITY).compareTo(BigInteger.ZERO) >= 0)
			CAPACITY_CURRENT = new BigInteger(CAPACITY.toString());
		else
			CAPACITY_CURRENT = CAPACITY_CURRENT.add(ORES_PER_MINUTE);
		
		if(CAPACITY_CURRENT.compareTo(BigInteger.ZERO) < 0)
			CAPACITY_CURRENT = BigInteger.ZERO;
	}
	
	//Returns the rare rarechance
	public static int getPercentageRare()
	{
		int percent = getPercentageGenerated();

		float growth_rate = 1f;
		// Integer division gives the minutes needed to fill up; under 120 the growth rate is 0.3,
		// under 360 it is 0.6, and otherwise 1.
		float time = CAPACITY.divide(ORES_PER_MINUTE).floatValue();
		
		if(time < 120)
			growth_rate = 0.3f;
		else if(time >= 120 && time < 360)
			growth_rate = 0.6f;
		else
			growth_rate = 1f;
		
		// Luck adds 0.35 per talent point, truncated to an int.
		int base = (int) (0.35f * Talent.TALENT_LUCK);
		
		// From 65% the chance caps at 50 × growth plus base; between 15 and 65 it rises linearly
		// from zero, e.g. 40% at growth 0.6 gives 15 + base; below 15 it is 0 even with luck.
		if(percent >= 65)
			return (int) (50 * growth_rate) + base;
		else if(percent >= 15 && percent <= 65)
			return (int) ((percent - 15) * growth_rate) + base;
		else
			return 0;
	}
	
	//Return the ores per minute given a level (-talents)
	public static BigInteger OPMForLevel(int level)
	{
		// One minute of output is capacity divided by (1000 − 0.5 × intelligence); with no
		// intelligence the generator needs about 1000 minutes to fill.
		return MathUtils.multiply(capacityForLevel(level), 1 / (1000 - (Talent.TALENT_INTELLIGENCE * 0.5)));
	}
	
	//Return the price of an upgrade given a level for the ores per minute(-talents)
	public static BigInteger priceForOPM(int level)
	{
		// Intelligence lowers the growth base from 1.7 by 0.005 per point; a result below 1.1 is
		// replaced by 1.15, and 100 points give 1.2.
		float base = 1.7f;
		base = base - (Talent.TALENT_INTELLIGENCE * 0.005f);
		
		if(base < 1.1f)
			base = 1.15f;
		
		// Price = 300 + 50 × base^level + level.
		return MathUtils.multiply(BigInteger.ONE, 300f)
							.add(
								MathUtils.multiply(
										MathUtils.multiply(BigInteger.ONE, 50f), 
										Math.pow(base, level))).add(BigInteger.valueOf(level));
	}
	
	//Return the price of an upgrade given a level for the capacity (-talents)
	public static BigInteger priceForLevel(int level)
	{
		float base = 1.7f;
		base = base - (Talent.TALENT_INTELLIGENCE * 0.005f);
		
		if(base < 1.1f)
			base = 1.15f;
		
		// Price = 500 + 350 × base^level + level, with base from the intelligence rule above.
		return MathUtils.multiply(BigInteger.ONE, 500f)
					.add(
							MathUtils.multiply(
									MathUtils.multiply(BigInteger.ONE, 350.0f), 
												Math.pow(base, level)).add(BigInteger.valueOf(level)));
	}
	
	//Return the capacity for a given level
	public static BigInteger capacityForLevel(int level)
	{	
		float base = 1.7f;
		
		// Capacity = 1000 + 250 × 1.7^level + level, with no talent effect; level 1 gives about
		// 1426.
		return MathUtils.multiply(BigInteger.ONE, 1000f)
				.add(MathUtils.multiply(
						MathUtils.multiply(BigInteger.ONE, 250f), 
						Math.pow(base, level)).add(BigInteger.valueOf(level)));
	}
	
}
