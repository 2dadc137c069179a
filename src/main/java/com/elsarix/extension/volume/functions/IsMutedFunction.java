/*
 * Returns the volume controller's isMuted() to AS3 as a Boolean.
 */
package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.volume.VolumeContext;
import com.elsarix.extension.volume.utils.Errors;

/**
 * AS3 entry that tells whether the ringer is silent or on vibrate.
 */
public class IsMutedFunction implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try 
		{
			result = FREObject.newObject( ((VolumeContext) context).controller().isMuted() );
		}
		catch (Exception e)
		{
			// Any exception, including a failed cast of the context, is only logged, so AS3 gets
			// null.
			Errors.handleException(context, e);
		}
		
		return result;
	}
	
}
