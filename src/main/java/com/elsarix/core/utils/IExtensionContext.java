package com.elsarix.core.utils;

import android.app.Activity;

/**
 * What a controller needs of its extension context: the app's activity and a way to send events to AS3.
 */
public interface IExtensionContext
{
	Activity getActivity();

	/**
	 * code names the event for AS3; info is its text, often JSON, and may be empty.
	 */
	void dispatchEvent( String code, String info );
}
