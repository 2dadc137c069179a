package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.volume.VolumeContext;
import com.elsarix.extension.volume.utils.Errors;

/**
 * AS3 entry for reading a stream volume; args[0] is the stream name.
 */
public class GetVolumeFunction implements FREFunction
{

	/**
	 * Get the current volume
	 * 
	 *  @param context 	- The current context of this extension
	 *  @param args 	- args passed from AS3  
	 * 
	 *  @return The current volume from 0 - 1.0
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try 
		{
			// A missing argument throws here and is passed to Errors, returning null.
			String stream = args[0].getAsString();
			
			double v = ((VolumeContext) context).controller().getVolume( stream );
			
			// The controller gives 0 on failure, so a result of 0 may also mean the read failed.
			result = FREObject.newObject( v );
		}
		catch (Exception e)
		{
			Errors.handleException(context, e);
		}
		
		return result;
	}
	
}
