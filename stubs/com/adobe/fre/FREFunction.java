// Stand-in for the AIR runtime (a host program, not rebuilt): a native function called from AS3.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
