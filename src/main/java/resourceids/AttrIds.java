/*
 * Holds one attribute resource id as a fixed numeric value rather than an R reference.
 */
package resourceids;

public abstract class AttrIds {
    public static int attrId = 2130772037;
}
