/*
 * Supplies the application CoroutineScope from AppModule.providApplicationScope with no
 * dependencies; SyncUseCaseProvider and ConnectivityUseCaseProvider take it.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeProvider implements Provider<CoroutineScope> {
  private final AppModule module;

  public CoroutineScopeProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    return provide(module);
  }

  /**
   * A null scope is rejected with NullPointerException.
   */
  public static CoroutineScope provide(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providApplicationScope());
  }
}
