package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;

/**
 * AS3 entry for setup; args[0] is the billing public key.
 */
public class SetupFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		// The key is passed as given; the tests show an empty key fails.
		return controller.setup( args[0].getAsString() );
	}
}
