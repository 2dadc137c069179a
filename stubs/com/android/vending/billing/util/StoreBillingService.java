// Stand-in for the store's billing service (a service of the device, not rebuilt), behind the helper
// replacement: it holds the products that its caller lists and the owned purchases. It answers unpaid:
// its buy screen returns cancelled; only a test's own call to pay makes a purchase succeed.
package com.android.vending.billing.util;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StoreBillingService
{
	public static final String PACKAGE = "com.android.vending";

	static final Map<String, SkuDetails>	products	= new LinkedHashMap<String, SkuDetails>();
	static final Map<String, Purchase>		owned		= new LinkedHashMap<String, Purchase>();

	/** Lists a product, of type "inapp" or "subs". */
	public static void list( String id, String type, String title, String description, String price )
	{
		products.put( id, new SkuDetails( type, title, description, price ) );
	}

	/** Empties the store. */
	public static void clear()
	{
		products.clear();
		owned.clear();
	}

	/** The details of a product listed under that type, or null. */
	static SkuDetails details( String sku, String type )
	{
		SkuDetails details = products.get( sku );
		return details != null && details.getItemType().equals( type ) ? details : null;
	}

	/** The buy screen for a listed product, or null. */
	static Intent buyIntent( String sku, String type, String developerPayload )
	{
		if (details( sku, type ) == null)
			return null;
		return new Intent( PACKAGE + ".billing.PURCHASE" ).setPackage( PACKAGE )
				.putExtra( "productId", sku ).putExtra( "developerPayload", developerPayload );
	}

	/** The buy screen's result: cancelled, since nothing is paid. */
	public static ActivityResult answer()
	{
		return new ActivityResult( Activity.RESULT_CANCELED,
				new Intent().putExtra( IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED ) );
	}

	/** A test's own call: pays for the buy screen's product, which becomes owned, signed with the key. */
	public static ActivityResult pay( Intent buyIntent, PrivateKey key ) throws Exception
	{
		String json = new JSONObject()
				.put( "orderId", "order-" + UUID.randomUUID() )
				.put( "productId", buyIntent.getStringExtra( "productId" ) )
				.put( "purchaseTime", System.currentTimeMillis() )
				.put( "developerPayload", buyIntent.getStringExtra( "developerPayload" ) )
				.put( "purchaseToken", UUID.randomUUID().toString() ).toString();
		Signature signer = Signature.getInstance( "SHA1withRSA" );
		signer.initSign( key );
		signer.update( json.getBytes( "UTF-8" ) );
		String signature = Base64.getEncoder().encodeToString( signer.sign() );
		owned.put( buyIntent.getStringExtra( "productId" ), new Purchase( json, signature ) );
		return new ActivityResult( Activity.RESULT_OK, new Intent()
				.putExtra( IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK )
				.putExtra( IabHelper.RESPONSE_INAPP_PURCHASE_DATA, json )
				.putExtra( IabHelper.RESPONSE_INAPP_SIGNATURE, signature ) );
	}

	static boolean consume( String token )
	{
		return owned.values().removeIf( p -> p.getToken().equals( token ) );
	}
}
