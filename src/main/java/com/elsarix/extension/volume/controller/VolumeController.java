/*
 * Wraps AudioManager for the extension. It reads and sets a stream's volume as a fraction from 0
 * to 1, chooses which stream the hardware volume keys control, and reports mute from the ringer
 * mode. Stream names are the VolumeStream string constants, and each is converted by
 * VolumeStream.streamStringToType. A VolumeMonitor is created on the first register and dropped on
 * unregister, so the next register starts with a fresh monitor and an empty stream list.
 */
package com.elsarix.extension.volume.controller;

import android.content.Context;
import android.media.AudioManager;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.volume.utils.Logger;

public class VolumeController
{
	public static final String TAG = VolumeController.class.getSimpleName();

	
	/**
	 * Null until register, and set back to null by unregister.
	 */
	private VolumeMonitor		_monitor;

	private IExtensionContext	_extContext;
	
	
	public VolumeController( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
	}
	
	
	// --------------------------------------------------------------------------
	//
	// FUNCTIONS
	//
	// --------------------------------------------------------------------------
	
	
	public void register( String stream )
	{
		Logger.d( TAG, "register()" );
		
		// Reusing the monitor makes repeated register calls add streams to one observer instead of
		// registering several.
		if (_monitor == null)
			_monitor = new VolumeMonitor( _extContext );
		
		_monitor.register( stream );
	}
	
	
	public void unregister()
	{
		Logger.d( TAG, "unregister()" );
		
		if (_monitor != null)
		{
			_monitor.unregister();
			_monitor = null;
		}
	}
	 
	
	public double getVolume( String stream )
	{
		// The 0 default is returned both for a silent stream and when any step throws, such as a
		// missing activity.
		double v = 0;
		try 
		{
			v = VolumeStream.getVolume( _extContext.getActivity().getApplicationContext(), stream );
			
		} 
		catch (Exception e) {}
		
		return v;
	}
 
	
	public void setVolume( double volume, String stream )
	{
		try 
		{
			AudioManager audioManager = (AudioManager) _extContext.getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			int iStream		= VolumeStream.streamStringToType( stream );
			int max  		= audioManager.getStreamMaxVolume( iStream );
			// The fraction is scaled by the stream's own maximum and truncated; for example, 0.5
			// with a maximum of 15 gives 7.
			int newVolume	= (int)(max * volume);
			
			audioManager.setStreamVolume( 
					iStream, 
					newVolume,
					0 );
			
		} 
		catch (Exception e) {}
	}
	
	
	public void setVolumeControlStream( String stream )
	{
		Logger.d( TAG, String.format("setVolumeControlStream( %s )", stream) );
		
		try
		{
			int iStream = VolumeStream.streamStringToType( stream );
			// While this activity is in front, the hardware volume keys then adjust the chosen
			// stream.
			_extContext.getActivity().setVolumeControlStream( iStream );
			
		} 
		catch (Exception e) {}

	}
	
	
	public boolean monitorMuteState( boolean enable )
	{
		Logger.d( TAG, "monitorMuteState( %s )", enable?"true":"false" );
		
		return true;
	}
	
	
	public boolean isMuted()
	{
		boolean muted = false;
		Logger.d( TAG, "isMuted()" );
				
		AudioManager audioManager = (AudioManager) _extContext.getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Only the ringer mode is checked: silent and vibrate count as muted, and normal leaves
		// false whatever the stream volumes are.
		switch ( audioManager.getRingerMode() )
		{
			case AudioManager.RINGER_MODE_SILENT:
			case AudioManager.RINGER_MODE_VIBRATE:
				muted = true;
				break;
		}
		
		return muted;
	}
	
}
