package app.resources;

/**
 * Holds the result message strings that the code reads as {@code Messages.x}. Each field takes
 * its value from the generated R class; the fields are static and not final, like those of
 * ResourceIds.
 */
public abstract class Messages {
    /**
     * failed and failure are two separate string entries, so changing the text of one leaves the
     * other unchanged.
     */
    public static int failed = R.string.failed;
    public static int failure = R.string.failure;
    public static int operationFailed = R.string.operationFailed;
    public static int operationSucceeded = R.string.operationSucceeded;
    public static int success = R.string.success;
}
