/*
 * Watches system settings and sends a "volume:changed" event for each registered stream whose
 * volume fraction has moved. _streams and _volumes are parallel lists: index i holds a stream name
 * and the last fraction seen for it. register adds a stream and rebuilds the whole baseline. On
 * each settings change, onChange re-reads every stream, compares it with the baseline, and updates
 * the baseline only where an event was sent.
 */
package com.elsarix.extension.volume.controller;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.volume.events.VolumeEvent;
import com.elsarix.extension.volume.utils.Logger;

import java.util.ArrayList;

public class VolumeMonitor extends ContentObserver
{
	
	public static final String TAG = VolumeMonitor.class.getSimpleName();	
	
	
	/**
	 * Keeps the observer from being registered twice with the content resolver.
	 */
	private boolean					_isRegistered		= false;
	private ArrayList<String>		_streams;
	private ArrayList<Double>		_volumes;
	
	private IExtensionContext		_extContext;
	
	
	public VolumeMonitor( IExtensionContext extensionContext )
	{
		// A Handler made with no argument binds to the calling thread's Looper, so onChange runs
		// on that thread; the constructor throws if that thread has no Looper.
		super( new Handler() );
		
		_extContext = extensionContext;
		_streams = new ArrayList<String>();
		_volumes = new ArrayList<Double>();
	}
	
	
	public boolean isRegistered()
	{
		return _isRegistered;
	}
	
	
	
	public void register( String stream )
	{
		Logger.d(TAG, String.format("register( %s )", stream) );
		
		
		if (!_isRegistered)
		{
			_extContext.getActivity().getContentResolver().registerContentObserver( 
					Settings.System.CONTENT_URI,
					true, 
					this 
					);
			
			_isRegistered = true;
		}
		
		// A duplicate stream name is ignored, so each name appears once.
		if (!_streams.contains( stream ))
			_streams.add( stream );
		
		// Rebuilt in full so index i always matches _streams.get(i), and every baseline starts at
		// the current volume.
		_volumes.clear();
		for (String s : _streams)
			_volumes.add( VolumeStream.getVolume( _extContext.getActivity(), s ) );
	}
	
	
	public void unregister()
	{
		Logger.d(TAG, "unregister()" );
		
		try
		{
			// If this throws, the exception is ignored and _isRegistered stays true.
			_extContext.getActivity().getContentResolver().unregisterContentObserver( this );
			_isRegistered = false;
			
		} 
		catch (Exception e) {}
	}
	
	
	
	
	@Override
	public boolean deliverSelfNotifications()
	{
		return super.deliverSelfNotifications();
	}
	
	
	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		
		try 
		{
			Logger.d( TAG, "onChange()" );
						
			for (int i = 0; i < _streams.size(); ++i)
			{
				double v = VolumeStream.getVolume( _extContext.getActivity(), _streams.get(i) );
				Logger.d( TAG, "%s: %f :: %f", _streams.get(i), _volumes.get(i), v );
				
				// With a maximum of 15, one step is about 0.067, so any single step fires an
				// event; settings changes that leave the volume within 0.01 are skipped.
				if (Math.abs(_volumes.get(i) - v) > 0.01)
				{
					_extContext.dispatchEvent( "volume:changed", 
							VolumeEvent.formatForEvent( v, _streams.get(i) ) );
					_volumes.set(i, v);
				}
			}
		} 
		catch (Exception e) {}
	}
}
