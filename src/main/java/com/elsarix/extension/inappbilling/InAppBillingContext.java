/*
 * AIR asks getFunctions for the map of AS3 names to function objects. Each BillingFunction casts
 * its context back to this class and calls controller(), so the first billing call of any kind
 * creates the IABController and hands it this context. The controller reports results through
 * dispatchEvent, which forwards them to AS3 as status events. Context and controller live
 * together: dispose releases the controller if one was made.
 */
package com.elsarix.extension.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.inappbilling.controller.iab.IABController;
import com.elsarix.extension.inappbilling.functions.AreSubscriptionsSupportedFunction;
import com.elsarix.extension.inappbilling.functions.CanMakePaymentsFunction;
import com.elsarix.extension.inappbilling.functions.ChangePurchaseFunction;
import com.elsarix.extension.inappbilling.functions.ConsumePurchaseFunction;
import com.elsarix.extension.inappbilling.functions.FinishPurchaseFunction;
import com.elsarix.extension.inappbilling.functions.GetProductsFunction;
import com.elsarix.extension.inappbilling.functions.GetPurchasesFunction;
import com.elsarix.extension.inappbilling.functions.IsChangePurchaseSupportedFunction;
import com.elsarix.extension.inappbilling.functions.IsProductViewSupportedFunction;
import com.elsarix.extension.inappbilling.functions.IsSupportedFunction;
import com.elsarix.extension.inappbilling.functions.MakePurchaseFunction;
import com.elsarix.extension.inappbilling.functions.RestorePurchasesFunction;
import com.elsarix.extension.inappbilling.functions.SetupFunction;
import com.elsarix.extension.inappbilling.functions.ShowProductViewFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Native side of the in-app billing extension: exposes the functions callable from AS3 and owns one
 * lazily created IABController.
 */
public class InAppBillingContext extends FREContext implements IExtensionContext
{

	/**
	 * There is nothing to release when no function was ever called; in InAppBillingTest, dispose
	 * is what unregisters the controller's broadcast receiver.
	 */
	@Override
	public void dispose()
	{
		if (_controller != null)
			_controller.dispose();
	}


	/**
	 * A new map with new function objects is built on each call; the shown function classes keep
	 * no fields, so any instance serves as well as another.
	 */
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// The keys are the names AS3 uses to call these functions.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("isSupported", 					new IsSupportedFunction());
		functionMap.put("canMakePayments", 				new CanMakePaymentsFunction());
		functionMap.put("areSubscriptionsSupported", 	new AreSubscriptionsSupportedFunction());
		functionMap.put("setup", 						new SetupFunction());
		functionMap.put("getProducts", 					new GetProductsFunction());
		functionMap.put("restorePurchases", 			new RestorePurchasesFunction());
		functionMap.put("getPurchases", 				new GetPurchasesFunction());
		functionMap.put("isProductViewSupported", 		new IsProductViewSupportedFunction());
		functionMap.put("showProductView", 				new ShowProductViewFunction());
		functionMap.put("makePurchase", 				new MakePurchaseFunction());
		functionMap.put("finishPurchase", 				new FinishPurchaseFunction());
		functionMap.put("consumePurchase", 				new ConsumePurchaseFunction());
		functionMap.put("isChangePurchaseSupported", 	new IsChangePurchaseSupportedFunction());
		functionMap.put("changePurchase", 				new ChangePurchaseFunction());

		return functionMap;
	}


	/**
	 * Stays set after dispose, so later calls reach the disposed controller; InAppBillingTest
	 * expects restorePurchases to return false then.
	 */
	private IABController	_controller 		= null;


	public IABController controller()
	{
		// Created on first use and reused for the rest of the context's life.
		if (_controller == null)
			_controller = new IABController( this );

		return _controller;
	}


	@Override
	public void dispatchEvent( String code, String info )
	{
		// An Exception from dispatching is dropped, so the controller or listener that dispatched
		// carries on.
		try
		{
			dispatchStatusEventAsync( code, info );
		}
		catch (Exception e) {}
	}

}
