/*
 * Shows a timed buff as an icon with a seconds countdown in the main activity's buff bar, and runs
 * subclass hooks when it starts and ends. The constructor adds the view and starts a CountTimer
 * whose callbacks are forwarded through reference to this object's methods.
 */
package com.beltalin.utils;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltalin.data.Resourcer;
import com.beltalin.general.Item;
import com.zalvonor.oreminer.R;

public abstract class TimedBuff {
	
	private CountTimer timer;
	
	private LinearLayout buff_bar;
	private RelativeLayout buff;
	
	private ImageView potion_image;
	private TextView time;
	
	private TimedBuff reference;
	
	private long length;
	
	public TimedBuff(Item item, Activity activity, long length){
		this.length = length;
		buff_bar = (LinearLayout)activity.findViewById(R.id.activity_main_buff_bar);
		buff = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.layout_buff, buff_bar, false);
		potion_image = (ImageView)buff.findViewById(R.id.layout_buff_potion_imageview);
		potion_image.setImageDrawable(Resourcer.getItemDrawable(activity, item));
		time = (TextView)buff.findViewById(R.id.layout_buff_time_textview);
		time.setTypeface(Fonts.getTypeface());
		Fonts.setShadow(time);
		time.setText(length + "");
		buff_bar.addView(buff);
		// length is in seconds: 30 gives a 30000 ms timer that ticks every 1000 ms.
		timer = new CountTimer(length*1000, 1000){

			@Override
			public void onStart() {
				reference.onStart();
			}

			@Override
			public void onTick() {
				reference.onTick(0);
			}

			@Override
			public void onFinish() {
				reference.onFinish();
			}
			
		};
		// Set before timer.start so the forwarding callbacks find this object.
		reference = this;
		timer.start();
	}
	
	/**
	 * Ignores its argument and counts length down by one per call, so the shown number assumes one
	 * call per second.
	 */
	public void onTick(long millisUntilFinished){
		length--;
		time.setText(length + "");
	}
	
	public void onFinish(){
		// Subclass cleanup runs before the icon leaves the bar.
		onEnd();
		buff_bar.removeView(buff);
	}
	
	public abstract void onStart();
	public abstract void onEnd();
	
}
