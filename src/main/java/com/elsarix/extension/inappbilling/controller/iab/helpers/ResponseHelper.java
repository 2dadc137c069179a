/*
 * Converts the billing helper's objects for events: SkuDetails become Product records, and each
 * Purchase becomes a map of the keys AS3 reads, with a state that depends on whether the list
 * comes from a restore.
 */
package com.elsarix.extension.inappbilling.controller.iab.helpers;

import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.elsarix.extension.inappbilling.controller.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the helper's results into the values that the events carry.
 */
public class ResponseHelper
{
	public static Product encodeProduct( String id, SkuDetails sku )
	{
		return new Product( id, sku.getTitle(), sku.getDescription(), sku.getPrice() );
	}


	/**
	 * State starts as "purchased", and the caller's productId is stored rather than read from the
	 * purchase.
	 */
	public static Map<String, Object> encodePurchase( String productId, Purchase purchase )
	{
		Map<String, Object> p = new HashMap<String, Object>();
		p.put( "productId", productId );
		p.put( "orderId", purchase.getOrderId() );
		p.put( "purchaseTime", purchase.getPurchaseTime() );
		p.put( "developerPayload", purchase.getDeveloperPayload() );
		p.put( "token", purchase.getToken() );
		p.put( "signature", purchase.getSignature() );
		p.put( "state", "purchased" );
		return p;
	}


	/**
	 * The purchases that the inventory holds for the ids, each with the state restored or purchased.
	 */
	public static List<Map<String, Object>> inventoryToPurchasesArray( List<String> ids, Inventory inventory, boolean restored )
	{
		List<Map<String, Object>> purchases = new ArrayList<Map<String, Object>>();
		for (String id : ids)
		{
			Purchase purchase = inventory.getPurchase( id );
			// Ids without an owned purchase are skipped, so the list keeps the ids' order and is
			// empty when nothing is owned, as in restorePurchases before any buy.
			if (purchase != null)
			{
				Map<String, Object> p = encodePurchase( id, purchase );
				// Overwrites the default state; InAppBillingTest sees "restored" after a restore
				// and "purchased" from getPurchases.
				if (restored)
					p.put( "state", "restored" );
				purchases.add( p );
			}
		}
		return purchases;
	}
}
