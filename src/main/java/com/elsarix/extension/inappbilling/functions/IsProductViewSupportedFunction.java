/*
 * Passes isProductViewSupported's answer through BillingFunction; InAppBillingTest expects false
 * while no store app handles market links.
 */
package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;

/**
 * AS3 entry for isProductViewSupported.
 */
public class IsProductViewSupportedFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		return controller.isProductViewSupported();
	}
}
