/*
 * Ignores its arguments and sends an empty PurchaseChangeRequest, since that request type has no
 * fields; InAppBillingTest expects false.
 */
package com.elsarix.extension.inappbilling.functions;

import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;
import com.elsarix.extension.inappbilling.controller.PurchaseChangeRequest;

/**
 * AS3 entry for changePurchase.
 */
public class ChangePurchaseFunction extends BillingFunction
{
	@Override
	protected boolean call( BillingServiceController controller, FREObject[] args ) throws Exception
	{
		return controller.changePurchase( new PurchaseChangeRequest() );
	}
}
