package unnamed;

/**
 * A module that provides a value to the dependency graph.
 */
public interface Module {
    ProvidedValue provideValue();
}
