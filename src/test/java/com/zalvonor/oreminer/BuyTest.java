/*
 * Robolectric tests of buying artifact packs through MenuBuy. One test gives the game a fake
 * billing service that accepts the buy, then plays the store's answer back into the activity. It
 * checks the credit, the label, the consumed token and that ads are off. The other test uses the
 * host without a paying store and checks that nothing is credited and that the player sees the
 * failure notification.
 */
package com.zalvonor.oreminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.beltalin.data.Resourcer;
import com.beltalin.general.Game;
import com.beltalin.general.Inventory;
import com.beltalin.utils.Promotions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyTest {

	/** A store that sells: it hands out a buy screen and records the consumed purchase. */
	static class PayingStore extends IInAppBillingService.Stub {
		String sku;
		String consumed;

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			this.sku = sku;
			Bundle b = new Bundle();
			b.putInt("RESPONSE_CODE", 0);
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			consumed = purchaseToken;
			return 0;
		}
	}

	@Test
	public void aPaidPackFromTheShopIsCreditedAndConsumed() {
		PayingStore store = new PayingStore();
		GameHost host = new GameHost(store);
		int artifacts = Inventory.getArtifactsCount(host.activity);
		host.tap("activity_main_shop_imageview");
		host.tap("menu_shop_getartifacts_button");
		// Index 2 is the second pack button, because child 0 is the header, and its SKU is
		// "12_artifacts".
		host.tap(pack(host, 2));
		assertEquals("12_artifacts", store.sku);

		ShadowActivity.IntentSenderRequest buy = shadowOf(host.activity).getLastIntentSenderRequest();
		assertEquals(1111, buy.requestCode);
		// Plays back the store's reply: RESULT_OK, code 0, and purchase data naming the same
		// product with token "t".
		shadowOf(host.activity).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"12_artifacts\",\"purchaseToken\":\"t\"}"));
		host.settle();
		// A promotion with double artifacts turns the 12 into 24.
		int bought = artifacts + (Promotions.IS_ACTIVE && Promotions.DOUBLE_ARTIFACTS ? 24 : 12);
		assertEquals(bought, Inventory.getArtifactsCount(host.activity));
		assertEquals(bought + "", host.text(R.id.activity_main_artifacts_buy));
		assertEquals("t", store.consumed);
		assertFalse(Game.SHOW_ADS);
	}

	@Test
	public void theUnpaidStoreCreditsNothingAndTellsThePlayer() {
		GameHost host = new GameHost();
		int artifacts = Inventory.getArtifactsCount(host.activity);
		host.tap("activity_main_buy_button");
		host.tap(pack(host, 2));
		// No buy screen was started, so MenuBuy fell through to its notification.
		assertNull(shadowOf(host.activity).getLastIntentSenderRequest());
		assertEquals(artifacts, Inventory.getArtifactsCount(host.activity));
		assertEquals(Resourcer.getString(R.string.mainactivity_3), host.text(R.id.activity_main_notification_description_text));
	}

	/** The buy menu's button for a pack: 1 is the smallest. */
	private static TextView pack(GameHost host, int i) {
		ViewGroup menu = (ViewGroup) ((ViewGroup) host.activity.findViewById(R.id.activity_main_menu_fragment_linearlayout)).getChildAt(0);
		return (TextView) menu.getChildAt(i);
	}
}
