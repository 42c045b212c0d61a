/*
 * Provider that hands each get() to Module.provideValue() and throws NullPointerException if that
 * returns null. The static create and provide let callers use it without a held instance.
 */
package unnamed;

import com.google.common.base.Preconditions;

import javax.inject.Provider;

public final class PkModuleProvider implements Provider<ProvidedValue> {
  private final Module module;

  public PkModuleProvider(Module module) {
    this.module = module;
  }

  public static PkModuleProvider create(Module module) {
    return new PkModuleProvider(module);
  }

  public static ProvidedValue provide(Module module) {
    return Preconditions.checkNotNull(
        module.provideValue(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProvidedValue get() {
    return provide(module);
  }
}
