package app.di;

import fa.a_2;

import hb.a0_2;

import retrofit2.Retrofit;

/**
 * A second Retrofit builder. The caller decides which Retrofit reaches VodApiProvider.
 */
public final class RetrofitVodProvider implements a_2 {
  public static Retrofit provide(AppModule instance, a0_2 httpClient) {
    return m9.b_2.c(instance.provideVodRetrofit(httpClient));
  }
}
