/*
 * Passes the Context to DataSourceModule.providePrefsProvider and returns the result as
 * UserSettings2, which the popups, programs, search, settings, download and user repositories
 * take.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import app.data.UserSettings2;

/**
 * Builds UserSettings2 from a Context. Several repositories take this type.
 */
public final class ContextProvider implements Provider<UserSettings2> {
  private final DataSourceModule module;
  private final Provider<Context> contextProvider;

  public ContextProvider(DataSourceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Calls the module again each time; whether consumers share one UserSettings2 is decided outside
   * this class.
   */
  @Override
  public UserSettings2 get() {
    return provide(module, contextProvider.get());
  }

  public static UserSettings2 provide(DataSourceModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePrefsProvider(context));
  }
}
