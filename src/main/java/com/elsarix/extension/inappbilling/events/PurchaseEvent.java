/*
 * Every info text is one JSON object holding a payload under its own key, beside responseCode and
 * message.
 */
package com.elsarix.extension.inappbilling.events;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Info texts of the purchase events: JSON with the response code and message.
 */
public class PurchaseEvent
{
	public static String formatPurchasesForEvent( List<Map<String, Object>> purchases, int response, String message )
	{
		return format( "purchases", purchases, response, message );
	}


	public static String formatPurchaseForEvent( Map<String, Object> purchase, int response, String message )
	{
		return format( "purchase", purchase, response, message );
	}


	/**
	 * Error texts carry "error":true as the payload; e.g. code 3 gives
	 * {"error":true,"responseCode":3,"message":…}.
	 */
	public static String formatErrorForEvent( int response, String message )
	{
		return format( "error", true, response, message );
	}


	/**
	 * The map is a HashMap, so the key order of the output is not fixed and readers can only go by
	 * key.
	 */
	private static String format( String key, Object value, int response, String message )
	{
		Map<String, Object> event = new HashMap<String, Object>();
		event.put( key, value );
		event.put( "responseCode", response );
		event.put( "message", message );
		return new JSONObject( event ).toString();
	}
}
