package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;

/**
 * AS3 entry for consumePurchase; args[0] is the product id.
 */
public class ConsumePurchaseFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		// Throws without args[0], and AS3 then receives null instead of a Boolean.
		return controller.consumePurchase( args[0].getAsString() );
	}
}
