/*
 * Immutable pair of the two makePurchase arguments, carried to the controller.
 */
package com.elsarix.extension.inappbilling.controller;

/**
 * What AS3 asks to buy.
 */
public class PurchaseRequest
{
	public final String productId;
	public final String developerPayload;

	public PurchaseRequest( String productId, String developerPayload )
	{
		this.productId = productId;
		this.developerPayload = developerPayload;
	}

	/**
	 * Gives e.g. "coins (payload)"; a null payload prints as null.
	 */
	@Override
	public String toString()
	{
		return productId + " (" + developerPayload + ")";
	}
}
