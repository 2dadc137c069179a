package com.elsarix.extension.volume.utils;

import android.util.Log;

import com.adobe.fre.FREContext;

/**
 * Handles an exception thrown by a function: it is logged and the function returns null.
 */
public class Errors
{
	public static final String TAG = Errors.class.getSimpleName();

	/**
	 * context is not used. The exception is only logged, and nothing is sent to AS3.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		Log.e( TAG, "Function failed", e );
	}
}
