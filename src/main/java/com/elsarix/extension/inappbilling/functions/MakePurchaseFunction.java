package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;
import com.elsarix.extension.inappbilling.controller.PurchaseRequest;

/**
 * AS3 entry for makePurchase; args are the product id and the developer payload.
 */
public class MakePurchaseFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		// Both args are read as strings; the purchase result arrives later through the activity
		// result.
		return controller.makePurchase( new PurchaseRequest( args[0].getAsString(), args[1].getAsString() ) );
	}
}
