/*
 * Holds two Android resource identifiers as static int fields on an abstract class.
 */
package app.resources;

/**
  * Android resource identifiers.
*/
public abstract class ResourceIdsSecondary{

	public static int
	secondarya = 2131558403,
	secondaryb = 2131558404;
}
