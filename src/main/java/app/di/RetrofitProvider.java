/*
 * Builds a Retrofit from the OkHttpClient through AppModule.provideRetrofit, as opposed to the
 * provideVodRetrofit method used by RetrofitVodProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitProvider implements Provider<Retrofit> {
  private final AppModule module;
  private final Provider<OkHttpClient> httpClientProvider;

  public RetrofitProvider(AppModule module, Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  /**
   * Resolves the client on every call; this class holds no Retrofit.
   */
  @Override
  public Retrofit get() {
    return provide(module, httpClientProvider.get());
  }

  public static Retrofit provide(AppModule instance, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(httpClient));
  }
}
