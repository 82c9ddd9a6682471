package app.di;

import fa.a_2;

import retrofit2.Retrofit;

import ua.lormelor.common.network.VodApi;

/**
 * The VodApi type built here feeds several remote providers, including downloads.
 */
public final class VodApiProvider implements a_2 {
  public static VodApi provide(AppModule instance, Retrofit retrofit) {
    return m9.b_2.c(instance.provideVodApi(retrofit));
  }
}
