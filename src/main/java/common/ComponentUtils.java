package common;

/**
 * Questions about component class names (as found in intents).
 */
public final class ComponentUtils {

    private ComponentUtils() {
    }

    /**
     * True when the named class is {@code type} or extends it. Unknown names give false.
     */
    public static boolean isSubclass(String className, Class<?> type) {
        if (className == null || type == null) {
            return false;
        }
        try {
            Class<?> cls = Class.forName(className, false, type.getClassLoader());
            return type.isAssignableFrom(cls);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
