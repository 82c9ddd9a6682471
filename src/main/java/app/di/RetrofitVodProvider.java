/*
 * Builds a second Retrofit from the same OkHttpClient type, this time through
 * AppModule.provideVodRetrofit, separate from the provideRetrofit path in RetrofitProvider.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitVodProvider implements Provider<Retrofit> {
  private final AppModule module;
  private final Provider<OkHttpClient> httpClientProvider;

  public RetrofitVodProvider(AppModule module, Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provide(module, httpClientProvider.get());
  }

  /**
   * Only the module method differs from RetrofitProvider; a null Retrofit from the module throws
   * NullPointerException.
   */
  public static Retrofit provide(AppModule instance, OkHttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideVodRetrofit(httpClient));
  }
}
