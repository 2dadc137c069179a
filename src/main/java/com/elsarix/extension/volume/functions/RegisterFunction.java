package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.volume.VolumeContext;
import com.elsarix.extension.volume.utils.Errors;

/**
 * AS3 entry that starts change events for the stream named in args[0].
 */
public class RegisterFunction implements FREFunction
{

	/**
	 * Register a listener to detect changes to the selected stream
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
			// The name is passed on as is; unknown names are watched as the music stream.
			String stream = args[0].getAsString();
			
			((VolumeContext) context).controller().register(stream);
		}
		catch (Exception e)
		{
			// Errors leave nothing registered for this call; null is returned either way.
			Errors.handleException(context, e);
		}
		
		return result;
	}
	
}
