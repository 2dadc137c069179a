package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;

/**
 * AS3 entry for getPurchases; args[0] is the force refresh flag.
 */
public class GetPurchasesFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		// args[0] must be a Boolean; true asks the controller to force a refresh.
		return controller.getPurchases( args[0].getAsBool() );
	}
}
