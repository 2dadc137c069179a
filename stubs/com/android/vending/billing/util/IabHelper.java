// Small replacement for the in-app billing helper (outside code that no registry serves): it does the
// helper's work, one operation at a time, against StoreBillingService, the store's stand-in. Results
// reach the listeners before the call returns.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK					= 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED		= 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE	= 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE	= 4;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED		= 8;
	public static final int IABHELPER_BAD_RESPONSE						= -1002;
	public static final int IABHELPER_VERIFICATION_FAILED				= -1003;
	public static final int IABHELPER_USER_CANCELLED					= -1005;

	public static final String RESPONSE_CODE					= "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA		= "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE			= "INAPP_DATA_SIGNATURE";

	public interface OnIabSetupFinishedListener { void onIabSetupFinished( IabResult result ); }

	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished( IabResult result, Inventory inventory ); }

	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished( IabResult result, Purchase purchase ); }

	public interface OnConsumeFinishedListener { void onConsumeFinished( Purchase purchase, IabResult result ); }

	public static class IabAsyncInProgressException extends Exception
	{
		public IabAsyncInProgressException( String message ) { super( message ); }
	}

	private final Context	_context;
	private final String	_publicKey;
	private boolean			_setupDone			= false;
	private boolean			_debug				= false;
	private String			_tag				= "IabHelper";
	private String			_operation			= null;
	private int				_purchaseRequestCode;
	private OnIabPurchaseFinishedListener _purchaseListener;


	public IabHelper( Context context, String base64PublicKey )
	{
		_context = context.getApplicationContext();
		_publicKey = base64PublicKey;
	}


	public void enableDebugLogging( boolean enable, String tag )
	{
		_debug = enable;
		_tag = tag;
	}


	/** Succeeds where the device has the store's billing service. */
	public void startSetup( OnIabSetupFinishedListener listener )
	{
		Intent bind = new Intent( "com.android.vending.billing.InAppBillingService.BIND" ).setPackage( StoreBillingService.PACKAGE );
		_setupDone = !_context.getPackageManager().queryIntentServices( bind, 0 ).isEmpty();
		listener.onIabSetupFinished( _setupDone
				? new IabResult( BILLING_RESPONSE_RESULT_OK, "Setup successful." )
				: new IabResult( BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device." ) );
	}


	/**
	 * The real helper unbinds from the service here, or once a running operation ends; this stub
	 * only clears the setup flag.
	 */
	public void disposeWhenFinished()
	{
		_setupDone = false;
	}


	public void queryInventoryAsync( boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
			QueryInventoryFinishedListener listener ) throws IabAsyncInProgressException
	{
		begin( "refresh inventory" );
		Inventory inventory = new Inventory();
		// Owned purchases are copied unchecked here, whereas the real helper verifies each
		// purchase's signature with the public key before adding it.
		inventory.purchases.putAll( StoreBillingService.owned );
		if (querySkuDetails)
		{
			addDetails( inventory, itemSkus, "inapp" );
			addDetails( inventory, subsSkus, "subs" );
		}
		end();
		listener.onQueryInventoryFinished( new IabResult( BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful." ), inventory );
	}


	private static void addDetails( Inventory inventory, List<String> skus, String itemType )
	{
		if (skus == null)
			return;
		for (String sku : skus)
		{
			SkuDetails details = StoreBillingService.details( sku, itemType );
			if (details != null)
				inventory.details.put( sku, details );
		}
	}


	/** Starts the store's buy screen; the flow stays open until its result is handed to handleActivityResult. */
	public void launchPurchaseFlow( Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData ) throws IabAsyncInProgressException
	{
		begin( "launchPurchaseFlow" );
		Intent buyIntent = StoreBillingService.buyIntent( sku, itemType, extraData );
		if (buyIntent == null)
		{
			end();
			listener.onIabPurchaseFinished( new IabResult( BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Unable to buy item " + sku ), null );
			return;
		}
		_purchaseRequestCode = requestCode;
		_purchaseListener = listener;
		act.startActivityForResult( buyIntent, requestCode );
	}


	public boolean handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		if (_purchaseListener == null || requestCode != _purchaseRequestCode)
			return false;

		OnIabPurchaseFinishedListener listener = _purchaseListener;
		_purchaseListener = null;
		end();

		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra( RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK );
		if (resultCode == Activity.RESULT_CANCELED)
		{
			listener.onIabPurchaseFinished( new IabResult( IABHELPER_USER_CANCELLED, "User canceled." ), null );
		}
		else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK)
		{
			listener.onIabPurchaseFinished( new IabResult( response, "Problem purchasing item." ), null );
		}
		else
		{
			String json = data.getStringExtra( RESPONSE_INAPP_PURCHASE_DATA );
			String signature = data.getStringExtra( RESPONSE_INAPP_SIGNATURE );
			Purchase purchase = null;
			try
			{
				if (verified( json, signature ))
					purchase = new Purchase( json, signature );
			}
			catch (Exception e) {}
			listener.onIabPurchaseFinished( purchase == null
					? new IabResult( IABHELPER_VERIFICATION_FAILED, "Signature verification failed." )
					: new IabResult( BILLING_RESPONSE_RESULT_OK, "Success" ), purchase );
		}
		return true;
	}


	private boolean verified( String json, String signature ) throws Exception
	{
		Signature verifier = Signature.getInstance( "SHA1withRSA" );
		verifier.initVerify( KeyFactory.getInstance( "RSA" ).generatePublic( new X509EncodedKeySpec( Base64.getDecoder().decode( _publicKey ) ) ) );
		verifier.update( json.getBytes( "UTF-8" ) );
		return verifier.verify( Base64.getDecoder().decode( signature ) );
	}


	public void consumeAsync( Purchase purchase, OnConsumeFinishedListener listener ) throws IabAsyncInProgressException
	{
		begin( "consume" );
		boolean consumed = StoreBillingService.consume( purchase.getToken() );
		end();
		listener.onConsumeFinished( purchase, consumed
				? new IabResult( BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku() )
				: new IabResult( BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned: " + purchase.getSku() ) );
	}


	private void begin( String operation ) throws IabAsyncInProgressException
	{
		if (!_setupDone)
			throw new IllegalStateException( "IAB helper is not set up." );
		if (_operation != null)
			throw new IabAsyncInProgressException( "Can't start " + operation + " while " + _operation + " is in progress." );
		_operation = operation;
		if (_debug)
			Log.d( _tag, "Starting " + operation );
	}


	private void end()
	{
		_operation = null;
	}
}
