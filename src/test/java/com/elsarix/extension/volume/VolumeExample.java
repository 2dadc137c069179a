/*
 * Builds an extension context on a Robolectric activity and calls its functions by name from the
 * context's map, in a fixed order, printing each result. Between calls it imitates the system
 * moving the music level, so the printed event count shows whether registration is live. The
 * events come from the context's list, which each dispatchStatusEventAsync call appends to.
 */
package com.elsarix.extension.volume;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Host example (README): plays the AIR runtime under Robolectric, calls each volume function by its
 * AS3 name and prints the results and events. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeExample
{
	private FREContext context;

	private void call( String name, FREObject... args )
	{
		// A name missing from the map gives null here and a NullPointerException; a null result
		// prints as null.
		System.out.println( name + " -> " + context.getFunctions().get( name ).call( context, args ) );
	}

	private void systemChangesMusicLevel( int level )
	{
		context.getActivity().getSystemService( AudioManager.class ).setStreamVolume( AudioManager.STREAM_MUSIC, level, 0 );
		context.getActivity().getContentResolver().notifyChange( Settings.System.getUriFor( "volume_music" ), null );
		// Idling the main looper runs the work queued on it, so any observer callback for the
		// notified URI has run before the count is printed.
		shadowOf( Looper.getMainLooper() ).idle();
		System.out.println( "system set the music level to " + level + "; events so far: " + context.events.size() );
	}

	@Test
	public void run()
	{
		context = new VolumeExtension().createContext( null );
		// setup() takes the activity through its start-up lifecycle. The system-change helper and
		// the control-stream readout both go through this activity.
		context.setActivity( Robolectric.buildActivity( Activity.class ).setup().get() );
		FREObject music = FREObject.newObject( "stream:music" );

		call( "isSupported" );
		call( "version" );
		call( "implementation" );
		call( "setVolume", FREObject.newObject( 0.5 ), music );
		call( "getVolume", music );
		call( "register", music );
		// The level moves from 7, which setVolume left, to 12. In VolumeTest, that kind of move is
		// what produces a volume:changed event.
		systemChangesMusicLevel( 12 );
		call( "unregister" );
		systemChangesMusicLevel( 3 );
		call( "setVolumeControlStream", FREObject.newObject( "stream:alarm" ) );
		System.out.println( "activity volume control stream -> " + context.getActivity().getVolumeControlStream() );
		call( "isMuted" );
		call( "monitorMuteState", FREObject.newObject( true ) );
		for (String[] event : context.events)
			System.out.println( "event " + event[0] + " " + event[1] );
	}
}
