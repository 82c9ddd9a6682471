package app.di;

import android.content.Context;
import android.net.ConnectivityManager;

import fa.a_2;

/**
 * Needs a Context. ConnectivityUseCaseProvider takes the ConnectivityManager type built here.
 */
public final class ConnectivityProvider implements a_2 {
  public static ConnectivityManager provide(AppModule instance, Context context) {
    return m9.b_2.c(instance.provideConnectivityManager(context));
  }
}
