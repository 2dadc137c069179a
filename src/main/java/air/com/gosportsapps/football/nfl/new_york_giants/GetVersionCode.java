/*
 * Prints a fixed version string to standard output when run.
 */
package air.com.gosportsapps.football.nfl.new_york_giants;

public class GetVersionCode
{
	public static void main(String[] args)
	{
		String version = "1.1.0";

		System.out.println(version);
	}
}
