package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;

/**
 * AS3 entry for getProducts; args are the product ids, the subscription ids and the clear flag.
 */
public class GetProductsFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		// All three args are required; a missing one throws and AS3 receives null.
		return controller.getProducts( strings( args[0] ), strings( args[1] ), args[2].getAsBool() );
	}
}
