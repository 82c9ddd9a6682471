package app.di;

import fa.a_2;

import ua.lormelor.common.local.AppDatabase;

import dao.ModuleDao;

/**
 * Gets the ModuleDao from the database. ClientProvider takes this type for local modules.
 */
public final class LocalFavoritesProvider implements a_2 {
  public static ModuleDao provide(DaoModule instance, AppDatabase db) {
    return m9.b_2.c(instance.provideModuleDao(db));
  }
}
