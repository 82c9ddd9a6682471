/*
 * Obtains ProgramsDao from AppDatabase through DaoModule.provideProgramsDao; ServiceProvider turns
 * it into the local ProgramProvider used by the programs repository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import ua.lormelor.common.local.AppDatabase;

import dao.ProgramsDao;

public final class LocalHistoryProvider implements Provider<ProgramsDao> {
  private final DaoModule module;
  private final Provider<AppDatabase> dbProvider;

  public LocalHistoryProvider(DaoModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public ProgramsDao get() {
    return provide(module, dbProvider.get());
  }

  /**
   * Rejects a null DAO with NullPointerException before it reaches ServiceProvider.
   */
  public static ProgramsDao provide(DaoModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideProgramsDao(db));
  }
}
