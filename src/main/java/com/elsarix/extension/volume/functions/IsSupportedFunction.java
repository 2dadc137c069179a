package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * AS3 entry that tells whether the extension works on this device.
 */
public class IsSupportedFunction implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		// Always true, whatever the device; args are ignored.
		return FREObject.newObject( true );
	}
	
}
