/*
 * Passes isChangePurchaseSupported's answer through BillingFunction, with arguments ignored;
 * InAppBillingTest expects false, matching changePurchase's false.
 */
package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;

/**
 * AS3 entry for isChangePurchaseSupported.
 */
public class IsChangePurchaseSupportedFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		return controller.isChangePurchaseSupported();
	}
}
