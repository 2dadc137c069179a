package com.elsarix.core;

import android.content.Intent;

/**
 * Receives the results of activities that an extension started, as the host's activity hands them on.
 */
public abstract class ActivityStateListener
{
	/**
	 * Gets every result the host hands on; the request code tells which start it answers.
	 */
	public abstract void onActivityResult( int requestCode, int resultCode, Intent data );
}
