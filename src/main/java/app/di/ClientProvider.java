package app.di;

import fa.a_2;

import dao.ModuleDao;

import app.data.ModuleProvider;

/**
 * Builds the local module source over ModuleDao. ModuleUseCaseProvider takes this type.
 */
public final class ClientProvider implements a_2 {
  public static ModuleProvider provide(DataSourceModule instance, ModuleDao dao) {
    return m9.b_2.c(instance.provideModuleLocalProvider(dao));
  }
}
