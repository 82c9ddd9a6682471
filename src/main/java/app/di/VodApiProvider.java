/*
 * Creates VodApi from a Retrofit through AppModule.provideVodApi; VOD remote sources such as those
 * built by VodMapperProvider and VodSessionProvider are made from it.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import ua.lormelor.common.network.VodApi;

public final class VodApiProvider implements Provider<VodApi> {
  private final AppModule module;
  private final Provider<Retrofit> retrofitProvider;

  public VodApiProvider(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VodApi get() {
    return provide(module, retrofitProvider.get());
  }

  /**
   * A null VodApi from the module throws NullPointerException.
   */
  public static VodApi provide(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideVodApi(retrofit));
  }
}
