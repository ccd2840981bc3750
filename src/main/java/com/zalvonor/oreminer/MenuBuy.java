package com.zalvonor.oreminer;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;
import com.beltalin.data.Resourcer;
import com.beltalin.utils.Fonts;
import com.beltalin.utils.MenuLayout;
import com.beltalin.utils.Notification;

/**
 * The class for the artifact packs menu. A tap only starts the buy; MainActivity.onActivityResult
 * credits the pack when the buy finishes.
 */
public class MenuBuy extends Menu
{
	// The SKUs onActivityResult credits, and the artifacts each one gives there.
	private static final String[] SKUS = {"3_artifacts", "12_artifacts", "32_artifacts", "85_artifacts",
			"180_artifacts", "370_artifacts", "550_artifacts", "1200_artifacts", "3000_artifacts"};
	private static final int[] ARTIFACTS = {3, 12, 35, 85, 180, 370, 550, 1200, 3000};

	private MainActivity activity;
	private IInAppBillingService service;

	public MenuBuy(MainActivity activity, IInAppBillingService service)
	{
		this.activity = activity;
		this.service = service;
	}

	@Override
	public LinearLayout getView()
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.menu_buy, MenuLayout.getEmptyParent(), false);

		// One button per pack, below the header.
		for (int i = 0; i < SKUS.length; i++)
		{
			final String sku = SKUS[i];
			Button button = new Button(activity);
			button.setBackgroundResource(R.drawable.button);
			button.setText(ARTIFACTS[i] + " " + Resourcer.getString(R.string.artifacts));
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					buy(sku);
				}
			});
			view.addView(button);
		}

		Fonts.overrideFonts(view);
		return view;
	}

	/**
	 * Asks the billing service for the buy screen. No service, a refused buy or any failure tells
	 * the player through a notification.
	 */
	private void buy(String sku)
	{
		try {
			if (service != null) {
				Bundle b = service.getBuyIntent(3, activity.getPackageName(), sku, "inapp", "");
				if (b.getInt("RESPONSE_CODE") == 0) {
					PendingIntent p = b.getParcelable("BUY_INTENT");
					activity.startIntentSenderForResult(p.getIntentSender(), 1111, new Intent(), 0, 0, 0);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Notification.makeCustom(R.string.mainactivity_3);
	}
}
