package unnamed;

public class HashUtils {

    /**
     * Combines a nullable name and a count into one hash code.
     */
    public static int hash(String name, int count) {
        return 31 * (name == null ? 0 : name.hashCode()) + count;
    }
}
