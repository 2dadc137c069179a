/*
 * Acts as the native extension context that hands the AS3 side its volume functions by name and
 * passes status events back to it. It creates one VolumeController lazily, and every function
 * object reaches it through controller(), so they all share the same controller and its change
 * monitor. The change monitor's events come back through dispatchEvent. dispose tears down that
 * monitor only if a controller was ever created.
 */
package com.elsarix.extension.volume;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.volume.controller.VolumeController;
import com.elsarix.extension.volume.functions.GetVolumeFunction;
import com.elsarix.extension.volume.functions.ImplementationFunction;
import com.elsarix.extension.volume.functions.IsMutedFunction;
import com.elsarix.extension.volume.functions.IsSupportedFunction;
import com.elsarix.extension.volume.functions.MonitorMuteStateFunction;
import com.elsarix.extension.volume.functions.RegisterFunction;
import com.elsarix.extension.volume.functions.SetVolumeControlStreamFunction;
import com.elsarix.extension.volume.functions.SetVolumeFunction;
import com.elsarix.extension.volume.functions.UnregisterFunction;
import com.elsarix.extension.volume.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class VolumeContext extends FREContext implements IExtensionContext
{
	
	public static final String TAG			= VolumeContext.class.getSimpleName();
	
	public static final String VERSION	 		= "1.10";
	public static final String IMPLEMENTATION 	= "Android";
		
	
	/**
	 * Read by MonitorMuteStateFunction; when false, that function returns false without calling
	 * the controller.
	 */
	public boolean 			 monitorMuteStateEnabled = true;
	
	
	@Override
	public void dispose()
	{		
		// Checks the field instead of calling controller(), so disposing never creates a
		// controller just to unregister it. The field is not cleared, so any later controller()
		// call reuses the same controller.
		if (_controller != null)
			_controller.unregister();
	}

	
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// A new map and new function objects are built on each call; the keys are the names the
		// AS3 side uses to call into the extension.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("isSupported", 				new IsSupportedFunction());
		functionMap.put("version", 					new VersionFunction());
		functionMap.put("implementation", 			new ImplementationFunction());
		
		functionMap.put("getVolume", 				new GetVolumeFunction());
		functionMap.put("setVolume", 				new SetVolumeFunction());
		functionMap.put("register", 				new RegisterFunction());
		functionMap.put("unregister", 				new UnregisterFunction());
		functionMap.put("setVolumeControlStream", 	new SetVolumeControlStreamFunction());
		functionMap.put("isMuted", 					new IsMutedFunction());
		functionMap.put("monitorMuteState", 		new MonitorMuteStateFunction());
				
		return functionMap;
	}

	
	
	/*
	 * Controllers
	 */
	
	// Controller
	
	private VolumeController	_controller 		= null;
	
	
	public VolumeController controller()
	{
		// Lazy creation means the controller and its monitor exist only after the first function
		// call that needs them.
		if (_controller == null)
			_controller = new VolumeController( this );
		
		return _controller;
	}
		

	
	@Override
	public void dispatchEvent( String code, String info )
	{
		try
		{
			// Any exception from the dispatch is swallowed, so callers such as
			// VolumeMonitor.onChange continue with their other streams.
			dispatchStatusEventAsync( code, info );
			
		} 
		catch (Exception e) {}
	}

	
}
