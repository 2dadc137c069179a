package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.volume.VolumeContext;

/**
 * AS3 entry that names the platform of the native side.
 */
public class ImplementationFunction implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		// args are ignored; returns VolumeContext.IMPLEMENTATION unchanged.
		return FREObject.newObject( VolumeContext.IMPLEMENTATION );
	}
	
}
