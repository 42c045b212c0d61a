package unnamed;

/**
 * The value a Module provides.
 */
public class ProvidedValue {
}
