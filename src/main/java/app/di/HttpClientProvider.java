package app.di;

import fa.a_2;

import hb.a0_2;

/**
 * Takes no inputs. RetrofitProvider and RetrofitVodProvider both take this client type.
 */
public final class HttpClientProvider implements a_2 {
  public static a0_2 provide(AppModule instance) {
    return m9.b_2.c(instance.provideHttpClient());
  }
}
