// Small replacement for the in-app billing helper classes (outside code that no registry serves):
// an owned purchase, read from the store's signed purchase data.
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	private final JSONObject	_data;
	private final String		_signature;

	public Purchase( String json, String signature ) throws JSONException
	{
		_data = new JSONObject( json );
		_signature = signature;
	}

	public String getOrderId() { return _data.optString( "orderId" ); }

	public String getSku() { return _data.optString( "productId" ); }

	public long getPurchaseTime() { return _data.optLong( "purchaseTime" ); }

	public String getDeveloperPayload() { return _data.optString( "developerPayload" ); }

	public String getToken() { return _data.optString( "purchaseToken" ); }

	public String getSignature() { return _signature; }
}
