package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.volume.VolumeContext;
import com.elsarix.extension.volume.utils.Errors;

/**
 * AS3 entry that sets a stream level; args[0] is a fraction from 0 to 1, args[1] the stream name.
 */
public class SetVolumeFunction implements FREFunction
{

	/**
	 * Sets the volume of the given stream.
	 * 
	 *  @param context 	- The current context of this extension
	 *  @param args 	- args passed from AS3  
	 * 
	 *  @return null
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try 
		{
			// The argument order is volume first, then stream, matching the controller call.
			double volume = args[0].getAsDouble();
			String stream = args[1].getAsString();
			
			((VolumeContext) context).controller().setVolume( volume, stream );
		}
		catch (Exception e)
		{
			// Failures inside the controller are swallowed and never reach this handler.
			Errors.handleException(context, e);
		}
		
		return result;
	}
	
}
