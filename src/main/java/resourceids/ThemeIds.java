/*
 * Holds one theme resource id as a fixed numeric value rather than an R reference.
 */
package resourceids;

public abstract class ThemeIds {
    public static int themeFirst = 2131886875;
}
