package app.di;

import fa.a_2;

import hb.a0_2;

import retrofit2.Retrofit;

/**
 * Builds a Retrofit from the HTTP client. ApiClientProvider and VodApiProvider both take Retrofit.
 */
public final class RetrofitProvider implements a_2 {
  public static Retrofit provide(AppModule instance, a0_2 httpClient) {
    return m9.b_2.c(instance.provideRetrofit(httpClient));
  }
}
