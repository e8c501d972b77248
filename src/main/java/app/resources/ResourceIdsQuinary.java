/*
 * Holds Android resource identifiers as static int fields on an abstract class, which callers read
 * through the class name.
 */
package app.resources;

/**
  * Android resource identifiers.
*/
public abstract class ResourceIdsQuinary{

	public static int
	quinarya = 2131886093,
	quinaryb = 2131886102,
	quinaryc = 2131886103,
	quinaryd = 2131886105,
	quinarye = 2131886328,
	quinaryf = 2131886343,
	quinaryg = 2131886866,
	quinaryh = 2131886878,
	quinaryi = 2131886879;
}
