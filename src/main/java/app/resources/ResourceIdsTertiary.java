package app.resources;

/**
  * Android resource identifiers.
*/
public abstract class ResourceIdsTertiary{

	/**
	 * Type byte 0x0D: 2131623936 is 0x7F0D0000, entry 0.
	 */
	public static int
	tertiarya = 2131623936,
	tertiaryb = 2131623940;

	/**
	 * Named resources that the code reads, each resolved from the generated R class.
	 */
	public static int defaultIcon = R.drawable.default_icon;
}
