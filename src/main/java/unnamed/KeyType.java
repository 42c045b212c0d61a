package unnamed;

/**
 * Marks the types used as cache keys.
 */
interface KeyType {
}
