package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.volume.VolumeContext;
import com.elsarix.extension.volume.utils.Errors;

/**
 * AS3 entry choosing which stream the hardware volume keys adjust; args[0] is its name.
 */
public class SetVolumeControlStreamFunction implements FREFunction
{

	/**
	 * Set the volume control stream 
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
			// Unknown names map to the music stream; failures in the controller are swallowed
			// there.
			String stream = args[0].getAsString();
			
			((VolumeContext) context).controller().setVolumeControlStream( stream );
		}
		catch (Exception e)
		{
			// Only argument or cast failures get here; null is returned in all cases.
			Errors.handleException(context, e);
		}
		
		return result;
	}
	
}
