/*
 * Checks the volume functions on a fresh extension context for each test, each bound to its own
 * Robolectric activity by start(). Functions are fetched by name from the context's map. A
 * system-side level change is imitated by setting the AudioManager, notifying the volume_music
 * settings URI and idling the main looper. Dispatched events are read from the context's list.
 */
package com.elsarix.extension.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeTest
{
	private final FREObject music = FREObject.newObject( "stream:music" );
	private FREContext context;
	private AudioManager audio;

	@Before
	public void start()
	{
		context = new VolumeExtension().createContext( null );
		context.setActivity( Robolectric.buildActivity( Activity.class ).setup().get() );
		audio = context.getActivity().getSystemService( AudioManager.class );
	}

	private FREObject call( String name, FREObject... args )
	{
		return context.getFunctions().get( name ).call( context, args );
	}

	private void systemSetsMusicLevel( int level )
	{
		audio.setStreamVolume( AudioManager.STREAM_MUSIC, level, 0 );
		context.getActivity().getContentResolver().notifyChange( Settings.System.getUriFor( "volume_music" ), null );
		shadowOf( Looper.getMainLooper() ).idle();
	}

	@Test
	public void setVolumeTruncatesToAStepAndGetVolumeReadsTheFraction()
	{
		call( "setVolume", FREObject.newObject( 0.5 ), music );
		// The asserted 7 / 15 implies a maximum level of 15. 0.5 × 15 = 7.5, and the level set is
		// 7, so the fraction is cut down to a whole step rather than rounded.
		assertEquals( 7, audio.getStreamVolume( AudioManager.STREAM_MUSIC ) );
		assertEquals( 7 / 15.0, call( "getVolume", music ).getAsDouble(), 1e-9 );
	}

	@Test
	public void registerSendsAnEventOnlyWhenTheLevelMoved()
	{
		systemSetsMusicLevel( 6 );
		call( "register", music );
		// The level is already 6 when register runs, so this notification changes nothing and must
		// send no event.
		systemSetsMusicLevel( 6 );
		assertEquals( 0, context.events.size() );
		systemSetsMusicLevel( 12 );
		assertEquals( 1, context.events.size() );
		assertEquals( "volume:changed", context.events.get( 0 )[0] );
		// 12 of 15 is 0.8. The event's second element carries JSON with that fraction and the
		// stream name exactly as it was passed in.
		assertEquals( "{\"volume\":0.8,\"stream\":\"stream:music\"}", context.events.get( 0 )[1] );
	}

	@Test
	public void unregisterStopsEvents()
	{
		call( "register", music );
		call( "unregister" );
		// The same change that sends an event in the previous test sends none once unregister has
		// run.
		systemSetsMusicLevel( 12 );
		assertEquals( 0, context.events.size() );
	}

	@Test
	public void setVolumeControlStreamSetsTheActivityStream()
	{
		call( "setVolumeControlStream", FREObject.newObject( "stream:alarm" ) );
		assertEquals( AudioManager.STREAM_ALARM, context.getActivity().getVolumeControlStream() );
	}

	@Test
	public void isMutedForSilentAndVibrateOnly()
	{
		audio.setRingerMode( AudioManager.RINGER_MODE_SILENT );
		assertEquals( true, call( "isMuted" ).getAsBool() );
		audio.setRingerMode( AudioManager.RINGER_MODE_VIBRATE );
		assertEquals( true, call( "isMuted" ).getAsBool() );
		audio.setRingerMode( AudioManager.RINGER_MODE_NORMAL );
		assertEquals( false, call( "isMuted" ).getAsBool() );
	}

	@Test
	public void monitorMuteStateIsFalseWhileTheContextFlagIsOff()
	{
		// With true the call gives true. The cast to VolumeContext then clears the context's flag
		// directly, and a following call with no argument gives false.
		assertEquals( true, call( "monitorMuteState", FREObject.newObject( true ) ).getAsBool() );
		((VolumeContext) context).monitorMuteStateEnabled = false;
		assertEquals( false, call( "monitorMuteState" ).getAsBool() );
	}

	@Test
	public void versionImplementationAndSupport()
	{
		assertEquals( "1.10", call( "version" ).getAsString() );
		assertEquals( "Android", call( "implementation" ).getAsString() );
		assertEquals( true, call( "isSupported" ).getAsBool() );
	}

	@Test
	public void aMissingArgumentGivesNull()
	{
		// getVolume without its stream argument returns null instead of throwing.
		assertNull( call( "getVolume" ) );
	}
}
