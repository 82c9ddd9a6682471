/*
 * Supplies the OkHttpClient from AppModule.provideOkHttpClient with no inputs; both
 * RetrofitProvider and RetrofitVodProvider build on this type.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class HttpClientProvider implements Provider<OkHttpClient> {
  private final AppModule module;

  public HttpClientProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provide(module);
  }

  /**
   * A null client raises NullPointerException.
   */
  public static OkHttpClient provide(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
