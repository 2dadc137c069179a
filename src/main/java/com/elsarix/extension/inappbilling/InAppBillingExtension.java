package com.elsarix.extension.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The initializer that AIR loads: creates the in-app billing extension's context.
 */
public class InAppBillingExtension implements FREExtension
{
	public static final String ID = "com.elsarix.extension.InAppBilling";

	@Override
	public void initialize()
	{
	}

	/**
	 * contextType is ignored; every call returns a new, separate context with its own controller.
	 */
	@Override
	public FREContext createContext( String contextType )
	{
		return new InAppBillingContext();
	}

	@Override
	public void dispose()
	{
	}
}
