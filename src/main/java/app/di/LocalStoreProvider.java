package app.di;

import fa.a_2;

import ua.lormelor.common.local.AppDatabase;

import dao.CollectionDao;

/**
 * Gets the CollectionDao from the database. GatewayProvider and ManagerProvider both take this
 * type.
 */
public final class LocalStoreProvider implements a_2 {
  public static CollectionDao provide(DaoModule instance, AppDatabase db) {
    return m9.b_2.c(instance.provideCollectionDao(db));
  }
}
