// Stand-in for the Google Play in-app billing service (IInAppBillingService), used because Play cannot be had here.
// It owns no SKUs (the user has paid nothing) until a test gives it some with setOwnedSkus. A test registers it with
// Robolectric for the intent com.android.vending.billing.InAppBillingService.BIND (package com.android.vending).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingService;

public class InAppBillingStandIn extends BillingService.Stub {
	private final List<String> ownedSkus = new ArrayList<String>();

	// The in-app SKUs the user owns; subscriptions stay empty.
	public synchronized void setOwnedSkus(List<String> skus) {
		ownedSkus.clear();
		ownedSkus.addAll(skus);
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", 0);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST",
				"inapp".equals(type) ? new ArrayList<String>(ownedSkus) : new ArrayList<String>());
		return result;
	}
}
