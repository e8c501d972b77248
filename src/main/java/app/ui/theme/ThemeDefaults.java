/*
 * Holds three ResourceIds3 resource ids in a fixed public static array.
 */
package app.ui.theme;

import app.resources.ResourceIds3;

public abstract class ThemeDefaults {
  public static final int[] colorIds = new int[]{ResourceIds3.resId2131822306, ResourceIds3.resId2131820822, ResourceIds3.resId2131821609};

}
