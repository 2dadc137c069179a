// Stand-in for the AIR runtime (a host program, not rebuilt): one AS3 value passed to or from a function.
package com.adobe.fre;

public class FREObject
{
	private final Object _value;

	protected FREObject( Object value )
	{
		_value = value;
	}

	public static FREObject newObject( String value ) { return new FREObject( value ); }

	public static FREObject newObject( double value ) { return new FREObject( value ); }

	public static FREObject newObject( boolean value ) { return new FREObject( value ); }

	/**
	 * Wrong type throws ClassCastException; AIR throws FRETypeMismatchException.
	 */
	public String getAsString() { return (String) _value; }

	public boolean getAsBool() { return (Boolean) _value; }

	public double getAsDouble() { return ((Number) _value).doubleValue(); }

	@Override
	public String toString() { return String.valueOf( _value ); }
}
