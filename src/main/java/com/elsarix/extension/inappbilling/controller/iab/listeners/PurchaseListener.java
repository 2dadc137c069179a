/*
 * IabHelper calls onIabPurchaseFinished once the buy screen's result has been handed on to the
 * controller; success sends "purchases:updated", and anything else sends PURCHASE_FAILED.
 */
package com.elsarix.extension.inappbilling.controller.iab.listeners;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.inappbilling.controller.iab.helpers.ResponseHelper;
import com.elsarix.extension.inappbilling.events.InAppBillingEvent;
import com.elsarix.extension.inappbilling.events.PurchaseEvent;

import java.util.Collections;

/**
 * Sends the end of a purchase flow to AS3: the purchase on success, else the failure.
 */
public class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener
{
	private IExtensionContext	_extContext;


	public PurchaseListener( IExtensionContext extContext )
	{
		_extContext = extContext;
	}


	@Override
	public void onIabPurchaseFinished( IabResult result, Purchase purchase )
	{
		if (result.isSuccess())
		{
			// The purchase's own sku becomes productId, and a one-entry list keeps the same
			// "purchases" array shape that restores use.
			_extContext.dispatchEvent( "purchases:updated",
					PurchaseEvent.formatPurchasesForEvent(
							Collections.singletonList( ResponseHelper.encodePurchase( purchase.getSku(), purchase ) ),
							result.getResponse(), result.getMessage() ) );
		}
		else
		{
			// Carries the result's response code and message; an unpaid buy screen gives response
			// code -1005 in InAppBillingTest.
			_extContext.dispatchEvent( InAppBillingEvent.PURCHASE_FAILED,
					PurchaseEvent.formatErrorForEvent( result.getResponse(), result.getMessage() ) );
		}
	}
}
