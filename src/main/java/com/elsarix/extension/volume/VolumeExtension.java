package com.elsarix.extension.volume;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The initializer that AIR loads: creates the volume extension's context.
 */
public class VolumeExtension implements FREExtension
{
	@Override
	public void initialize()
	{
	}

	/**
	 * contextType is ignored; each call returns a new VolumeContext.
	 */
	@Override
	public FREContext createContext( String contextType )
	{
		return new VolumeContext();
	}

	@Override
	public void dispose()
	{
	}
}
