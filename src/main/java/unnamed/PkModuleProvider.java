package unnamed;

public final class PkModuleProvider implements Provider<ProvidedValue> {
  private final Module module;

  public PkModuleProvider(Module module) {
    this.module = module;
  }

  public static PkModuleProvider create(Module module) {
    return new PkModuleProvider(module);
  }

  public static ProvidedValue provide(Module module) {
    return Checks.checkNotNull(
        module.provideValue(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProvidedValue get() {
    return provide(module);
  }
}
