// Stand-in for the store's billing service: it answers unpaid, so no purchase ever completes.
package com.android.vending.billing;

import android.os.Bundle;

public class BillingStandIn extends IInAppBillingService.Stub {

	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_NOT_OWNED = 8;

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return ITEM_NOT_OWNED;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
		return result;
	}
}
