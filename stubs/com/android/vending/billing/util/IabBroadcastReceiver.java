// Small replacement for the in-app billing helper classes (outside code that no registry serves):
// hands each purchases-updated broadcast to its listener.
package com.android.vending.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver
{
	public interface IabBroadcastListener
	{
		void receivedBroadcast();
	}

	private final IabBroadcastListener _listener;

	public IabBroadcastReceiver( IabBroadcastListener listener )
	{
		_listener = listener;
	}

	@Override
	public void onReceive( Context context, Intent intent )
	{
		_listener.receivedBroadcast();
	}
}
