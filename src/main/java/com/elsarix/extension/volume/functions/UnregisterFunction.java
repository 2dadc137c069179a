package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.volume.VolumeContext;
import com.elsarix.extension.volume.utils.Errors;

/**
 * AS3 entry that stops all volume change events and forgets every registered stream.
 */
public class UnregisterFunction implements FREFunction
{

	/**
	 * Unregister the listener to detect changes to the volume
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
			((VolumeContext) context).controller().unregister();
		}
		catch (Exception e)
		{
			// The result stays null whether or not an error occurred.
			Errors.handleException(context, e);
		}
		
		return result;
	}
	
}
