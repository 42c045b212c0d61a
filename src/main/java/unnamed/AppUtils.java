package unnamed;

/**
 * Small comparison helpers for package names and object identity.
 */
public class AppUtils {

    public static boolean isPackageMatch(String packageName, String expected) {
        return StringUtils.equalsNonNull(packageName, expected);
    }

    public static boolean isSame(Object a, Object b) {
        // Reference identity only: two equal but separate objects give false.
        return a == b;
    }
}
