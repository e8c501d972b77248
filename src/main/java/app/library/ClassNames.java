package app.library;

/**
 * Compares class names taken from intents with classes.
 */
public final class ClassNames {

    private ClassNames() {
    }

    /** True when {@code className} is the fully qualified name of {@code type}. */
    public static boolean matches(String className, Class<?> type) {
        // This compares against getName, so a nested class must be given as Outer$Inner, not with
        // a dot.
        return className != null && type != null && className.equals(type.getName());
    }
}
