/*
 * Builds the JSON text by hand: volume 0.5 and stream s give {"volume":0.5,"stream":"s"}, and
 * quote escapes the stream name.
 */
package com.elsarix.extension.volume.events;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Info text of the "volume:changed" event.
 */
public class VolumeEvent
{
	public static String formatForEvent( double volume, String stream )
	{
		return String.format( Locale.US, "{\"volume\":%s,\"stream\":%s}", volume, JSONObject.quote( stream ) );
	}
}
