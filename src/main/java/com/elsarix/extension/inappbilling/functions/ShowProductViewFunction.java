package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;

/**
 * AS3 entry for showProductView; args[0] is the product id.
 */
public class ShowProductViewFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		// True means the product view was started; without a store app the tests see false.
		return controller.showProductView( args[0].getAsString() );
	}
}
