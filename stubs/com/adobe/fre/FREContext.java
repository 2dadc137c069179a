// Stand-in for the AIR runtime (a host program, not rebuilt): an extension's context. The host's part
// sets its activity and keeps, in order, the events that it dispatched.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	/** Host's part: each dispatched event as { code, level }. */
	public final List<String[]> events = new ArrayList<String[]>();

	private Activity _activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() { return _activity; }

	/** Host's part: the activity that AIR runs the app in. */
	public void setActivity( Activity activity ) { _activity = activity; }

	/**
	 * Records only; AIR dispatches a StatusEvent to ActionScript.
	 */
	public void dispatchStatusEventAsync( String code, String level ) { events.add( new String[] { code, level } ); }
}
