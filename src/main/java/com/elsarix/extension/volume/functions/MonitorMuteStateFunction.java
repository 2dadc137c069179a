package com.elsarix.extension.volume.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.volume.VolumeContext;
import com.elsarix.extension.volume.utils.Errors;

/**
 * AS3 entry for mute monitoring; args[0] is the enable flag.
 */
public class MonitorMuteStateFunction implements FREFunction
{

	/**
	 * Set whether to monitor the mute state or not
	 * 
	 *  @param context 	- The current context of this extension
	 *  @param args 	- args passed from AS3  
	 * 
	 *  @return true if this worked
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		boolean bSuccess = false;
		try 
		{
			VolumeContext c = (VolumeContext) context;
			// When the context flag is false the argument is not read and false is returned.
			if (c.monitorMuteStateEnabled)
			{
				boolean enable = args[0].getAsBool();
				bSuccess = c.controller().monitorMuteState( enable );
			}
		
			// Wrapped even when the call was skipped, so AS3 gets a boolean unless an exception
			// occurs.
			result = FREObject.newObject( bSuccess );
		}
		catch (Exception e)
		{
			Errors.handleException(context, e);
		}
		
		return result;
	}
	
}
