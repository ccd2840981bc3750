/*
 * Credits the player's ores per second to Player.ORES in tenths, through a Handler loop that
 * reposts itself every 100 ms. initialize must run once first to build the loop and fetch the
 * counter view; run starts the loop only when paused, pause removes the pending post, and resume
 * defers to run. The amount per tick depends on the current stone type.
 */
package com.beltalin.general;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.beltalin.utils.MathUtils;
import com.zalvonor.oreminer.R;

import java.math.BigDecimal;
import java.math.BigInteger;

public class OreTimer {

	static Handler handler = new Handler();
	static Runnable runnable;
	public static boolean IS_PAUSED = true;
	
	static TextView ores;
	
	static Animation anim;
	
	private static BigDecimal toAdd = BigDecimal.ZERO;
	
	private int refreshRate = 100;
	
	public static void initialize(final Activity activity)
	{
		if(runnable == null)
		{
			runnable = new Runnable() {
				
				@Override
				public void run() {
					onTick();
					handler.postDelayed(this, 100);
				}
			};	
			
			ores = ((TextView) activity.findViewById(R.id.activity_main_ore_counter_text));
			anim = AnimationUtils.loadAnimation(activity, R.anim.animation_pop);
		}
	}
	
	public static void run()
	{
		if(runnable == null)
			Log.e("Fatal Error", "OreTimer is not initialized.");
		else
		{
			// The paused check keeps a second self-reposting chain from starting, which would
			// double the rate.
			if(IS_PAUSED)
				runnable.run();
			IS_PAUSED = false;
		}
	}
	
	public static void pause()
	{
		if(runnable != null)
		{
			handler.removeCallbacks(runnable);
			IS_PAUSED = true;
		}
	}
	
	public static void resume()
	{
		if(runnable != null)
		{
			run();
		}
	}
	
	public static void onTick()
	{
		// compareTo returning 1 means the rate is strictly positive; at zero nothing is added.
		if(Player.getOresPerSecond().compareTo(BigInteger.ZERO) == 1)
		{
			float boost = 1;
			
			// BOROASTONE scales output by 0.85 and NNIRAKSTONE by 1.35; any other stone leaves it
			// at 1.
			if(StoneType.CURRENT_STONETYPE == StoneType.BOROASTONE)
				boost = (float) (boost * 0.85);
			
			if(StoneType.CURRENT_STONETYPE == StoneType.NNIRAKSTONE)
				boost = (float) (boost * 1.35);
			
			// At 10 per second or fewer, fractions build up until a whole ore exists, e.g. 3/s
			// adds 1 on the fourth tick (1.2), and the 0.2 left over counts towards the next.
			if(Player.getOresPerSecond().compareTo(BigInteger.valueOf(10)) <= 0)
			{
				toAdd = toAdd.add(MathUtils.multiplyDecimal((Player.getOresPerSecond()), boost * 0.1));

				if(toAdd.toBigInteger().compareTo(BigInteger.ZERO) > 0)
				{
					Player.ORES = Player.ORES.add(toAdd.toBigInteger());
					toAdd = toAdd.subtract(new BigDecimal(toAdd.toBigInteger()));
				}
			}
			else
				Player.ORES = Player.ORES.add(MathUtils.multiply(Player.getOresPerSecond(), boost * 0.1));
			OreCounter.update();
		}
	}
}
