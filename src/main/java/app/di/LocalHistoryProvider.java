package app.di;

import fa.a_2;

import ua.lormelor.common.local.AppDatabase;

import dao.ProgramsDao;

/**
 * Gets the ProgramsDao from the database. ServiceProvider wraps this type as local programs.
 */
public final class LocalHistoryProvider implements a_2 {
  public static ProgramsDao provide(DaoModule instance, AppDatabase db) {
    return m9.b_2.c(instance.provideProgramsDao(db));
  }
}
