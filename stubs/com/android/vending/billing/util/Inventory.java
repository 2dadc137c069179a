// Small replacement for the in-app billing helper classes (outside code that no registry serves):
// the product details and owned purchases that a query found.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	final Map<String, SkuDetails>	details		= new HashMap<String, SkuDetails>();
	final Map<String, Purchase>		purchases	= new HashMap<String, Purchase>();

	public boolean hasDetails( String sku ) { return details.containsKey( sku ); }

	public SkuDetails getSkuDetails( String sku ) { return details.get( sku ); }

	public Purchase getPurchase( String sku ) { return purchases.get( sku ); }
}
