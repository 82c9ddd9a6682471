/*
 * Obtains the Android ConnectivityManager from a Context through
 * AppModule.provideConnectivityManager; ConnectivityUseCaseProvider passes it as the last argument
 * when building AppRepository.
 */
package app.di;

import android.content.Context;
import android.net.ConnectivityManager;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ConnectivityProvider implements Provider<ConnectivityManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ConnectivityProvider(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return provide(module, contextProvider.get());
  }

  /**
   * A null from the module is rejected with NullPointerException instead of being handed on.
   */
  public static ConnectivityManager provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityManager(context));
  }
}
