/*
 * The boolean returns report whether a call was taken on; results of store work arrive later as
 * events. So in InAppBillingTest, setup returns true yet its event carries response code 3 when no
 * billing service exists.
 */
package com.elsarix.extension.inappbilling.controller;

import java.util.List;
import java.util.Map;

/**
 * The billing calls that the extension's functions make.
 */
public interface BillingServiceController
{
	boolean isSupported();

	boolean canMakePayments();

	boolean areSubscriptionsSupported();

	boolean setup( String billingPublicKey );

	void dispose();

	boolean getProducts( List<String> productIds, List<String> subscriptionIds, Boolean clearProducts );

	Map<String, Product> activeProducts();

	/**
	 * Keeps requested ids even when the store lacks them.
	 */
	List<String> activeProductIds();

	boolean restorePurchases();

	boolean getPurchases( boolean forceRefresh );

	boolean isProductViewSupported();

	boolean showProductView( String productId );

	boolean makePurchase( PurchaseRequest purchaseRequest );

	boolean finishPurchase();

	boolean consumePurchase( String productId );

	boolean isChangePurchaseSupported();

	boolean changePurchase( PurchaseChangeRequest purchaseChangeRequest );
}
