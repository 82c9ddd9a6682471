package app.di;

import fa.a_2;

import dao.CollectionDao;
import dao.SearchDao;

import app.data.VodLocalStore;

/**
 * The local search store needs both SearchDao and CollectionDao, passed in that order.
 */
public final class ManagerProvider implements a_2 {
  public static VodLocalStore provide(DataSourceModule instance, SearchDao db,
      CollectionDao collectionDb) {
    return m9.b_2.c(instance.provideSearchLocalProvider(db, collectionDb));
  }
}
