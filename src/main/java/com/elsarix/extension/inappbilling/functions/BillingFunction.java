/*
 * Subclasses implement only the protected call on the controller. The public FREFunction call
 * fetches the controller from the context and boxes the boolean for AS3, and strings reads an AS3
 * array argument into a Java list.
 */
package com.elsarix.extension.inappbilling.functions;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.InAppBillingContext;
import com.elsarix.extension.inappbilling.controller.BillingServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the AS3 entries: makes one controller call and returns its result; on an exception it logs
 * and returns null.
 */
public abstract class BillingFunction implements FREFunction
{
	public static final String TAG = BillingFunction.class.getSimpleName();


	protected abstract boolean call( BillingServiceController controller, FREObject[] args ) throws Exception;


	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;
		try
		{
			// A wrong context type, a missing argument or a throwing controller all end in the
			// catch, so AS3 gets null rather than false.
			result = FREObject.newObject( call( ((InAppBillingContext) context).controller(), args ) );
		}
		catch (Exception e)
		{
			Log.e( TAG, "Function failed", e );
		}

		return result;
	}


	protected static List<String> strings( FREObject object ) throws Exception
	{
		FREArray array = (FREArray) object;
		List<String> list = new ArrayList<String>();
		// getLength returns a long, hence the long index; an empty array gives an empty list.
		for (long i = 0; i < array.getLength(); ++i)
			list.add( array.getObjectAt( i ).getAsString() );
		return list;
	}
}
