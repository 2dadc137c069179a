package com.elsarix.extension.inappbilling.utils;

import android.util.Log;

/**
 * Debug logging; the message is formatted only when arguments are given.
 */
public class Logger
{
	public static void d( String tag, String message, Object... args )
	{
		// Without args the message is logged as is, so a literal % needs no escaping.
		Log.d( tag, args.length > 0 ? String.format( message, args ) : message );
	}
}
