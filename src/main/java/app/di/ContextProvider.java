package app.di;

import android.content.Context;

import fa.a_2;

import app.data.UserSettings;

/**
 * Builds UserSettings from a Context. Several repositories take this type.
 */
public final class ContextProvider implements a_2 {
  public static UserSettings provide(DataSourceModule instance, Context context) {
    return m9.b_2.c(instance.providePrefsProvider(context));
  }
}
