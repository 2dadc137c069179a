// Small replacement for the in-app billing helper classes (outside code that no registry serves):
// the outcome of one helper operation.
package com.android.vending.billing.util;

public class IabResult
{
	private final int		_response;
	private final String	_message;

	public IabResult( int response, String message )
	{
		_response = response;
		// Real message adds response description.
		_message = message;
	}

	public int getResponse() { return _response; }

	public String getMessage() { return _message; }

	public boolean isSuccess() { return _response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
}
