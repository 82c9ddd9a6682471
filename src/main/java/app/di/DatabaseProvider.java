package app.di;

import android.content.Context;

import fa.a_2;

import ua.lormelor.common.local.AppDatabase;

/**
 * All DAO providers here take the AppDatabase type built from this Context.
 */
public final class DatabaseProvider implements a_2 {
  public static AppDatabase provide(AppModule instance, Context context) {
    return m9.b_2.c(instance.provideAppDatabase(context));
  }
}
