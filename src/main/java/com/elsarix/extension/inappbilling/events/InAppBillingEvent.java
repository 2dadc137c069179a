/*
 * Event codes go as the first argument of dispatchEvent and the formatted JSON as the second;
 * "purchases:updated" is written as a literal in PurchaseListener rather than held here.
 */
package com.elsarix.extension.inappbilling.events;

import com.elsarix.extension.inappbilling.controller.Product;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes and info texts of the extension's events.
 */
public class InAppBillingEvent
{
	public static final String SETUP_SUCCESS				= "setup:success";
	public static final String SETUP_FAILURE				= "setup:failure";
	public static final String PRODUCT_INVALID				= "product:invalid";
	public static final String PRODUCTS_LOADED				= "products:loaded";
	public static final String PRODUCTS_FAILED				= "products:failed";
	public static final String RESTORE_PURCHASES_SUCCESS	= "restore:success";
	public static final String RESTORE_PURCHASES_FAILED		= "restore:failed";
	public static final String PURCHASE_FAILED				= "purchase:failed";
	public static final String CONSUME_SUCCESS				= "consume:success";
	public static final String CONSUME_FAILED				= "consume:failed";


	/**
	 * Delegates so that both event classes give the same error shape:
	 * {"error":true,"responseCode":…,"message":…}.
	 */
	public static String formatErrorForEvent( int code, String message )
	{
		return PurchaseEvent.formatErrorForEvent( code, message );
	}


	/**
	 * Builds one JSON object per product with id, title, description and price, in the map's value
	 * order; an empty map gives "[]". With coins and pass loaded, the array has two objects, one
	 * with "title":"Pass".
	 */
	public static String formatProductsForEvent( Map<String, Product> products )
	{
		JSONArray array = new JSONArray();
		for (Product p : products.values())
		{
			Map<String, Object> product = new HashMap<String, Object>();
			product.put( "id", p.id );
			product.put( "title", p.title );
			product.put( "description", p.description );
			product.put( "price", p.price );
			array.put( new JSONObject( product ) );
		}
		return array.toString();
	}
}
