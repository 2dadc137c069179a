/*
 * Adapts the Play in-app billing helper (IabHelper) to the extension's billing-controller
 * interface, and reports every asynchronous outcome back through the extension context as named
 * events. setup creates the helper and, once the helper's callback succeeds, registers a receiver
 * for purchase-update broadcasts and sets _setupComplete. Until then the query, purchase and
 * consume methods start no billing request and return false. getProducts accumulates product and
 * subscription ids and fills _skuMap from an inventory query; restorePurchases, getPurchases and
 * makePurchase also need that map to exist. Purchase results come back through onActivityResult,
 * which hands them to the helper, which reports them to the shared PurchaseListener.
 */
package com.elsarix.extension.inappbilling.controller.iab;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.inappbilling.InAppBillingExtension;
import com.elsarix.extension.inappbilling.activities.ProductViewActivity;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;
import com.elsarix.extension.inappbilling.controller.Product;
import com.elsarix.extension.inappbilling.controller.PurchaseChangeRequest;
import com.elsarix.extension.inappbilling.controller.PurchaseRequest;
import com.elsarix.extension.inappbilling.controller.iab.helpers.ResponseHelper;
import com.elsarix.extension.inappbilling.controller.iab.listeners.PurchaseListener;
import com.elsarix.extension.inappbilling.events.InAppBillingEvent;
import com.elsarix.extension.inappbilling.events.PurchaseEvent;
import com.elsarix.extension.inappbilling.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IABController 
		extends ActivityStateListener
		implements BillingServiceController, 
		IabBroadcastReceiver.IabBroadcastListener
{
	
// Constants 
		
	public static final String		TAG				= IABController.class.getSimpleName();
	
	/**
	 * Passed to launchPurchaseFlow; the helper compares the request code in handleActivityResult
	 * against it to recognise its own purchase result.
	 */
	public static final int			PURCHASE_REQUEST_CODE = 52;
	
	
	
// Variables
		
	private IabHelper 									_billingHelper;
	/**
	 * Details for each id that the last successful inventory query returned, keyed by id. It is
	 * null until the first such query, and hasProducts uses that as the gate for purchase and
	 * restore calls.
	 */
	private Map<String, SkuDetails>						_skuMap;
	/**
	 * Created on the first makePurchase and reused for every later purchase flow.
	 */
	private PurchaseListener							_purchaseListener;
	
	
	
	/**
	 * Ids requested so far, without duplicates. getProducts appends to these lists unless told to
	 * clear them, and every inventory query sends the full lists.
	 */
	private ArrayList<String>							_productIds;
	private ArrayList<String>							_subscriptionIds;
	
	
	private IExtensionContext							_extContext;
	
	/**
	 * Turns true only in the setup callback, after the receiver is registered; dispose resets it
	 * to false.
	 */
	private Boolean										_setupComplete = false;
	
	/**
	 * Registered on the activity when setup succeeds; dispose unregisters it from the same
	 * activity.
	 */
	private IabBroadcastReceiver _broadcastReceiver;
	
	
	// Constructor
	
	public IABController( IExtensionContext extContext )
	{
		_billingHelper 		= null;
		_skuMap				= null;
		_purchaseListener	= null;
		_extContext			= extContext;
		_productIds			= new ArrayList<String>();
		_subscriptionIds	= new ArrayList<String>();
	}

	
	/////////////////////////////////////////////////////
	//
	//	BILLING SERVICE CONTROLLER
	//
	
	@Override
	public boolean isSupported()
	{
		// Ice Cream Sandwich is API level 14; earlier devices report billing as unsupported.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH );
	}

	@Override
	public boolean canMakePayments()
	{	
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	@Override
	public boolean areSubscriptionsSupported()
	{
		// Subscriptions are reported as available whatever the device or setup state.
		return true;
	}

	
	@Override
	public boolean setup( String billingPublicKey )
	{
		// A null or empty key fails at once with a SETUP_FAILURE event, and no helper is created.
		if (billingPublicKey == null || billingPublicKey.length() == 0)
		{
			_extContext.dispatchEvent(InAppBillingEvent.SETUP_FAILURE, "Invalid Key");
			return false;
		}

		// A call made while a helper already exists starts no new setup and still returns true. So
		// true only means setup was started or is underway; the real outcome arrives later as
		// SETUP_SUCCESS or SETUP_FAILURE.
		if ( _billingHelper == null )
		{
			_billingHelper = new IabHelper( _extContext.getActivity(), billingPublicKey );
			_billingHelper.enableDebugLogging(true, InAppBillingExtension.ID + "::IabHelper");
			_billingHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() 
				{
					@Override
					public void onIabSetupFinished( IabResult result )
					{
						try
						{
							// The callback runs later, so the context is checked before any event
							// is sent through it.
							if ( _extContext != null )
							{
								if (result.isSuccess())
								{
									try
									{
										// The receiver calls back receivedBroadcast on this
										// controller, which only logs.
										_broadcastReceiver = new IabBroadcastReceiver(IABController.this);
										IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
										_extContext.getActivity().registerReceiver(_broadcastReceiver, broadcastFilter);
										
										_extContext.dispatchEvent( InAppBillingEvent.SETUP_SUCCESS, "" );
										_setupComplete = true;
									}
									catch (Exception e)
									{
										// If registering the receiver throws, _setupComplete stays
										// false and the helper is dropped, so a later setup call
										// tries again.
										_extContext.dispatchEvent( InAppBillingEvent.SETUP_FAILURE, 
												InAppBillingEvent.formatErrorForEvent( -1, e.getMessage() ) );
										_broadcastReceiver = null;
										_billingHelper.disposeWhenFinished();
										_billingHelper = null;
									}
								}
								else
								{
									_setupComplete = false;
									_extContext.dispatchEvent( InAppBillingEvent.SETUP_FAILURE, 
											InAppBillingEvent.formatErrorForEvent( result.getResponse(), result.getMessage() ) );
									// Dropping the helper lets a later setup call build a fresh
									// one.
									_billingHelper.disposeWhenFinished();
									_billingHelper = null;
								}
							}
						} 
						catch (Exception e) 
						{
							// An exception here is only printed; no event is dispatched.
							e.printStackTrace();
						}
					}
				});
		}
		
		return true;
	}

	
	@Override
	public void dispose() 
	{
		// Clearing the flag first makes every request method refuse new work, before the helper is
		// released.
		_setupComplete = false;
		
		if ( _broadcastReceiver != null )
		{
			_extContext.getActivity().unregisterReceiver( _broadcastReceiver );
			_broadcastReceiver = null;
		}
		
		if ( _billingHelper != null )
		{
			// disposeWhenFinished lets an asynchronous operation already in progress complete
			// before the helper releases its service connection.
			_billingHelper.disposeWhenFinished();
		}
		
		// _skuMap and the id lists are kept. After a new setup, purchase and restore calls
		// therefore pass the hasProducts gate without another getProducts.
		_billingHelper = null;
	}

	
///////////////////////////////////////////
//
// 	Get products
//
	
	@Override
	public boolean getProducts( List<String> productIds, List<String> subscriptionIds, Boolean clearProducts )
	{
		// Both lists must be non-null; they are read here and iterated below.
		Logger.d( TAG, "getProducts( %s, %s )", productIds.toString(), subscriptionIds.toString() );
		
		// Without clearing, new ids merge into the stored ones: stored [a] plus a call with [a, b]
		// gives [a, b].
		if (clearProducts)
		{
			_productIds.clear();
			_subscriptionIds.clear();
		}
		
		for ( String id : productIds )
		{
			if ( !_productIds.contains(id) )
			{
				_productIds.add( id );
			}
		}
		
		for ( String id : subscriptionIds )
		{
			if ( !_subscriptionIds.contains(id) )
			{				
				_subscriptionIds.add( id );
			}
		}
		
		// Before setup completes the ids are still stored and false is returned; a call after
		// SETUP_SUCCESS sends them.
		if ( _setupComplete )
		{
			try
			{
				// Every stored id is queried, including ids kept from earlier calls, as the result
				// loops below check each of them.
				_billingHelper.queryInventoryAsync( 
						true, _productIds, _subscriptionIds, 
						new IabHelper.QueryInventoryFinishedListener()
						{
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
							{
								if (result.isSuccess())
								{
									// A fresh map replaces the old one on each success, so details
									// for ids that are no longer returned disappear.
									_skuMap = new HashMap<String, SkuDetails>();
									for (String id: _productIds)
									{
										if ( inventory.hasDetails( id ) )
										{
											_skuMap.put( id, inventory.getSkuDetails( id ) );
										}
										else
										{
											// Each id without details gets its own PRODUCT_INVALID
											// event, all sent before PRODUCTS_LOADED.
											_extContext.dispatchEvent( InAppBillingEvent.PRODUCT_INVALID, id );
										}
									}
									for (String id: _subscriptionIds)
									{
										if ( inventory.hasDetails( id ) )
										{
											_skuMap.put( id, inventory.getSkuDetails( id ) );
										}
										else
										{
											_extContext.dispatchEvent( InAppBillingEvent.PRODUCT_INVALID, id );
										}
									}
									// product map should now have a list of ids and details
									// broadcast productsLoadedEvent with products list
									_extContext.dispatchEvent( InAppBillingEvent.PRODUCTS_LOADED, 
											InAppBillingEvent.formatProductsForEvent( activeProducts() ) );
								}
								else
								{
									// On failure the previous _skuMap is kept, so products loaded
									// earlier stay usable.
									_extContext.dispatchEvent(
											InAppBillingEvent.PRODUCTS_FAILED, 
											InAppBillingEvent.formatErrorForEvent( result.getResponse(), result.getMessage() ) );
								}
							}
						});
				
				return true;
			} 
			catch (IabHelper.IabAsyncInProgressException e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	

	/**
	 * True once any getProducts query has succeeded, even one that found no valid ids.
	 */
	private boolean hasProducts()
	{
		return (_skuMap != null);
	}
	
	
	@Override
	public Map<String,Product> activeProducts()
	{
		// A new map is built on each call; it is empty until products have loaded.
		HashMap<String,Product> map = new HashMap<String,Product>();
		
		if ( _skuMap != null )
		{
			// Encode each cached SKU details object as a product
			Iterator<Map.Entry<String, SkuDetails>> it = _skuMap.entrySet().iterator();
			while (it.hasNext())
		    {
				Map.Entry<String, SkuDetails> pairs = it.next();
				String 			id = pairs.getKey();
				SkuDetails 		sku = pairs.getValue();
				Product			p = ResponseHelper.encodeProduct( id, sku );
				map.put( id, p );
		    }	
		}
		
		return map;
	}
	
	
	@Override
	public ArrayList<String> activeProductIds()
	{
		// Product ids come first, then subscription ids. The list is new, so changing it does not
		// touch the stored lists.
		ArrayList<String> ids = new ArrayList<String>();
		ids.addAll( _productIds );
		ids.addAll( _subscriptionIds );
		return ids;
	}
	
	
	@Override
	public boolean restorePurchases()
	{
		Logger.d( TAG, "restorePurchases()" );

		// Needs both completed setup and a loaded product map.
		if ( _setupComplete && hasProducts() )
		{
			try
			{
				_billingHelper.queryInventoryAsync( 
						true, _productIds, _subscriptionIds, 
						new IabHelper.QueryInventoryFinishedListener() 
						{
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
							{
								Logger.d( TAG, "restorePurchases(): onQueryInventoryFinished" );
								if ( result.isSuccess() )
								{
									// A restore reports the purchases as a "purchases:updated"
									// event followed by RESTORE_PURCHASES_SUCCESS. getPurchases
									// below runs the same query but reports a single completion
									// event.
									_extContext.dispatchEvent( 
										"purchases:updated", 
										PurchaseEvent.formatPurchasesForEvent( 
												ResponseHelper.inventoryToPurchasesArray(
														activeProductIds(),
														inventory,
														true ),
												result.getResponse(), result.getMessage() ) );
									_extContext.dispatchEvent( 
										InAppBillingEvent.RESTORE_PURCHASES_SUCCESS, "" );
								}
								else
								{
									_extContext.dispatchEvent(
										InAppBillingEvent.RESTORE_PURCHASES_FAILED, 
										InAppBillingEvent.formatErrorForEvent( result.getResponse(), result.getMessage() ) );
								}
							}								
						});
				return true;
			}
			catch (IabHelper.IabAsyncInProgressException e) 
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	
	@Override
	public boolean getPurchases( boolean forceRefresh )
	{
		// forceRefresh is only logged; every call queries the billing service.
		Logger.d( TAG, "getPurchases( %b )", forceRefresh );

		if ( _setupComplete && hasProducts() )
		{
			try
			{
				_billingHelper.queryInventoryAsync( 
						true, _productIds, _subscriptionIds, 
						new IabHelper.QueryInventoryFinishedListener() 
						{
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
							{
								Logger.d( TAG, "getPurchases(): onQueryInventoryFinished" );
								if ( result.isSuccess() )
								{
									_extContext.dispatchEvent( 
										"get:purchases:complete",
										PurchaseEvent.formatPurchasesForEvent( 
												ResponseHelper.inventoryToPurchasesArray(
														activeProductIds(),
														inventory,
														false ),
												result.getResponse(), result.getMessage() ) );
								}
								else
								{
									_extContext.dispatchEvent(
										"get:purchases:failed", 
										PurchaseEvent.formatErrorForEvent( result.getResponse(), result.getMessage() ) );
								}
							}								
						});
				return true;
			}
			catch (IabHelper.IabAsyncInProgressException e) 
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}


	@Override
	public boolean isProductViewSupported()
	{
		// The view counts as supported when at least one installed activity resolves a market
		// details link.
		PackageManager 	packageManager 	= _extContext.getActivity().getPackageManager();
		Intent 			marketIntent 	= new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://details?id="));
		List<ResolveInfo> marketActivities = packageManager.queryIntentActivities(marketIntent, 0);		
		return ( marketActivities.size() > 0 );
	}
	

	@Override
	public boolean showProductView( String productId )
	{
		if ( isProductViewSupported() )
		{
			// The activity gets the id as its "productId" extra. "productview:loaded" is sent as
			// soon as the activity is started.
			Intent i = new Intent( _extContext.getActivity().getApplicationContext(), ProductViewActivity.class );
			i.putExtra( "productId", productId );
			_extContext.getActivity().startActivity( i );
			_extContext.dispatchEvent( "productview:loaded", "" );
			return true;
		}
		return false;
	}
	
	
	@Override
	public boolean makePurchase( PurchaseRequest purchaseRequest )
	{
		Logger.d( TAG, "makePurchase( %s )", purchaseRequest.toString() );
		
		// The hasProducts gate applies even when the requested id was never queried.
		if ( _setupComplete && hasProducts() )
		{
			// Ids missing from _skuMap are bought as in-app items; otherwise the item type from
			// the loaded details is used, which is how subscriptions get the right type.
			String purchaseType = "inapp";
			if ( _purchaseListener == null )
			{
				_purchaseListener = new PurchaseListener( _extContext );
			}
			
			SkuDetails sku = _skuMap.get( purchaseRequest.productId );
			if (sku != null)
			{
				purchaseType = sku.getItemType();
			}

			try
			{
				_billingHelper.launchPurchaseFlow( 
					_extContext.getActivity(), 
					purchaseRequest.productId, 
					purchaseType, 
					null, // oldSkus
					PURCHASE_REQUEST_CODE, 
					_purchaseListener, 
					purchaseRequest.developerPayload );

				// True only means the flow was launched. The outcome reaches the PurchaseListener
				// after onActivityResult forwards the result.
				return true;
			} 
			catch (IabHelper.IabAsyncInProgressException e) 
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}

	
	@Override
	public boolean finishPurchase()
	{
		Logger.d( TAG, "finishPurchase()" );
		
		// Returns true without contacting the billing service; consumption is handled separately
		// by consumePurchase.
		return true;
	}
	
	
	@Override
	public boolean consumePurchase( final String productId )
	{
		Logger.d( TAG, "consumePurchase( %s )", productId );
		
		// Needs setup but not loaded products, because it runs its own single-id query to find the
		// owned purchase to consume.
		if ( _setupComplete )
		{
			try
			{
				_billingHelper.queryInventoryAsync( 
					true, 
					Arrays.asList( productId ), 
					null, 
					new IabHelper.QueryInventoryFinishedListener() 
					{
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
						{
							if ( result.isSuccess() )
							{
								final Purchase purchase = inventory.getPurchase( productId );
								Logger.d( TAG, "consumePurchase()::onQueryInventoryFinished(): success:: found valid purchase = " + (purchase != null) );

								if ( purchase != null )
								{
									try
									{
										// Any exception while starting the consume, a busy helper
										// included, becomes a CONSUME_FAILED event carrying the
										// query's response code.
										_billingHelper.consumeAsync( 
											purchase, 
											new IabHelper.OnConsumeFinishedListener()
											{
												@Override
												public void onConsumeFinished( Purchase purchase, IabResult result ) 
												{
													if (result.isSuccess()) 
													{
														_extContext.dispatchEvent(
															InAppBillingEvent.CONSUME_SUCCESS, 
															PurchaseEvent.formatPurchaseForEvent( 
																ResponseHelper.encodePurchase( purchase==null? "" : purchase.getSku(), purchase ), 
																result.getResponse(),
																result.getMessage()
															) );
													}
													else 
													{
														_extContext.dispatchEvent(
															InAppBillingEvent.CONSUME_FAILED, 
															PurchaseEvent.formatErrorForEvent( result.getResponse(), result.getMessage() ) );
													}
												}
											});
									} 
									catch (final Exception e)
									{
										_extContext.dispatchEvent(
											InAppBillingEvent.CONSUME_FAILED, 
											PurchaseEvent.formatErrorForEvent( result.getResponse(), e.getLocalizedMessage() ) );
									}
								}
								else
								{
									// The item is not owned, so the failure event carries the
									// query's own successful response code and message.
									Logger.d( TAG, "consumePurchase()::onQueryInventoryFinished(): Purchase could not be located, consume has failed" );
									_extContext.dispatchEvent(
											InAppBillingEvent.CONSUME_FAILED, 
											PurchaseEvent.formatErrorForEvent( result.getResponse(), result.getMessage() ) );
								}
							}
							else
							{
								_extContext.dispatchEvent(
									InAppBillingEvent.CONSUME_FAILED, 
									PurchaseEvent.formatErrorForEvent( result.getResponse(), result.getMessage() ) );
							}
						}								
					});
				return true;
			}
			catch (IabHelper.IabAsyncInProgressException e) 
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}


	@Override
	public boolean isChangePurchaseSupported()
	{
		// Changing a purchase is never supported here, and changePurchase below always returns
		// false.
		return false;
	}
	
	
	@Override
	public boolean changePurchase( PurchaseChangeRequest purchaseChangeRequest )
	{
		Logger.d( TAG, "changePurchase( %s )", purchaseChangeRequest.toString() );

		return false;
	}
	
	
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		Logger.d( TAG, "onActivityResult( %d, %d, ...)", requestCode, resultCode );
		
		try
		{
			// Every request code is forwarded, and the helper ignores codes that are not its own.
			// Before setup or after dispose the helper is null, and the exception that follows is
			// swallowed.
			_billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
		catch (Exception e)
		{
			
		}
	}

	
	
	/////////////////////////////////////////////////////
	//
	//	IABListener
	//

	@Override
	public void receivedBroadcast() 
	{
		// Only logs; purchases are not re-queried when the broadcast arrives.
		Logger.d( TAG, "receivedBroadcast()" );
	}
	

}
