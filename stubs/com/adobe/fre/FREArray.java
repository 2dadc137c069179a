// Stand-in for the AIR runtime (a host program, not rebuilt): an AS3 array passed to a function.
package com.adobe.fre;

public class FREArray extends FREObject
{
	private final FREObject[] _elements;

	public FREArray( FREObject... elements )
	{
		super( elements );
		_elements = elements;
	}

	public long getLength() { return _elements.length; }

	public FREObject getObjectAt( long index ) { return _elements[(int) index]; }
}
