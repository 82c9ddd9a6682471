package app.di;

import fa.a_2;

import retrofit2.Retrofit;

import ua.lormelor.common.remote.Api;

/**
 * Built from a Retrofit. Both RetrofitProvider and RetrofitVodProvider return that type.
 */
public final class ApiClientProvider implements a_2 {
  public static Api provide(AppModule instance, Retrofit retrofit) {
    return m9.b_2.c(instance.provideApi(retrofit));
  }
}
