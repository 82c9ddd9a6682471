/*
 * Opens AppDatabase from a Context via AppModule.provideAppDatabase; the six DAO providers in this
 * package each derive their DAO from this database type.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.local.AppDatabase;

public final class DatabaseProvider implements Provider<AppDatabase> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public DatabaseProvider(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Asks the module again on every call; this class does not hold the database.
   */
  @Override
  public AppDatabase get() {
    return provide(module, contextProvider.get());
  }

  public static AppDatabase provide(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(context));
  }
}
