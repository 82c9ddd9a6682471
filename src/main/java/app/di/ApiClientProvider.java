/*
 * Supplies the Api object by handing a Retrofit from retrofitProvider to AppModule.provideApi, and
 * throws NullPointerException if the module returns null.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import ua.lormelor.common.remote.Api;

public final class ApiClientProvider implements Provider<Api> {
  private final AppModule module;
  private final Provider<Retrofit> retrofitProvider;

  public ApiClientProvider(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Asks retrofitProvider again on every call and keeps no instance of its own.
   */
  @Override
  public Api get() {
    return provide(module, retrofitProvider.get());
  }

  public static Api provide(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideApi(retrofit));
  }
}
