/*
 * Converts the extension's stream-name strings to AudioManager stream constants and reads a
 * stream's current volume as a fraction of its maximum.
 */
package com.elsarix.extension.volume.controller;

import android.content.Context;
import android.media.AudioManager;

import com.elsarix.extension.volume.utils.Logger;

public class VolumeStream 
{
	public static final String TAG = VolumeStream.class.getSimpleName();
	
	
	public static final String STREAM_VOICE_CALL 		= "stream:voicecall";
	public static final String STREAM_SYSTEM			= "stream:system";
	public static final String STREAM_RING				= "stream:ring";
	public static final String STREAM_MUSIC				= "stream:music";
	public static final String STREAM_ALARM				= "stream:alarm";
	public static final String STREAM_NOTIFICATION		= "stream:notification";
	
	
	public static int streamStringToType( String stream )
	{
		// A null or unknown name falls back to the music stream; calling equals on the constant
		// avoids a NullPointerException when stream is null.
		int iStream	= AudioManager.STREAM_MUSIC;
		if (STREAM_MUSIC.equals(stream))				iStream = AudioManager.STREAM_MUSIC;
		else if (STREAM_SYSTEM.equals(stream))			iStream = AudioManager.STREAM_SYSTEM;
		else if (STREAM_ALARM.equals(stream))			iStream = AudioManager.STREAM_ALARM;
		else if (STREAM_NOTIFICATION.equals(stream))	iStream = AudioManager.STREAM_NOTIFICATION;
		else if (STREAM_RING.equals(stream))			iStream = AudioManager.STREAM_RING;
		else if (STREAM_VOICE_CALL.equals(stream))		iStream = AudioManager.STREAM_VOICE_CALL;

		return iStream;
	}
	
	
	public static double getVolume( Context context, String stream )
	{
		Logger.d(TAG, String.format("getVolume( ..., %s )", stream) );
		
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int iStream		= streamStringToType( stream );
		int max			= audioManager.getStreamMaxVolume( iStream );
		int systemVolume 	= audioManager.getStreamVolume( iStream );
		
		// Both values are cast to double because integer division would give 0 for anything below
		// the maximum. For example, 7 of 15 gives about 0.467.
		return (double)systemVolume/(double)max; 
	}

}
